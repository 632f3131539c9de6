// Stand-in for the Tencent Midas payment SDK's callback interface com.pay.api.IAPPayGameServiceCallBack.
package com.pay.api;

public interface IAPPayGameServiceCallBack {

    void PayGameNeedLogin();

    void PayGameServiceCallBack(APPayResponseInfo info);
}
