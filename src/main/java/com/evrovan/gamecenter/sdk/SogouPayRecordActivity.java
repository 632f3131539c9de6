/*
 * Shows the recharge-record screen. onCreate goes on only if there is a current user or a
 * logged-in state, and it hides any left-side fragment already present. It then sets the layout by
 * resource name and calls init, which shows a RecordFragment under a fixed tag in the frame
 * container and passes the user name through mBundle. The header title and the back button are
 * also looked up and wired by resource name.
 */
package com.evrovan.gamecenter.sdk;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.fragments.RecordFragment;

/**
 * 搜狗充值记录Activity界面
 */
public class SogouPayRecordActivity extends BaseActivity {
    private SogouGamePlatform mGamePlatform;
    /**
     * Arguments given to the RecordFragment when init creates it. The "user" key is present only
     * when a current user was found, so the bundle must be filled before init runs.
     */
    private Bundle mBundle = new Bundle();
    /**
     * Tag of the fragment init shows now. It stays null until the first call, so on the first pass
     * init skips the hide step.
     */
    private String mLastTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGamePlatform = SogouGamePlatform.getInstance();
        String user = mGamePlatform.getCurrentUser(getApplicationContext());
        // The screen closes only when both checks fail. A logged-in state with a null user still
        // goes on, leaving mBundle without a "user" entry.
        if (user == null && !mGamePlatform.isLogin(getApplicationContext())) {
            Toast.makeText(this, "请先登录账号！", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        if (user != null) {
            mBundle.putString("user", user);
        }

        // This is the same tag that init receives below. A fragment already registered under it is
        // hidden here, and then init's show branch shows it again.
        Fragment leftSide = getSupportFragmentManager().findFragmentByTag(
                "sogou_game_sdk_pay_left_side_6");
        if (leftSide != null && !leftSide.isDetached()) {
            // 如果侧边栏不为空，先隐藏之
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.hide(leftSide);
            ft.commit();
        }

        // The layout has to be set before init, because init adds the fragment into a container id
        // that belongs to this layout.
        setContentViewByName("sogou_game_sdk_pay_record_main");
        init("sogou_game_sdk_pay_left_side_6");

        TextView headText = (TextView) findViewById(getResIdByName(this,
                "sogou_game_sdk_logo_text"));
        headText.setText(getStringIdByName(this,
                "sogou_game_sdk_pay_record_title"));

        backButton = findViewById(getResIdByName(this,
                "sogou_game_sdk_back_img_button"));
        backButton.setOnClickListener(backImgOnClickListener);
    }

    private void init(String newTag) {
        // Tags are compared by reference. Passing the same string object again skips the whole
        // hide and show switch.
        if (mLastTag != newTag) {
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();

            if (mLastTag != null) {
                Fragment lastFragment = getSupportFragmentManager()
                        .findFragmentByTag(mLastTag);
                if (lastFragment != null) {
                    ft.hide(lastFragment);
                }
            }

            if (newTag != null) {
                Fragment newFragment = getSupportFragmentManager()
                        .findFragmentByTag(newTag);
                // On the first call, RecordFragment is created with mBundle as its arguments and
                // added to the frame. Later calls with the same tag only show the existing
                // instance.
                if (newFragment == null) {
                    newFragment = Fragment.instantiate(this,
                            RecordFragment.class.getCanonicalName(), mBundle);
                    ft.add(getResIdByName(this, "sogou_game_sdk_pay_myframe"),
                            newFragment, newTag);
                } else {
                    ft.show(newFragment);
                }
            }
            mLastTag = newTag;
            ft.commit();
            // Runs the committed transaction at once, so a findFragmentByTag right after init
            // already sees the added fragment.
            getSupportFragmentManager().executePendingTransactions();
        }
    }
}
