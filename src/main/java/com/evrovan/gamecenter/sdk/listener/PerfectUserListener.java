package com.evrovan.gamecenter.sdk.listener;

import com.evrovan.gamecenter.sdk.bean.UserInfo;

/**
 * 完善用户的回调接口
 */
public interface PerfectUserListener {

    /**
     * 成功回调
     *
     * @param userInfo 用户信息
     */
    void success(UserInfo userInfo);

    /**
     * 失败回调
     *
     * @param errCode 错误码
     * @param msg     错误原因
     */
    void failure(int errCode, String msg);

}
