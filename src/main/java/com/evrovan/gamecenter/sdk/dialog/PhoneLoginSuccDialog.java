/*
 * Adds no behaviour of its own; both constructors only pass their arguments to BaseAlertDialog.
 */
package com.evrovan.gamecenter.sdk.dialog;

import android.content.Context;

public class PhoneLoginSuccDialog extends BaseAlertDialog{

    public PhoneLoginSuccDialog(Context context) {
        super(context);
    }

    public PhoneLoginSuccDialog(Context context, int theme) {
        super(context, theme);
    }
}
