/*
 * Immutable request descriptor that pairs a string parameter map with a payment type code. Both
 * constructors are private, so the static builders are the way to create one. The QR and H5
 * builders check for the required keys, while the query builders check only for a non-empty ID or
 * map. getPayUrl maps the type code to the server URL that PayManager posts to.
 */
package com.evrovan.gamecenter.sdk.pay;

import android.text.TextUtils;

import com.evrovan.gamecenter.sdk.pay.internal.Constants;

import java.util.HashMap;
import java.util.Map;

public class PayParams {

    /**
     * 只作为查询二维码支付结果的请求时使用
     */
    public static final int PAY_TYPE_QUERY_QR_PAY_STATUS = 10;

    public static final int PAY_TYPE_WEIXIN_QRSCAN_CODE = 30;

    public static final int PAY_TYPE_ZHIFUBAO_QRSCAN_CODE = 31;

    public static final int PAY_TYPE_WXH5_CODE = 32;

    /**
     * The map is kept as the same object the builder received, so later changes to it by the
     * caller still reach the request.
     */
    final Map<String, String> payParams;

    final int payType;

    @SuppressWarnings("unused")
    private PayParams() {
        payParams = null;
        payType = 0;
    }

    private PayParams(Map<String, String> payParams, int payType) {
        super();
        this.payType = payType;
        this.payParams = payParams;
    }

    public String getPayUrl() {
        String payUrl = null;

        // Only the two QR types and the H5 type map to a URL; PAY_TYPE_QUERY_QR_PAY_STATUS and any
        // other value return null.
        switch (payType) {
            case PAY_TYPE_WEIXIN_QRSCAN_CODE:
                payUrl = Constants.URL.POST_DOWNLOAD_WEIXIN_PAY_QR_CODE;
                break;
            case PAY_TYPE_ZHIFUBAO_QRSCAN_CODE:
                payUrl = Constants.URL.POST_DOWNLOAD_ZHIFUBAO_PAY_QR_CODE;
                break;
            case PAY_TYPE_WXH5_CODE:
                payUrl = Constants.URL.POST_WEIXIN_H5_PAY_URL;
            default:
                break;
        }

        return payUrl;
    }

    /**
     * 构建{@link PayParams}，用于二维码扫描支付之后查询支付结果的请求
     *
     * @param payOrderId 订单号
     * @return {@link PayParams}参数对象
     */
    public static PayParams buildQueryQrPayStatusParams(String payOrderId) throws NullPointerException {

        // TextUtils.isEmpty treats both null and "" as missing, and both end in the
        // NullPointerException below.
        boolean preCondOk = !TextUtils.isEmpty(payOrderId);

        if (preCondOk) {
            // The capacity is 1 because this map holds only the orderId entry.
            Map<String, String> params = new HashMap<String, String>(1);
            params.put("orderId", payOrderId);

            return new PayParams(params, PAY_TYPE_QUERY_QR_PAY_STATUS);
        }

        throw new NullPointerException("orderId is null");
    }

    /**
     * 构建{@link PayParams}，用于二维码扫描支付之后查询支付结果的请求
     *
     * @param payParams 请求参数
     * @return {@link PayParams}参数对象
     */
    public static PayParams buildQueryQrPayStatusParams(Map<String, String> payParams)
            throws NullPointerException {

        // Unlike the QR builders, this one looks for no particular key; PayWrapper adds orderId
        // itself.
        boolean preCondOk = payParams != null && payParams.size() > 0;
        if (preCondOk) {
            return new PayParams(payParams, PAY_TYPE_QUERY_QR_PAY_STATUS);
        }

        throw new NullPointerException("pay params is null");
    }

    /**
     * 构建获取微信支付二维码所需要的参数列表
     *
     * @param params 必须包含参数: amount, gid, sdkVersion, productName, userId, sessionKey, sgid
     * @return {@link PayParams}参数对象
     */
    public static PayParams buildGetWxQrCodeParams(Map<String, String> params) throws RuntimeException {

        checkGetQrPictureParamIllegal(params);

        return new PayParams(params, PAY_TYPE_WEIXIN_QRSCAN_CODE);
    }

    public static PayParams buildGetWxH5QrCodeParams(Map<String, String> payParams) throws RuntimeException {

        // 参数检查同{@link #buildGetWxQrCodeParams}
        checkGetQrPictureParamIllegal(payParams);

        // Uses the same key check as the QR builders; extra keys such as deviceId pass through
        // untouched.
        return new PayParams(payParams, PAY_TYPE_WXH5_CODE);
    }

    /**
     * 构建获取支付宝支付二维码所需要的参数列表
     *
     * @param params 必须包含参数: amount, gid, sdkVersion, productName, userId, sessionKey, sgid
     * @return {@link PayParams}参数对象
     */
    public static PayParams buildGetZhiFuBaoQrCodeParams(Map<String, String> params) throws RuntimeException {

        checkGetQrPictureParamIllegal(params);

        return new PayParams(params, PAY_TYPE_ZHIFUBAO_QRSCAN_CODE);
    }


    private static void checkGetQrPictureParamIllegal(Map<String, String> params) {
        // Each key is checked only for presence with containsKey, so a key mapped to null or ""
        // still passes.
        boolean illegal = params == null || params.size() <= 0;
        if (illegal) {
            throw new RuntimeException("pay params is null");
        }

        // Keys are tested in this order and the first missing one is reported. For example, a map
        // lacking both userId and sgid throws "missing key:userId".
        String[] requiredParams = new String[]{ "amount", "gid", "sdkVersion", "productName",
                "userId", "sessionKey", "sgid" };

        for (String key : requiredParams) {
            if (!params.containsKey(key)) {
                throw new RuntimeException("missing key:"+key);
            }
        }

    }

}
