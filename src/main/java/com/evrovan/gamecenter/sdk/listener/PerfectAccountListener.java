package com.evrovan.gamecenter.sdk.listener;

/**
 * 完善账号的回调接口
 */
public interface PerfectAccountListener {

    /**
     * 成功回调
     */
    void success();

    /**
     * 失败回调
     *
     * @param errCode 错误码
     */
    void failure(int errCode);

}
