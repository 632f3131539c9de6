package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import com.evrovan.gamecenter.sdk.activity.SogouOneClickLoginActivity;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.support.TestSupport;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class OneClickLoginTest {

    /** A new user on a phone with a SIM logs in with one click: the SMS goes out, the server registers the number. */
    @Test
    public void newUserLogsInWithOneClick() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        assertEquals("initSuccess", TestSupport.initSdk(game)[0]);

        final Object[] result = new Object[1];
        SogouGamePlatform.getInstance().login(game, new LoginCallbackListener() {
            public void loginSuccess(int code, UserInfo userInfo) { result[0] = userInfo; }
            public void loginFail(int code, String msg) { result[0] = "fail:" + code + " " + msg; }
        });
        TestSupport.idleUntil(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null, 10000);
        SogouOneClickLoginActivity screen = (SogouOneClickLoginActivity) TestSupport.startNextActivity();
        assertNotNull(screen);

        ArrayList<View> found = new ArrayList<View>();
        screen.getWindow().getDecorView().findViewsWithText(found, "一键登录", View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button) {
                v.performClick();
            }
        }
        // the phone sends the text to the platform's number and reports it as sent
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("1069000000", sms.getDestinationAddress());
        sms.getSentIntent().send(screen, Activity.RESULT_OK, null);

        assertTrue(TestSupport.idleUntil(() -> result[0] != null, 15000));
        UserInfo user = (UserInfo) result[0];
        assertTrue(user.getUser().matches("1\\d{10}"));
        assertEquals(5, user.getUserType());
        assertTrue(SogouGamePlatform.getInstance().isLogin(game));
    }
}
