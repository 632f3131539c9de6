/*
 * Checks the identity check that follows login when the server's init config has authNeed on;
 * setUp and tearDown switch that flag on the stub server around each test. loginNeedingAuth
 * initialises the SDK, waits until the saved init config contains authNeed true, logs the user in
 * once, starts the game's login and waits for the reminder dialog. Tests tap its OK button to
 * reach the form dialog, and submit fills the form's three fields and presses submit. The game's
 * result array stays empty until the form is accepted.
 */
package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.dialog.RealNameDialog;
import com.evrovan.gamecenter.sdk.dialog.RemindCertificationDialog;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.support.TestSupport;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.stubserver.StubServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @Before
    public void setUp() throws Exception {
        StubServer.setInitConfig("authNeed", true);
    }

    @After
    public void tearDown() {
        StubServer.setInitConfig("authNeed", false);
    }

    /** Inits with authNeed on, logs a user in once and starts the game's login; returns the game's result. */
    static Object[] loginNeedingAuth(final Activity game, String name) throws Exception {
        TestSupport.initSdk(game);
        // String.valueOf turns a missing preference into the text null, so the check reads false
        // until the config is saved, instead of throwing.
        TestSupport.idleUntil(() -> String.valueOf(SharePreferenceUtil.getStringValue(game, "APP_INIT_CONFIG_KEY"))
                .contains("\"authNeed\":true"), 10000);
        StubServer.addUser(name, "secret123");
        TestSupport.logIn(game, name, "secret123");
        final Object[] result = RememberedUserLoginTest.gameLogin(game);
        // The caller's result array is returned only once the reminder is the latest dialog.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof RemindCertificationDialog, 10000);
        return result;
    }

    static void fill(Dialog form, String field, String text) {
        ((EditText) form.findViewById(BaseActivity.getResIdByName(form.getContext(), field))).setText(text);
    }

    /**
     * The name and phone number are fixed, so only the certificate number varies between tests.
     */
    static void submit(Dialog form, String certNum) {
        fill(form, "sogou_game_sdk_real_name_et", "张三");
        fill(form, "sogou_game_sdk_document_number_et", certNum);
        fill(form, "sogou_game_sdk_phone_number_et", "13800138000");
        form.findViewById(BaseActivity.getResIdByName(form.getContext(), "sogou_game_sdk_real_name_submit_btn")).performClick();
    }

    @Test
    public void reminderAfterLoginLeadsToFormThatAuthsTheUser() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] result = loginNeedingAuth(game, "realname01");
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder instanceof RemindCertificationDialog);
        assertNull(result[0]); // the game hears of the login once the reminder is done

        reminder.findViewById(BaseActivity.getResIdByName(game, "sogou_game_sdk_btn_ok")).performClick();
        // Tapping OK must replace the reminder with the form as the latest dialog.
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form instanceof RealNameDialog);
        // A certificate number the stub server accepts.
        submit(form, "11010519491231002X");

        assertTrue(TestSupport.idleUntil(() -> result[0] != null, 10000));
        assertEquals("realname01", ((UserInfo) result[0]).getUser());
        assertTrue(StubServer.isAuthed("realname01"));
        // The platform's stored user info JSON must now carry authed true.
        assertTrue(SogouGamePlatform.getInstance().getUserInfo().getUserInfo().contains("\"authed\":true"));
    }

    /** A certificate number the server refuses keeps the form open with the server's message. */
    @Test
    public void refusedCertificateKeepsFormOpen() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] result = loginNeedingAuth(game, "realname02");
        ShadowDialog.getLatestDialog().findViewById(BaseActivity.getResIdByName(game, "sogou_game_sdk_btn_ok")).performClick();
        final Dialog form = ShadowDialog.getLatestDialog();
        // A number the stub server refuses.
        submit(form, "12345");

        final TextView error = (TextView) form.findViewById(BaseActivity.getResIdByName(game, "sogou_game_sdk_real_name_error_info_tv"));
        // The error view is empty until the server answers, so its text length is polled.
        assertTrue(TestSupport.idleUntil(() -> error.getText().length() > 0, 10000));
        assertEquals("姓名或证件号码不正确", error.getText().toString());
        assertTrue(form.isShowing());
        // The game gets no result and the server leaves the user unauthed while the form stays
        // open.
        assertNull(result[0]);
        assertFalse(StubServer.isAuthed("realname02"));
    }
}
