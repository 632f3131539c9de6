package com.evrovan.gamecenter.sdk.bean.v2;

/**
 * Order id of a QR-code payment, polled for its result.
 */
public class QrCodePayOrderIdBean {
    /**
     * Null until set.
     */
    private String orderId;

    public QrCodePayOrderIdBean() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
