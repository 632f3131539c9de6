// Stand-in for the Tencent Midas payment SDK's result bean com.pay.api.APPayResponseInfo.
package com.pay.api;

public class APPayResponseInfo {

    /** 0 success, -1 error, 2 cancelled by the user. */
    public int resultCode;
    public String resultInerCode;
    public String resultMsg;
    public int realSaveNum;
    public int payChannel;
    /** 0 paid, 1 cancelled, 2 failed, -1 unknown. */
    public int payState;
    /** 0 delivered, -1 not delivered. */
    public int provideState;
    public String extendInfo;
    public String payReserve1;
    public String payReserve2;
    public String payReserve3;
}
