/*
 * Fills one list row per GiftHistoryBean with a game icon, gift name, highlighted deadline, tip
 * and up to three code slots, each with its own copy button. The type given at construction, 1 by
 * default, picks the tip text, the code label and the page-view event sent on copy. Copying first
 * fires a PvTranscation with the gift id and then puts that slot's code text on the clipboard with
 * a toast.
 */
package com.evrovan.gamecenter.sdk.adapter;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.bean.v2.GiftHistoryBean;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.util.DateUtil;
import com.evrovan.gamecenter.sdk.util.StringUtil;

import java.util.List;

public class MyGiftCodeAdapter extends CommonAdapter<GiftHistoryBean> {

    /**
     * 1 and 2 label codes "礼包码:", and 2 adds a warning tip; 3 labels them "激活码:". Any other value
     * keeps the defaults set in convert and sends no event on copy.
     */
    private int type = 1;
    private List<GiftHistoryBean> mDatas;

    public MyGiftCodeAdapter(Context context, List<GiftHistoryBean> mDatas) {
        super(context, mDatas, BaseActivity.getLayoutIdByName(context, "sogou_game_sdk_item_my_gift"));
    }

    public MyGiftCodeAdapter(Context context, List<GiftHistoryBean> mDatas,
                             int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    /**
     * The only constructor that sets type; the other two leave it at 1.
     */
    public MyGiftCodeAdapter(Context context, int type, List<GiftHistoryBean> mDatas) {
        super(context, mDatas, BaseActivity.getLayoutIdByName(context, "sogou_game_sdk_item_my_gift"));
        this.type = type;
        this.mDatas = mDatas;

    }

    @Override
    public void convert(ViewHolder viewHolder, GiftHistoryBean item, int itemViewType, int position) {

        viewHolder.setImageUrl(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_iv_game_icon"), item.game.icon);
        viewHolder.setText(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_tv_game_name"), item.giftName);

        String dateStr = DateUtil.format4y2m2d(item.expiredTime);
        // Passes the full deadline text, the date part and a color resource id to
        // StringUtil.highlightStirng, so only the date is drawn in that color.
        viewHolder.setText(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_tv_deadline"), StringUtil.highlightStirng(mContext,
                "截止日期 : " + dateStr, dateStr, BaseActivity.getColorIdByName(mContext, "sogou_game_sdk_color_ff8a00")));


        String tip = "";
        String codeNameStr = "礼包码:";

        if (type == 1) {
            tip = "";
            codeNameStr = "礼包码:";
        } else if (type == 2) {
            tip = "淘来的号要尽快用哦, 小心被人捷足先登~";
            codeNameStr = "礼包码:";
        } else if (type == 3) {
            tip = "";
            codeNameStr = "激活码:";
        }

        viewHolder.setText(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_tv_tip"), tip);


        // The three slots are fixed in the layout; each slot has a container, a label, a code text
        // and a copy button, matched by index.
        LinearLayout[] codeContainers = new LinearLayout[3];
        codeContainers[0] = (LinearLayout) viewHolder.getView(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_ll_gift_code1"));
        codeContainers[1] = (LinearLayout) viewHolder.getView(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_ll_gift_code2"));
        codeContainers[2] = (LinearLayout) viewHolder.getView(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_ll_gift_code3"));

        TextView[] codeNameViews = new TextView[3];
        codeNameViews[0] = (TextView) viewHolder.getView(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_tv_code_name1"));
        codeNameViews[1] = (TextView) viewHolder.getView(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_tv_code_name2"));
        codeNameViews[2] = (TextView) viewHolder.getView(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_tv_code_name3"));

        TextView[] codeViews = new TextView[3];
        codeViews[0] = (TextView) viewHolder.getView(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_tv_gift_code1"));
        codeViews[1] = (TextView) viewHolder.getView(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_tv_gift_code2"));
        codeViews[2] = (TextView) viewHolder.getView(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_tv_gift_code3"));

        Button[] codeButtons = new Button[3];
        codeButtons[0] = (Button) viewHolder.getView(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_btn_gift_code1"));
        codeButtons[1] = (Button) viewHolder.getView(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_btn_gift_code2"));
        codeButtons[2] = (Button) viewHolder.getView(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_btn_gift_code3"));


        // All slots are hidden first, so a recycled row shows only this entry's codes.
        for (LinearLayout codeContainer : codeContainers) {
            codeContainer.setVisibility(View.GONE);
        }
        if (item.giftCodeList != null && item.giftCodeList.size() > 0) {

            // The loop stops at index 3, so a list with five codes shows only the first three and
            // drops the rest.
            for (int i = 0; i < item.giftCodeList.size() && i != 3; i++) {

                final String giftCode = item.giftCodeList.get(i).giftCode;
                codeContainers[i].setVisibility(View.VISIBLE);

                codeViews[i].setText(giftCode);


                // Effectively final copy of i for use inside the listener.
                final int finalI = i;

                // Expired codes get a gray button with no listener.
                if (item.expired) {

                    // The listener is cleared explicitly because a recycled button may still hold
                    // the copy listener from an unexpired row.
                    codeButtons[i].setOnClickListener(null);
                    codeButtons[i].setText("已过期");
                    codeButtons[i].setBackgroundResource(BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_bt_gray"));

                } else {
                    codeButtons[i].setText("复制");
                    codeButtons[i].setBackgroundResource(BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_bt_red"));
                    codeButtons[i].setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    // The event name depends on type: 1 and 2 share the gift
                                    // event, 3 uses the activation-code event, and other values
                                    // log nothing.
                                    if (type == 1 || type == 2) {
                                        new PvTranscation(mContext, "wodefuli", "wodefuli_wodelibao_fuzhi",
                                                "click", item.giftId).get();
                                    } else if (type == 3) {
                                        new PvTranscation(mContext, "wodefuli", "wodefuli_wodejihuoma_fuzhi",
                                                "click", item.giftId).get();
                                    }


                                    // The code is read from the slot's TextView when it is
                                    // clicked, not from giftCode.
                                    copyGiftCode(codeViews[finalI]);

                                }
                            }
                    );
                }


                // The label is set for every visible slot, expired or not.
                codeNameViews[finalI].setText(codeNameStr);
            }
        }

    }


    private void copyGiftCode(TextView tv) {

        // Before Honeycomb the legacy text clipboard is used; later versions set a plain-text
        // ClipData with no label.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager c = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(tv.getText().toString());
        } else {
            android.content.ClipboardManager c = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            c.setPrimaryClip(ClipData.newPlainText(null, tv.getText().toString()));
        }
        Toast.makeText(mContext, "已复制", Toast.LENGTH_SHORT).show();

    }


}
