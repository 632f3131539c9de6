/*
 * Checks how the SDK reacts to push-service broadcasts, whose actions are the shared prefix plus a
 * suffix, using the stub server as the other side. setUp initialises a game with push on, waits
 * until push is enabled and a device id is registered, then clears the activities started so far.
 * broadcast sends one intent application-wide and idles briefly. pvCount lets a test compare the
 * server's page-view records before and after. tearDown switches push back off on the stub server.
 */
package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.evrovan.gamecenter.sdk.support.TestSupport;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    /**
     * Suffixes such as bind.RECEIVE and message.CLICK are appended to this to form the full
     * action.
     */
    private static final String ACTION = "com.evrovan.pushservice.action.";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        initGame(true);
    }

    @After
    public void tearDown() {
        StubServer.setPush(false);
    }

    private void initGame(boolean push) throws Exception {
        // Must come before initSdk, because the wait below expects the config fetched at init to
        // carry this switch.
        StubServer.setPush(push);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("initSuccess", TestSupport.initSdk(game)[0]);
        // the push switch comes from the server's app config, fetched during init
        TestSupport.idleUntil(() -> SogouGamePlatform.getInstance().isPushEnable() == push
                && deviceId() != null, 10000);
        // After this, getNextStartedActivity returns only activities started by a broadcast, or
        // null.
        shadowOf(app).clearNextStartedActivities();
    }

    private void broadcast(String action, String key, String value) {
        Intent intent = new Intent(ACTION + action);
        // A null key sends the intent with no extra.
        if (key != null) {
            intent.putExtra(key, value);
        }
        app.sendBroadcast(intent);
        // A short idle lets the receiver run before the caller checks for started activities.
        TestSupport.idleFor(50);
    }

    /**
     * Counts exact matches in the stub server's page-view list. Tests compare against a count
     * taken before the broadcast, for example 2 before and 3 after.
     */
    private int pvCount(String pv) {
        int n = 0;
        for (String p : StubServer.pvs()) {
            if (p.equals(pv)) {
                n++;
            }
        }
        return n;
    }

    private String deviceId() {
        // The device id registered at init, which the stub server uses as the key for push client
        // ids.
        return GameUtil.getRegistedDeviceInfo(app).getDeviceid();
    }

    @Test
    public void bindSendsTheClientIdToTheServer() {
        broadcast("bind.RECEIVE", "clientid", "cid-42");
        assertTrue(TestSupport.idleUntil(() -> "cid-42".equals(StubServer.pushClientId(deviceId())), 10000));
    }

    @Test
    public void clickOnATextMessageBringsTheGameToTheFront() {
        // A launcher activity is registered with the shadow package manager, so a text-message
        // click has a main activity to start.
        ComponentName main = new ComponentName(app, "com.evrovan.gamecenter.sdk.GameMain");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);

        int before = pvCount("gnx/gnx_pushclick");
        broadcast("message.CLICK", "text", "新活动开始了");
        Intent started = shadowOf(app).getNextStartedActivity();
        // The started intent must target exactly that launcher component.
        assertEquals(main, started.getComponent());
        assertTrue(TestSupport.idleUntil(() -> pvCount("gnx/gnx_pushclick") == before + 1, 10000));
    }

    @Test
    public void clickOnAUrlMessageIsOnlyCounted() {
        int before = pvCount("gnx/gnx_pushurlclick");
        broadcast("message.CLICK", "url", "http://gamesdk.evrovan.com/stub/event1.html");
        assertTrue(TestSupport.idleUntil(() -> pvCount("gnx/gnx_pushurlclick") == before + 1, 10000));
        // A URL click only adds its page view and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void receivedMessageIsLeftToThePushService() {
        broadcast("message.RECEIVE", "text", "hello");
        // The 500 ms idle gives any late activity start time to show before the test asserts that
        // none happened.
        TestSupport.idleFor(500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withPushOffTheServerGetsNoClientId() throws Exception {
        // Re-initialises with push off; initGame waits until isPushEnable reads false.
        initGame(false);
        assertFalse(SogouGamePlatform.getInstance().isPushEnable());
        broadcast("bind.RECEIVE", "clientid", "cid-off");
        // There is no event to poll for here, so the test waits a fixed second before checking
        // that the client id never reached the server.
        TestSupport.idleFor(1000);
        assertFalse("cid-off".equals(StubServer.pushClientId(deviceId())));
    }
}
