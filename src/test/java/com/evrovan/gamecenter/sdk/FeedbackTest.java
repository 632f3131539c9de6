/*
 * Tests the feedback screen that goFeedBack opens: a description is submitted and then listed, a
 * blank one is refused, and the screen needs a logged-in user. submit fills the contact and issue
 * fields and clicks the submit button. records opens the record screen and reads the page its
 * WebView was given straight from the server. Each test logs in a new numbered user, and the
 * @After logout signs that user out again.
 */
package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouFeedBackActivity;
import com.evrovan.gamecenter.sdk.activity.SogouFeedBackRecordActivity;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.support.TestSupport;
import com.evrovan.stubserver.StubServer;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * Static, so logins are named fb1, fb2 and so on across the JVM, and one test's records never
     * show in another's page.
     */
    private static int users;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("initSuccess", TestSupport.initSdk(game)[0]);
    }

    @After
    public void signOut() {
        UserService.getInstance().logout(game); // the user service outlives a test in this JVM
    }

    private SogouFeedBackActivity openFeedback() {
        SogouGamePlatform.getInstance().goFeedBack(game);
        SogouFeedBackActivity a = (SogouFeedBackActivity) TestSupport.startNextActivity();
        assertNotNull("feedback screen", a);
        return a;
    }

    private void submit(SogouFeedBackActivity a, String contact, String issue) {
        ((EditText) a.findViewById(BaseActivity.getResIdByName(a, "sogou_game_sdk_feed_back_contact_input"))).setText(contact);
        ((EditText) a.findViewById(BaseActivity.getResIdByName(a, "sogou_game_sdk_feed_back_issues_input"))).setText(issue);
        a.findViewById(BaseActivity.getResIdByName(a, "sogou_game_sdk_feed_back_submitBtn")).performClick();
    }

    /** Opens the records page from the feedback screen and reads the page its WebView loads from the server. */
    private String records(SogouFeedBackActivity a) throws Exception {
        a.findViewById(BaseActivity.getResIdByName(a, "sogou_game_sdk_head_button_container")).performClick();
        // The head button container of the feedback screen is what opens the record screen.
        SogouFeedBackRecordActivity r = (SogouFeedBackRecordActivity) TestSupport.startNextActivity();
        assertNotNull("records screen", r);
        WebView web = (WebView) r.findViewById(BaseActivity.getResIdByName(r, "sogou_game_sdk_feed_back_record_mwebview"));
        // Robolectric's WebView keeps the address it was given without fetching it, so the test
        // opens that address itself.
        InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream();
        // The "\\A" delimiter only matches at the start of input, so next() returns the whole
        // page; an empty response gives "".
        Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String page = s.hasNext() ? s.next() : "";
        in.close();
        return page;
    }

    @Test
    public void feedbackIsSubmittedAndListed() throws Exception {
        TestSupport.login(game, "fb" + (++users));
        SogouFeedBackActivity a = openFeedback();
        submit(a, "13800000000", "游戏闪退了");
        // Submitting finishes the screen once the server has answered; the wait allows up to 10
        // seconds.
        TestSupport.idleUntil(() -> a.isFinishing(), 10000);
        assertEquals("反馈提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(records(a).contains("游戏闪退了"));
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        TestSupport.login(game, "fb" + (++users));
        SogouFeedBackActivity a = openFeedback();
        // Only spaces: the issue counts as empty and is refused.
        submit(a, "13800000000", "   ");
        TestSupport.idleFor(500);
        assertEquals("请填写问题描述", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The user is new, so a page without any paragraph means the refused text was not stored.
        assertFalse(records(a).contains("<p>"));
    }

    @Test
    public void feedbackNeedsLogin() {
        UserService.getInstance().logout(game); // a user left signed in by an earlier test of this JVM
        SogouGamePlatform.getInstance().goFeedBack(game);
        // Without a login no screen starts, and only a toast is shown.
        assertNull(TestSupport.startNextActivity());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
