/*
 * Drives the older login, register, account-completion, pay-record, message-pay and progress
 * screens under Robolectric against the stub server. Each test opens a screen through its static
 * start helper and then reads either the listener it passed in or the views the screen shows.
 * setUp builds a bare host activity and initialises the SDK on it before every test. The static
 * counter behind newName varies the names registered in one run. View ids are resolved by resource
 * name at run time. Server work finishes asynchronously, so every test polls with
 * TestSupport.idleUntil before it asserts.
 */
package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.http.transcation.Mo9PayTranscation;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.listener.PayCallbackListener;
import com.evrovan.gamecenter.sdk.listener.PerfectAccountListener;
import com.evrovan.gamecenter.sdk.listener.PerfectUserListener;
import com.evrovan.gamecenter.sdk.listener.RegistCallbackListener;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.support.TestSupport;
import com.evrovan.gamecenter.sdk.util.MD5;
import com.evrovan.stubserver.StubServer;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The older root-package screens, each opened by its own start helper. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    /** What a LoginCallbackListener received. */
    static class Login implements LoginCallbackListener {
        /**
         * Both fields start null. loginSuccess sets user and loginFail sets failCode, so a test
         * can poll for either one being non-null to know the login has ended, whichever way it
         * went.
         */
        UserInfo user; Integer failCode;

        @Override
        public void loginSuccess(int code, UserInfo userInfo) {
            user = userInfo;
        }

        @Override
        public void loginFail(int code, String msg) {
            failCode = code;
        }
    }

    private Activity game;
    /**
     * Static, so the count keeps rising across the tests of one JVM run rather than restarting for
     * each test instance.
     */
    private static int users;

    @Before
    public void setUp() throws Exception {
        // initSdk's first result must be initSuccess; otherwise every test stops here, before any
        // screen is opened.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("initSuccess", TestSupport.initSdk(game)[0]);
    }

    private static String newName() {
        // The counter is pre-incremented, and the modulo keeps the time suffix to at most five
        // digits. For example, the third call in a run, at a nanoTime ending in 12345, gives
        // old312345.
        return "old" + (++users) + System.nanoTime() % 100000;
    }

    private static int id(Activity a, String name) {
        // Looks the id up by resource name through BaseActivity, so the tests refer to layout
        // fields by their string names.
        return BaseActivity.getResIdByName(a, name);
    }

    private static void type(View root, Activity a, String field, String text) {
        ((EditText) root.findViewById(id(a, field))).setText(text);
    }

    /** Registers a user on the server and logs in by password, as the current login screen does. */
    private UserInfo login() {
        // newName gives every call a fresh name, so each login() works with a different user.
        return TestSupport.login(game, newName());
    }

    /** Opens the user-name tab of a register screen, fills it in (with the captcha if one is asked) and submits. */
    private void registerByUserName(Activity a, String tab, String name, String password) {
        // The tab id is passed in because the two screens use different tabs: reg_main on the
        // register screen and reg_user_main on the account-completion screen.
        a.findViewById(id(a, tab)).performClick();
        // The user-name field is polled for, for up to 5000 ms, rather than read at once. If it
        // never appears, the type calls below fail.
        TestSupport.idleUntil(() -> a.findViewById(id(a, "sogou_game_sdk_reg_username")) != null, 5000);
        // The decor view covers the activity's whole window, so fields anywhere on the screen are
        // found from it.
        View root = a.getWindow().getDecorView();
        type(root, a, "sogou_game_sdk_reg_username", name);
        type(root, a, "sogou_game_sdk_reg_passpword", password);
        // The 500 ms idle lets any captcha the form asks for reach the stub server before
        // lastCaptchaCode is read. It stays null when no captcha was asked, and then the captcha
        // field is left empty.
        TestSupport.idleFor(500);
        if (StubServer.lastCaptchaCode() != null) {
            type(root, a, "sogou_game_sdk_reg_captcha_input", StubServer.lastCaptchaCode());
        }
        a.findViewById(id(a, "sogou_game_sdk_reg_main_submit_btn")).performClick();
    }

    @Test
    public void loginScreenLogsInWithPasswordAndReportsUser() {
        String name = newName();
        // The user is created on the stub server directly, so only the screen's password login is
        // exercised.
        StubServer.addUser(name, "secret1");
        Login l = new Login();
        SogouLoginActivity.loginUI(game, l);
        Activity a = TestSupport.startNextActivity();
        // The login form lives in a dialog, so views are searched from the latest dialog's window,
        // while ids are still resolved through the activity a.
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();

        type(root, a, "sogou_game_sdk_login_username_et", name);
        type(root, a, "sogou_game_sdk_login_passwd_et", "secret1");
        root.findViewById(id(a, "sogou_game_sdk_login_btn")).performClick();
        TestSupport.idleUntil(() -> l.user != null, 10000);
        // Only the start of the reported name is checked against the typed name, not equality.
        assertTrue(l.user.getUser().startsWith(name));
        // A successful login must also finish the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void registerScreenCreatesAccountThatLogsIn() {
        // The anonymous listener writes back through the array. got[0] holds the name, or a fail:
        // marker with the code, and got[1] holds the password.
        final String[] got = new String[2];
        SogouRegActivity.register(game, new RegistCallbackListener() {
            public void regSucess(String userName, String password) {
                got[0] = userName; got[1] = password;
            }

            public void regFail(int code, String msg) {
                got[0] = "fail:" + code;
            }
        });
        Activity a = TestSupport.startNextActivity();
        String name = "r" + newName();
        registerByUserName(a, "sogou_game_sdk_reg_main", name, "secret12");
        TestSupport.idleUntil(() -> got[0] != null, 10000);
        assertEquals(name, got[0]);
        // The listener receives the MD5.crypt digest of the typed password, not the plain text.
        assertEquals(MD5.crypt("secret12"), got[1]);

        Login l = new Login();
        // Logging in with the plain password through UserService shows the new account exists on
        // the server. Polling on failCode as well lets the wait end early on a refusal, and
        // assertNotNull then fails.
        UserService.getInstance().login(game, name, "secret12", false, "", "", l);
        TestSupport.idleUntil(() -> l.user != null || l.failCode != null, 10000);
        assertNotNull(l.user);
    }

    @Test
    public void perfectUserScreenTurnsQuickUserIntoNamedAccount() {
        final UserInfo[] got = new UserInfo[1];
        SogouPerfectUserActivity.call(game, "4242", new PerfectUserListener() {
            public void success(UserInfo userInfo) {
                got[0] = userInfo;
            }

            public void failure(int code, String msg) {
            }
        });
        Activity a = TestSupport.startNextActivity();
        String name = "p" + newName();
        // This screen's user-name tab has its own id, unlike the register screen's.
        registerByUserName(a, "sogou_game_sdk_reg_user_main", name, "secret12");
        TestSupport.idleUntil(() -> got[0] != null, 10000);
        assertTrue(got[0].getUser().startsWith(name));
        assertEquals(1, got[0].getUserType());
        assertTrue(a.isFinishing());
    }

    @Test
    public void perfectAccountAfterAPayFlowReportsNoPayment() {
        // Both account-completion helpers below are called with a user logged in.
        login();
        final int[] got = new int[2];
        // This overload carries an order id, app data and a pay listener. Its screen is finished
        // right away without registering, so paySuccess must never be counted.
        SogouRegActivity.perfectAccount(game, "o1", "app-1", new PayCallbackListener() {
            public void paySuccess(String orderId, String appData) {
                got[0]++;
            }

            public void payFail(int code, String msg, String orderNo) {
            }
        });
        // Finishing the pay-flow screen unused before the second helper starts means the later
        // success cannot come from that screen.
        TestSupport.startNextActivity().finish();
        // This overload only reports success or an error code.
        SogouRegActivity.perfectAccount(game, new PerfectAccountListener() {
            public void success() {
                got[1]++;
            }

            public void failure(int errCode) {
            }
        });
        Activity a = TestSupport.startNextActivity();
        registerByUserName(a, "sogou_game_sdk_reg_main", "q" + newName(), "secret12");
        TestSupport.idleUntil(() -> got[1] > 0, 10000);
        assertEquals(1, got[1]);
        // Completing the account through the second screen must not fire the pay listener left
        // over from the closed pay flow.
        assertEquals("the earlier pay flow is not reported paid", 0, got[0]);
    }

    @Test
    public void payRecordScreenListsTheUsersOrders() {
        UserInfo user = login();
        Map<String, String> order = new HashMap<String, String>();
        order.put("gid", String.valueOf(TestSupport.GID));
        // The order carries the logged-in user's id and session key.
        order.put("user_id", String.valueOf(user.getUserId()));
        order.put("session_key", user.getSessionKey());
        order.put("amount", "6");
        order.put("product_name", "金币");
        final boolean[] ordered = new boolean[1];
        // The order is placed directly through the pay transaction's post(), and the test waits
        // for onSuccess, so the record screen has exactly this one order to show.
        new Mo9PayTranscation(order, new HttpCallback() {
            public void onSuccess(int code, String msg, Object data) {
                ordered[0] = true;
            }

            public void onFailure(int code, String msg, Object data) {
            }
        }).post();
        TestSupport.idleUntil(() -> ordered[0], 10000);

        // Built directly with Robolectric rather than through a start helper.
        Activity a = Robolectric.buildActivity(SogouPayRecordActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(id(a, "sogou_game_sdk_pay_record_list"));
        TestSupport.idleUntil(() -> list.getAdapter() != null, 10000);
        // One order placed gives one row, and with a row present the no-record label must be GONE.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(id(a, "sogou_game_sdk_pay_record_norecord_label")).getVisibility());
        String account = ((TextView) a.findViewById(id(a, "sogou_game_sdk_pay_record_account_label"))).getText().toString();
        // The label text is passed as the assertion message, so a failure shows what the label
        // held instead of the platform's current user name.
        assertTrue(account, account.contains(SogouGamePlatform.getInstance().getCurrentUser(a)));
    }

    @Test
    public void messagePayScreenShowsAccountGameAndRate() {
        login();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("currency", "金币");
        data.put("rate", 10);
        // Only currency and rate are supplied, and the last argument is null.
        SogouMessagePayActivity.actionActivity(game, data, null);
        Activity a = TestSupport.startNextActivity();
        String account = ((TextView) a.findViewById(id(a, "sogou_pay_account"))).getText().toString();
        assertTrue(account, account.contains(SogouGamePlatform.getInstance().getCurrentUser(a)));
        assertTrue(((TextView) a.findViewById(id(a, "sogou_pay_goods"))).getText().toString().endsWith("金币"));
        // With rate 10 and the currency above, the rate label must end with the bracketed text
        // built from both values.
        assertTrue(((TextView) a.findViewById(id(a, "sogou_pay_rate"))).getText().toString().endsWith("（1元=10金币）"));
    }

    @Test
    public void progressScreenLogsInStoredUserAndCloses() {
        // login() stores a user, and the progress screen must log that same user in again with no
        // input.
        UserInfo user = login();
        Login l = new Login();
        SogouProgressDialog.actionLoginActivity(game, l);
        Activity a = TestSupport.startNextActivity();
        TestSupport.idleUntil(() -> l.user != null || l.failCode != null, 10000);
        assertNotNull(l.user);
        // Matching user ids show that the stored account was reused rather than a new one created.
        assertEquals(user.getUserId(), l.user.getUserId());
        assertTrue(a.isFinishing());
    }
}
