// Stand-in for the Tencent Midas payment SDK's pay entry com.pay.api.APPayGameService.
// No Midas service is reachable, so the save-goods page answers "cancelled by the user"
// asynchronously on the main thread unless a test sets the next answer with setNextResult;
// without login data it asks for a login, and without AndroidPay setup it fails.
package com.pay.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pay.AndroidPay;

public class APPayGameService {

    private static IAPPayGameServiceCallBack delegate;
    private static APPayResponseInfo nextResult;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void SetDelegate(IAPPayGameServiceCallBack callBack) {
        delegate = callBack;
    }

    /** Answer for the next LaunchSaveGoodsView call only. */
    public static synchronized void setNextResult(APPayResponseInfo info) {
        nextResult = info;
    }

    public static void LaunchSaveGoodsView(String openId, String openKey, String sessionId,
            String sessionType, String zoneId, String pf, String pfKey, String saveValueUrl, int resId) {
        final IAPPayGameServiceCallBack callBack = delegate;
        if (callBack == null) {
            return;
        }
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(openKey)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.PayGameNeedLogin();
                }
            });
            return;
        }
        final APPayResponseInfo info;
        if (!AndroidPay.isReady()) {
            info = new APPayResponseInfo();
            info.resultCode = -1;
            info.payState = 2;
            info.provideState = -1;
            info.resultMsg = "AndroidPay not initialised";
        } else {
            synchronized (APPayGameService.class) {
                if (nextResult != null) {
                    info = nextResult;
                    nextResult = null;
                } else {
                    info = new APPayResponseInfo();
                    info.resultCode = 2;
                    info.payState = 1;
                    info.provideState = -1;
                    info.resultMsg = "用户取消";
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.PayGameServiceCallBack(info);
            }
        });
    }
}
