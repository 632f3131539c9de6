/*
 * Decides whether to show a certification reminder for a logged-in user and shows it when needed.
 * needAuth checks the app init config in shared preferences first, then the user's info JSON. It
 * returns true only when it has shown the reminder dialog. The caller's listener receives only the
 * dismiss callback.
 */
package com.evrovan.gamecenter.sdk.views;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.dialog.RemindCertificationDialog;
import com.evrovan.gamecenter.sdk.listener.AuthedDialogListener;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthedUtil {
    
    /*
     * if true show the dialog,else no.
     */
    public static boolean needAuth(final Context context,UserInfo userInfo,final AuthedDialogListener authedDialogListener) {
        String initJsonString = SharePreferenceUtil.getStringValue(
                context, "APP_INIT_CONFIG_KEY");
        
        if (!TextUtils.isEmpty(initJsonString)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(initJsonString);
                // Only an explicit authNeed of false skips the check; a missing key or unparsable
                // config falls through to the user check.
                if(jsonObject.has("authNeed")){
                    boolean authneed = jsonObject.getBoolean("authNeed");
                    if(!authneed){
                        return false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        // Wraps the caller's listener so that only onDialogDismiss is forwarded, and a null caller
        // listener is tolerated.
        AuthedDialogListener listener = new AuthedDialogListener() {

            @Override
            public void onOK() {
            }

            @Override
            public void onAuthSuccess() {

            }

            @Override
            public void onAuthFail() {
            }

            @Override
            public void onDialogDismiss() {
                if(authedDialogListener != null){
                    authedDialogListener.onDialogDismiss();
                }
            }
        };
        try {
            // A null user is thrown and caught below, so the method returns false instead of
            // propagating the exception.
            if (userInfo == null)
                throw new NullPointerException("用户信息为空，调用createFloatMenu（）方法前必须保证用户登录成功！");

            String uerinfo = userInfo.userInfo;

            if (!TextUtils.isEmpty(uerinfo)) {
                JSONObject jsonobj = new JSONObject(
                        uerinfo);
                // A missing authed flag counts as authenticated, so only an explicit false shows
                // the reminder.
                boolean authd = jsonobj.optBoolean("authed", true);
                if (!authd) {
                    RemindCertificationDialog remindCertificationDialog = new RemindCertificationDialog(
                            context, listener);
                    remindCertificationDialog
                            .setOnShowListener(new DialogInterface.OnShowListener() {

                                @Override
                                public void onShow(DialogInterface dialog) {
                                    // Sets the floating menu's shared flags to mark a dialog as
                                    // showing and no click in progress.
                                    FloatMenuIcon.isOnClick = false;
                                    FloatMenuIcon.isDialogShow = true;
                                }
                            });
                    remindCertificationDialog.show();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the user is authenticated, has no info string, or parsing failed.
        return false;
    }
}
