/*
 * Decides what happens on exit. For an express user whose stored time is more than a day old it
 * opens SpeedyPerfectAccountDialog; otherwise it asks the listener to show its exit dialog. quit
 * keeps the listener so later code can reach it through getListener. makeLastTime stores the
 * current time under KEY_LAST_TIME; quit itself never writes that time.
 */
package com.evrovan.gamecenter.sdk.service;

import android.content.Context;

import com.evrovan.gamecenter.sdk.SpeedyPerfectAccountDialog;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.listener.OnExitListener;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;

/**
 * Exit flow: a quick (express) account is first invited to complete itself, at most once a day;
 * otherwise, or afterwards, the listener's exit dialog is shown.
 */
public class QuitService {
    private static final String TAG = "QuitService";
    private static final String KEY_LAST_TIME = "PERFECT_ACCOUNT_SHOW_TIME";
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;
    private static QuitService instance;

    private OnExitListener mListener;

    private QuitService() {
    }

    public static synchronized QuitService getInstance() {
        if (instance == null) {
            instance = new QuitService();
        }
        return instance;
    }

    public void quit(OnExitListener listener) {
        // Stored on both branches, so getListener returns the listener of the latest quit call.
        mListener = listener;
        Context context = listener.getContext();
        UserInfo user = UserService.getInstance().getUserInfo(context);
        long lastTime = SharePreferenceUtil.getLongValue(context, KEY_LAST_TIME);
        // Strictly more than ONE_DAY must have passed; a time stored at 09:00 lets the dialog show
        // again only after 09:00 the next day.
        if (user != null && user.isExpressUser()
                && lastTime + ONE_DAY < System.currentTimeMillis()) {
            Logger.i(TAG, "express user, show perfect account dialog");
            SpeedyPerfectAccountDialog.call(context);
        } else {
            listener.show();
        }
    }

    public OnExitListener getListener() {
        return mListener;
    }

    public void makeLastTime(Context context) {
        SharePreferenceUtil.setLongValue(context, KEY_LAST_TIME, System.currentTimeMillis());
    }
}
