// Stand-in for the PengYouWan platform SDK's signed-in user com.pengyouwan.sdk.api.User.
package com.pengyouwan.sdk.api;

import java.io.Serializable;

public class User implements Serializable {

    private final String userId;
    private final String userName;
    private final String token;

    public User(String userId, String userName, String token) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
