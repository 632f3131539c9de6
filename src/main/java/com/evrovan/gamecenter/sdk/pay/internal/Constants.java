package com.evrovan.gamecenter.sdk.pay.internal;

/**
 * URLs of the QR-code and H5 payment; the same for the develop and the basic mode.
 */
public class Constants {

    /**
     * These addresses are fixed. The develop/basic switch in GameUtil.configUrls does not touch
     * them.
     */
    public static final class URL {
        public static final String POST_DOWNLOAD_WEIXIN_PAY_QR_CODE = "http://api.playhub.example/api/v2/payment/qrcode/weixin";
        public static final String POST_DOWNLOAD_ZHIFUBAO_PAY_QR_CODE = "http://api.playhub.example/api/v2/payment/qrcode/alipay";
        public static final String POST_WEIXIN_H5_PAY_URL = "http://api.playhub.example/api/v2/payment/weixinH5";
        public static final String GET_PAY_STATUS = "http://api.playhub.example/api/v2/payment/status";
    }
}
