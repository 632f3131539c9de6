// Stand-in for the IPayNow WeChat pay plugin's callback interface
// com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult.
package com.ipaynow.wechatpay.plugin.manager.route.impl;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {

    void onIpaynowTransResult(ResponseParams resp);
}
