/*
 * Drives the SDK's third-party login under Robolectric. Each test stores a remembered user of type
 * 2 in the local user table, calls the platform's login and takes the screen that login starts.
 * The success test plays the WebView's part: it fetches the loaded page over HTTP and hands the
 * page's redirect to the screen's WebViewClient. The failure tests break either the page load or
 * the request for the login page, and expect a return to the one-click login screen. Login results
 * reach the test only through the listener writing into the shared result slot, which the test
 * polls with TestSupport.idleUntil.
 */
package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouOneClickLoginActivity;
import com.evrovan.gamecenter.sdk.activity.SogouThirdLoginActivity;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.dao.impl.UserInfoDaoImpl;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.support.TestSupport;
import com.evrovan.gamecenter.sdk.util.SqliteUtils;

import com.evrovan.stubserver.StubServer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    /**
     * One-slot holder that the login listener writes into: a UserInfo on success, or a
     * "fail:<code> <msg>" string on failure. JUnit makes a new instance for each test, so the slot
     * starts as null every time.
     */
    private final Object[] result = new Object[1];

    /** Builds the SDK on a phone that remembers a QQ user and asks it to log in; returns the third-party screen it opens. */
    private SogouThirdLoginActivity startQqLogin() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(game);
        UserInfo qq = new UserInfo();
        qq.setUser("openid42@qq.evrovan.com");
        qq.setUserType(2);
        qq.setLoginTime(System.currentTimeMillis());
        new UserInfoDaoImpl(SqliteUtils.getInstance(game)).addUserInfo(qq);

        SogouGamePlatform.getInstance().login(game, new LoginCallbackListener() {
            public void loginSuccess(int code, UserInfo userInfo) { result[0] = userInfo; }
            public void loginFail(int code, String msg) { result[0] = "fail:" + code + " " + msg; }
        });
        // This only waits until a start is queued, because Robolectric records started intents
        // without launching them; startNextActivity below is what actually creates the screen.
        TestSupport.idleUntil(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null, 10000);
        SogouThirdLoginActivity screen = (SogouThirdLoginActivity) TestSupport.startNextActivity();
        assertNotNull(screen);
        return screen;
    }

    /**
     * A remembered QQ user whose session ran out logs in again through the provider's web page. The
     * WebView does not load pages under Robolectric, so the test follows the page itself and hands its
     * redirect to the activity's WebViewClient, as the WebView would.
     */
    @Test
    public void rememberedQqUserLogsInThroughWebPage() throws Exception {
        SogouThirdLoginActivity screen = startQqLogin();
        WebView web = (WebView) screen.findViewById(BaseActivity.getResIdByName(screen, "sogou_game_sdk_login_third_webview"));
        final ShadowWebView shadowWeb = shadowOf(web);
        assertTrue(TestSupport.idleUntil(() -> shadowWeb.getLastLoadedUrl() != null, 10000));

        HttpURLConnection page = (HttpURLConnection) new URL(shadowWeb.getLastLoadedUrl()).openConnection();
        // Keeps the 302 response itself. If it were followed, its Location header would be lost
        // and getHeaderField would read the target's headers instead.
        page.setInstanceFollowRedirects(false);
        String redirect = page.getHeaderField("Location");
        page.disconnect();
        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, redirect));

        // If the listener stored a failure string, the cast below throws ClassCastException, so a
        // failed login ends the test with an error rather than a failed assertion.
        assertTrue(TestSupport.idleUntil(() -> result[0] != null, 15000));
        UserInfo user = (UserInfo) result[0];
        assertEquals(2, user.getUserType());
        assertNotNull(user.getSessionKey());
        assertEquals(user.getUser(), SogouGamePlatform.getInstance().getUserInfo().getUser());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginPageThatFailsToLoadGoesBackToTheLoginScreen() throws Exception {
        SogouThirdLoginActivity screen = startQqLogin();
        WebView web = (WebView) screen.findViewById(BaseActivity.getResIdByName(screen, "sogou_game_sdk_login_third_webview"));
        assertTrue(TestSupport.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 10000));
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", shadowOf(web).getLastLoadedUrl());
        assertBackOnTheLoginScreen(screen);
    }

    @Test
    public void loginPageThatCannotBeFetchedGoesBackToTheLoginScreen() throws Exception {
        // The stub replaces only the next answer on this path and removes it once served. So only
        // the request for the login URL gets code 1 with no data, and later requests are answered
        // normally.
        StubServer.answerNext("/api/v2/login/3rd/v2", "{\"code\":1,\"msg\":\"x\"}");
        assertBackOnTheLoginScreen(startQqLogin());
    }

    private static void assertBackOnTheLoginScreen(SogouThirdLoginActivity screen) {
        // peekNextStartedActivity leaves the queued intent in place, so the assertion below can
        // read the same intent again.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(screen.getApplication()).peekNextStartedActivity() != null, 10000));
        assertEquals(SogouOneClickLoginActivity.class.getName(),
                shadowOf(screen.getApplication()).peekNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
