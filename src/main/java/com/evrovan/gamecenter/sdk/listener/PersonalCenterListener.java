package com.evrovan.gamecenter.sdk.listener;

/**描述：个人中心回调接口
 */
public interface PersonalCenterListener {
}
