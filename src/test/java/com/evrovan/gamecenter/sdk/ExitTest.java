/*
 * Tests the exit flow started by exit(listener) once a user has logged in. For a password user it
 * shows the exit dialog straight away; for a quick user (type 0) it first opens a prompt to
 * complete the account, and that prompt comes only once a day. The listener sets completed when
 * the game may quit, and shownExitDialog asserts that the latest dialog is a showing ExitDialog.
 * setUp initialises the SDK for each test, and the @After logout keeps the signed-in user from
 * carrying into the next one.
 */
package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.listener.OnExitListener;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.support.TestSupport;
import com.evrovan.gamecenter.sdk.views.ExitDialog;
import com.evrovan.wan.common.NetworkImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    private Activity game;
    /**
     * A one-element array so the anonymous listener can set it.
     */
    private boolean[] completed;
    private OnExitListener listener;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("initSuccess", TestSupport.initSdk(game)[0]);
        completed = new boolean[1];
        listener = new OnExitListener(game) {
            @Override
            public void onCompleted() {
                completed[0] = true;
            }
        };
    }

    @After
    public void signOut() {
        UserService.getInstance().logout(game); // the user service outlives a test in this JVM
    }

    private ExitDialog shownExitDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The message prints whatever dialog was latest, so a failure names what showed instead.
        assertTrue(String.valueOf(d), d instanceof ExitDialog && d.isShowing());
        return (ExitDialog) d;
    }

    @Test
    public void exitDialogShowsTheAdAndQuits() {
        // nanoTime modulo a million gives a new account name each run.
        TestSupport.login(game, "exit" + System.nanoTime() % 1000000);
        SogouGamePlatform.getInstance().exit(listener);
        ExitDialog d = shownExitDialog();
        NetworkImageView ad = (NetworkImageView) d.findViewById(BaseActivity.getResIdByName(game, "sogou_game_sdk_iv_image"));
        // The ad image view holds the address the server gave for the exit ad.
        assertEquals("http://gamesdk.evrovan.com/stub/img.png", ad.getImageURL());
        d.findViewById(BaseActivity.getResIdByName(game, "sogou_game_sdk_btn_quit")).performClick();
        assertTrue(completed[0]);
        assertFalse(d.isShowing());
        // Quitting releases the platform, so getInstance gives null afterwards.
        assertNull(SogouGamePlatform.getInstance());
    }

    @Test
    public void quickUserIsAskedToCompleteTheAccountOnceADay() {
        // Type 0 is set on the user that login returned, and that is what makes exit treat it as a
        // quick user.
        TestSupport.login(game, "exit" + System.nanoTime() % 1000000).setUserType(0);
        SogouGamePlatform.getInstance().exit(listener);
        SpeedyPerfectAccountDialog prompt = (SpeedyPerfectAccountDialog) TestSupport.startNextActivity();
        assertNotNull("perfect account prompt", prompt);
        // "以后再说": leave the prompt for the exit dialog
        ShadowDialog.getLatestDialog().findViewById(BaseActivity.getResIdByName(prompt,
                "sogou_game_sdk_reg_account_perfect_back_btn")).performClick();
        // The prompt finishes, and the exit dialog it hands over to is then shown.
        assertTrue(prompt.isFinishing());
        // Dismissed so that the next check sees the dialog from the second exit and not this one.
        shownExitDialog().dismiss();

        SogouGamePlatform.getInstance().exit(listener);
        // A second exit on the same day starts no prompt and goes straight to the dialog.
        assertNull(TestSupport.startNextActivity());
        shownExitDialog();
    }

    @Test
    public void completingTheQuickAccountOpensThePerfectUserScreen() {
        TestSupport.login(game, "exit" + System.nanoTime() % 1000000).setUserType(0);
        SogouGamePlatform.getInstance().exit(listener);
        SpeedyPerfectAccountDialog prompt = (SpeedyPerfectAccountDialog) TestSupport.startNextActivity();
        assertNotNull("perfect account prompt", prompt);
        ShadowDialog.getLatestDialog().findViewById(BaseActivity.getResIdByName(prompt,
                "sogou_game_sdk_reg_account_perfect_btn_right_away_perfect_btn")).performClick();
        // The perfect-user screen is checked only as the intent the prompt started; it is not
        // built here.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SogouPerfectUserActivity.class.getName(), next.getComponent().getClassName());
    }
}
