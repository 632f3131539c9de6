/*
 * Checks the two logout calls of the platform singleton. Both tests build a host activity,
 * initialise the SDK and log in a StubServer user through TestSupport.logIn. The plain call must
 * return true and leave no logged-in user. The listener form must log out at once, start the login
 * screen, and pass the next login made there to the listener.
 */
package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evrovan.gamecenter.sdk.activity.SogouNormalLoginActivity;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.support.TestSupport;
import com.evrovan.stubserver.StubServer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutForgetsTheUser() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(game);
        StubServer.addUser("leave01", "secret123");
        TestSupport.logIn(game, "leave01", "secret123");
        assertTrue(SogouGamePlatform.getInstance().isLogin(game));

        // loginout returns true on success, and afterwards isLogin is false and getUserInfo
        // returns null.
        assertTrue(SogouGamePlatform.getInstance().loginout(game));
        assertFalse(SogouGamePlatform.getInstance().isLogin(game));
        assertNull(SogouGamePlatform.getInstance().getUserInfo());
    }

    /** The listener form logs out, opens the login screen and reports whoever logs in there. */
    @Test
    public void logoutWithListenerReportsTheNextLogin() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(game);
        StubServer.addUser("leave02", "secret123");
        StubServer.addUser("next02", "secret456");
        TestSupport.logIn(game, "leave02", "secret123");

        // Slot 0 gets the callback code and slot 1 the user; only loginSuccess fills slot 1, so
        // waiting on it waits for a success.
        final Object[] result = new Object[2];
        SogouGamePlatform.getInstance().loginout(game, new LoginCallbackListener() {
            public void loginSuccess(int code, UserInfo userInfo) { result[0] = code; result[1] = userInfo; }
            public void loginFail(int code, String msg) { result[0] = code; }
        });
        // The logout happens before any new login, so the user is already forgotten here.
        assertFalse(SogouGamePlatform.getInstance().isLogin(game));
        // The listener form starts the login screen, which becomes the next activity.
        SogouNormalLoginActivity screen = (SogouNormalLoginActivity) TestSupport.startNextActivity();
        SwitchUserTest.logInOnScreen(screen, "next02", "secret456");

        assertTrue(TestSupport.idleUntil(() -> result[1] != null, 10000));
        // A login reported after the logout carries code 0.
        assertEquals(0, result[0]);
        assertEquals("next02", ((UserInfo) result[1]).getUser());
        // The platform's current user is now the one who logged in on the screen.
        assertEquals("next02", SogouGamePlatform.getInstance().getUserInfo().getUser());
    }
}
