// Stand-in for the IPayNow WeChat pay plugin entry com.ipaynow.wechatpay.plugin.api.WechatPayPlugin.
// No WeChat app is reachable, so pay answers "cancelled" ("02") asynchronously on the main thread
// unless a test sets the next answer with setNextResult.
package com.ipaynow.wechatpay.plugin.api;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

public class WechatPayPlugin {

    private static final WechatPayPlugin INSTANCE = new WechatPayPlugin();

    private static String nextRespCode;
    private static String nextErrorCode;
    private static String nextRespMsg;

    private Context context;
    private Dialog customDialog;
    private ReceivePayResult receiver;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private WechatPayPlugin() {
    }

    public static WechatPayPlugin getInstance() {
        return INSTANCE;
    }

    /** Answer for the next pay call only. */
    public static synchronized void setNextResult(String respCode, String errorCode, String respMsg) {
        nextRespCode = respCode;
        nextErrorCode = errorCode;
        nextRespMsg = respMsg;
    }

    public WechatPayPlugin init(Context context) {
        this.context = context;
        return this;
    }

    public WechatPayPlugin setCustomDialog(Dialog dialog) {
        this.customDialog = dialog;
        return this;
    }

    public WechatPayPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String orderInfo) {
        final ResponseParams resp = new ResponseParams();
        if (context == null || TextUtils.isEmpty(orderInfo)) {
            resp.respCode = "01";
            resp.errorCode = "PE001";
            resp.respMsg = context == null ? "plugin not initialised" : "order info missing";
        } else {
            synchronized (WechatPayPlugin.class) {
                resp.respCode = nextRespCode != null ? nextRespCode : "02";
                resp.errorCode = nextErrorCode;
                resp.respMsg = nextRespMsg != null ? nextRespMsg : "用户取消支付";
                nextRespCode = null;
                nextErrorCode = null;
                nextRespMsg = null;
            }
        }
        final ReceivePayResult target = receiver;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onIpaynowTransResult(resp);
                }
            }
        });
    }
}
