/*
 * Serializable pair of device id and sequence; both start as empty strings, so a fresh object
 * reads as unregistered without null checks.
 */
package com.evrovan.gamecenter.sdk.bean;

import java.io.Serializable;

/**
 * Device registration returned by the server (deviceId, seq). Empty fields mean unregistered.
 */
public class RegistedDeviceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceId = "";
    private String seq = "";

    public RegistedDeviceInfo() {
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * getDeviceid and getDevice_id both return deviceId; there is no second device field.
     */
    public String getDeviceid() {
        return deviceId;
    }

    public String getDevice_id() {
        return deviceId;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    @Override
    public String toString() {
        return "RegistedDeviceInfo [deviceId=" + deviceId + ", seq=" + seq + "]";
    }
}
