/*
 * Lists gift packs and lets the logged-in user claim a code for each one. The button's displayed
 * text holds its state. The claim label posts a DrawGiftTranscation with the platform user id,
 * session key and giftId. On a 0 reply, the code appears in keytv, the button becomes the copy
 * label and the pack's counts are updated in the list. Copy puts the code on the clipboard, hides
 * it and redraws the list. A pack whose userHas is 5 or more shows the taken label and its clicks
 * are disabled.
 */
package com.evrovan.gamecenter.sdk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.bean.GiftCode;
import com.evrovan.gamecenter.sdk.bean.GiftInfo;
import com.evrovan.gamecenter.sdk.http.transcation.DrawGiftTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.ArrayList;

public class GiftCenterBagAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<GiftInfo> list;
	/**
	 * The copy step splits the formatted code text at the full-width colon and takes the part
	 * after it, so this format string needs that colon before the code.
	 */
	private String mKeyCodeFormat ;
	private String gameNameFormat ;
	public GiftCenterBagAdapter(Activity activity, ArrayList<GiftInfo> giftBags) {
		this.mContext = activity;
		this.list = giftBags;
		mKeyCodeFormat = mContext.getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_giftcenter_view_bag_item_key"));
		gameNameFormat = mContext.getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_giftcenter_game_name_format"));
	}

	@Override
	public int getCount() {
		// The list must be non-null here; there is no null guard.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// Orientation is checked only when a row is inflated; recycled rows keep their
			// original layout.
			if(BaseActivity.isLandscape()){
				convertView = View.inflate(mContext, BaseActivity.getLayoutIdByName(mContext, "sogou_game_sdk_pay_giftcenter_view_bag_item_land"), null);
			}else{
				convertView = View.inflate(mContext, BaseActivity.getLayoutIdByName(mContext, "sogou_game_sdk_pay_giftcenter_view_bag_item"), null);
			}
			holder = new ViewHolder();
			holder.gameName = (TextView) convertView.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_giftcenter_view_bag_item_game_name"));
			holder.giftName = (TextView) convertView.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_giftcenter_view_bag_item_gift_name"));
			holder.giftContent = (TextView) convertView.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_giftcenter_view_bag_item_gift_content"));
			holder.getBt = (TextView) convertView.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_giftcenter_view_bag_item_getgift_bt"));
			holder.keytv = (TextView) convertView.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_giftcenter_view_bag_item_key"));
			holder.keytv.setVisibility(View.INVISIBLE);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Hidden again on every bind, because a recycled row may still show a code that belonged
		// to another pack.
		holder.keytv.setVisibility(View.INVISIBLE);
		final GiftInfo giftBag = list.get(position);
		holder.gameName.setText(String.format(gameNameFormat, giftBag.gameName));
		holder.giftName.setText(giftBag.giftName);
		holder.giftContent.setText(giftBag.giftDesc);
		// userHas is a decimal string: "3" gives the claim state and "5" gives the taken state. A
		// non-numeric value throws NumberFormatException.
		if (Integer.parseInt(giftBag.userHas) < 5) {
			holder.getBt.setText(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_giftcenter_view_bag_item_getgift"));
			holder.getBt.setBackgroundDrawable(mContext.getResources().getDrawable(BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_pay_giftcenter_getbt_sharp_get")));
			holder.getBt.setTextColor(Color.parseColor("#ff6a00"));
		} else {
			holder.getBt.setText(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_giftcenter_view_bag_item_gotgift"));
			holder.getBt.setBackgroundDrawable(mContext.getResources().getDrawable(BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_pay_giftcenter_getbt_sharp_got")));
			holder.getBt.setTextColor(Color.parseColor("#FFFFFF"));
		}
		
		// The listener is replaced on every bind and captures this bind's holder and position.
		holder.getBt.setOnClickListener(new OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The branch is chosen by comparing the displayed text with the resource strings.
				// The taken label matches neither branch, so a click on it does nothing.
				if(holder.getBt.getText().toString().equals((mContext.getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_giftcenter_view_bag_item_getgift"))))){
					new DrawGiftTranscation(new HttpCallback() {

								@Override
								public void onSuccess(int statusCode, String statusMessage, Object response) {
									GiftCode gc = (GiftCode) response;
									if (Integer.parseInt(gc.code) == 0) {
										holder.getBt.setText(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_giftcenter_view_bag_item_copy"));
										holder.getBt.setBackgroundDrawable(mContext.getResources().getDrawable(BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_pay_giftcenter_getbt_sharp_copy")));
										holder.getBt.setTextColor(Color.parseColor("#FFFFFF"));
										holder.keytv.setText(String.format(mKeyCodeFormat, gc.data));
										holder.keytv.setVisibility(View.VISIBLE);
										// The counts are updated in the backing list so that later
										// binds see them. For example, userHas "4" becomes "5" and
										// remainsCount "10" becomes "9", and the next redraw shows
										// the taken state.
										list.get(position).userHas = String.valueOf(Integer.parseInt(list.get(position).userHas) + 1);
										list.get(position).remainsCount = String.valueOf(Integer.parseInt(list.get(position).remainsCount) - 1);
									} else if (Integer.parseInt(gc.code) == 201) {
										Toast.makeText(mContext, "礼包过期！", Toast.LENGTH_SHORT).show();
									} else if (Integer.parseInt(gc.code) == 201) {
										Toast.makeText(mContext, "领取超过限制次数！", Toast.LENGTH_SHORT).show();
									} else if (Integer.parseInt(gc.code) == 203) {
										Toast.makeText(mContext, "礼包已领取完", Toast.LENGTH_SHORT).show();
									} else if (Integer.parseInt(gc.code) == 400) {
										Toast.makeText(mContext, "参数错误！", Toast.LENGTH_SHORT).show();
									}
									// Sent after any server reply, whatever its code.
									new PvTranscation(null,mContext, "xfcd", "xfcd_lb_cg").get();
								}

								@Override
								public void onFailure(int statusCode, String statusMessage, Object response) {
									// A request failure shows a toast and sends a different
									// page-view event from the success path.
									Toast.makeText(mContext, "啊哦，领取失败", Toast.LENGTH_SHORT).show();
									Logger.i(GiftCenterBagAdapter.class.getSimpleName(), "onFailure: code" + statusCode + " msg:" + statusMessage + " data:" + response);
									new PvTranscation(null,mContext, "xfcd", "xfcd_lb_sb").get();
								}
					}, String.valueOf(SogouGamePlatform.getInstance().getUserInfo().getUserId()), String.valueOf(SogouGamePlatform.getInstance().getUserInfo().getSessionKey()), giftBag.giftId).post();
				}else if(holder.getBt.getText().toString().equals((mContext.getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_giftcenter_view_bag_item_copy"))))){
					// Devices below Honeycomb use the older text clipboard; newer ones get a
					// ClipData. Both store the segment after the first full-width colon, so
					// "Code：ABC12" copies ABC12.
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
						android.text.ClipboardManager c = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
						c.setText(holder.keytv.getText().toString().split("：")[1]);
					} else {
						android.content.ClipboardManager c = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
						c.setPrimaryClip(ClipData.newPlainText(null, holder.keytv.getText().toString().split("：")[1]));
					}
					Toast.makeText(mContext, "复制成功！", Toast.LENGTH_SHORT).show();
					holder.keytv.setVisibility(View.INVISIBLE);
					// The redraw rebinds from the updated list. With userHas now 3 the claim label
					// returns; with userHas now 5 the taken label shows.
					notifyDataSetChanged();
				}

			}
		});
		
		// This must come after setOnClickListener, because setting a listener makes the view
		// clickable again. The same effect restores clicks on recycled rows below the limit.
		if(Integer.parseInt(giftBag.userHas) >= 5){
			holder.getBt.setClickable(false);
		}
		
		return convertView;
	}

	class ViewHolder {
		private TextView gameName;
		private TextView giftName;
		private TextView giftContent;
		private TextView getBt;
		private TextView keytv;
	}
}
