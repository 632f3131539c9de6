/*
 * Shows the final result of a top-up in a dialog that cannot be cancelled and that closes only
 * through its button. initView looks up the view fields during onCreate, so a caller must show the
 * dialog before calling paySucc or payFail. Both methods then hide the message line and put a
 * fixed success or failure title in the title view.
 */
package com.evrovan.gamecenter.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;

/**
 * 充值成败结果显示
 *
 */
public class PayStatusDialog extends BaseAlertDialog{
    private TextView payStatusHeadTv;
    private TextView payStatusTitleTv;
    private TextView payStatusMsgTv;
    private Button payStatusBtn;

    public PayStatusDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The landscape and portrait branches swap the two fractions passed to setSize.
        // onWindowFocusChanged repeats the same choice, so the size is applied again on each focus
        // change.
        if(isLandScape())
            setSize(0.5f,0.9f);
        else
            setSize(0.9f,0.5f);

        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(isLandScape())
            setSize(0.5f,0.9f);
        else
            setSize(0.9f,0.5f);
    }

    private void initView(){
        // Touches outside the dialog and the back key are both blocked, so it can only be
        // dismissed through the button listener below.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        super.setContentView(BaseActivity.getLayoutIdByName(mContext, "sogo_game_sdk_pay_status_dialog"));
        View view = getWindow().getDecorView();
        payStatusHeadTv= (TextView)view.findViewById(getResIdByName("sogo_game_sdk_pay_status_head"));
        payStatusTitleTv= (TextView)view.findViewById(getResIdByName("sogo_game_sdk_pay_status_title"));
        payStatusMsgTv= (TextView)view.findViewById(getResIdByName("sogo_game_sdk_pay_status_msg"));
        payStatusBtn= (Button)view.findViewById(getResIdByName("sogo_game_sdk_pay_status_btn"));
        payStatusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void paySucc(){
        payStatusMsgTv.setVisibility(View.GONE);
        payStatusTitleTv.setText("充值成功！");
        // With no unit argument, setTextSize treats 23 as scaled pixels (sp).
        payStatusTitleTv.setTextSize(23);
    }

    public void payFail(){
        payStatusMsgTv.setVisibility(View.GONE);
        payStatusTitleTv.setText("充值失败！");
        payStatusTitleTv.setTextSize(23);
    }
}
