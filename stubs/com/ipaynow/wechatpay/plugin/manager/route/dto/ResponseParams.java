// Stand-in for the IPayNow WeChat pay plugin's result bean
// com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams.
package com.ipaynow.wechatpay.plugin.manager.route.dto;

public class ResponseParams {

    /** "00" paid, "01" failed, "02" cancelled, "03" unknown. */
    public String respCode;
    public String errorCode;
    public String respMsg;
}
