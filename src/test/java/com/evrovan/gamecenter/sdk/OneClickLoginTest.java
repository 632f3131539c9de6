/*
 * Exercises the one-click login reached from the game's own login call, on a Robolectric phone
 * whose SIM state each test chooses. newGame sets that state before initialising the SDK.
 * tapOneClick then builds the started one-click screen and taps every Button bearing the one-click
 * text. It checks the SMS that the shadow SmsManager recorded and fires the message's sent
 * PendingIntent with RESULT_OK to confirm it as the phone would. The game's result arrives in the
 * array that RememberedUserLoginTest.gameLogin returns, which the tests poll.
 */
package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouNormalLoginActivity;
import com.evrovan.gamecenter.sdk.activity.SogouOneClickLoginActivity;
import com.evrovan.gamecenter.sdk.activity.SogouOneClickLoginPasswordActivity;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.support.TestSupport;
import com.evrovan.stubserver.StubServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class OneClickLoginTest {

    static Activity newGame(boolean sim) throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The SIM state is set before initSdk runs. true gives SIM_STATE_READY and false gives
        // SIM_STATE_ABSENT.
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(sim ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("initSuccess", TestSupport.initSdk(game)[0]);
        return game;
    }

    /** Taps "one-click login" on the screen the game's login opened; the phone sends the SMS and reports it sent. */
    static void tapOneClick(Activity game) throws Exception {
        // The one-click screen's intent is peeked for first, because it appears only after the
        // game's login call has done its work.
        TestSupport.idleUntil(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null, 10000);
        SogouOneClickLoginActivity screen = (SogouOneClickLoginActivity) TestSupport.startNextActivity();
        ArrayList<View> found = new ArrayList<View>();
        // Matches views by their displayed text rather than by an id. findViewsWithText can also
        // return non-buttons, hence the instanceof filter, and every matching Button is clicked.
        screen.getWindow().getDecorView().findViewsWithText(found, "一键登录", View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button) {
                v.performClick();
            }
        }
        // Reads the last text message that the screen handed to SmsManager, including its
        // destination and its sent intent.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("1069000000", sms.getDestinationAddress());
        // Firing the sent intent with RESULT_OK reports the SMS as sent, which is the step the
        // flow waits on before it logs in.
        sms.getSentIntent().send(screen, Activity.RESULT_OK, null);
    }

    @Test
    public void newUserLogsInWithOneClick() throws Exception {
        Activity game = newGame(true);
        Object[] result = RememberedUserLoginTest.gameLogin(game);
        tapOneClick(game);

        // The wait is 15000 ms here, longer than elsewhere, and a timeout fails through the
        // returned boolean.
        assertTrue(TestSupport.idleUntil(() -> result[0] != null, 15000));
        UserInfo user = (UserInfo) result[0];
        // A new phone user's name must be eleven digits beginning with 1, for example 13812345678,
        // and its user type must be 5.
        assertTrue(user.getUser().matches("1\\d{10}"));
        assertEquals(5, user.getUserType());
        assertTrue(SogouGamePlatform.getInstance().isLogin(game));
    }

    /** The SMS comes from a number already registered: the password screen names it and logs in with the password. */
    @Test
    public void registeredPhoneLogsInWithPassword() throws Exception {
        Activity game = newGame(true);
        StubServer.addUser("13900001111", "secret789");
        // The stub server says the SMS came from this already registered number, so the flow goes
        // to the password screen instead of creating a user.
        StubServer.setSmsSender("13900001111");
        Object[] result = RememberedUserLoginTest.gameLogin(game);
        tapOneClick(game);

        // The password screen starts only after the SMS step, so its intent is awaited before it
        // is built.
        TestSupport.idleUntil(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null, 10000);
        SogouOneClickLoginPasswordActivity screen = (SogouOneClickLoginPasswordActivity) TestSupport.startNextActivity();
        TextView tip = (TextView) screen.findViewById(BaseActivity.getResIdByName(screen, "sogou_game_sdk_tip_tv"));
        // The tip must name the registered phone number.
        assertTrue(tip.getText().toString().contains("13900001111"));
        ((EditText) screen.findViewById(BaseActivity.getResIdByName(screen, "sogou_game_sdk_password_et"))).setText("secret789");
        screen.findViewById(BaseActivity.getResIdByName(screen, "sogou_game_sdk_login_btn")).performClick();

        assertTrue(TestSupport.idleUntil(() -> result[0] != null, 10000));
        assertEquals("13900001111", ((UserInfo) result[0]).getUser());
        assertTrue(screen.isFinishing());
    }

    /** Without a SIM no SMS can be sent: the game's login opens the login screen for new users. */
    @Test
    public void withoutSimTheLoginScreenOpens() throws Exception {
        Activity game = newGame(false);
        RememberedUserLoginTest.gameLogin(game);
        // Without a SIM no one-click screen is built. The intent is only awaited and then taken.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null, 10000));
        Intent next = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(SogouNormalLoginActivity.class.getName(), next.getComponent().getClassName());
        // The missing-extra default of 0 would fail here. Action 3 marks this case, while the
        // changed-password case in RememberedUserLoginTest expects 2.
        assertEquals(3, next.getIntExtra("action", 0));
    }
}
