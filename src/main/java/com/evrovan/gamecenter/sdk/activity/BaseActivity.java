/*
 * Base for the SDK's fragment activities. On each creation it records the screen orientation and
 * the application context in static fields, and it forwards lookups of resource ids by name to
 * GameUtil, so subclasses can reach layouts, strings and views by name. Subclasses set their
 * layout with setContentViewByName and then call setActivityTitle and initBackButton. Those two
 * calls expect the header views sogou_game_sdk_logo_text and sogou_game_sdk_back_img_button to be
 * present in that layout. The setSize, setWidth and setHeight helpers size this activity's own
 * window as a fraction of the display.
 */
package com.evrovan.gamecenter.sdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.util.GameUtil;

import java.lang.reflect.Field;

public class BaseActivity extends FragmentActivity {

    static String TAG = "BaseActivity";
    /**
     * Configuration.ORIENTATION_PORTRAIT 为竖屏，Configuration.ORIENTATION_LANDSCAPE 为横屏
     */
    public static int orientationType = Configuration.ORIENTATION_LANDSCAPE;
    /**
     * Null until initBackButton runs or a subclass assigns it directly, as the feedback activities
     * do.
     */
    public View backButton;
    /**
     * Reassigned on every onCreate of any subclass and null until the first one has been created.
     */
    public static Context mApplicationContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only landscape and portrait update orientationType. Any other configuration value leaves
        // the previous static value, which starts as landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationType = Configuration.ORIENTATION_LANDSCAPE;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationType = Configuration.ORIENTATION_PORTRAIT;
        }
        mApplicationContext = getApplicationContext();
    }

    /**
     * Reads the value saved by the last onCreate, not the live configuration, so it can lag after
     * a rotation that does not recreate the activity.
     */
    public static boolean isLandscape() {
        if (orientationType == Configuration.ORIENTATION_LANDSCAPE) return true;
        else
            return false;
    }

    /**
     * Shared handler for the header back button; it finishes only this activity, which returns to
     * whatever is below it in the task.
     */
    public View.OnClickListener backImgOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
             finish();
        }
    };

    /**
     * 通过名字获得R文件（query）
     *
     * @param resourcesName
     * @return
     */
    public final static int getResIdByName(Context context, String resourcesName) {
        // Two overloads share this name: this one takes only the name, the three-argument one also
        // takes a resource type; both delegate to GameUtil.
        return GameUtil.getResIdByName(context, resourcesName);
    }


    /**
     * 通过名字获得R文件（query）
     *
     * @param resourcesName
     * @return
     */
    public static int getDrawbleIdByName(Context context, String resourcesName) {
        return GameUtil.getDrawbleIdByName(context, resourcesName);
    }

    /**
     * getStringIdByName
     *
     * @param resourcesName
     * @return
     */
    public static int getStringIdByName(Context context, String resourcesName) {
        return GameUtil.getStringIdByName(context, resourcesName);
    }

    /**
     * getColorIdByName
     *
     * @param resourcesName
     * @return
     */
    public static int getColorIdByName(Context context, String resourcesName) {
        return GameUtil.getColorIdByName(context, resourcesName);
    }

    /**
     * 通过名字获得R文件（Context）
     *
     * @param reourcesType
     * @param resourcesName
     * @return
     */
    public static int getResIdByName(Context context, String reourcesType, String resourcesName) {
        // setContentViewByName calls this overload with the type "layout".
        return GameUtil.getResIdByName(context, reourcesType, resourcesName);
    }

    /**
     * 通过布局名设置页面内容
     *
     * @param resourcesName
     */
    public void setContentViewByName(String resourcesName) {
        // Must run before any by-name findViewById in a subclass, since those lookups search the
        // layout set here.
        setContentView(getResIdByName(this, "layout", resourcesName));
    }
    
    /**
     * getLayoutIdByName
     *
     * @param resourcesName
     */
    public static int getLayoutIdByName(Context context,String resourcesName) {
    	return GameUtil.getLayoutIdByName(context, resourcesName);
    }

    /**
     * getAnimationId
     *
     * @param resourcesName
     * @return
     */
    public static int getAnimIdByName(Context context, String resourcesName) {
        return GameUtil.getAnimIdByName(context, resourcesName);
    }

    /**
     * getStyleId
     *
     * @param resourcesName
     * @param context
     * @return
     */
    public static int getStyleIdByName(Context context, String resourcesName) {
        return GameUtil.getStyleIdByName(context, resourcesName);
    }

    /**
     * getStyleableIntArray
     *
     * @param context
     * @param attrName
     * @return
     */
    public static final int[] getStyleableIntArray(Context context, String attrName) {
        // Uses reflection to read the static field named attrName from the app package's generated
        // R$styleable class. A null context, a missing class or field, or a field that is not an
        // int[] all return null; Throwable is caught, so nothing is thrown.
        try {
            if (context == null)
                return null;

            // The class name is built from context.getPackageName(), so only an R class generated
            // under the application package name is found.
            Class<?> r = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = r.getDeclaredField(attrName);
            return (int[]) field.get(null);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * getStyleableIntArrayIndex
     *
     * @param context
     * @param attrName
     * @return
     */
    public static final int getStyleableIntArrayIndex(Context context, String attrName) {
        // Same reflection as getStyleableIntArray, but the field is read as one Integer index. A
        // null context or any failure returns 0.
        try {
            if (context == null)
                return 0;

            Class<?> r = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = r.getDeclaredField(attrName);
            return (Integer) field.get(null);
        } catch (Throwable t) {
            return 0;
        }
    }

    public static Context getContext() {
        // Returns null in every case; the application context is kept in mApplicationContext.
        return null;
    }

    /**
     * 通过资源名获取字符串
     *
     * @param resName
     */
    public String getStringByRes(String resName) {
        // Resolves the string id by name first, then loads the text from this activity's
        // resources.
        return getString(getStringIdByName(this, resName));
    }

    /**
     * dismise Dialog
     *
     * @param dlg
     */
    public static void dismissDialog(Dialog dlg) {
        // Accepts null, so callers can dismiss a dialog that may never have been created.
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    public static Dialog createLoadingDiaLog(Context context, String msg) {
        return GameUtil.createLoadingDiaLog(context, msg);
    }

    // 设置dialog的显示大小
    public void setSize(float percentX, float percentY) {
        // Sizes this activity's window from the display size. On a 1080x1920 display,
        // setSize(0.9f, 0.9f) gives width (int)(1080*0.9)=972 and height (int)(1920*0.9)=1728,
        // with the casts truncating.
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        android.view.Window dialogWindow = getWindow();
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        Point outSize = new Point();
        d.getSize(outSize);
        p.height = (int) (outSize.y * percentY); // 高度按屏幕高度的比例设置
        p.width = (int) (outSize.x * percentX); // 宽度按屏幕宽度的比例设置
        dialogWindow.setAttributes(p);
    }

    // 设置dialog的显示宽度
    public void setWidth(float percentX) {
        // Only the width changes; the height keeps whatever value the window attributes already
        // held.
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        android.view.Window dialogWindow = getWindow();
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        Point outSize = new Point();
        d.getSize(outSize);
        p.width = (int) (outSize.x * percentX); // 宽度按屏幕宽度的比例设置
        dialogWindow.setAttributes(p);
    }

    // 设置dialog的显示高度
    public void setHeight(float percentY) {
        // Only the height changes; the width keeps whatever value the window attributes already
        // held.
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        android.view.Window dialogWindow = getWindow();
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        Point outSize = new Point();
        d.getSize(outSize);
        p.height = (int) (outSize.y * percentY); // 高度按屏幕高度的比例设置
        dialogWindow.setAttributes(p);
    }


    /**
     * 设置页面title
     *
     * @param strResName 显示字符
     */
    protected void setActivityTitle(String strResName) {
        // A null or empty name is skipped and the layout's title stays. The argument is a string
        // resource name, not the text itself, and the header TextView must be in the current
        // layout or setText is called on null.
        if (!TextUtils.isEmpty(strResName)) {
            TextView headText = (TextView) findViewById(getResIdByName(BaseActivity.this, "sogou_game_sdk_logo_text"));
            headText.setText(BaseActivity.getStringIdByName(BaseActivity.this, strResName));
            headText = null;
        }

    }

    /**
     * 初始化返回按钮
     *
     * 调用方法:
     * 1：在布局号文件中拷贝以下内容
     * <LinearLayout
     *         android:id="@+id/sogou_game_sdk_head_layout"
     *         android:layout_height="@dimen/sogou_game_sdk_head_height"
     *         android:layout_width="fill_parent"
     *         android:gravity="center_vertical"
     *         style="@style/sogou_game_sdk_head_layout">
     *     <include layout="@layout/sogou_game_sdk_head_back_buttton"/>
     *     <TextView android:id="@+id/sogou_game_sdk_logo_text"
     *               android:layout_width="wrap_content"
     *               android:layout_weight="4"
     *               android:layout_height="wrap_content"
     *               style="@style/sogou_game_sdk_head_text"/>
     *     <Button android:id="@+id/sogou_game_sdk_head_button_container"
     *             style="@style/sogou_game_sdk_head_window_buttons_container">
     *     </Button>
     * </LinearLayout>
     *
     * 2：继承BaseActivity，调用initBackButton
     */
    protected void initBackButton() {
        // Call after setContentView with a layout that contains the back button view; otherwise
        // findViewById returns null and setOnClickListener throws.
        backButton = findViewById(getResIdByName(this, "sogou_game_sdk_back_img_button"));
        backButton.setOnClickListener(backImgOnClickListener);
    }
}
