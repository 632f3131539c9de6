// Stand-in for the PengYouWan platform SDK's config bean com.pengyouwan.sdk.api.SDKConfig.
package com.pengyouwan.sdk.api;

public class SDKConfig {

    String gameKey;
    int orientation;
    boolean allowChangeAccount;
    boolean rebootOnChangeAccount;
    boolean autoTipsBindPhone;

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public void setActivityOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void allowChangeAccount(boolean allow) {
        this.allowChangeAccount = allow;
    }

    public void setRebootOnChangeAccount(boolean reboot) {
        this.rebootOnChangeAccount = reboot;
    }

    public void setAutoTipsBindPhone(boolean autoTips) {
        this.autoTipsBindPhone = autoTips;
    }
}
