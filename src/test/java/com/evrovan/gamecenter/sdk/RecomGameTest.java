/*
 * Checks the recommended-games screen against the stub server, after setUp initialises the SDK on
 * a bare host activity. The test polls the list until its adapter is set, clicks one row, and
 * checks the game-info activity it starts for that game's name, version and developer, read
 * through AccountCentreTest's view and text helpers.
 */
package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.evrovan.gamecenter.sdk.activity.SogouGameInfoActivity;
import com.evrovan.gamecenter.sdk.activity.SogouRecomGameActivity;
import com.evrovan.gamecenter.sdk.support.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecomGameTest {

    @Before
    public void setUp() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("initSuccess", TestSupport.initSdk(game)[0]);
    }

    @Test
    public void recommendedGamesListAndGamePage() {
        Activity a = Robolectric.buildActivity(SogouRecomGameActivity.class).setup().get();
        ListView lv = (ListView) AccountCentreTest.view(a, "sogou_game_sdk_recomgame_lv");
        assertTrue("list", TestSupport.idleUntil(() -> lv.getAdapter() != null, 10000));
        // The stub server's list holds three games.
        assertEquals(3, lv.getAdapter().getCount());

        // Position 1 with id 1 selects the second row, so the info page must show the second game.
        // The row view is taken from the adapter's getView rather than from the list's children.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        Activity info = TestSupport.startNextActivity();
        assertTrue(info instanceof SogouGameInfoActivity);
        assertEquals("推荐游戏2", AccountCentreTest.text(info, "sogou_game_sdk_recomgame_app_name_tv"));
        assertEquals("版本:1.0", AccountCentreTest.text(info, "sogou_game_sdk_game_info_app_version_tv"));
        assertEquals("开发商:示例", AccountCentreTest.text(info, "sogou_game_sdk_game_info_app_developer_tv"));
    }
}
