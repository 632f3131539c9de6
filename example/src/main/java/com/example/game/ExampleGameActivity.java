/*
 * A sample game activity that wires the SDK up and prints what comes back. onCreate builds the
 * platform with this activity, a numeric game id, an app key and a name, and passes it an init
 * listener. Only a successful init calls login, which opens the SDK's login with a second
 * listener. Both listeners print one line per callback through print, so the console shows init
 * first and then the login result.
 */
package com.example.game;

import android.app.Activity;
import android.os.Bundle;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.listener.InitCallbackListener;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;

/**
 * A short example game: builds the SDK, logs in once init succeeds, and prints what its listeners receive.
 */
public class ExampleGameActivity extends Activity {

    static final int GID = 1001;
    static final String APP_KEY = "example-app-key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SogouGamePlatform.getInstance(new SogouGamePlatform.Builder().attachContext(this).gid(GID)
                .appKey(APP_KEY).appName("Example Game").developMode(false)
                .initListener(new InitCallbackListener() {
                    @Override
                    public void initSuccess() {
                        print("initSuccess");
                        // Login waits for init: it is called here and nowhere else, so a failed
                        // init leaves the user logged out.
                        login();
                    }

                    @Override
                    public void initFail(int code, String msg) {
                        print("initFail " + code + " " + msg);
                    }
                }).build());
    }

    void login() {
        SogouGamePlatform.getInstance().login(this, new LoginCallbackListener() {
            @Override
            public void loginSuccess(int code, UserInfo userInfo) {
                print("loginSuccess " + code + " userId=" + userInfo.getUserId() + " user=" + userInfo.getUser());
            }

            @Override
            public void loginFail(int code, String msg) {
                print("loginFail " + code + " " + msg);
            }
        });
    }

    static void print(String line) {
        System.out.println("[game] " + line);
    }
}
