// Stand-in for the account (passport) SDK's client settings bean com.evrovan.passportsdk.entity.UserEntity.
package com.evrovan.passportsdk.entity;

public class UserEntity {

    private String clientId;
    private String clientSecret;
    private String findPasswordReturnUrl;
    private boolean findPasswordDestroyFlag;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setFindPasswordReturnUrl(String url) {
        this.findPasswordReturnUrl = url;
    }

    public void setFindPasswordDestroyFlag(boolean destroy) {
        this.findPasswordDestroyFlag = destroy;
    }
}
