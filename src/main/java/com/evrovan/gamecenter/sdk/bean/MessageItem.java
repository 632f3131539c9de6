/*
 * One SMS held as id, sender address, body and date; only the body can be read back, and toString
 * prints the other three fields but leaves the body out.
 */
package com.evrovan.gamecenter.sdk.bean;

/**
 * One received SMS, read by SMSObserver.
 */
public class MessageItem {
    private long id;
    private String address;
    private String body;
    private long date;

    public MessageItem(long id, String address, String body, long date) {
        this.id = id;
        this.address = address;
        this.body = body;
        this.date = date;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "MessageItem [id=" + id + ", address=" + address + ", date=" + date + "]";
    }
}
