// Stand-in for the TTSDK channel SDK's interface com.shuxiangbaima.gamesdk.listener.PayCallbackListener.
package com.shuxiangbaima.gamesdk.listener;

public interface PayCallbackListener {

    void paySuccess(String orderId, String appData);

    void payFail(int code, String orderId, String appData);
}
