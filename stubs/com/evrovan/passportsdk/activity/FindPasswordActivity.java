// Stand-in for the account (passport) SDK's password recovery page
// com.evrovan.passportsdk.activity.FindPasswordActivity. The recovery service is not reachable,
// so the page closes at once with RESULT_CANCELED. It must be declared in the manifest.
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FindPasswordActivity extends Activity {

    public static void actionToFindPasswordActivity(Activity activity, String clientId, String clientSecret) {
        Intent intent = new Intent(activity, FindPasswordActivity.class);
        intent.putExtra("client_id", clientId);
        intent.putExtra("client_secret", clientSecret);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
