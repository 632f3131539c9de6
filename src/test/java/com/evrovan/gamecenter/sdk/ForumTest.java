/*
 * Checks that the in-game forum page loads only when the forum singleton holds an app key and
 * secret registered with StubServer. Each test first builds a plain host activity, initialises the
 * SDK on it and logs in a user. It then opens the web view activity and reads the web view's last
 * loaded URL and the cookie jar. The key and secret live on a shared singleton, so tearDown clears
 * them after every test.
 */
package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.evrovan.gamecenter.sdk.activity.SohuWebViewActivity;
import com.evrovan.gamecenter.sdk.bean.SohuForum;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.support.TestSupport;
import com.evrovan.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    private static final String FORUM = "http://club.sogougame.kuaizhan.com/forum/VlvEUz2o6xqcWxNK";
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("initSuccess", TestSupport.initSdk(game)[0]);
    }

    @After
    public void tearDown() {
        // The singleton outlives each test, so without this reset keys set by one test would leak
        // into the other, which expects no keys.
        SohuForum.getInstance().app_key = null;
        SohuForum.getInstance().app_secret = null;
    }

    private Activity openForum() {
        SohuWebViewActivity.actionActivity(game, "游戏论坛", 0);
        return TestSupport.startNextActivity();
    }

    @Test
    public void forumOpensSignedInWithTheAppsKeys() {
        // The nanoTime remainder gives a user name that varies between runs, below 1000000, so
        // repeated logins do not reuse an earlier account.
        UserInfo user = TestSupport.login(game, "forum" + System.nanoTime() % 1000000);
        StubServer.addForumApp("forum-app", "forum-secret");
        SohuForum.getInstance().app_key = "forum-app";
        SohuForum.getInstance().app_secret = "forum-secret";
        Activity a = openForum();
        WebView web = (WebView) AccountCentreTest.view(a, "sogou_game_sdk_agree_webview");
        // Loading happens after asynchronous work, so this polls up to 10000 ms until the web view
        // has loaded any URL.
        assertTrue("forum loaded", TestSupport.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 10000));
        assertEquals(FORUM, shadowOf(web).getLastLoadedUrl());
        // The cookie must carry a token built from the logged-in user's id, e.g.
        // "access_token=kz_42_" for user 42, tying the forum session to that user.
        assertTrue(CookieManager.getInstance().getCookie("sogougame.kuaizhan.com")
                .contains("access_token=kz_" + user.getUserId() + "_"));
    }

    @Test
    public void withoutTheAppsKeysTheForumIsNotLoaded() {
        TestSupport.login(game, "forum" + System.nanoTime() % 1000000);
        Activity a = openForum();
        // There is no event to wait for when nothing loads, so the test idles a fixed 2000 ms
        // before checking that nothing did.
        TestSupport.idleFor(2000);
        assertNull(shadowOf((WebView) AccountCentreTest.view(a, "sogou_game_sdk_agree_webview")).getLastLoadedUrl());
        // With no keys the loading view is never hidden.
        assertEquals(View.VISIBLE, AccountCentreTest.view(a, "sogou_game_sdk_pay_view_loading").getVisibility());
    }
}
