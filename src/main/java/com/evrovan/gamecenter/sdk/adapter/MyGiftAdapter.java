/*
 * Shows the user's gifts in a list with the view-holder pattern. The constructor reads three
 * format strings once. getView inflates a row or reuses a recycled one, then fills in the icon,
 * game name, gift name, localized expiry date and key text. It sets the copy button to an active
 * or an expired look based on beforeNow. The copy button puts the part of the key text after a
 * full-width colon on the clipboard, and the two static helpers parse "yyyy-MM-dd" dates for the
 * expiry checks and display.
 */
package com.evrovan.gamecenter.sdk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.bean.GiftInfo;
import com.evrovan.wan.common.NetworkImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyGiftAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GiftInfo> list;
	/**
	 * Format applied to giftCode; the copy handler later splits the formatted text on "：", so this
	 * string decides which part gets copied.
	 */
	private String mKeyCodeFormat;
	private String expiredatformat;
	private String gameNameFormat;

	/**
	 * The formats are read once here rather than on each bind.
	 */
	public MyGiftAdapter(Activity context, ArrayList<GiftInfo> list) {
		this.mContext = context;
		this.list = list;
		mKeyCodeFormat = mContext.getResources().getString(BaseActivity.getStringIdByName(mContext,"sogou_game_sdk_giftcenter_view_bag_item_key"));
		expiredatformat = mContext.getResources().getString(BaseActivity.getStringIdByName(mContext,"sogou_game_sdk_pay_giftcenter_view_details_expiredformat"));
		gameNameFormat = mContext.getResources().getString(BaseActivity.getStringIdByName(mContext,"sogou_game_sdk_pay_giftcenter_game_name_format"));
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The position is used as the id, so ids follow list order, not gift identity.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception during binding is printed, and whatever convertView holds at that point is
		// returned.
		try {
			ViewHolder holder;
			// A new row is inflated only when there is no view to recycle; otherwise the holder
			// stored in the tag is reused.
			if (convertView == null) {
				convertView = View.inflate(mContext, BaseActivity.getLayoutIdByName(mContext,"sogou_game_sdk_pay_giftcenter_view_reco_item_land"), null);
				holder = new ViewHolder();
				holder.giftIcon = (NetworkImageView) convertView
						.findViewById(BaseActivity.getResIdByName(mContext,"sogou_game_sdk_pay_giftcenter_view_reco_gift_icon_iv"));
                holder.gameName = (TextView)convertView.findViewById(BaseActivity.getResIdByName(mContext,"sogou_game_sdk_pay_giftcenter_view_reco_item_game_name"));
				holder.giftName = (TextView)convertView.findViewById(BaseActivity.getResIdByName(mContext,"sogou_game_sdk_pay_giftcenter_view_reco_item_gift_name"));
				holder.giftContent = (TextView) convertView.findViewById(BaseActivity.getResIdByName(mContext,"sogou_game_sdk_pay_giftcenter_view_reco_item_gift_content"));
				holder.copyBt = (TextView) convertView.findViewById(BaseActivity.getResIdByName(mContext,"sogou_game_sdk_pay_giftcenter_view_reco_item_getgift_bt"));
				holder.keytv = (TextView)convertView.findViewById(BaseActivity.getResIdByName(mContext,"sogou_game_sdk_pay_giftcenter_view_reco_item_key"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Final copy of the holder so the anonymous click listener can read this row's key
			// view.
			final ViewHolder h = holder;
			final GiftInfo myGift = (GiftInfo) list.get(position);
			// The icon is set only for a non-empty URL that is not the literal "null"; without an
			// else branch, a recycled row keeps its earlier image in that case.
			if (!TextUtils.isEmpty(myGift.giftIcon)
					&& !myGift.giftIcon.equals("null")) {
				holder.giftIcon.setImageUrl(myGift.giftIcon, BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_app_default_icon"));
			}
            holder.gameName.setText(String.format(gameNameFormat, myGift.gameName));
            holder.giftName.setText(myGift.giftName);
			// getChineseValidTime turns "yyyy-MM-dd" into "yyyy年MM月dd日" before it goes into the
			// expiry format.
			holder.giftContent.setText(String.format(expiredatformat, getChineseValidTime(myGift.expiredAt)));

			holder.keytv.setText(String.format(mKeyCodeFormat, myGift.giftCode));
			
			if(!beforeNow(myGift.expiredAt)){
				// setText is given a string resource id here, so the label comes from resources.
				holder.copyBt.setText(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_giftcenter_view_bag_item_copy"));
				holder.copyBt.setBackgroundDrawable(mContext.getResources().getDrawable(BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_pay_giftcenter_copybt_selector")));
				holder.copyBt.setTextColor(Color.parseColor("#FFFFFF"));
				holder.keytv.setVisibility(View.VISIBLE);
			}else{
				holder.copyBt.setText(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_mygift_expired"));
				holder.copyBt.setBackgroundDrawable(mContext.getResources().getDrawable(BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_pay_giftcenter_getbt_sharp_got")));
				holder.copyBt.setTextColor(Color.parseColor("#FFFFFF"));
				// INVISIBLE rather than GONE keeps the key's space, so expired and active rows
				// keep the same height.
				holder.keytv.setVisibility(View.INVISIBLE);
			}
			// The listener is attached to every row, expired ones too; the clickable flag set
			// after it decides whether it can fire.
			holder.copyBt.setOnClickListener(new View.OnClickListener(){
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// Before Honeycomb only android.text.ClipboardManager.setText exists; later
					// versions use a ClipData plain-text clip.
					if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
						ClipboardManager c = (ClipboardManager)MyGiftAdapter.this.mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
						// Takes the element after the first "："; key text such as "礼包码：AB12"
						// copies "AB12".
						c.setText(h.keytv.getText().toString().split("：")[1]);
					}else{
						android.content.ClipboardManager c = (android.content.ClipboardManager)MyGiftAdapter.this.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
						c.setPrimaryClip(ClipData.newPlainText(null, h.keytv.getText().toString().split("：")[1]));
					}
					Toast.makeText(MyGiftAdapter.this.mContext, "复制成功!", Toast.LENGTH_SHORT).show();
				}
			});
			
			// This must come after setOnClickListener, because attaching a listener makes the view
			// clickable again.
			if(beforeNow(myGift.expiredAt)){
				holder.copyBt.setClickable(false);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Caches the row's child views in the convertView tag, so findViewById runs only when a row is
	 * inflated.
	 */
	class ViewHolder {
		private NetworkImageView giftIcon;
        private TextView gameName;
		private TextView giftName;
		private TextView giftContent;
		private TextView copyBt;
		private TextView keytv;
	}
	
	/**
	 * Returns false only when the date parses and its midnight is later than now. A date equal to
	 * today therefore counts as passed, and an unparseable date also returns true.
	 */
	public static Boolean beforeNow( String date){
		//日期转毫秒
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date D1 = df.parse( date);
			if (D1.getTime() > new Date().getTime()) {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return true;
	}
	/**
	 * Reformats a "yyyy-MM-dd" date for display; if parsing fails, the input string is returned
	 * unchanged.
	 */
	public static String getChineseValidTime(String date){
		
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
		Date D1 = null;
		try {
			D1 = df1.parse(date);
			SimpleDateFormat df2 = new SimpleDateFormat("yyyy年MM月dd日");  
			
			return df2.format(D1.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
		
	}
}
