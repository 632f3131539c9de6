/*
 * Exercises the gift centre: listing gifts, opening one, claiming codes, copying a code and the
 * per-user claim limit. openFirstGift builds the list activity, waits for its adapter, clicks the
 * first row and returns the detail activity that the click starts. The tests then drive the detail
 * page's claim button and check its label, the remaining count, the shown code and the clipboard.
 * A new user is logged in before each test, so claims start from zero.
 */
package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.evrovan.gamecenter.sdk.activity.SogouGiftCenterActivity;
import com.evrovan.gamecenter.sdk.activity.SogouGiftCenterDetailActivity;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.support.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftCentreTest {

    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("initSuccess", TestSupport.initSdk(game)[0]);
    }

    /**
     * The adapter is set once the list is fetched, so a non-null adapter within 10000 ms marks the
     * list as loaded.
     */
    private ListView giftList(Activity a) {
        ListView lv = (ListView) AccountCentreTest.view(a, "sogou_game_sdk_pay_giftcenter_view_gift_lv");
        assertTrue("gift list", TestSupport.idleUntil(() -> lv.getAdapter() != null, 10000));
        return lv;
    }

    /** Opens the first gift of the list on its detail page, as a tap on the row does. */
    private Activity openFirstGift() {
        Activity centre = Robolectric.buildActivity(SogouGiftCenterActivity.class).setup().get();
        ListView lv = giftList(centre);
        // StubServer offers three gifts, so a different count means the list parsing or filtering
        // changed.
        assertEquals(3, lv.getAdapter().getCount());
        // A real row view from the adapter is passed, so the item click handler runs as it would
        // for a tap.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Activity detail = TestSupport.startNextActivity();
        assertTrue(detail instanceof SogouGiftCenterDetailActivity);
        return detail;
    }

    @Test
    public void claimedGiftShowsItsCode() {
        UserInfo user = TestSupport.login(game, "gift" + System.nanoTime() % 1000000);
        Activity d = openFirstGift();
        // Before the claim the head shows 90 left; after one claim it shows 89.
        assertTrue(AccountCentreTest.text(d, "sogou_game_sdk_giftcenter_view_head_gift_count").contains("90"));

        AccountCentreTest.view(d, "sogou_game_sdk_giftcenter_view_head_getgift_tv").performClick();
        View key = AccountCentreTest.view(d, "sogou_game_sdk_giftcenter_view_head_getgift_key");
        assertTrue("code shown", TestSupport.idleUntil(() -> key.getVisibility() == View.VISIBLE, 10000));
        // The key text is split on the full-width colon and the part after it is the code, e.g.
        // "label：GC42x" gives "GC42x".
        String code = AccountCentreTest.text(d, "sogou_game_sdk_giftcenter_view_head_getgift_key").split("：")[1];
        // The code starts with "GC" followed by the claiming user's id.
        assertTrue(code, code.startsWith("GC" + user.getUserId()));
        assertTrue(AccountCentreTest.text(d, "sogou_game_sdk_giftcenter_view_head_gift_count").contains("89"));

        // Once a code is shown, a second click on the same button copies that code to the
        // clipboard rather than claiming again.
        AccountCentreTest.view(d, "sogou_game_sdk_giftcenter_view_head_getgift_tv").performClick();
        ClipboardManager clip = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void fifthClaimLeavesTheGiftGot() {
        TestSupport.login(game, "gift" + System.nanoTime() % 1000000);
        Activity d = openFirstGift();
        View button = AccountCentreTest.view(d, "sogou_game_sdk_giftcenter_view_head_getgift_tv");
        View key = AccountCentreTest.view(d, "sogou_game_sdk_giftcenter_view_head_getgift_key");
        // Each round claims once, waits for the code, then clicks again to copy it; five rounds
        // use up the per-user claims.
        for (int i = 0; i < 5; i++) {
            // The button keeps its claim label through the first five rounds and only then
            // switches.
            assertEquals("领取", AccountCentreTest.text(d, "sogou_game_sdk_giftcenter_view_head_getgift_tv"));
            button.performClick();
            assertTrue(TestSupport.idleUntil(() -> key.getVisibility() == View.VISIBLE, 10000));
            button.performClick();
        }
        assertEquals("已领取", AccountCentreTest.text(d, "sogou_game_sdk_giftcenter_view_head_getgift_tv"));
        // After the limit the button also stops taking clicks.
        assertFalse(button.isClickable());
        // A freshly opened detail page still shows the got label, so the claimed state is not held
        // only by the first detail activity.
        assertTrue(AccountCentreTest.text(openFirstGift(), "sogou_game_sdk_giftcenter_view_head_getgift_tv").equals("已领取"));
    }
}
