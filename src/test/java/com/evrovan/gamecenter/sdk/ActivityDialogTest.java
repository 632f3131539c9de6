/*
 * Robolectric test that starts the SDK in a bare activity and waits until the activity dialog info
 * is stored in preferences. It then asks the platform for the activity dialog and checks the
 * dialog's title, description and content texts. Finally it taps the content text and checks that
 * a web view activity is started with the expected page URL in the "surl" extra.
 */
package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouWebViewActivity;
import com.evrovan.gamecenter.sdk.support.TestSupport;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.gamecenter.sdk.views.ActivityDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityDialogTest {

    /**
     * Finds a view in the dialog by its resource name and returns its text.
     */
    private String text(Dialog d, String id) {
        return ((TextView) d.findViewById(BaseActivity.getResIdByName(d.getContext(), id))).getText().toString();
    }

    @Test
    public void activityDialogShowsTheServersActivityAndOpensItsPage() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // initSdk's first result must be the success marker before anything else runs.
        assertEquals("initSuccess", TestSupport.initSdk(game)[0]);
        // Runs pending work until the stored activity dialog info is non-empty, with a limit of
        // 10000.
        TestSupport.idleUntil(() -> !TextUtils.isEmpty(SharePreferenceUtil.getStringValue(game, "activity_dialog_info")), 10000);

        SogouGamePlatform.getInstance().getSoGouActivity(game);
        // The latest dialog shown must be the one that getSoGouActivity opened.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ActivityDialog && d.isShowing());
        assertEquals("开服活动", text(d, "sogou_game_sdk_activity_dialog_title_bt1"));
        assertEquals("新服开启", text(d, "sogou_game_sdk_activity_dialog_des"));
        assertEquals("登录送好礼", text(d, "sogou_game_sdk_activity_dialog_content_tv"));

        d.findViewById(BaseActivity.getResIdByName(game, "sogou_game_sdk_activity_dialog_content_tv")).performClick();
        // Robolectric records started intents, so the next one is the intent that the click
        // launched.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SogouWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://gamesdk.evrovan.com/stub/event1.html", next.getStringExtra("surl"));
    }
}
