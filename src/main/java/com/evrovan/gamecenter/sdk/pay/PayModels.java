/*
 * Groups three immutable result holders that PayParser fills from server JSON: a payment status
 * outcome, QR image bytes with an order ID, and an H5 pay URL with an order ID.
 */
package com.evrovan.gamecenter.sdk.pay;

public final class PayModels {

    public final static class QrPayResultBean {

        private final boolean paySuccesFlag;
        private final String orderId;
        /**
         * Holds 0 in the success case; otherwise it holds the non-zero server code that marked the
         * failure.
         */
        private final int serverRespCode;

        public QrPayResultBean(boolean paySuccesFlag, String orderId
                , int serverRespCode) {
            super();
            this.paySuccesFlag = paySuccesFlag;
            this.orderId = orderId;
            this.serverRespCode = serverRespCode;
        }

        public boolean isPaySuccesFlag() {
            return paySuccesFlag;
        }

        public String getOrderId() {
            return orderId;
        }

        public int getServerRespCode() {
            return serverRespCode;
        }
    }

    public final static class ScanQrPayBean {

        /**
         * The decoded image bytes are stored and returned as the same array reference, so a
         * caller's changes show up in this bean.
         */
        private final byte[] qrPicture;

        private final String orderId;

        public ScanQrPayBean(byte[] data, String orderId) {
            qrPicture = data;
            this.orderId = orderId;
        }

        public byte[] getQrPictureData() {
            return qrPicture;
        }

        /**
         * intern throws NullPointerException on a null orderId; PayParser creates this bean only
         * with a non-empty one.
         */
        public String getOrderId() {
            // 订单号
            return this.orderId.intern();
        }
    }

    public final static class WxH5PayUrlBean {

        private final String orderId;

        private final String url;

        public String getOrderId() {
            return orderId;
        }

        public String getUrl() {
            return url;
        }

        public WxH5PayUrlBean(String orderId, String url) {
            this.orderId = orderId;
            this.url = url;
        }
    }


}
