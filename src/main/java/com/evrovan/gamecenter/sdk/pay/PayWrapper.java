/*
 * Entry points that build payment request maps from the platform singleton's game config and
 * logged-in user. They wrap each map in PayParams and send it through the PayManager singleton.
 * The QR and H5 methods build the map the same way; they differ in which PayManager call they make
 * and which bean they unpack. getScanedQrPayResult queries status for an order. Debug mode is read
 * on each call, but PayManager keeps the first value.
 */
package com.evrovan.gamecenter.sdk.pay;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.bean.v2.QrCodePayOrderIdBean;
import com.evrovan.gamecenter.sdk.listener.LoadQrCodeListener;
import com.evrovan.gamecenter.sdk.listener.WxH5PayCallbackListener;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

public final class PayWrapper {

    /**
     * from selects the builder: 1 and 0 give the two QR types and 3 gives the H5 type.
     * getWxH5urlFromServer posts to the URL that type maps to. Any other value leaves payParams
     * null, so PayManager returns without a request and the listener is never called.
     */
    public static void doGetH5PayCodeFromServer(final int from, int moneyAmount, String appData, final WxH5PayCallbackListener listener) {
        final boolean isDebug = SogouGamePlatform.getInstance().isDevelopMode();
        // 检测参数
        PayParams payParams = null;
        // 准备参数
        Map<String, String> dataMap = composeCommQrCodeParams(); // 需要添加用户登录信息
        dataMap.put("appData", appData);
        dataMap.put("productName", SogouGamePlatform.getInstance().getGameConfig().gameName);
        dataMap.put("sid", String.valueOf(1));
        // The amount is multiplied in int arithmetic, so 6 becomes "600"; values above 21474836
        // overflow.
        dataMap.put("amount", String.valueOf(moneyAmount * 100));//精确到分
        if (from == 1) {
            payParams = PayParams.buildGetWxQrCodeParams(dataMap);
        } else if (from == 0) {
            payParams = PayParams.buildGetZhiFuBaoQrCodeParams(dataMap);
        } else if(from == 3) {
            String deviceId = GameUtil.getDeviceId(SogouGamePlatform.getInstance().getApplicationContext());
            // deviceId is added only for the H5 type and is not among the keys the builders
            // require.
            dataMap.put("deviceId", deviceId);
            payParams = PayParams.buildGetWxH5QrCodeParams(dataMap);
        }

        final IPayOperations payOperations = PayManager.getInstance(isDebug);
        payOperations.getWxH5urlFromServer(payParams, new HttpCallback() {

            @Override
            public void onSuccess(int statusCode, String reasonPhrase, Object object) {
                // Only status 0 with a non-null object counts as success. Everything else,
                // including a transport failure, reaches getUrlFailListener with the status code.
                if (statusCode == 0 && object != null) { // 服务端通信成功，后续解析空间
                    PayModels.WxH5PayUrlBean data = (PayModels.WxH5PayUrlBean) object;
                    listener.getUrlSuccListener(statusCode, data);
                } else {
                    listener.getUrlFailListener(statusCode);
                }
            }

            @Override
            public void onFailure(int statusCode, String reasonPhrase, Object extraData) {
                listener.getUrlFailListener(statusCode);

            }

        });
    }

    /**
     * Builds the map in the same way as the H5 method, but calls getQrCodeFromServer and expects a
     * ScanQrPayBean in the success callback.
     */
    public static void doGetQrPayCodeFromServer(final int from, int moneyAmount, String appData, final LoadQrCodeListener listener) {
        final boolean isDebug = SogouGamePlatform.getInstance().isDevelopMode();
        // 检测参数
        PayParams payParams = null;
        // 准备参数
        Map<String, String> dataMap = composeCommQrCodeParams(); // 需要添加用户登录信息
        dataMap.put("appData", appData);
        dataMap.put("productName", SogouGamePlatform.getInstance().getGameConfig().gameName);
        dataMap.put("sid", String.valueOf(1));

        dataMap.put("amount", String.valueOf(moneyAmount * 100));//精确到分
        if (from == 1) {
            payParams = PayParams.buildGetWxQrCodeParams(dataMap);
        } else if (from == 0) {
            payParams = PayParams.buildGetZhiFuBaoQrCodeParams(dataMap);
        } else if(from == 3) {
            String deviceId = GameUtil.getDeviceId(SogouGamePlatform.getInstance().getApplicationContext());
            dataMap.put("deviceId", deviceId);
            payParams = PayParams.buildGetWxH5QrCodeParams(dataMap);
        }

        final IPayOperations payOperations = PayManager.getInstance(isDebug);
        payOperations.getQrCodeFromServer(payParams, new HttpCallback() {

            @Override
            public void onSuccess(int statusCode, String reasonPhrase, Object object) {
                if (statusCode == 0 && object != null) { // 服务端通信成功，后续解析空间
                    PayModels.ScanQrPayBean data = (PayModels.ScanQrPayBean) object;
                    String orderId = data.getOrderId();

                    QrCodePayOrderIdBean orderIdBean = new QrCodePayOrderIdBean();
                    orderIdBean.setOrderId(orderId);
                    byte[] pictureData = data.getQrPictureData();
                    listener.loadSucc(pictureData, orderIdBean);
                } else {
                    listener.loadFail();
                }
            }

            @Override
            public void onFailure(int statusCode, String reasonPhrase, Object extraData) {
                listener.loadFail();
            }

        });
    }

    /**
     * Supplies five of the seven keys that the QR builders require; callers add productName and
     * amount. getUserInfo must return a non-null user, since its getters are called on it
     * directly.
     */
    private static Map<String, String> composeCommQrCodeParams() {
        Map<String, String> dataMap = new HashMap<String, String>();
        // 游戏gid
        dataMap.put("gid", String.valueOf(SogouGamePlatform.getInstance().getGameConfig().getGid()));
        // sdk版本
        dataMap.put("sdkVersion", "5");

        UserInfo userAcc = SogouGamePlatform.getInstance().getUserInfo(); // 同步的用户信息内容

        dataMap.put("userId", String.valueOf(userAcc.getUserId()));
        dataMap.put("sessionKey", userAcc.getSessionKey());
        dataMap.put("sgid",userAcc.getSgid());
        return dataMap;
    }

    public static void getScanedQrPayResult(String orderId, HttpCallback httpCallback) {
        // 1.准备参数
        Map<String, String> dataMap = composeCommQrCodeParams();
        dataMap.put("orderId", orderId);

        // The query builder checks only that the map is non-empty, which the common keys already
        // ensure.
        PayParams payParams = PayParams.buildQueryQrPayStatusParams(dataMap);

        final boolean isDebug = SogouGamePlatform.getInstance().isDevelopMode();
        // 2.api请求
        IPayOperations payOps = PayManager.getInstance(isDebug);
        // The caller's callback is passed straight through, so it receives whatever the status
        // transaction delivers.
        payOps.checkQrPaySuccess(payParams, httpCallback);
    }
}
