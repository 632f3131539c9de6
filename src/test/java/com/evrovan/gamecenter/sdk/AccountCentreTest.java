/*
 * Robolectric tests of the account centre against the stub server. Each test logs in a new user
 * through TestSupport and opens the account activity. Once its loading view hides, the test clicks
 * rows, fills forms and pops fragments, polling with TestSupport's idle helpers until the expected
 * view state, list size or toast appears. The checks cover lists filled from server data and the
 * two-step SMS code flow, which must leave no SMS content observer behind. They also check that a
 * reply arriving after the user has left still shows a toast.
 */
package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouAccountActivity;
import com.evrovan.gamecenter.sdk.bean.SMS;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.support.TestSupport;
import com.evrovan.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {

    /**
     * Static so the count survives JUnit's new instance per test, giving each test its own user
     * name.
     */
    private static int users;
    /**
     * Host activity that the SDK is initialised with and that logs in.
     */
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Initialisation must report "initSuccess" as its first result before any test runs.
        assertEquals("initSuccess", TestSupport.initSdk(game)[0]);
    }

    static View view(Activity a, String id) {
        // Resolves ids by name at run time, as the SDK does, so an unknown name gives id 0 and a
        // null view.
        return a.findViewById(BaseActivity.getResIdByName(a, id));
    }

    static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private SogouAccountActivity openAccount() {
        SogouAccountActivity a = Robolectric.buildActivity(SogouAccountActivity.class).setup().get();
        // The loading view going GONE marks the contact info as loaded; after 10 s the assertion
        // fails.
        assertTrue("contact info", TestSupport.idleUntil(
                () -> view(a, "sogou_game_sdk_pay_view_loading").getVisibility() == View.GONE, 10000));
        return a;
    }

    /** Rows of a list in the current page, once its adapter is set (header and footer views not counted). */
    private int rows(Activity a, String id) {
        ListView lv = (ListView) view(a, id);
        // Waits up to 10 s for an adapter; a list that never gets one fails in the count below.
        TestSupport.idleUntil(() -> lv.getAdapter() != null, 10000);
        // Header and footer views are not rows, so when the list wraps its adapter, only the
        // wrapped one is counted.
        return lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() : lv.getAdapter().getCount();
    }

    private void openRow(SogouAccountActivity a, String row) {
        view(a, row).performClick();
        // A short idle lets the click's page change settle before the next lookup.
        TestSupport.idleFor(100);
    }

    private void back(SogouAccountActivity a) {
        // Pops the top fragment as the back key would, then waits for the account page to finish
        // reloading.
        a.getSupportFragmentManager().popBackStack();
        TestSupport.idleUntil(() -> view(a, "sogou_game_sdk_pay_view_loading").getVisibility() == View.GONE, 10000);
    }

    @Test
    public void accountPagesShowTheServersData() {
        UserInfo user = TestSupport.login(game, "user" + (++users));
        SogouAccountActivity a = openAccount();
        assertEquals(user.getUser(), text(a, "sogou_game_sdk_float_account_name_tv"));
        // A new user has no contact details yet, so the row shows its set-up label.
        assertEquals("立即设置", text(a, "sogou_game_sdk_float_perfect_account1"));

        openRow(a, "sogou_game_sdk_float_account_myvouche_rl");
        // Two vouchers here and two messages below are what the stub server serves a new user.
        assertEquals(2, rows(a, "sogou_game_sdk_pay_voucher_view_lv"));
        back(a);

        openRow(a, "sogou_game_sdk_float_account_myinfo_rl");
        assertEquals(2, rows(a, "sogou_game_sdk_lv_msg"));
        back(a);

        openRow(a, "sogou_game_sdk_float_account_mygift_rl");
        // A new user has no gifts, so the empty view must appear.
        assertTrue(TestSupport.idleUntil(
                () -> view(a, "sogou_game_sdk_mygift_empty_view").getVisibility() == View.VISIBLE, 10000));
        back(a);
        StubServer.addGift(user.getUser(), "9"); // valid for 30 days
        openRow(a, "sogou_game_sdk_float_account_mygift_rl");
        // The gift added on the server shows only after the page is reopened and reloads.
        TestSupport.idleUntil(() -> rows(a, "sogou_game_sdk_mygift_view_lv") == 1, 10000);
        assertEquals("复制", text(a, "sogou_game_sdk_pay_giftcenter_view_reco_item_getgift_bt"));
        // The validity line carries a 4-digit year and 2-digit month and day.
        assertTrue(text(a, "sogou_game_sdk_pay_giftcenter_view_reco_item_gift_content").matches("有效期至\\d{4}年\\d\\d月\\d\\d日"));
        back(a);

        openRow(a, "sogou_game_sdk_float_account_recharge_record_rl");
        // The recharge record page is headed with the same user name.
        assertEquals(user.getUser(), text(a, "sogou_game_sdk_float_account_record_uname_tv"));
    }

    @Test
    public void contactDetailsAreSavedWithTheSmsCode() {
        TestSupport.login(game, "user" + (++users));
        SogouAccountActivity a = openAccount();
        openRow(a, "sogou_game_sdk_float_perfect_account1");
        ((EditText) view(a, "sogou_game_sdk_float_account_sefe_phone_edt")).setText("13800138000");
        ((EditText) view(a, "sogou_game_sdk_float_account_sefe_qq_edt")).setText("12345678");
        view(a, "sogou_game_sdk_reg_mobile_bt").performClick();
        // The stub server keeps the last code it sent to each number, which the test reads back.
        assertTrue("sms sent", TestSupport.idleUntil(() -> StubServer.lastSmsCode("13800138000") != null, 10000));
        String first = StubServer.lastSmsCode("13800138000");
        view(a, "sogou_game_sdk_reg_mobile_bt").performClick(); // asked once more
        // The second request must produce a different code; only the latest one is entered below.
        assertTrue("sms sent again", TestSupport.idleUntil(() -> !first.equals(StubServer.lastSmsCode("13800138000")), 10000));
        ((EditText) view(a, "sogou_game_sdk_float_account_sefe_verify_code_edt")).setText(StubServer.lastSmsCode("13800138000"));
        view(a, "sogou_game_sdk_float_account_sefe_confirm_btn").performClick();

        assertTrue(TestSupport.idleUntil(() -> "信息修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The form returns to the account page, whose row label changes once contact details
        // exist.
        assertTrue("back on the account page", TestSupport.idleUntil(() -> view(a, "sogou_game_sdk_float_perfect_account1") != null
                && "修改信息".equals(text(a, "sogou_game_sdk_float_perfect_account1")), 10000));
        // Leaving the form must unregister the SMS observer it used for the code.
        assertTrue("no SMS observer left", shadowOf(BaseActivity.mApplicationContext.getContentResolver())
                .getContentObservers(SMS.CONTENT_URI).isEmpty());
    }

    @Test
    public void wrongSmsCodeKeepsTheFormAndShowsTheServersMessage() {
        TestSupport.login(game, "user" + (++users));
        SogouAccountActivity a = openAccount();
        openRow(a, "sogou_game_sdk_float_perfect_account1");
        ((EditText) view(a, "sogou_game_sdk_float_account_sefe_phone_edt")).setText("13800138001");
        ((EditText) view(a, "sogou_game_sdk_float_account_sefe_verify_code_edt")).setText("000000x");
        // The code was never requested, so the server rejects it.
        view(a, "sogou_game_sdk_float_account_sefe_confirm_btn").performClick();

        assertTrue(TestSupport.idleUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The form stays open after the error.
        assertNotNull("form still shown", view(a, "sogou_game_sdk_float_account_sefe_confirm_btn"));

        // the user leaves before the answer comes
        view(a, "sogou_game_sdk_float_account_sefe_confirm_btn").performClick();
        // The count is taken before leaving, so the wait below needs a toast shown after the back
        // press.
        int shown = ShadowToast.shownToastCount();
        back(a);
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > shown, 10000));
    }
}
