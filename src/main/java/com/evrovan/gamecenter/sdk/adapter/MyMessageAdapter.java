/*
 * Fills one list row per MyMessage: a read or new status icon, the title, the creation time and
 * the content, each written into a view found by resource name through the inherited mContext.
 */
package com.evrovan.gamecenter.sdk.adapter;

import android.content.Context;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.bean.MyMessage;

import java.util.List;

public class MyMessageAdapter extends CommonAdapter<MyMessage> {

    public MyMessageAdapter(Context context, List<MyMessage> mDatas) {
        super(context, mDatas, BaseActivity.getLayoutIdByName(context, "sogou_game_sdk_item_my_message"));
    }

    public MyMessageAdapter(Context context, List<MyMessage> mDatas,
                            int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, MyMessage item, int itemViewType, int position) {

        // Only readFlag 1 shows the read icon; 0 or any other value shows the new-message icon.
        viewHolder.setImageResource(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_iv_state"), item.readFlag == 1 ? BaseActivity
                .getDrawbleIdByName(mContext, "sogou_game_sdk_icon_message_read") : BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_icon_message_new"));
        viewHolder.setText(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_tv_title"), item.title);
        // createTime is shown exactly as received, with no date formatting.
        viewHolder.setText(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_tv_date"), item.createTime);

        viewHolder.setText(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_tv_content"), item.content);

    }
}
