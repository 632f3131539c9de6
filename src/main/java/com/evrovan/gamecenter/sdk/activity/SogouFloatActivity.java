/*
 * Hosts the floating centre's pages in one fragment container. The launch intent picks the first
 * page: type -1, the default, shows HomePageFragment with the unread count; type 1 shows a
 * WebFragment for the given title and url; any other type adds nothing. Later pages replace the
 * current one and go on the back stack. reset clears the stack and adds a NormalLoginFragment, and
 * back on an empty stack finishes the activity.
 */
package com.evrovan.gamecenter.sdk.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.evrovan.gamecenter.sdk.fragments.BaseFragment;
import com.evrovan.gamecenter.sdk.fragments.login.NormalLoginFragment;
import com.evrovan.gamecenter.sdk.fragments.my.HomePageFragment;
import com.evrovan.gamecenter.sdk.fragments.my.WebFragment;

/**
 * 主界面显示activity
 *
 * 
 */
public class SogouFloatActivity extends BaseActivity implements BaseFragment.FragmentListener {

    private static final String TAG = SogouFloatActivity.class.getSimpleName();
    private FragmentManager fm;
    private String title;
    private String url;
    private int type = -1;
    private int unReadCount;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not close it.
        setFinishOnTouchOutside(false);      
        
        setContentViewByName("sogou_game_sdk_activity_login");
        fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
            }
        });
        Intent intent = getIntent();
        unReadCount = intent.getIntExtra("unReadCount", 0);
        type = intent.getIntExtra("type", -1);
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        if (type == -1) {
            Bundle bundle = new Bundle();
            bundle.putInt("unReadCount", unReadCount);
            HomePageFragment homePageFragment = new HomePageFragment();
            homePageFragment.setArguments(bundle);
            addFragment(homePageFragment);
        } else if (type == 1) {
            addFragment(WebFragment.newInstance(title, url));
        }
    }

    /**
     * 添加Fragment
     *
     * @param fragment 要添加的碎片
     */
    private void addFragment(Fragment fragment) {
        FragmentTransaction transaction = fm.beginTransaction();
        // Fragments added here stay off the back stack, and every one is tagged with
        // NormalLoginFragment's simple name whatever its class.
        transaction.add(getResIdByName(SogouFloatActivity.this, "sogou_game_sdk_fragment_container"), fragment, NormalLoginFragment.class.getSimpleName());
        transaction.commit();
    }

    /**
     * 替换新的Fragment
     */
    public void replaceFragment(Fragment newFragment) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(getResIdByName(SogouFloatActivity.this, "sogou_game_sdk_fragment_container"), newFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void reset(int action, String username) {
        // Pops are queued, not run at once, so the count and the ids read in the loop still
        // describe the original stack; popping the first id inclusively already removes every
        // entry above it.
        if (fm.getBackStackEntryCount() > 0) {
            int backStackCount = getSupportFragmentManager()
                    .getBackStackEntryCount();
            for (int i = 0; i < backStackCount; i++) {
                int backStackId = getSupportFragmentManager().getBackStackEntryAt(i)
                        .getId();
                fm.popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
        // The login page is added rather than swapped in, so a root page still in the container
        // remains beneath it.
        addFragment(NormalLoginFragment.getInstance(action, username));
    }

    public void onBackPressed() {
        // On an empty back stack finish is called and super.onBackPressed still runs afterwards;
        // otherwise super pops the top page.
        if (fm.getBackStackEntryCount() == 0) {
            this.finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 设置全屏幕
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the window is set fullscreen on each focus change and then sized to
            // 90% of the display in each direction.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setSize(0.9f, 0.9f);
    }

    @Override
    public void onNextFragment(Fragment f) {
        replaceFragment(f);
    }

    @Override
    public void onBackFragment() {
        // Same rule as the back key: an empty back stack closes the activity, otherwise the top
        // page is popped.
        if (fm.getBackStackEntryCount() == 0) {
            finish();
        } else {
            fm.popBackStack();
        }
    }

    @Override
    public void onFinish() {
        finish();
    }
}
