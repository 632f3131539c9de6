/*
 * Opens the agreement screen from an initialised SDK and checks its title and the address its
 * WebView loaded, using the view and text lookups of AccountCentreTest.
 */
package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.evrovan.gamecenter.sdk.activity.SogouAgreeActivity;
import com.evrovan.gamecenter.sdk.support.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    @Test
    public void agreementPageShowsTheAgreement() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(game);
        SogouAgreeActivity.actionActivity(game);
        // The screen is built from the intent that actionActivity just started; without that call
        // there would be no activity to start.
        Activity a = TestSupport.startNextActivity();
        assertEquals("用户服务协议", AccountCentreTest.text(a, "sogou_game_sdk_logo_text"));
        WebView web = (WebView) AccountCentreTest.view(a, "sogou_game_sdk_agree_webview");
        assertEquals("https://account.example/static/agreement.html", shadowOf(web).getLastLoadedUrl());
    }
}
