/*
 * Base for scan-to-pay dialogs. onCreate runs the parent setup and then calls the subclass's
 * getLayoutView, but this class does not attach the View it returns.
 */
package com.evrovan.gamecenter.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * 扫描二维码支付基类
 */
public abstract class QRCodePayBaseDialog extends BaseAlertDialog {

    public QRCodePayBaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public QRCodePayBaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutView(getContext());
    }

    public abstract View getLayoutView(Context context);
}
