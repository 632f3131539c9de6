/*
 * Tests the float menu end to end. createFloatMenu adds a FloatMenuIcon to the window manager, a
 * tap on it opens a popup bar, and each bar entry starts a panel activity. The panel's pages are
 * checked against data the tests put on the server: personal centre, messages, recharge records,
 * welfare, downloads, H5 pages, avatar, real name, phone binding, password and account switch.
 * login builds the game activity and must run before openPanel or openCentre, both of which use
 * game. openCentre also keeps the panel it started, for tests that hand results back to it.
 * switchListener stays null unless a test sets it before opening the bar.
 */
package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.activity.SogouNormalLoginActivity;
import com.evrovan.gamecenter.sdk.activity.SogouWebViewActivity;
import com.evrovan.gamecenter.sdk.dialog.PhotosDialog;
import com.evrovan.gamecenter.sdk.dialog.RealNameDialog;
import com.evrovan.gamecenter.sdk.http.transcation.v2.TaoGiftTranscation;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.listener.SwitchUserListener;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.support.TestSupport;
import com.evrovan.gamecenter.sdk.views.FloatMenu;
import com.evrovan.gamecenter.sdk.views.DownloadProgress;
import com.evrovan.gamecenter.sdk.views.FloatMenuIcon;
import com.evrovan.stubserver.StubServer;
import com.evrovan.wan.common.net.HttpCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The float menu: icon, panel and the personal centre's pages, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {

    private Activity game;
    private Activity panel;
    private SwitchUserListener switchListener;

    /** The float bar's state is static and outlives the earlier tests of this JVM. */
    @Before
    public void resetFloatBar() {
        Constants.Keys.IS_BARSHOW = false;
        FloatMenuIcon.isOnClick = true;
    }

    /** Inits the SDK and logs a registered user in with the password login, as the login screen does. */
    private UserInfo login(String name) throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("initSuccess", TestSupport.initSdk(game)[0]);
        // Returns the user that TestSupport logged in, so tests can read its id afterwards.
        return TestSupport.login(game, name);
    }

    private static View find(View root, String id) {
        // Resolves the id by its name in the view's own package; a name the package does not have
        // matches no view, so find gives null and text then throws.
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    private static String text(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    /** Taps the float icon and then the given entry of its bar; returns the started panel. */
    private Activity openPanel(String entry) {
        PopupWindow bar = openPanelBar();
        find(bar.getContentView(), entry).performClick();
        return TestSupport.startNextActivity();
    }

    /** Shows the float icon and taps it; returns the bar it opens. */
    private PopupWindow openPanelBar() {
        FloatMenu menu = SogouGamePlatform.getInstance().createFloatMenu(game, false);
        // Set before show so that the switch-account test receives the result; in every other test
        // it is null.
        menu.setSwitchUserListener(switchListener);
        menu.show();
        TestSupport.idleFor(300);
        // The icon is added to the window manager rather than to the activity's views, so it is
        // searched for among the shadow window manager's views; if several are present, the last
        // FloatMenuIcon wins.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews();
        View icon = null;
        for (View v : views) {
            if (v instanceof FloatMenuIcon) {
                icon = v;
            }
        }
        assertNotNull(icon);
        // the icon's unread dot shows once the server's count has come
        View dot = find(icon, "sogou_game_sdk_news_iv");
        // Waiting for the dot here also means the bar opened below already has its count.
        TestSupport.idleUntil(() -> dot.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, dot.getVisibility());
        long t = SystemClock.uptimeMillis();
        // Down and up come at the same point (5, 5), 50 ms apart, with no movement between them.
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        TestSupport.idleFor(300);
        // The bar is a PopupWindow, so it is read from the application shadow as the latest one
        // shown.
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(bar.isShowing());
        return bar;
    }

    @Test
    public void floatMenuOpensPanelWithUserData() throws Exception {
        login("floatuser");
        PopupWindow bar = openPanelBar();
        assertEquals(View.VISIBLE, find(bar.getContentView(), "sogou_game_sdk_news_iv").getVisibility());
        find(bar.getContentView(), "sogou_game_sdk_float_menu_user_tv").performClick();
        Activity panel = TestSupport.startNextActivity();
        assertNotNull(panel);
        View root = panel.getWindow().getDecorView();
        // The name comes from the server after the panel opens; the wait comes first, and the
        // assert after it reports the actual text if the wait timed out.
        TestSupport.idleUntil(() -> "floatuser".equals(text(root, "sogou_game_sdk_main_dialog_top_head_tv")), 10000);
        assertEquals("floatuser", text(root, "sogou_game_sdk_main_dialog_top_head_tv"));
        find(root, "sogou_game_sdk_main_dialog_head_tip1").performClick();
        // The count view does not exist until the centre page is in place, so it is checked for
        // null before text reads it.
        TestSupport.idleUntil(() -> find(root, "sogou_game_sdk_personal_center_news_count_tv") != null
                && text(root, "sogou_game_sdk_personal_center_news_count_tv").contains("2"), 10000);
        assertEquals("floatuser", text(root, "sogou_game_sdk_personal_center_head_uname_tv"));
        // A width above 0 shows the name view was laid out, not just given its text.
        assertTrue("name shown beside the avatar", find(root, "sogou_game_sdk_personal_center_head_uname_tv").getWidth() > 0);
        // The new user starts with two unread messages; messagesListedAndRead reads one of them
        // and sees the count drop to 1.
        assertEquals("您有2条信息未读", text(root, "sogou_game_sdk_personal_center_news_count_tv"));
    }

    /** Opens the personal centre from the home page and then one of its rows; returns the panel's root. */
    private View openCentre(String row) {
        // Kept in the field so the avatar and password tests can hand activity results back to the
        // panel.
        panel = openPanel("sogou_game_sdk_float_menu_user_tv");
        View root = panel.getWindow().getDecorView();
        TestSupport.idleFor(500);
        // head_tip1 switches the same panel to the personal centre; the fixed idles give each page
        // time to appear before its views are looked up.
        find(root, "sogou_game_sdk_main_dialog_head_tip1").performClick();
        TestSupport.idleFor(500);
        // With a null row the centre page itself is returned.
        if (row != null) {
            find(root, row).performClick();
            TestSupport.idleFor(300);
        }
        return root;
    }

    /** A row of a list as the list shows it (position counts the header rows). */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row on each call, so the check does not
        // depend on which rows the list has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void messagesListedAndRead() throws Exception {
        login("msguser");
        View root = openCentre("sogou_game_sdk_personal_center_news");
        ListView list = (ListView) find(root, "sogou_game_sdk_lv_msg");
        // More than 2 rows means the header at position 0 plus both messages, at positions 1 and
        // 2.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 10000);
        assertEquals("欢迎加入", text(row(list, 1), "sogou_game_sdk_tv_title"));
        assertEquals("新手礼包", text(row(list, 2), "sogou_game_sdk_tv_title"));
        // Opening row 1 marks that message read on the server, taking the unread count from 2 to
        // 1.
        list.performItemClick(row(list, 1), 1, 0);
        TestSupport.idleUntil(() -> StubServer.unreadMessages("msguser") == 1, 10000);
        assertEquals("欢迎您，msguser！", text(root, "sogou_game_sdk_tv_content"));
        assertEquals(1, StubServer.unreadMessages("msguser"));
    }

    @Test
    public void rechargeRecordsShowPaidAndFailedOrders() throws Exception {
        login("recorduser");
        // The amounts are in hundredths: 600 shows as "支付6 " and 3000 as "支付30 ". true marks a
        // paid order and false a failed one.
        String paidId = StubServer.addOrder("recorduser", "钻石礼包", 600, true);
        StubServer.addOrder("recorduser", "月卡", 3000, false);
        View root = openCentre("sogou_game_sdk_personal_center_recharge_record");
        // With no dates chosen, the select button only shows a toast.
        find(root, "sogou_game_sdk_recharge_record_select_btn").performClick(); // no dates chosen
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
        ViewPager pager = (ViewPager) find(root, "sogou_game_sdk_recharge_record_vp");
        ExpandableListView ok = (ExpandableListView) find(root, "sogou_game_sdk_recharge_record_dialog_elv");
        TestSupport.idleUntil(() -> ok.getExpandableListAdapter() != null, 10000);
        ExpandableListAdapter paid = ok.getExpandableListAdapter();
        assertEquals(1, paid.getGroupCount());
        assertTrue(text(paid.getGroupView(0, false, null, ok), "sogou_game_sdk_recharge_record_money_parent_tv").startsWith("支付6 "));
        assertEquals("订单号:" + paidId, text(paid.getChildView(0, 0, true, null, ok), "sogou_game_sdk_recharge_record_game_des_oid_children_tv"));
        pager.setCurrentItem(1);
        TestSupport.idleFor(300);
        // The failed page's list has the same id as the paid one, so it is looked up inside page
        // 1's view; a lookup from root would return the first page's list.
        ExpandableListView failed = (ExpandableListView) ((ViewGroup) pager.getChildAt(1)).findViewById(
                ok.getId());
        TestSupport.idleUntil(() -> failed.getExpandableListAdapter() != null, 10000);
        assertEquals(1, failed.getExpandableListAdapter().getGroupCount());
        assertTrue(text(failed.getExpandableListAdapter().getGroupView(0, false, null, failed),
                "sogou_game_sdk_recharge_record_money_parent_tv").startsWith("支付30 "));
    }

    @Test
    public void welfareListsGiftsAndCoupons() throws Exception {
        login("welfareuser");
        // Gift 7 is placed on the server directly, for the taken-gifts list; gift 8 goes through
        // the tao request below, so it lands in the tao history.
        StubServer.addGift("welfareuser", "7");
        View root = openCentre("sogou_game_sdk_personal_center_my_weal");
        ListView gifts = (ListView) find(root, "sogou_game_sdk_lv_gift_get_history");
        TestSupport.idleUntil(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() > 2, 10000);
        assertEquals("礼包7", text(row(gifts, 1), "sogou_game_sdk_tv_game_name"));
        boolean[] taken = new boolean[1];
        new TaoGiftTranscation(game, new HttpCallback() {
            @Override public void onSuccess(int code, String msg, Object data) { taken[0] = true; }
            @Override public void onFailure(int code, String msg, Object data) { }
        }, "8").get();
        TestSupport.idleUntil(() -> taken[0], 10000);
        // The tao tab shows the second list, which is filled only once it is opened.
        find(root, "sogou_game_sdk_tb_tao").performClick();
        ListView taos = (ListView) find(root, "sogou_game_sdk_lv_gift_tao_history");
        TestSupport.idleUntil(() -> taos.getAdapter() != null && taos.getAdapter().getCount() > 2, 10000);
        assertEquals("礼包8", text(row(taos, 1), "sogou_game_sdk_tv_game_name"));
        ((ViewPager) find(root, "sogou_game_sdk_viewpager")).setCurrentItem(1);
        ListView coupons = (ListView) find(root, "sogou_game_sdk_lv_coupon_history");
        // The wait asks for more than three rows, but only the first two coupons are checked.
        TestSupport.idleUntil(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() > 3, 10000);
        assertEquals("满10元减5元", text(row(coupons, 1), "sogou_game_sdk_tv_coupon_name"));
        assertFalse("a coupon of 30 days shows as expired", "已过期".equals(text(row(coupons, 1), "sogou_game_sdk_tv_coupon_flag")));
        assertEquals("满50元减10元", text(row(coupons, 2), "sogou_game_sdk_tv_coupon_name"));
    }

    @Test
    public void recommendedGameDownloadsToTheEnd() throws Exception {
        login("downloaduser");
        Activity panel = openPanel("sogou_game_sdk_float_menu_user_tv");
        View root = panel.getWindow().getDecorView();
        ViewGroup strip = (ViewGroup) find(root, "sogou_game_sdk_main_dialog_top_head_ll");
        TestSupport.idleUntil(() -> strip.getChildCount() > 0, 10000);
        // This local game is a recommended game's view and hides the activity field.
        View game = strip.getChildAt(0);
        assertEquals("推荐游戏1", text(game, "sogou_game_sdk_main_dialog_head_recom_game_name_tv"));
        Button button = (Button) find(game, "sogou_game_sdk_main_dialog_head_recom_game_btn");
        assertEquals("下载", button.getText().toString());
        DownloadProgress bar = (DownloadProgress) find(game, "sogou_game_sdk_main_dialog_head_recom_game_bar");
        button.performClick();
        // Matches one- or two-digit progress from 1% to 99%, such as "37%", so it catches the
        // download part way; neither "0%" nor "100%" match.
        TestSupport.idleUntil(() -> bar.getText().matches("[1-9][0-9]?%"), 20000);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(bar.getText(), bar.getText().matches("[1-9][0-9]?%"));
        // When the download finishes, the button turns to "安装" and the bar is hidden.
        TestSupport.idleUntil(() -> "安装".equals(button.getText().toString()), 20000);
        assertEquals("安装", button.getText().toString());
        assertEquals(View.GONE, bar.getVisibility());
        find(root, "sogou_game_sdk_main_dialog_head_tip1").performClick();
        TestSupport.idleFor(500);
        find(root, "sogou_game_sdk_personal_center_my_download").performClick();
        TestSupport.idleFor(500);
        ExpandableListView list = (ExpandableListView) find(root, "sogou_game_sdk_lv_download");
        // Group 1 of the downloads list holds the finished game, which is checked as its first
        // child.
        View done = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
        assertEquals("推荐游戏1", text(done, "sogou_game_sdk_tv_name"));
    }

    @Test
    public void h5EntryOpensItsPage() throws Exception {
        login("h5user");
        Activity panel = openPanel("sogou_game_sdk_float_menu_welfare");
        View root = panel.getWindow().getDecorView();
        assertEquals("福利大厅", text(root, "sogou_game_sdk_dialog_title_content"));
        WebView web = (WebView) find(root, "sogou_game_sdk_fragment_webview");
        // The expected address joins the H5 base, gid, app id, sdk version, source id and the from
        // value in this order; a change to any of them breaks the equality.
        assertEquals(Constants.API_H5_V2 + "welfare/index.html?gid=" + TestSupport.GID + "&appid="
                + SogouGamePlatform.getInstance().getGameConfig().appId + "&sdk_version=v2.34&source="
                + SogouGamePlatform.getInstance().getSourceId() + "&from=xuanfuchuang", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void floatMenuShowsNothingWithoutLogin() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(game);
        UserService.getInstance().logout(game);
        // With no user logged in, show() only shows a toast and adds no icon.
        SogouGamePlatform.getInstance().createFloatMenu(game, false).show();
        TestSupport.idleFor(300);
        assertEquals("请先登录帐号!", ShadowToast.getTextOfLatestToast());
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            assertFalse(v instanceof FloatMenuIcon);
        }
    }

    @Test
    public void floatBarHidesTheEntriesTheConfigNames() throws Exception {
        // "2,5" hides the welfare and news entries while qa stays; the finally block clears the
        // list so a failure here cannot leave entries hidden in later tests.
        StubServer.setInitConfig("float", java.util.Collections.singletonMap("hideChannel", "2,5"));
        try {
            login("hideuser");
            openPanelBar();
            View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals(View.GONE, find(bar, "sogou_game_sdk_float_menu_welfare").getVisibility());
            assertEquals(View.GONE, find(bar, "sogou_game_sdk_float_menu_news").getVisibility());
            assertEquals(View.VISIBLE, find(bar, "sogou_game_sdk_float_menu_qa").getVisibility());
        } finally {
            StubServer.setInitConfig("float", java.util.Collections.singletonMap("hideChannel", ""));
        }
    }

    /** The gallery is outside the SDK: the test hands the picked file back as the gallery would. */
    @Test
    public void avatarPickedFromGalleryIsUploaded() throws Exception {
        UserInfo user = login("avataruser");
        openCentre("sogou_game_sdk_personal_center_head_ion_iv");
        PhotosDialog photos = (PhotosDialog) ShadowDialog.getLatestDialog();
        // Choosing photos starts an ACTION_PICK intent, which the test answers below.
        find(photos.getWindow().getDecorView(), "sogou_game_sdk_select_photos_tv").performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        FileOutputStream out = new FileOutputStream(picture);
        // Any small file is enough for the upload to proceed.
        out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
        out.close();
        // The result goes to panel, the activity that started the pick, with the file's Uri as its
        // data.
        shadowOf(panel).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestSupport.idleUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
        String portrait = new org.json.JSONObject(SogouGamePlatform.getInstance().getUserInfo().getUserInfo()).getString("portrait");
        // The stored portrait address must name this user's id and carry a t parameter.
        assertTrue(portrait, portrait.contains("/stub/portrait" + user.getUserId() + ".png?t="));
    }

    @Test
    public void realNameFromCentreAuthsTheUser() throws Exception {
        login("centreauth");
        View root = openCentre("sogou_game_sdk_personal_center_user_auth");
        RealNameDialog form = (RealNameDialog) ShadowDialog.getLatestDialog();
        // The form is filled and sent through RealNameTest's helper.
        RealNameTest.submit(form, "11010519491231002X");
        // Once the auth succeeds, the centre row's tip turns to "已认证", and the server records the
        // user as authed.
        TestSupport.idleUntil(() -> "已认证".equals(text(root, "sogou_game_sdk_personal_center_user_auth_title_tips_tv")), 10000);
        assertEquals("已认证", text(root, "sogou_game_sdk_personal_center_user_auth_title_tips_tv"));
        assertTrue(StubServer.isAuthed("centreauth"));
    }

    /** A password account carries the mail suffix in its name, as real ones do. */
    @Test
    public void bindPhoneFromCentreShowsTheNumber() throws Exception {
        login("bindphone@evrovan.com");
        View root = openCentre("sogou_game_sdk_personal_center_bind_phone");
        ((EditText) find(root, "sogou_game_sdk_phone_et")).setText("13900139000");
        find(root, "sogou_game_sdk_btn_send_code").performClick();
        // The SMS code is read from the server, which keeps the last code sent to each number.
        TestSupport.idleUntil(() -> StubServer.lastSmsCode("13900139000") != null, 10000);
        ((EditText) find(root, "sogou_game_sdk_code_et")).setText(StubServer.lastSmsCode("13900139000"));
        ((EditText) find(root, "sogou_game_sdk_password_et")).setText("secret1");
        find(root, "sogou_game_sdk_btn_bind").performClick();
        TestSupport.idleUntil(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The extra idle gives the centre time to refresh after the toast, before the number is
        // read from it.
        TestSupport.idleFor(300);
        assertEquals("13900139000", text(root, "sogou_game_sdk_personal_center_bind_phone_title_tips_iv"));
    }

    /** The page itself is the server's; the SDK takes over when it goes on to the close address. */
    @Test
    public void changedPasswordLogsOutAndOpensLogin() throws Exception {
        login("pwduser");
        openCentre("sogou_game_sdk_personal_center_change_pwd");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The page is built by hand from the captured intent, so its result code can be handed
        // back to panel.
        SogouWebViewActivity page = Robolectric.buildActivity(SogouWebViewActivity.class, open).setup().get();
        WebView web = (WebView) find(page.getWindow().getDecorView(), "sogou_game_sdk_agree_webview");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://account.evrovan.com/web/security/password"));
        // Returning true for the close address means the SDK takes over the load, and the page
        // finishes with a result code.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://g.evrovan.com/"));
        assertTrue(page.isFinishing());
        // Passes the page's result code to the panel, which then shows the toast, logs out,
        // finishes and opens the login screen.
        shadowOf(panel).receiveResult(open, shadowOf(page).getResultCode(), null);
        TestSupport.idleFor(300);
        assertEquals("密码修改成功 请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(UserService.getInstance().isLogin(game));
        assertTrue(panel.isFinishing());
        assertTrue(TestSupport.startNextActivity() instanceof SogouNormalLoginActivity);
    }

    @Test
    public void switchAccountFromCentreReportsTheNewUser() throws Exception {
        final Object[] result = new Object[1];
        switchListener = new SwitchUserListener() {
            // Keeps either the new user or the failure code; the test waits until one of them is
            // there.
            public void switchSuccess(int code, UserInfo info) { result[0] = info; }
            public void switchFail(int code, String msg) { result[0] = code; }
        };
        login("switchfrom");
        StubServer.addUser("switchto", "secret2");
        openCentre("sogou_game_sdk_personal_center_switch_account_btn");
        // Tapping switch account closes the panel and starts the login screen in its place.
        assertTrue(panel.isFinishing());
        SogouNormalLoginActivity screen = (SogouNormalLoginActivity) TestSupport.startNextActivity();
        SwitchUserTest.logInOnScreen(screen, "switchto", "secret2");
        TestSupport.idleUntil(() -> result[0] != null, 10000);
        assertEquals("switchto", ((UserInfo) result[0]).getUser());
        assertEquals("switchto", SogouGamePlatform.getInstance().getUserInfo().getUser());
    }
}
