/*
 * Checks the SDK's account switch under Robolectric. Each test starts a fresh SDK against the
 * in-memory StubServer, logs a first user in, and calls switchUser. It then drives the login
 * screen that the switch opens, either logging a second user in or pressing back. A one-slot array
 * carries the listener's answer out of the callback so the test can poll for it.
 */
package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.evrovan.gamecenter.sdk.activity.SogouNormalLoginActivity;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.listener.SwitchUserListener;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.support.TestSupport;
import com.evrovan.stubserver.StubServer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchUserTest {

    /** The login screen's own step: log in through UserService and hand the user to the screen. */
    static void logInOnScreen(final SogouNormalLoginActivity screen, String name, String password) {
        // The false flag and the two empty strings match TestSupport.logIn. Success and failure go
        // to the screen's own callbacks, which must finish the screen for the first test's last
        // assertion to hold.
        UserService.getInstance().login(screen, name, password, false, "", "", new LoginCallbackListener() {
            public void loginSuccess(int code, UserInfo user) { screen.successCallback(code, user); }
            public void loginFail(int code, String msg) { screen.failedCallback(code, msg); }
        });
    }

    @Test
    public void switchUserReportsTheNewUser() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(game);
        StubServer.addUser("first01", "secret123");
        // The second user must exist on the server before the screen can log it in.
        StubServer.addUser("second01", "secret456");
        TestSupport.logIn(game, "first01", "secret123");

        final Object[] result = new Object[1];
        SogouGamePlatform.getInstance().switchUser(game, new SwitchUserListener() {
            public void switchSuccess(int code, UserInfo userInfo) { result[0] = userInfo; }
            public void switchFail(int code, String msg) { result[0] = "fail:" + code + " " + msg; }
        });
        // switchUser only asks Android to start the login screen, and startNextActivity builds the
        // screen from that intent. The cast throws if the SDK started some other activity.
        SogouNormalLoginActivity screen = (SogouNormalLoginActivity) TestSupport.startNextActivity();
        logInOnScreen(screen, "second01", "secret456");

        // Listeners are called through the main looper, so the looper has to be idled here. The
        // 10-second bound turns a switch that never answers into a failed assertion instead of a
        // hang.
        assertTrue(TestSupport.idleUntil(() -> result[0] != null, 10000));
        assertEquals("second01", ((UserInfo) result[0]).getUser());
        // Checks that the platform's current user changed too, not only what the listener
        // received.
        assertEquals("second01", SogouGamePlatform.getInstance().getUserInfo().getUser());
        assertTrue(screen.isFinishing());
    }

    /** Leaving the switch screen keeps the old user and tells the game the switch was cancelled. */
    @Test
    public void cancelledSwitchKeepsTheOldUser() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(game);
        StubServer.addUser("first02", "secret123");
        TestSupport.logIn(game, "first02", "secret123");

        final Object[] result = new Object[1];
        SogouGamePlatform.getInstance().switchUser(game, new SwitchUserListener() {
            public void switchSuccess(int code, UserInfo userInfo) { result[0] = userInfo; }
            public void switchFail(int code, String msg) { result[0] = code; }
        });
        SogouNormalLoginActivity screen = (SogouNormalLoginActivity) TestSupport.startNextActivity();
        screen.onBackPressed();

        // switchFail stores its Integer code, so this compares it with the boxed 10002 that a
        // cancelled switch must report.
        assertEquals(10002, result[0]);
        assertEquals("first02", SogouGamePlatform.getInstance().getUserInfo().getUser());
        assertTrue(screen.isFinishing());
    }
}
