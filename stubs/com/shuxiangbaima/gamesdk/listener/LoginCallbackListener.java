// Stand-in for the TTSDK channel SDK's interface com.shuxiangbaima.gamesdk.listener.LoginCallbackListener.
package com.shuxiangbaima.gamesdk.listener;

import com.shuxiangbaima.gamesdk.DSUserInfo;

public interface LoginCallbackListener {

    void loginSuccess(int code, DSUserInfo userInfo);

    void loginFail(int code, String msg);
}
