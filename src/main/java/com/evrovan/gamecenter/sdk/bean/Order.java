/*
 * Plain holder for a pay order's fields, filled through its setters. otherParam is public and is
 * also the field setWapUrl writes, so the two setters overwrite each other. toString prints every
 * field, including appData, which has no getter.
 */
package com.evrovan.gamecenter.sdk.bean;

/**
 * Pay order created by the server, also a line of the pay records.
 */
public class Order {
    private String orderId;
    public String otherParam;
    private String appData;
    private String amount;
    private String server;
    /**
     * Boxed, so getStatus returns null until setStatus is called; setStatus itself takes an int.
     */
    private Integer status;
    /**
     * Kept as the text it was given; nothing here parses it.
     */
    private String payDate;

    public Order() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOtherParam() {
        return otherParam;
    }

    public void setOtherParam(String otherParam) {
        this.otherParam = otherParam;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }

    /** The wap pay page loads otherParam as its URL. */
    public void setWapUrl(String wapUrl) {
        this.otherParam = wapUrl;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    @Override
    public String toString() {
        return "Order [orderId=" + orderId + ", otherParam=" + otherParam + ", appData=" + appData
                + ", amount=" + amount + ", server=" + server + ", status=" + status
                + ", payDate=" + payDate + "]";
    }
}
