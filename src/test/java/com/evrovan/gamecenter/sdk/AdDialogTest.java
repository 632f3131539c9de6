/*
 * Checks which ad dialogs appear when a game creates the float menu, under the ad push type set on
 * the server before the SDK starts. Each test builds a game activity, initialises the SDK, then
 * calls createFloatMenu several times. The helper compares the list of shown dialogs before and
 * after each call, so every call reports only the dialogs it opened itself. tearDown puts the push
 * type back to 0, which is the value everyTimeAdsShowOnEachCreation runs under since it sets none.
 */
package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.dialog.AdNoticeDialog;
import com.evrovan.gamecenter.sdk.dialog.AdSpotDialog;
import com.evrovan.gamecenter.sdk.support.TestSupport;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdDialogTest {
    private Activity game;

    @After
    public void tearDown() {
        // The push type outlives the test on the server, so it is reset here; otherwise type 1
        // would carry into a test that expects the every-time behaviour.
        StubServer.setAdPushType(0);
    }

    /** Creates the float menu as a game does and returns the ad dialogs it showed, as "notice:title" / "spot". */
    private List<String> createFloatMenu() {
        // Counting first lets the loop skip dialogs from earlier calls: with 2 shown before and 4
        // after, subList(2, 4) yields just this call's two.
        final int before = ShadowDialog.getShownDialogs().size();
        SogouGamePlatform.getInstance().createFloatMenu(game, false);
        TestSupport.idleFor(1500);
        List<String> shown = new ArrayList<String>();
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (Dialog d : all.subList(before, all.size())) {
            if (d instanceof AdNoticeDialog) {
                // The notice is told apart by the text of its title view, so a test can check
                // which notice was shown and not only that one was.
                shown.add("notice:" + ((TextView) d.findViewById(BaseActivity.getResIdByName(game, "sogou_game_sdk_tv_title"))).getText());
            } else if (d instanceof AdSpotDialog) {
                shown.add("spot");
            }
        }
        return shown;
    }

    @Test
    public void onceADayAdsShowOnlyOnTheFirstCreationOfTheDay() throws Exception {
        StubServer.setAdPushType(1);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("initSuccess", TestSupport.initSdk(game)[0]);
        assertEquals("[notice:公告, spot]", createFloatMenu().toString());
        // A second creation on the same day shows no dialog at all under push type 1.
        assertEquals("[]", createFloatMenu().toString());

        // 25 hours back puts the stored notice time more than a day in the past, so the next
        // creation counts as a new day and the notice shows again; the spot does not come back
        // with it.
        long dayAndHourAgo = System.currentTimeMillis() - 25L * 60 * 60 * 1000;
        SharePreferenceUtil.setLongValue(game, "AD_NOTICE_SHOW_TIME", dayAndHourAgo);
        assertEquals("[notice:公告]", createFloatMenu().toString());
    }

    @Test
    public void everyTimeAdsShowOnEachCreation() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("initSuccess", TestSupport.initSdk(game)[0]);
        assertEquals("[notice:公告, spot]", createFloatMenu().toString());
        assertEquals("[notice:公告, spot]", createFloatMenu().toString());
    }
}
