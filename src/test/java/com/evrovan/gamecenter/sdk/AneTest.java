/*
 * Drives the SDK through the AIR native extension the way the AIR runtime would. Functions are
 * looked up by name in the context's function map and given FREObject arguments, and their
 * outcomes arrive as status events, which the listener registered in setUp appends to events as
 * "code:level". Each test calls init first so that the platform singleton and the stored init
 * config exist, and only then logs in, pays or switches. awaitEvent takes the single event that
 * step produced, and the @After logout keeps a signed-in user from carrying into the next test.
 */
package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.EditText;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.alipay.sdk.app.PayTask;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouNormalLoginActivity;
import com.evrovan.gamecenter.sdk.activity.SogouPayActivity;
import com.evrovan.gamecenter.sdk.ane.AndroidSougouAneExtension;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.support.TestSupport;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The AIR extension as AIR drives it: functions called by name with FREObjects, results as status events. */
@RunWith(RobolectricTestRunner.class)
public class AneTest {
    private Activity game;
    private FREContext context;
    private final List<String> events = new ArrayList<String>();
    /**
     * Static, so every name knownUser makes stays distinct across all tests of the JVM; the
     * nanoTime suffix also keeps names apart between runs.
     */
    private static int users;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.resetSdk();
        TestSupport.startServer();
        context = new AndroidSougouAneExtension().createContext("");
        // The activity must be set on the context before any function is called, since the tests
        // then check state held against game.
        context.setActivity(game);
        context.setStatusEventListener(new FREContext.StatusEventListener() {
            @Override
            public void onStatusEvent(String code, String level) {
                events.add(code + ":" + level);
            }
        });
    }

    @After
    public void signOut() {
        UserService.getInstance().logout(game); // the user service outlives a test in this JVM
    }

    private void call(String name, FREObject... args) {
        // The function map is keyed by the names the AIR side uses; a name that is not registered
        // gives null here and the call throws NullPointerException.
        context.getFunctions().get(name).call(context, args);
    }

    /** init through the extension, as the AIR game starts; waits for the SDK's init config. */
    private void init() {
        // Debug mode is passed before init; initBuildsTheSdkInTheDebugModeSetBeforeIt shows that
        // init builds the SDK with the mode already set.
        call("setDebugMode", FREObject.newObject(false));
        call("init", FREObject.newObject(String.valueOf(TestSupport.GID)), FREObject.newObject(TestSupport.APP_KEY),
                FREObject.newObject("AIR Game"));
        // The condition needs both the singleton and a non-empty APP_INIT_CONFIG_KEY value, polled
        // for up to 15 seconds; the assert fails the test if they do not appear in time.
        assertTrue("init", TestSupport.idleUntil(() -> SogouGamePlatform.getInstance() != null
                && !TextUtils.isEmpty(SharePreferenceUtil.getStringValue(game, "APP_INIT_CONFIG_KEY")), 15000));
    }

    /** A user who logged in by password on an earlier run of the game, then logged out: known on this device. */
    private String knownUser() {
        // For example, the third call at a nanoTime ending in 12345 gives "air312345".
        String name = "air" + (++users) + System.nanoTime() % 100000;
        TestSupport.login(game, name);
        UserService.getInstance().logout(game);
        return name;
    }

    private String awaitEvent() {
        TestSupport.idleUntil(() -> !events.isEmpty(), 15000);
        // Exactly one event must have come; if more came, the message lists them all. remove(0)
        // empties the list so the next awaitEvent starts clean.
        assertEquals(events.toString(), 1, events.size());
        return events.remove(0);
    }

    private String loggedIn() {
        UserInfo u = SogouGamePlatform.getInstance().getUserInfo();
        // Joins the user id and session key with a comma, in the same form the success events
        // carry after their code.
        return u.getUserId() + "," + u.getSessionKey();
    }

    @Test
    public void initThenLoginSendsUserAndSession() {
        init();
        assertEquals(TestSupport.GID, SogouGamePlatform.getInstance().getGameConfig().gid);
        knownUser();
        call("login");
        String event = awaitEvent();
        assertEquals("loginSuccess:" + loggedIn(), event);
        // The sid is passed as a string and comes back from the platform as the int 3.
        call("setSid", FREObject.newObject("3"));
        assertEquals(3, SogouGamePlatform.getInstance().getSid());
    }

    @Test
    public void initBuildsTheSdkInTheDebugModeSetBeforeIt() {
        call("setDebugMode", FREObject.newObject(true));
        call("init", FREObject.newObject(String.valueOf(TestSupport.GID)), FREObject.newObject(TestSupport.APP_KEY),
                FREObject.newObject("AIR Game"));
        assertTrue(SogouGamePlatform.getInstance().isDevelopMode());
    }

    @Test
    public void payPaidSendsServerOrderAndAppData() {
        init();
        knownUser();
        call("login");
        awaitEvent();
        call("pay", FREObject.newObject("金币"), FREObject.newObject(10), FREObject.newObject("金币礼包"),
                FREObject.newObject(10), FREObject.newObject("air-data"));
        SogouPayActivity[] a = new SogouPayActivity[1];
        // One-element arrays let the lambdas keep what they found; the loop polls up to 10 seconds
        // for the pay screen to be started.
        TestSupport.idleUntil(() -> (a[0] = (SogouPayActivity) TestSupport.startNextActivity()) != null, 10000);
        assertNotNull("pay screen", a[0]);
        // Selects the first entry of the left side; its fragment is added under the same tag, and
        // its view may not exist yet, which is why the wait below checks both.
        a[0].findViewById(BaseActivity.getResIdByName(a[0], SogouPayActivity.LEFT_SIDE_1)).performClick();
        Fragment[] f = new Fragment[1];
        TestSupport.idleUntil(() -> (f[0] = a[0].getSupportFragmentManager().findFragmentByTag(SogouPayActivity.LEFT_SIDE_1)) != null
                && f[0].getView() != null, 10000);
        // Sets the result PayTask will give on its next run; it has to be set before the ok button
        // starts the payment.
        PayTask.setNextResult("9000");
        f[0].getView().findViewById(BaseActivity.getResIdByName(a[0], "sogou_game_sdk_pay_ok")).performClick();
        String event = awaitEvent();
        // The success event carries the order id the server issued last and the app data passed to
        // pay, comma-joined.
        assertEquals("paySuccess:" + StubServer.lastOrderId() + ",air-data", event);
    }

    @Test
    public void switchSendsTheNewUser() {
        init();
        String name = knownUser();
        call("switch");
        // switch opens the password login screen, where the known user signs in again with the
        // password login gave it.
        SogouNormalLoginActivity a = (SogouNormalLoginActivity) TestSupport.startNextActivity();
        assertNotNull("login screen", a);
        ((EditText) a.findViewById(BaseActivity.getResIdByName(a, "sogou_game_sdk_account_et"))).setText(name);
        ((EditText) a.findViewById(BaseActivity.getResIdByName(a, "sogou_game_sdk_password_et"))).setText("secret1");
        a.findViewById(BaseActivity.getResIdByName(a, "sogou_game_sdk_login_btn")).performClick();
        String event = awaitEvent();
        assertEquals("switchSuccess:" + loggedIn(), event);
    }

    @Test
    public void cancelledSwitchSendsCodeAndMessage() {
        init();
        call("switch");
        SogouNormalLoginActivity a = (SogouNormalLoginActivity) TestSupport.startNextActivity();
        assertNotNull("login screen", a);
        // Backing out of the login screen is the cancel path, and its event carries the code and
        // the message rather than a user.
        a.onBackPressed();
        assertEquals("switchFail:10002,取消操作", awaitEvent());
    }
}
