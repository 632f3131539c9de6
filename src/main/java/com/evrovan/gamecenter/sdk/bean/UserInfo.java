/*
 * Account state kept after login: ids, credentials, session tokens, a user type and timing values,
 * with a getter and setter for each. userType selects the account kind that isExpressUser and
 * isQQUser test. toString leaves out password, session key, refresh token, sgid and userInfo.
 */
package com.evrovan.gamecenter.sdk.bean;

import java.io.Serializable;

/**
 * Logged-in account. Travels through Bundles, so it is Serializable.
 */
public class UserInfo implements Serializable {
    /**
     * Fixed serial version: adding or removing fields keeps earlier serialized objects readable,
     * with missing fields at their defaults.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so getUserId returns null until setUserId runs, and unboxing that result throws.
     */
    private Long userId;
    private String user;
    private String password;
    private String sessionKey;
    private String refreshToken;
    /**
     * 0 by default, which isExpressUser treats as an express user, so a new object counts as one
     * until the type is set.
     */
    private int userType;
    private long expired;
    private long loginTime;
    public String sgid;
    public String userInfo;

    public UserInfo() {
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getExpired() {
        return expired;
    }

    public void setExpired(long expired) {
        this.expired = expired;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public String getSgid() {
        return sgid;
    }

    public void setSgid(String sgid) {
        this.sgid = sgid;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    /** 快速注册(游客)用户 */
    public boolean isExpressUser() {
        return userType == 0;
    }

    /**
     * True only for type 2; types other than 0 and 2 match neither check.
     */
    public boolean isQQUser() {
        return userType == 2;
    }

    @Override
    public String toString() {
        return "UserInfo [userId=" + userId + ", user=" + user + ", userType=" + userType
                + ", expired=" + expired + ", loginTime=" + loginTime + "]";
    }
}
