/*
 * Exercises SDK payment end to end under Robolectric. Each test logs a fresh user into the stub
 * server, calls SogouGamePlatform.pay as a game would, drives the SogouPayActivity the SDK starts
 * through one channel fragment, and checks what the shared Result listener received. openPay waits
 * for the pay screen and its first fragment, and showChannel taps a side tab and waits for that
 * tab's fragment view. Channels that start another activity are run with startedForResult and
 * handBack, which build the child and feed its result code and intent back to the pay screen.
 * setUp reinitializes the SDK against the server's payment config and clears the static voucher
 * and stored pay info; tearDown restores an empty hideChannel.
 */
package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouPayActivity;
import com.evrovan.gamecenter.sdk.activity.SogouWebViewActivity;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.bean.v2.PayParam;
import com.evrovan.gamecenter.sdk.dialog.PayStatusDialog;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.listener.PayCallbackListener;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.support.TestSupport;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.stubserver.StubServer;
import com.swiftfintech.pay.activity.PayPlugin;
import com.unionpay.uppay.PayActivity;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pay: from SogouGamePlatform.pay through the pay screen's channels to the game's PayCallbackListener. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** What the game's PayCallbackListener received. */
    static class Result implements PayCallbackListener {
        /**
         * Fields stay null or zero until a callback arrives; waitResult polls for a non-null
         * outcome, and a later callback would overwrite earlier values.
         */
        String outcome; int code; String orderId; String appData;

        @Override
        public void paySuccess(String orderId, String appData) {
            outcome = "success"; this.orderId = orderId; this.appData = appData;
        }

        @Override
        public void payFail(int code, String orderId, String appData) {
            outcome = "fail"; this.code = code; this.orderId = orderId; this.appData = appData;
        }
    }

    /**
     * A static counter that grows across tests; combined with a nanoTime suffix it gives each test
     * a user the stub server has not seen, so vouchers, balances and passwords start fresh.
     */
    private static int users;
    private Activity game;
    private String user;
    private final Result result = new Result();

    @Before
    public void setUp() throws Exception {
        init("");
    }

    @After
    public void tearDown() {
        setHideChannel("");
    }

    /** Builds the SDK with the server's payment.hideChannel set to the given value. */
    private void init(String hideChannel) throws Exception {
        // The server config must be in place before initSdk, because init fetches the payment
        // settings; calling init again from a test rebuilds the SDK with the new value.
        setHideChannel(hideChannel);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("initSuccess", TestSupport.initSdk(game)[0]);
        // VOUCHER is static and set by the pay screen, and the "pay_info" preferences persist on
        // disk, so both are cleared or a previous test's choice would carry over.
        Constants.Keys.VOUCHER = null;
        game.getSharedPreferences("pay_info", Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static void setHideChannel(String hideChannel) {
        Map<String, Object> payment = new HashMap<String, Object>();
        payment.put("payType", "peak");
        payment.put("hideChannel", hideChannel);
        StubServer.setInitConfig("payment", payment);
    }

    /** Registers a user on the server and logs in by password as the login screens do. */
    private void login() {
        // For example, the third login when nanoTime ends in 12345 gives "payer312345".
        user = "payer" + (++users) + System.nanoTime() % 100000;
        TestSupport.login(game, user);
    }

    private void pay(int yuan) {
        // Every request uses the same currency, rate and app data "app-1"; only the yuan amount
        // varies, because voucher selection and wallet balance checks depend on it.
        SogouGamePlatform.getInstance().pay(game, new PayParam.Builder().setCurrency("金币").setRate(10)
                .setProductName("金币礼包").setAmount(yuan).setAppData("app-1").setAppModes(false).build(), result);
    }

    /** Calls pay as a game does and opens the pay screen the SDK asks for. */
    private SogouPayActivity openPay(int yuan) {
        pay(yuan);
        SogouPayActivity[] a = new SogouPayActivity[1];
        // Polls until the SDK has asked for an activity and TestSupport has started it, then keeps
        // it cast as the pay screen.
        TestSupport.idleUntil(() -> (a[0] = (SogouPayActivity) TestSupport.startNextActivity()) != null, 10000);
        assertNotNull("pay screen", a[0]);
        // The first channel's page is shown after a voucher query; a channel tapped before then is replaced by it.
        int frame = BaseActivity.getResIdByName(a[0], "sogou_game_sdk_pay_myframe");
        TestSupport.idleUntil(() -> a[0].getSupportFragmentManager().findFragmentById(frame) != null, 10000);
        return a[0];
    }

    private Fragment showChannel(FragmentActivity a, String tag) {
        // Tab views and channel fragments share the same name: the view with that resource name is
        // tapped, then the wait lasts until a fragment with that tag exists and has inflated its
        // view.
        a.findViewById(BaseActivity.getResIdByName(a, tag)).performClick();
        Fragment[] f = new Fragment[1];
        TestSupport.idleUntil(() -> (f[0] = a.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && f[0].getView() != null, 10000);
        assertNotNull(tag, f[0]);
        return f[0];
    }

    private static View view(Fragment f, String id) {
        // Views are resolved by resource name at run time through getResIdByName, so a renamed
        // layout id breaks these lookups without a compile error.
        return f.getView().findViewById(BaseActivity.getResIdByName(f.getActivity(), id));
    }

    private void waitResult() {
        // A timeout is not reported here; the caller's following assertions then see a null
        // outcome.
        TestSupport.idleUntil(() -> result.outcome != null, 15000);
    }

    /** Waits for the result while the main looper's clock runs on, for screens that retry after a delay. */
    private void waitResultWithClock() {
        TestSupport.idleUntil(() -> {
            // Each poll moves the main looper's clock on by 250 ms, so retries the screen posted
            // with a delay actually run while waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return result.outcome != null;
        }, 15000);
    }

    private static void handBack(Activity parent, Activity child, ShadowActivity.IntentForResult req) {
        // Delivers the child's result code and result intent to the parent as Android would after
        // the child finishes, keyed by the original request intent.
        shadowOf(parent).receiveResult(req.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The next activity of this type that the screen started for a result (earlier starts of others are passed over). */
    private static ShadowActivity.IntentForResult startedForResult(Activity parent, Class<? extends Activity> type) {
        ShadowActivity.IntentForResult[] req = new ShadowActivity.IntentForResult[1];
        // Each poll takes one started-for-result entry off the queue, so requests for other
        // activity types are consumed and dropped until one of the wanted class appears.
        TestSupport.idleUntil(() -> (req[0] = shadowOf(parent).getNextStartedActivityForResult()) != null
                && req[0].intent.getComponent().getClassName().equals(type.getName()), 10000);
        // On timeout req[0] is null, and this assertion then fails with the expected class name
        // instead of throwing a NullPointerException.
        assertEquals("started for result", type.getName(), req[0] == null ? null : req[0].intent.getComponent().getClassName());
        return req[0];
    }

    /** Runs the activity the screen started for a result, as Android would, and hands its result back. */
    private void runForResult(Activity parent, Class<? extends Activity> type) {
        ShadowActivity.IntentForResult req = startedForResult(parent, type);
        // The child is built from the request intent so it sees the extras the pay screen sent,
        // and it is set up fully before its result is read.
        Activity child = Robolectric.buildActivity(type, req.intent).setup().get();
        handBack(parent, child, req);
    }

    private void assertPaid() {
        assertEquals("code " + result.code, "success", result.outcome);
        // The reported order id must equal the order the stub server created last, showing that
        // the server's order is passed through to the game.
        assertEquals(StubServer.lastOrderId(), result.orderId);
        assertEquals("app-1", result.appData);
    }

    // ---------- gates before the pay screen ----------

    @Test
    public void payRefusedWhenNotLoggedIn() {
        // Without a session, pay fails at once with code 10001, still returns the app data, and no
        // screen is started.
        UserService.getInstance().logout(game);
        pay(10);
        assertEquals("fail", result.outcome);
        assertEquals(10001, result.code);
        assertEquals("app-1", result.appData);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void payRefusedWithoutInitConfig() {
        login();
        // Removing the stored init config makes pay stop at a toast with no callback and no
        // screen.
        SharePreferenceUtil.removeStringValue(game, "APP_INIT_CONFIG_KEY");
        pay(10);
        // Idles briefly so any asynchronous callback would have had time to arrive before
        // asserting that none did.
        TestSupport.idleFor(300);
        assertNull(result.outcome);
        assertEquals("The network is not stable", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ---------- outside channels ----------

    @Test
    public void alipayPaidReportsServerOrder() {
        login();
        SogouPayActivity a = openPay(10);
        Fragment f = showChannel(a, SogouPayActivity.LEFT_SIDE_1);
        // The PayTask double answers "9000", which this test expects to end in a reported success.
        PayTask.setNextResult("9000");
        view(f, "sogou_game_sdk_pay_ok").performClick();
        waitResult();
        assertPaid();
        // After a successful payment the pay screen finishes itself.
        assertTrue(a.isFinishing());
    }

    @Test
    public void alipayPaymentStillBeingConfirmedIsNotReportedAsFailed() {
        login();
        Fragment f = showChannel(openPay(10), SogouPayActivity.LEFT_SIDE_1);
        // With "8000" the screen only shows a toast and leaves the result unset, reporting neither
        // success nor failure.
        PayTask.setNextResult("8000");
        view(f, "sogou_game_sdk_pay_ok").performClick();
        assertTrue(TestSupport.idleUntil(() -> "支付结果确认中。".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(result.outcome);
    }

    @Test
    public void voucherAnswerThatComesWhileTheGameIsInTheBackgroundShowsThePage() {
        login();
        pay(10);
        Intent[] intent = new Intent[1];
        TestSupport.idleUntil(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
        // The pay screen is built here from the captured intent instead of through openPay, so the
        // test controls its lifecycle.
        ActivityController<SogouPayActivity> c = Robolectric.buildActivity(SogouPayActivity.class, intent[0]).setup();
        TestSupport.idleUntil(() -> c.get().getSupportFragmentManager().findFragmentByTag(SogouPayActivity.LEFT_SIDE_1) != null, 10000);
        // Tapping the second tab starts a query whose answer is still outstanding when the
        // activity is stopped below.
        c.get().findViewById(BaseActivity.getResIdByName(c.get(), SogouPayActivity.LEFT_SIDE_2)).performClick();
        c.pause().saveInstanceState(new Bundle()).stop(); // the game goes to the background before the answer
        // The answer arrives after the state was saved and the activity stopped, yet the tapped
        // tab's fragment is still added.
        assertTrue(TestSupport.idleUntil(() -> c.get().getSupportFragmentManager().findFragmentByTag(SogouPayActivity.LEFT_SIDE_2) != null, 10000));
        c.start().resume();
        // Once resumed, the fragment has a view, so the page is actually shown.
        assertNotNull(c.get().getSupportFragmentManager().findFragmentByTag(SogouPayActivity.LEFT_SIDE_2).getView());
    }

    @Test
    public void alipayWithVoucherUsedMeanwhileFails() {
        login();
        SogouPayActivity a = openPay(10);
        Fragment f = showChannel(a, SogouPayActivity.LEFT_SIDE_1);
        // For 10 yuan the screen picks a voucher on its own when the first channel opens.
        assertNotNull("voucher picked for 10 yuan", Constants.Keys.VOUCHER);
        // The server spends all the user's vouchers after the screen picked one, so the order is
        // refused with code 3005 and a toast.
        StubServer.useVouchers(user);
        view(f, "sogou_game_sdk_pay_ok").performClick();
        waitResult();
        assertEquals("fail", result.outcome);
        assertEquals(3005, result.code);
        assertEquals("优惠券无效或已使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voucherChosenInDialogIsSpentByPay() {
        login();
        SogouPayActivity a = openPay(60);
        Fragment f = showChannel(a, SogouPayActivity.LEFT_SIDE_1);
        // At 60 yuan the default pick is the 5 voucher; the dialog lists two vouchers, and
        // choosing position 1 switches to the 10 voucher.
        assertEquals("5", Constants.Keys.VOUCHER.amount);
        view(f, "sogou_game_sdk_pay_get_voucher_tv").performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = (ListView) d.findViewById(BaseActivity.getResIdByName(a, "sogou_game_sdk_pay_voucher_view_lv"));
        TestSupport.idleUntil(() -> list.getAdapter() != null, 10000);
        assertEquals(2, list.getAdapter().getCount());
        // Clicking position 1 picks the second voucher and closes the dialog.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(!d.isShowing());
        assertEquals("10", Constants.Keys.VOUCHER.amount);
        PayTask.setNextResult("9000");
        view(f, "sogou_game_sdk_pay_ok").performClick();
        waitResult();
        assertPaid();
        // One of the two vouchers remains, showing the chosen voucher was spent by the order.
        assertEquals(1, StubServer.vouchersLeft(user));
    }

    @Test
    public void backFromPayScreenReportsNotPaid() {
        login();
        SogouPayActivity a = openPay(10);
        a.findViewById(BaseActivity.getResIdByName(a, "sogou_game_sdk_back_img_button")).performClick();
        // The back button reports fail code 10002 synchronously and finishes the screen.
        assertEquals("fail", result.outcome);
        assertEquals(10002, result.code);
        assertTrue(a.isFinishing());
    }

    @Test
    public void unionPayPaidReportsServerOrder() {
        login();
        SogouPayActivity a = openPay(10);
        Fragment f = showChannel(a, SogouPayActivity.LEFT_SIDE_2);
        // The PayActivity double answers "success"; runForResult then builds it and hands that
        // result back to the pay screen.
        PayActivity.setNextResult("success");
        view(f, "sogou_game_sdk_pay_ok").performClick();
        runForResult(a, PayActivity.class);
        waitResult();
        assertPaid();
    }

    @Test
    public void wechatByWftPaidReportsServerOrder() {
        login();
        SogouPayActivity a = openPay(10);
        Fragment f = showChannel(a, SogouPayActivity.LEFT_SIDE_10);
        // The PayPlugin double answers "success" for the LEFT_SIDE_10 tab under the default empty
        // hideChannel.
        PayPlugin.setNextResult("success");
        view(f, "sogou_game_sdk_pay_ok").performClick();
        runForResult(a, PayPlugin.class);
        waitResult();
        assertPaid();
    }

    @Test
    public void wechatByIPayNowCancelledReportsCode1() throws Exception {
        // Init is rerun with hideChannel "16"; the same tab then ends with code 1 and the server's
        // order id, with no result queued on any double.
        init("16");
        login();
        SogouPayActivity a = openPay(10);
        Fragment f = showChannel(a, SogouPayActivity.LEFT_SIDE_10);
        view(f, "sogou_game_sdk_pay_ok").performClick();
        waitResult();
        assertEquals("fail", result.outcome);
        assertEquals(1, result.code);
        assertEquals(StubServer.lastOrderId(), result.orderId);
    }

    /** WeChat by H5 URL: pays through the screen, which opens the pay page for a result; returns that request. */
    private ShadowActivity.IntentForResult openH5PayPage(SogouPayActivity a) {
        Fragment f = showChannel(a, SogouPayActivity.LEFT_SIDE_10);
        view(f, "sogou_game_sdk_pay_ok").performClick();
        return startedForResult(a, SogouWebViewActivity.class);
    }

    @Test
    public void wechatByH5PollsServerForResult() throws Exception {
        // With hideChannel "16,10" the LEFT_SIDE_10 tab opens SogouWebViewActivity for a result,
        // which openH5PayPage waits for.
        init("16,10");
        login();
        SogouPayActivity a = openPay(10);
        ShadowActivity.IntentForResult req = openH5PayPage(a);
        Activity page = Robolectric.buildActivity(SogouWebViewActivity.class, req.intent).setup().get();
        // the user pays in WeChat; the page then goes to the result address and closes
        StubServer.markPaid(StubServer.lastOrderId());
        WebView web = (WebView) page.findViewById(BaseActivity.getResIdByName(page, "sogou_game_sdk_agree_webview"));
        // Feeding the result address to the page's WebViewClient stands for the navigation a real
        // page would make, and the page must finish in response.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://g.evrovan.com/order/wallet/result.html");
        assertTrue(page.isFinishing());
        // Handing the page's result back triggers the server poll, which finds the order already
        // marked paid.
        handBack(a, page, req);
        waitResult();
        assertPaid();
    }

    @Test
    public void wechatByH5UnpaidShowsStatusDialogThenFails() throws Exception {
        init("16,10");
        login();
        SogouPayActivity a = openPay(10);
        ShadowActivity.IntentForResult req = openH5PayPage(a);
        Activity page = Robolectric.buildActivity(SogouWebViewActivity.class, req.intent).setup().get();
        // Leaving by the back button without paying leaves the order unpaid on the server.
        page.findViewById(BaseActivity.getResIdByName(page, "sogou_game_sdk_back_img_button")).performClick();
        handBack(a, page, req);
        // polling keeps finding the order unpaid; after 2 s the status dialog shows
        TestSupport.idleUntil(() -> {
            // Each poll advances the clock 250 ms, so the delayed status dialog can appear within
            // simulated time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return ShadowDialog.getLatestDialog() instanceof PayStatusDialog;
        }, 10000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PayStatusDialog);
        // While the status dialog shows, no result has been reported yet.
        assertNull(result.outcome);
        // The dialog's button ends the payment with fail code -5 and the server's order id.
        d.findViewById(BaseActivity.getResIdByName(a, "sogo_game_sdk_pay_status_btn")).performClick();
        waitResult();
        assertEquals("fail", result.outcome);
        assertEquals(-5, result.code);
        assertEquals(StubServer.lastOrderId(), result.orderId);
    }

    // ---------- the platform's own channels ----------

    private Fragment scoinWithPassword(SogouPayActivity a, String password) {
        // A fresh user's first visit to this tab shows the set-password form; after the password
        // is entered twice and submitted, the regular pay form replaces it.
        Fragment f = showChannel(a, SogouPayActivity.LEFT_SIDE_5);
        TestSupport.idleUntil(() -> view(f, "sogou_game_sdk_pay_scoin_first").getVisibility() == View.VISIBLE, 10000);
        ((EditText) view(f, "sogou_game_sdk_pay_scoin_input_pwd")).setText(password);
        ((EditText) view(f, "sogou_game_sdk_pay_scoin_input_pwd_confirm")).setText(password);
        view(f, "sogou_game_sdk_ok").performClick();
        TestSupport.idleUntil(() -> view(f, "sogou_game_sdk_pay_scoin_not_first_rl").getVisibility() == View.VISIBLE, 10000);
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
        return f;
    }

    @Test
    public void scoinSetPasswordThenPay() {
        login();
        SogouPayActivity a = openPay(10);
        Fragment f = scoinWithPassword(a, "paypass1");
        ((EditText) view(f, "sogou_game_sdk_pay_scoin_not_first_input_pwd")).setText("paypass1");
        view(f, "sogou_game_sdk_pay_ok").performClick();
        waitResult();
        assertPaid();
        // A new user starts with 100 on the stub server, so a 10 yuan payment leaves 90.
        assertEquals(90, StubServer.scoin(user));
    }

    @Test
    public void scoinWrongPasswordKeepsScreenAndBalance() {
        login();
        SogouPayActivity a = openPay(10);
        Fragment f = scoinWithPassword(a, "paypass1");
        ((EditText) view(f, "sogou_game_sdk_pay_scoin_not_first_input_pwd")).setText("paypass2");
        view(f, "sogou_game_sdk_pay_ok").performClick();
        TestSupport.idleUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(result.outcome);
        assertEquals(100, StubServer.scoin(user));
    }

    @Test
    public void voucherTabListsUsersVouchers() {
        login();
        SogouPayActivity a = openPay(10);
        Fragment f = showChannel(a, SogouPayActivity.LEFT_SIDE_6);
        ListView list = (ListView) view(f, "sogou_game_sdk_pay_voucher_view_lv");
        TestSupport.idleUntil(() -> list.getAdapter() != null, 10000);
        // The list wraps its adapter in a HeaderViewListAdapter, so the wrapped adapter's count
        // gives the two vouchers without any header rows.
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        assertEquals(View.GONE, view(f, "sogou_game_sdk_empty_view").getVisibility());
    }

    /** Shows the wallet channel and waits for its balance to read the given yuan. */
    private Fragment wallet(SogouPayActivity a, String yuan) {
        Fragment f = showChannel(a, SogouPayActivity.LEFT_SIDE_9);
        TextView balance = (TextView) view(f, "sogou_game_sdk_pay_wallet_available_balance");
        // The balance loads asynchronously; the wait allows for that, and the assertion after it
        // fails with the actual text shown.
        TestSupport.idleUntil(() -> balance.getText().toString().contains(yuan), 10000);
        assertTrue(balance.getText().toString(), balance.getText().toString().contains(yuan));
        return f;
    }

    @Test
    public void walletPayThenHistoryShowsIt() {
        login();
        // A new user's wallet reads 50; paying 10 leaves 40, which the second pay screen checks.
        Fragment f = wallet(openPay(10), "50");
        view(f, "sogou_game_sdk_pay_ok").performClick();
        waitResult();
        assertPaid();

        SogouPayActivity b = openPay(10);
        Fragment w = wallet(b, "40");
        view(w, "sogou_game_sdk_pay_wallet_history").performClick();
        // The history list is looked up in the activity rather than the wallet fragment, and it
        // may appear only after the tap is processed.
        TestSupport.idleUntil(() -> b.findViewById(BaseActivity.getResIdByName(b, "sogou_game_sdk_pay_bonus_record_view_lv")) != null, 5000);
        ListView records = (ListView) b.findViewById(BaseActivity.getResIdByName(b, "sogou_game_sdk_pay_bonus_record_view_lv"));
        TestSupport.idleUntil(() -> records.getAdapter() != null, 10000);
        // The history holds exactly one record: the wallet payment made above.
        assertEquals(1, ((HeaderViewListAdapter) records.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void walletWithTooLittleBalanceLeavesNoLoadingDialog() {
        login();
        Fragment f = wallet(openPay(100), "50");
        view(f, "sogou_game_sdk_pay_ok").performClick();
        // With 100 yuan against a balance of 50, the toast appears at once and the latest dialog
        // is not left showing.
        assertEquals("余额不足~", ShadowToast.getTextOfLatestToast());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertNull(result.outcome);
    }

    // ---------- cloud mode ----------

    @Test
    public void cloudModePaysByAlipayQrCode() throws Exception {
        // When this marker file exists, pay opens a QR code dialog instead of the pay screen; it
        // is created before init and deleted in finally so other tests are unaffected.
        File marker = new File(Constants.ENV.ENV_APP_PAY_BY_QR_CODE_FILE);
        marker.getParentFile().mkdirs();
        marker.createNewFile();
        try {
            // Init runs again now that the marker exists, because setUp's init ran without it.
            init("");
            login();
            pay(10);
            TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
            Dialog choose = ShadowDialog.getLatestDialog();
            // A height above zero shows the button was laid out in the dialog's window.
            assertTrue("pay buttons fit the window", choose.findViewById(BaseActivity.getResIdByName(game, "qr_code_pay_alipay")).getHeight() > 0);
            choose.findViewById(BaseActivity.getResIdByName(game, "qr_code_pay_alipay")).performClick();
            // Records the order id before the tap, so the wait can tell when the QR payment's new
            // order has been created.
            String before = StubServer.lastOrderId();
            TestSupport.idleUntil(() -> StubServer.lastOrderId() != null && !StubServer.lastOrderId().equals(before), 10000);
            Dialog qr = ShadowDialog.getLatestDialog();
            TestSupport.idleUntil(() -> qr.findViewById(BaseActivity.getResIdByName(game, "load_qr_code_succ_view"))
                    .getVisibility() == View.VISIBLE, 10000);
            View window = qr.getWindow().getDecorView(), close = qr.findViewById(BaseActivity.getResIdByName(game, "qr_code_pay_close")),
                    code = qr.findViewById(BaseActivity.getResIdByName(game, "qr_code_alipay_iv"));
            // c and q receive window coordinates; the check requires the close button's right edge
            // within the window's width and the code's bottom edge within its height.
            int[] c = new int[2], q = new int[2];
            close.getLocationInWindow(c);
            code.getLocationInWindow(q);
            assertTrue("close and code inside the window", c[0] + close.getWidth() <= window.getWidth()
                    && q[1] + code.getHeight() <= window.getHeight());
            assertNull(result.outcome);
            StubServer.markPaid(StubServer.lastOrderId());
            // After the order is marked paid, the clock-advancing wait lets the dialog's delayed
            // polling see it, report success and close.
            waitResultWithClock();
            assertPaid();
            assertTrue(!qr.isShowing());
        } finally {
            marker.delete();
        }
    }
}
