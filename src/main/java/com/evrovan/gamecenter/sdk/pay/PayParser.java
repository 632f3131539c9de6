/*
 * Turns payment server JSON replies into PayModels beans. Each parser returns null for a null
 * reply or an unusable payload. Each one catches every Throwable, so parse errors also end as null
 * after the error is printed. The QR and H5 parsers return null when code is not 0, while the
 * status parser instead builds a failure bean carrying that code.
 */
package com.evrovan.gamecenter.sdk.pay;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

public final class PayParser {

    /**
     * 解析获取微信H5的url，data中params为微信h5支付url，orderId为订单号
     *
     * @param jobj 返回的json对象
     * @return {@link PayModels.WxH5PayUrlBean}
     */
    public static PayModels.WxH5PayUrlBean parseWxH5PayUrlData(JSONObject jobj) {


        if (jobj != null) {
            try {
                // getInt throws when code is absent, and the catch below turns that into a null
                // result.
                final int code = jobj.getInt("code");

                // 当前解析情况: 操作成功
                if (code == 0) {
                    // data
                    JSONObject paramInst = jobj.getJSONObject("data");
                    // optString returns "" for a missing key, so a reply without params yields
                    // null, while an empty orderId is still accepted.
                    final String fireupWxUrl = paramInst.optString("params");
                    final String orderId = paramInst.optString("orderId");
                    // 判空
                    return TextUtils.isEmpty(fireupWxUrl) ? null : new PayModels.WxH5PayUrlBean(orderId, fireupWxUrl);

                    // 当前解析情况: 操作失败
                } else {
                    return null;
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * 解析服务端返回的二维码支付数据，data中params为base64编码的二维码图片，orderId为订单号
     *
     * @param jobj 返回的json对象
     * @return {@link PayModels.ScanQrPayBean}
     */
    public static PayModels.ScanQrPayBean parseQrScanPayData(JSONObject jobj) {

        PayModels.ScanQrPayBean result = null;

        if (jobj != null) {
            try {
                final int code = jobj.getInt("code");

                // 当前解析情况: 操作成功
                if (code == 0) {
                    // data
                    JSONObject paramInst = jobj.getJSONObject("data");
                    final String paramData = paramInst.optString("params");
                    if (TextUtils.isEmpty(paramData)) {
                        return result;
                    }

                    // An invalid Base64 string makes decode throw IllegalArgumentException, which
                    // is caught below, so the result stays null.
                    final byte[] base64Data = Base64.decode(paramData, Base64.DEFAULT);
                    final String orderId = paramInst.optString("orderId");

                    boolean validCond = base64Data != null && base64Data.length > 0
                            && !TextUtils.isEmpty(orderId);

                    if(validCond) {
                        result = new PayModels.ScanQrPayBean(base64Data, orderId);
                    }

                    // 当前解析情况: 操作失败
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * 解析二维码支付是否成功<br>
     * code为0且data中status不小于20、orderId非空时为支付成功；code非0时为请求失败
     */
    public static PayModels.QrPayResultBean parseQrPayIsSuccess(JSONObject jobj) {
        PayModels.QrPayResultBean result = null;
        // 扫码完成，查询是否支付成功
        if (jobj != null) {
            try {
                final int code = jobj.getInt("code");
                // 业务参数
                JSONObject paramInst = jobj.getJSONObject("data");
                final int status = paramInst.getInt("status");
                final String orderId = paramInst.optString("orderId");

                if (code == 0) {
                    // 状态不小于20为已支付
                    final boolean statusExist = status >= 20;
                    if(!statusExist) {
                        return null;
                    }

                    // An empty orderId with a status of 20 or more leaves the result null.
                    final boolean isSuccess = !TextUtils.isEmpty(orderId);
                    if(isSuccess) {
                        result = new PayModels.QrPayResultBean(true, orderId, code);
                    }
                    // 当前解析情况: 操作错误
                } else {
                    result = new PayModels.QrPayResultBean(false, orderId, code);
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
