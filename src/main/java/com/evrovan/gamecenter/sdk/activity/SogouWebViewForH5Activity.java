/*
 * Hosts web content as a fragment and moves between fragments in one container. onCreate reads the
 * title and url extras and adds a WebFragment built from them. Fragments then go forward through
 * onNextFragment, which replaces the container's content and records a back-stack entry.
 * onBackFragment and onFinish both close the activity, and reset clears the back stack before
 * adding a fresh login fragment.
 */
package com.evrovan.gamecenter.sdk.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager.LayoutParams;

import com.evrovan.gamecenter.sdk.fragments.BaseFragment;
import com.evrovan.gamecenter.sdk.fragments.login.NormalLoginFragment;
import com.evrovan.gamecenter.sdk.fragments.my.WebFragment;

public class SogouWebViewForH5Activity extends BaseActivity implements BaseFragment.FragmentListener {

    private static final String TAG = SogouWebViewForH5Activity.class.getSimpleName();
    
    private String title, url;

    /**
     * Cached in onCreate; addFragment, replaceFragment and reset all rely on onCreate having run
     * first.
     */
    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setFinishOnTouchOutside(false); // 点击窗口外部时不关闭
        
        setContentViewByName("sogou_game_sdk_activity_login");
        
        Intent intent = getIntent();
        
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");

        fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
            }
        });
        addFragment(WebFragment.newInstance(title,url));
    }

    /**
     * 添加一个fragment到容器中,在activity初始化和重置时调用,之后的转换利用{@link BaseFragment.FragmentListener}提供的接口完成
     * 
     * @param fragment
     */
    private void addFragment(Fragment fragment) {
        FragmentTransaction transaction = fm.beginTransaction();
        // Added without a back-stack entry, so the stack count stays zero while only this fragment
        // is shown; it is tagged with the login fragment's class name whatever fragment is passed
        // in.
        transaction.add(getResIdByName(this, "sogou_game_sdk_fragment_container"), fragment,
                NormalLoginFragment.class.getSimpleName());
        transaction.commit();
    }
    
    public void replaceFragment(Fragment newFragment) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(getResIdByName(this, "sogou_game_sdk_fragment_container"), newFragment);
        // Each replacement is recorded, so a back press pops back to the previous fragment.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 清空回退栈,并重新添加登录界面
     * 
     * @param fromType
     * @param nicknmae
     */
    public void reset(int fromType, String nicknmae) {
        if (fm.getBackStackEntryCount() > 0) {
            // 清空回退栈,回到起点
        	int count = getSupportFragmentManager().getBackStackEntryCount();
    		for (int i = 0; i < count; i++) {
    			int id = getSupportFragmentManager().getBackStackEntryAt(i).getId();
    			fm.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    		}
        }
        // 重新创建一个登录fragment添加进来
        addFragment(NormalLoginFragment.getInstance(fromType, nicknmae));
    }

    @Override
    public void onBackPressed() {
        // 如果没有fragment在栈顶,可以理解为现在是login Fragment,finish这个activity
        if (fm.getBackStackEntryCount() == 0) {
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // From API 19 the window is set fullscreen on every focus change; setSize runs on all API
        // levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4及以上设置全屏；
            getWindow()
                    .setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        }
        setSize(0.9f, 0.9f);
    }

    @Override
    public void onNextFragment(Fragment f) {
        // Forward navigation from any fragment goes through replaceFragment and adds one
        // back-stack entry.
        replaceFragment(f);
    }

    @Override
    public void onBackFragment() {
        // Going back from a fragment closes the whole activity rather than popping the stack.
        finish();
    }
    
    @Override
    public void onFinish() {
        finish();
    }
}
