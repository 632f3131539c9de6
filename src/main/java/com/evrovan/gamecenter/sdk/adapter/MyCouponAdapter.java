/*
 * Fills one list row per Voucher with a coupon card. convert first picks a gray or red background
 * pair, a status label and a label color from the voucher's state, then writes the name, spending
 * condition, amount, label and formatted expiry date into views found by resource name. mContext
 * is inherited from CommonAdapter and used for every resource lookup.
 */
package com.evrovan.gamecenter.sdk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.bean.Voucher;
import com.evrovan.gamecenter.sdk.util.DateUtil;

import java.util.List;

public class MyCouponAdapter extends CommonAdapter<Voucher> {

    /**
     * The item layout id is resolved by name at runtime, so the layout must exist under that exact
     * name in the host resources.
     */
    public MyCouponAdapter(Context context, List<Voucher> mDatas) {
        super(context, mDatas, BaseActivity.getLayoutIdByName(context, "sogou_game_sdk_item_my_coupon"));
    }

    public MyCouponAdapter(Context context, List<Voucher> mDatas,
                           int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, Voucher item, int itemViewType, int position) {

        String flag = "";
        Drawable topBgDrawable = null;
        Drawable centerBgDrawable = null;
        int resColorId = 0;

        // The expired check wins over flag: an expired voucher always shows "已过期" in gray,
        // whatever its used or unused flag says.
        if (item.isOver) {    //过期了,都设置成灰色
            topBgDrawable = mContext.getResources().getDrawable(BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_coupon_bg_gray_top"));
            centerBgDrawable = mContext.getResources().getDrawable(BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_coupon_bg_gray_center"));
            flag = "已过期";
            resColorId = BaseActivity.getColorIdByName(mContext, "sogou_game_sdk_color_888888");
        } else {
            topBgDrawable = mContext.getResources().getDrawable(BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_coupon_bg_red_top"));
            centerBgDrawable = mContext.getResources().getDrawable(BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_coupon_bg_red_center"));
            resColorId = BaseActivity.getColorIdByName(mContext, "sogou_game_sdk_color_ff5359");

            // Only "0" and "1" give a label; any other flag value leaves flag as the empty string,
            // but the card is still drawn red.
            if (item.flag.equals("0")) {         // 0:可用 1:已使用
                flag = "可用";
            } else if (item.flag.equals("1")) {
                flag = "已使用";
            }
        }

        View topView = viewHolder.getView(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_ll_coupon_bg_top"));
        View centerView = viewHolder.getView(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_ll_coupon_bg_center"));

        // Both backgrounds are set on every bind, so a recycled row never keeps the previous
        // voucher's gray or red card.
        topView.setBackground(topBgDrawable);
        centerView.setBackground(centerBgDrawable);

        viewHolder.setText(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_tv_coupon_name"), item.quan_des);
        // The condition is built inline: a cond_amount of 100 gives "满100元可使用".
        viewHolder.setText(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_tv_coupon_tip"), "满" + item.cond_amount + "元可使用");
        viewHolder.setText(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_tv_coupon_amount"), item.amount);


        TextView flagTv = (TextView) viewHolder.getView(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_tv_coupon_flag"));
        // resColorId holds a color resource id, not a color value, so it has to be resolved
        // through the resources before it is applied.
        flagTv.setTextColor(mContext.getResources().getColor(resColorId));
        flagTv.setText(flag);




        // expire_time goes through DateUtil.format4y2m2d before it is prefixed with the "截止日期 : "
        // label.
        String expireTime = DateUtil.format4y2m2d(item.expire_time);
        viewHolder.setText(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_tv_coupon_expire_time"), "截止日期 : " + expireTime);


    }


}
