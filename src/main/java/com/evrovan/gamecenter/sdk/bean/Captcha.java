package com.evrovan.gamecenter.sdk.bean;

/**
 * Captcha image URL and the id sent back with the answer.
 */
public class Captcha {
    private String url;
    /**
     * Both fields stay null until set.
     */
    private String captchaId;

    public Captcha() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCaptchaId() {
        return captchaId;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }
}
