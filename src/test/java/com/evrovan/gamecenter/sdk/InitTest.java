/*
 * Drives SDK initialization under Robolectric against a stub server. Every callback from the init,
 * login and pay listeners is recorded as a string in one shared events list, and tests poll that
 * list with TestSupport.idleUntil. Each test starts with build, which resets the SDK and server
 * and constructs a platform instance on a fresh Activity. For channel-specific paths, build also
 * overwrites the config's sourceId by reflection. The after-test hook clears the stub server's
 * update and registration-failure switches so one test's server state does not reach the next.
 */
package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.bean.v2.PayParam;
import com.evrovan.gamecenter.sdk.listener.InitCallbackListener;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.listener.PayCallbackListener;
import com.evrovan.gamecenter.sdk.support.TestSupport;
import com.evrovan.stubserver.StubServer;
import com.gamecat.pay.GameCatSDK;
import com.shuxiangbaima.gamesdk.DSUserInfo;
import com.shuxiangbaima.gamesdk.TTSDK;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    /**
     * Holds strings such as "initSuccess", "initFail:10004" or "loginSuccess:0:4242"; tests match
     * these exact strings, so a change to any format here must be mirrored in the assertions.
     */
    private final List<String> events = new ArrayList<String>();
    private Activity game;

    @Before
    public void openGame() {
        // A fully set-up host Activity is created for every test, and the SDK is attached to it as
        // the game's context.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void resetServer() {
        // The stub server keeps these switches in static state across tests, so they are put back
        // after each one.
        StubServer.setUpdate(0, false);
        StubServer.setDeviceRegistrationFails(false);
    }

    @Test
    public void initReachesInitSuccessAndTheSessionCanBeAskedBeforeIt() throws Exception {
        SogouGamePlatform sdk = build(null);
        // isLogin is asked right after build, while init is still running asynchronously, and must
        // answer false instead of failing.
        assertFalse(sdk.isLogin(game));
        assertTrue(TestSupport.idleUntil(() -> events.contains("initSuccess"), 15000));
        // Exactly one event means init reported success once and nothing else followed.
        assertEquals(1, events.size());
    }

    @Test
    public void forcedUpdateHoldsInitBackWhileAnOptionalOneCanBeCancelled() throws Exception {
        // Offers an update numbered Integer.MAX_VALUE so the client sees a newer version and shows
        // the update dialog.
        StubServer.setUpdate(Integer.MAX_VALUE, false);
        build(null);
        AlertDialog optional = waitForUpdateDialog();
        // Cancelling the optional update lets init carry on to initSuccess.
        optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(TestSupport.idleUntil(() -> events.contains("initSuccess"), 5000));

        // Second round: events are cleared and a fresh SDK is built, now with the same update
        // forced.
        events.clear();
        StubServer.setForceUpdate(true);
        build(null);
        AlertDialog forced = waitForUpdateDialog();
        assertNotNull(forced);
        // A forced update hides the cancel button, so the positive button is the only way out of
        // the dialog.
        assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals("更新", forced.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        // Tapping update leads to an install activity being started; the lambda stores the first
        // started Intent so it can be inspected after the wait.
        assertTrue(TestSupport.idleUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null, 10000));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The package must reach the installer as a content: URI, and the next assertion reads one
        // byte through the content resolver to show that the URI resolves to readable data.
        assertEquals("no file: address leaves the app", "content", install[0].getData().getScheme());
        assertTrue(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install[0].getData()).read() >= 0);
        // While a forced update is pending, init reports neither success nor failure.
        assertTrue(events.isEmpty());
    }

    @Test
    public void failedDeviceRegistrationReportsInitFail10004() throws Exception {
        // Deleting this cache file makes init attempt device registration, which the stub server
        // is then told to refuse.
        new File(Constants.SDCARD_CACHE_ROOT_DIR, ".registed_device").delete();
        StubServer.setDeviceRegistrationFails(true);
        build(null);
        assertTrue(TestSupport.idleUntil(() -> events.contains("initFail:10004"), 15000));
    }

    @Test
    public void yxmSourceHandsInitLoginAndPayToGameCat() throws Exception {
        // A sourceId of "yxm_1001" routes init, login and pay to the GameCatSDK test double.
        SogouGamePlatform sdk = build("yxm_1001");
        assertTrue(TestSupport.idleUntil(() -> events.contains("initSuccess"), 5000));

        sdk.login(game, loginListener());
        // With no result queued, the GameCat double cancels, and the SDK passes that on as code 1
        // with the message "login cancelled".
        assertTrue(TestSupport.idleUntil(() -> events.contains("loginFail:1:login cancelled"), 5000));
        // Queues a login result, so the next login succeeds and its openId 4242 becomes the
        // reported user id.
        GameCatSDK.setNextResult(new JSONObject("{\"openId\":\"4242\",\"token\":\"t\",\"userName\":\"cat\"}"));
        sdk.login(game, loginListener());
        assertTrue(TestSupport.idleUntil(() -> events.contains("loginSuccess:0:4242"), 5000));

        sdk.pay(game, payParam(), payListener());
        assertTrue(TestSupport.idleUntil(() -> events.contains("payFail:400:pay cancelled"), 5000));
        // Pay is handed to GameCat and reported as code 400; the SDK's own pay screen is never
        // started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void qnSourceHandsInitLoginAndPayToTtsdk() throws Exception {
        SogouGamePlatform sdk = build("qn_1001");
        assertTrue(TestSupport.idleUntil(() -> events.contains("initSuccess"), 5000));
        // The TTSDK config's gid is the game's gid with "qn_" put in front.
        assertEquals("qn_" + TestSupport.GID, TTSDK.getInstance().getConfig(game).gid);

        DSUserInfo user = new DSUserInfo();
        user.user_id = 77;
        user.username = "tt";
        // Queues the user the TTSDK double returns, so login reports user id 77.
        TTSDK.setNextLoginUser(user);
        sdk.login(game, loginListener());
        assertTrue(TestSupport.idleUntil(() -> events.contains("loginSuccess:0:77"), 5000));

        sdk.pay(game, payParam(), payListener());
        // Pay through TTSDK fails with code 400 and a null order id.
        assertTrue(TestSupport.idleUntil(() -> events.contains("payFail:400:null"), 5000));
    }

    /** Builds the SDK as a game does; a channel id replaces the asset's source id before init runs. */
    private SogouGamePlatform build(String sourceId) throws Exception {
        TestSupport.resetSdk();
        TestSupport.startServer();
        SogouGamePlatform sdk = SogouGamePlatform.getInstance(new SogouGamePlatform.Builder().attachContext(game)
                .gid(TestSupport.GID).appKey(TestSupport.APP_KEY).appName("Test Game")
                .initListener(new InitCallbackListener() {
                    @Override
                    public void initSuccess() {
                        events.add("initSuccess");
                    }

                    @Override
                    public void initFail(int code, String msg) {
                        events.add("initFail:" + code);
                    }
                }).build());
        // sourceId has no setter, so it is written by reflection on the built config; a null
        // argument keeps whatever value the config already holds.
        if (sourceId != null) {
            Field f = SogouGamePlatform.SogouGameConfig.class.getDeclaredField("sourceId");
            f.setAccessible(true);
            f.set(sdk.getGameConfig(), sourceId);
        }
        return sdk;
    }

    private AlertDialog waitForUpdateDialog() {
        // Waits up to 15 s for a dialog that exists and is showing. If the wait times out, the
        // latest dialog is still returned, which may be null or not showing.
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 15000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private LoginCallbackListener loginListener() {
        return new LoginCallbackListener() {
            @Override
            public void loginSuccess(int code, UserInfo info) {
                events.add("loginSuccess:" + code + ":" + info.getUserId());
            }

            @Override
            public void loginFail(int code, String msg) {
                events.add("loginFail:" + code + ":" + msg);
            }
        };
    }

    private PayCallbackListener payListener() {
        return new PayCallbackListener() {
            @Override
            public void paySuccess(String orderId, String appData) {
                events.add("paySuccess:" + orderId);
            }

            @Override
            public void payFail(int code, String orderId, String appData) {
                events.add("payFail:" + code + ":" + orderId);
            }
        };
    }

    private PayParam payParam() {
        // A fixed request of amount 6 at rate 10 with app data "order-1"; the channel tests only
        // check how pay is handed off, so the values just need to build a valid PayParam.
        return new PayParam.Builder().setCurrency("元宝").setRate(10).setProductName("元宝")
                .setAmount(6).setAppData("order-1").build();
    }
}
