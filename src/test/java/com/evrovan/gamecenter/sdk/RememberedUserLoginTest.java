/*
 * Checks what the game's login does with a user remembered from an earlier session. gameLogin,
 * which other test classes reuse, starts the platform login and returns a one-slot array that
 * callers poll. Each test first stores a user, through an earlier login or a direct database
 * insert. It then changes the server side, with a second login or a new password. That leads the
 * game's login into renewal, a password re-login, the login screen or the phone-binding dialog.
 */
package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouNormalLoginActivity;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.dao.impl.UserInfoDaoImpl;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.support.TestSupport;
import com.evrovan.gamecenter.sdk.util.SqliteUtils;
import com.evrovan.gamecenter.sdk.views.BindinDialog;
import com.evrovan.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RememberedUserLoginTest {

    static Object[] gameLogin(Activity game) {
        // Null until a callback fires. A failure stores a String, so a caller's UserInfo cast then
        // throws and the test fails with that text.
        final Object[] result = new Object[1];
        SogouGamePlatform.getInstance().login(game, new LoginCallbackListener() {
            public void loginSuccess(int code, UserInfo userInfo) { result[0] = userInfo; }
            public void loginFail(int code, String msg) { result[0] = "fail:" + code + " " + msg; }
        });
        return result;
    }

    @Test
    public void rememberedUserLogsInAgainThroughRenewal() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(game);
        StubServer.addUser("remember01", "secret123");
        // The old session key is kept to show that the later login received a new one.
        String oldSession = TestSupport.logIn(game, "remember01", "secret123").getSessionKey();

        // Starting the SDK again with the user already stored.
        assertEquals("initSuccess", TestSupport.startSdk(game)[0]); // the game starts again
        final Object[] result = gameLogin(game);
        assertTrue(TestSupport.idleUntil(() -> result[0] != null, 10000));
        UserInfo user = (UserInfo) result[0];
        assertEquals("remember01", user.getUser());
        assertNotEquals(oldSession, user.getSessionKey());
        // No activity was started, so the user logged in without any login screen showing.
        assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
    }

    /** The saved session was replaced by a login elsewhere: renewal fails, the saved password logs in again. */
    @Test
    public void failedRenewalLogsInWithSavedPassword() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(game);
        StubServer.addUser("remember02", "secret123");
        String oldSession = TestSupport.logIn(game, "remember02", "secret123").getSessionKey();
        // A second login for the same user with no listener gives the server a newer session, so
        // the saved one fails renewal. The 1500 ms idle lets it complete first.
        UserService.getInstance().login(game, "remember02", "secret123", false, "", "", null);
        TestSupport.idleFor(1500);

        final Object[] result = gameLogin(game);
        assertTrue(TestSupport.idleUntil(() -> result[0] != null, 10000));
        assertEquals("remember02", ((UserInfo) result[0]).getUser());
        assertNotEquals(oldSession, ((UserInfo) result[0]).getSessionKey());
        assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
    }

    /** Neither the saved session nor the saved password works: the login screen opens with the name filled in. */
    @Test
    public void changedPasswordOpensLoginScreenWithName() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(game);
        StubServer.addUser("remember03", "secret123");
        TestSupport.logIn(game, "remember03", "secret123");
        UserService.getInstance().login(game, "remember03", "secret123", false, "", "", null);
        TestSupport.idleFor(1500);
        // Adding the same name with a new password makes the saved password fail as well.
        StubServer.addUser("remember03", "another456");

        Object[] r = gameLogin(game);
        // The result slot is used as the failure message, so a login that ended without opening a
        // screen shows its outcome.
        assertTrue("" + r[0], TestSupport.idleUntil(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null, 10000));
        Intent next = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(SogouNormalLoginActivity.class.getName(), next.getComponent().getClassName());
        // Action 2 comes with the remembered name in the user extra. The no-SIM case in
        // OneClickLoginTest expects 3.
        assertEquals(2, next.getIntExtra("action", 0));
        assertEquals("remember03", next.getStringExtra("user"));
    }

    /** A remembered quick (guest) user is asked to bind a phone first; the bound phone account logs in. */
    @Test
    public void quickUserBindsPhoneAndLogsIn() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(game);
        // A quick user with id 7, user type 0 and the current login time is written straight into
        // the local database, with no server login.
        UserInfo quick = new UserInfo();
        quick.setUserId(7L);
        quick.setUserType(0);
        quick.setLoginTime(System.currentTimeMillis());
        new UserInfoDaoImpl(SqliteUtils.getInstance(game)).addUserInfo(quick);

        final Object[] result = gameLogin(game);
        // The bind dialog, not a login screen, is what the remembered quick user gets.
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BindinDialog, 10000));
        Dialog bind = ShadowDialog.getLatestDialog();
        RealNameTest.fill(bind, "sogou_game_sdk_bindin_phone_edit", "13700002222");
        bind.findViewById(BaseActivity.getResIdByName(game, "sogou_game_sdk_bindin_phone_btn")).performClick();
        // The stub server records the SMS code it sends, so the test reads the code from there.
        assertTrue(TestSupport.idleUntil(() -> StubServer.lastSmsCode("13700002222") != null, 10000));
        RealNameTest.fill(bind, "sogou_game_sdk_bindin_code_edit", StubServer.lastSmsCode("13700002222"));
        RealNameTest.fill(bind, "sogou_game_sdk_bindin_pwd_edit", "secret123");
        bind.findViewById(BaseActivity.getResIdByName(game, "sogou_game_sdk_bindin_submit_btn")).performClick();

        assertTrue(TestSupport.idleUntil(() -> result[0] != null, 10000));
        assertEquals("13700002222", ((UserInfo) result[0]).getUser());
        // The account that logs in is the bound phone number with user type 5, the same type as a
        // new one-click phone user.
        assertEquals(5, ((UserInfo) result[0]).getUserType());
        // The bind dialog must close once the login succeeds.
        assertFalse(bind.isShowing());
    }
}
