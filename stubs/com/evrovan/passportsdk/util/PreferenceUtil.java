// Stand-in for the account (passport) SDK's preference helper com.evrovan.passportsdk.util.PreferenceUtil.
package com.evrovan.passportsdk.util;

import android.content.Context;

public class PreferenceUtil {

    private static final String PREF_NAME = "passport_sdk";
    private static final String KEY_THIRD_PART_OPEN_ID = "third_part_open_id";

    public static void setThirdPartOpenId(Context context, String openId) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_THIRD_PART_OPEN_ID, openId).commit();
    }
}
