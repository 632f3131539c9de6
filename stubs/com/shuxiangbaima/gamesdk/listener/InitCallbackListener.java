// Stand-in for the TTSDK channel SDK's interface com.shuxiangbaima.gamesdk.listener.InitCallbackListener.
package com.shuxiangbaima.gamesdk.listener;

public interface InitCallbackListener {

    void initSuccess();

    void initFail(int code, String msg);
}
