/*
 * Sends real requests to StubServer and checks what reaches the HttpCallback. Answer keeps only
 * the first outcome, and await polls until one arrives. The tests cover a parsed success over
 * http, a failure over https that still carries data, a body that is not JSON, and a host that
 * does not resolve, each mapped to its own code.
 */
package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evrovan.gamecenter.sdk.bean.Captcha;
import com.evrovan.gamecenter.sdk.bean.RegistedDeviceInfo;
import com.evrovan.gamecenter.sdk.http.transcation.RegistDeviceTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.v2.SendPhoneCaptchaTranscation;
import com.evrovan.gamecenter.sdk.support.TestSupport;
import com.evrovan.stubserver.StubServer;
import com.evrovan.wan.common.net.HttpCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The request bases' dispatch, over http and https, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {
    private Activity game;

    /** Records the first answer a request gets. */
    static class Answer extends HttpCallback {
        /**
         * Stays null until the first answer, which is what await polls for.
         */
        Boolean success;
        int code;
        Object data;

        @Override
        public void onSuccess(int code, String msg, Object data) {
            answer(true, code, data);
        }

        @Override
        public void onFailure(int code, String msg, Object data) {
            answer(false, code, data);
        }

        private void answer(boolean ok, int code, Object data) {
            // Later calls are ignored, so a second callback cannot overwrite the first answer.
            if (success == null) {
                success = ok;
                this.code = code;
                this.data = data;
            }
        }
    }

    private Answer await(Answer answer) {
        // Polls up to 15000 ms; a request that never calls back fails here.
        assertTrue("no answer", TestSupport.idleUntil(() -> answer.success != null, 15000));
        return answer;
    }

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(game);
    }

    @Test
    public void successAndFailureWithDataReachTheCallbackOverHttpAndHttps() {
        Answer device = new Answer();
        new RegistDeviceTranscation(device, game).post(); // http
        await(device);
        assertTrue(device.success);
        // On success the data is parsed into a RegistedDeviceInfo with a non-empty device id.
        assertFalse(((RegistedDeviceInfo) device.data).getDeviceid().isEmpty());

        Answer captcha = new Answer();
        new SendPhoneCaptchaTranscation(captcha, "13800138000", false, "", "").post(); // https
        await(captcha);
        assertEquals(6, captcha.code); // the server asks for a captcha, and hands a new one
        // A failure can still carry data: here a Captcha with a URL.
        assertFalse(((Captcha) captcha.data).getUrl().isEmpty());
    }

    @Test
    public void bodyThatDoesNotParseAndHostThatDoesNotAnswer() {
        // Makes StubServer answer the next call to this path with an HTML body, which cannot be
        // parsed.
        StubServer.answerNext("/api/v2/device/register", "<html>not json</html>");
        Answer broken = new Answer();
        new RegistDeviceTranscation(broken, game).post();
        // A body that does not parse is reported as a failure with code -3.
        assertEquals(-3, await(broken).code);

        Answer nowhere = new Answer();
        // Overriding getBasicUrl points the same request at a host under ".invalid", a name that
        // does not resolve.
        new RegistDeviceTranscation(nowhere, game) {
            @Override
            public String getBasicUrl() {
                return "http://no-such-host.invalid/api/v2/device/register";
            }
        }.post();
        // A host that cannot be reached is reported with code -5.
        assertEquals(-5, await(nowhere).code);
    }
}
