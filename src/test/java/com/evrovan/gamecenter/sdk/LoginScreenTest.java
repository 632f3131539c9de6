package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.activity.SogouNormalLoginActivity;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.support.TestSupport;
import com.evrovan.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The login screen (password, captcha, phone SMS code, registration) reached from SogouGamePlatform.login. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    /**
     * Holds each callback outcome in arrival order: a UserInfo for success, or a "fail:<code>"
     * string for a failure.
     */
    private final List<Object> results = new ArrayList<Object>();
    private Activity screen;

    /** A new user on a phone without a SIM: login opens the login screen. */
    private void openLoginScreen() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("initSuccess", TestSupport.initSdk(game)[0]);
        SogouGamePlatform.getInstance().login(game, new LoginCallbackListener() {
            public void loginSuccess(int code, UserInfo userInfo) { results.add(userInfo); }
            public void loginFail(int code, String msg) { results.add("fail:" + code); }
        });
        // login starts the screen asynchronously, so this waits up to 10000 ms until an activity
        // has been queued before starting it.
        TestSupport.idleUntil(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null, 10000);
        screen = TestSupport.startNextActivity();
        assertTrue(screen instanceof SogouNormalLoginActivity);
    }

    private View view(String name) {
        // Views are looked up by resource name at run time through getIdentifier.
        return screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
    }

    private void type(String name, String text) {
        ((TextView) view(name)).setText(text);
    }

    private void click(String name) {
        view(name).performClick();
        // The 50 ms idle lets work posted by the click run before the next step.
        TestSupport.idleFor(50);
    }

    private boolean shown(String name) {
        // A name absent from the current layout gives null, which counts as not shown rather than
        // failing.
        return view(name) != null && view(name).isShown();
    }

    private UserInfo awaitUser() {
        // Only a UserInfo as the latest entry ends the wait, so earlier failures in results do not
        // satisfy it; the limit is 15000 ms.
        assertTrue(TestSupport.idleUntil(() -> !results.isEmpty() && results.get(results.size() - 1) instanceof UserInfo, 15000));
        return (UserInfo) results.get(results.size() - 1);
    }

    private void passwordLogin(String user, String password) {
        type("sogou_game_sdk_account_et", user);
        type("sogou_game_sdk_password_et", password);
        click("sogou_game_sdk_login_btn");
    }

    @Test
    public void registeredUserLogsInWithPassword() throws Exception {
        StubServer.addUser("alice01", "secret1");
        openLoginScreen();
        passwordLogin("alice01", "secret1");
        UserInfo user = awaitUser();
        assertEquals("alice01", user.getUser());
        // The session key starts with "sk" plus the user id, e.g. "sk42…" for user 42.
        assertTrue(user.getSessionKey().startsWith("sk" + user.getUserId()));
        // A successful login finishes the login screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongPasswordShowsErrorAndKeepsScreen() throws Exception {
        StubServer.addUser("bob01", "secret1");
        openLoginScreen();
        passwordLogin("bob01", "wrong99");
        assertTrue(TestSupport.idleUntil(() -> !results.isEmpty(), 10000));
        // A wrong password is reported to the listener with code 1.
        assertEquals("fail:1", results.get(0));
        assertEquals("用户名或密码错误", ((TextView) view("sogou_game_sdk_error_tv")).getText().toString());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void afterThreeWrongPasswordsLoginNeedsCaptcha() throws Exception {
        StubServer.addUser("carol01", "secret1");
        openLoginScreen();
        // Each try waits until results holds n entries, so the next try is not sent before the
        // previous failure has arrived.
        for (int i = 1; i <= 3; i++) {
            final int n = i;
            passwordLogin("carol01", "wrong99");
            assertTrue(TestSupport.idleUntil(() -> results.size() == n, 10000));
        }
        passwordLogin("carol01", "secret1");
        // After three failures the fourth try, even with the right password, brings up the captcha
        // instead of logging in.
        assertTrue(TestSupport.idleUntil(() -> shown("sogou_game_sdk_login_captcha_bg"), 10000));
        // Still three entries: the captcha request reached no callback.
        assertEquals(3, results.size());
        type("sogou_game_sdk_login_captcha_input", StubServer.lastCaptchaCode());
        click("sogou_game_sdk_login_btn");
        assertEquals("carol01", awaitUser().getUser());
    }

    @Test
    public void phoneLogsInWithSmsCode() throws Exception {
        openLoginScreen();
        click("sogou_game_sdk_tab_phone");
        // Eleven digits are typed and the field regroups them as 3-4-4 with spaces.
        type("sogou_game_sdk_phone_et", "13812345678");
        assertEquals("138 1234 5678", ((TextView) view("sogou_game_sdk_phone_et")).getText().toString());
        click("sogou_game_sdk_btn_send_code");
        // the server asks for the picture captcha first
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog captcha = ShadowDialog.getLatestDialog();
        // These ids are looked up inside the captcha dialog, whose views are not part of the
        // screen's own layout; the names are used as spelled in the resources.
        int et = screen.getResources().getIdentifier("sogo_game_sdk_phone_login_et", "id", screen.getPackageName());
        int ok = screen.getResources().getIdentifier("sogo_game_sdk_phone_login_chatpcha_btn", "id", screen.getPackageName());
        ((TextView) captcha.findViewById(et)).setText(StubServer.lastCaptchaCode());
        captcha.findViewById(ok).performClick();
        // Both conditions are needed: the SMS code is issued and the captcha dialog has closed.
        assertTrue(TestSupport.idleUntil(() -> StubServer.lastSmsCode("13812345678") != null && !captcha.isShowing(), 10000));
        // The send button stays disabled after a code has been sent.
        assertTrue(!view("sogou_game_sdk_btn_send_code").isEnabled());

        type("sogou_game_sdk_code_et", StubServer.lastSmsCode("13812345678"));
        click("sogou_game_sdk_phone_login_btn");
        // A dialog other than the captcha appears after the phone login, and its positive button
        // must be pressed before the login is reported.
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != captcha, 10000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UserInfo user = awaitUser();
        assertEquals("13812345678", user.getUser());
        // A phone login gives user type 5.
        assertEquals(5, user.getUserType());
    }

    @Test
    public void accountRegistrationThenLogin() throws Exception {
        openLoginScreen();
        click("sogou_game_sdk_account_register_tv");
        // The registration form shows a captcha, which must be present before the fields are
        // filled.
        assertTrue(TestSupport.idleUntil(() -> shown("sogou_game_sdk_reg_captcha_bg"), 10000));
        type("sogou_game_sdk_account_et", "dave0001");
        type("sogou_game_sdk_password_et", "secret12");
        type("sogou_game_sdk_reg_captcha_input", StubServer.lastCaptchaCode());
        click("sogou_game_sdk_register_btn");
        assertTrue(TestSupport.idleUntil(() -> shown("sogou_game_sdk_tv_user"), 10000));
        // The registered name is the typed name followed by a fixed suffix.
        assertEquals("dave0001@evrovan.com", ((TextView) view("sogou_game_sdk_tv_user")).getText().toString());
        // Cancelling on the result screen still reports the new account as logged in.
        click("sogou_game_sdk_cancel");
        assertEquals("dave0001@evrovan.com", awaitUser().getUser());
    }

    @Test
    public void expressRegistrationBindsPhoneThenLogsIn() throws Exception {
        openLoginScreen();
        click("sogou_game_sdk_express_register_tv");
        assertTrue(TestSupport.idleUntil(() -> shown("sogou_game_sdk_reg_captcha_bg"), 10000));
        type("sogou_game_sdk_password_et", "secret12");
        type("sogou_game_sdk_reg_captcha_input", StubServer.lastCaptchaCode());
        click("sogou_game_sdk_register_btn");
        assertTrue(TestSupport.idleUntil(() -> shown("sogou_game_sdk_tv_user"), 10000));
        // Express registration makes up the account name, so it is read from the screen for the
        // later comparison.
        String name = ((TextView) view("sogou_game_sdk_tv_user")).getText().toString();
        // Entering leads to a phone-binding step before the game can be entered.
        click("sogou_game_sdk_enter");
        assertTrue(TestSupport.idleUntil(() -> shown("sogou_game_sdk_btn_bind"), 10000));
        type("sogou_game_sdk_password_et", "secret12");
        type("sogou_game_sdk_phone_et", "13900001111");
        click("sogou_game_sdk_btn_send_code");
        assertTrue(TestSupport.idleUntil(() -> StubServer.lastSmsCode("13900001111") != null, 10000));
        type("sogou_game_sdk_code_et", StubServer.lastSmsCode("13900001111"));
        click("sogou_game_sdk_btn_bind");
        assertTrue(TestSupport.idleUntil(() -> shown("sogou_game_sdk_btn_enter_game"), 10000));
        click("sogou_game_sdk_btn_enter_game");
        UserInfo user = awaitUser();
        assertNotNull(name);
        // The reported user is the made-up name with the suffix added, so stripping the suffix
        // must give the shown name.
        assertEquals(name, user.getUser().replace("@evrovan.com", ""));
        // The bound phone number appears in the user's info text.
        assertTrue(user.getUserInfo().contains("13900001111"));
    }
}
