/*
 * Callback reporting total size, amount done so far, and whether the transfer completed.
 */
package com.evrovan.gamecenter.sdk.download.gamedownload;

public interface EntityCallBack {  
    public void callBack(long count, long current, boolean completed);  
}
