package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appNameResolvesByName() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        int id = c.getResources().getIdentifier("sogou_game_sdk_app_name", "string", c.getPackageName());
        assertEquals("GameCenter SDK", c.getString(id));
    }
}
