package com.evrovan.gamecenter.sdk.fragments.login;

import android.os.Bundle;

import com.evrovan.gamecenter.sdk.fragments.BaseFragment;

/**
 * 登录页面的内容: 账号密码登录、手机验证码登录、注册入口
 */
public class NormalLoginFragment extends BaseFragment {

    public static NormalLoginFragment getInstance(int action, String username) {
        NormalLoginFragment fragment = new NormalLoginFragment();
        Bundle args = new Bundle();
        args.putInt("action", action);
        args.putString("user", username);
        fragment.setArguments(args);
        return fragment;
    }
}
