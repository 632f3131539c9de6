/*
 * Binds a list of Voucher objects to the rows of a list view, reusing each row through a
 * ViewHolder stored as the view's tag. The display options come from a Bundle that the caller
 * keeps. "isHide" hides every checkbox, and "quan_id" picks which voucher's checkbox is ticked.
 * unCheck writes into that same Bundle and redraws, so anyone else holding the Bundle sees the
 * change.
 */
package com.evrovan.gamecenter.sdk.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.bean.Voucher;
import com.evrovan.gamecenter.sdk.util.ImageUtil;

import java.util.ArrayList;

public class VouchAdapter extends BaseAdapter {
	/**
	 * Backing data is held by reference, so changes to the caller's list appear once
	 * notifyDataSetChanged runs.
	 */
	private ArrayList<Voucher> list;
	private Activity mContent;
	/**
	 * Caller's Bundle of display options; getView reads it for every row and unCheck writes to it.
	 */
	private Bundle mBundle;

	public VouchAdapter(Activity context, ArrayList<Voucher> setting, Bundle bundle) {
		mContent = context;
		list = setting;
		mBundle = bundle;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// A new row is inflated and its four child views are found once; the holder becomes the
		// tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(mContent, BaseActivity.getLayoutIdByName(mContent, "sogou_game_sdk_pay_voucher_view_item"), null);
			holder = new ViewHolder();

			holder.rl = (RelativeLayout)convertView.findViewById(BaseActivity.getResIdByName(mContent, "sogou_game_sdk_voucher_item_rl"));
			holder.checkbox = (CheckBox)convertView.findViewById(BaseActivity.getResIdByName(mContent, "sogou_game_sdk_voucher_item_cb"));
			holder.titleTv = (TextView)convertView.findViewById(BaseActivity.getResIdByName(mContent, "sogou_game_sdk_pay_voucher_item_tv_des"));
			holder.contentTv = (TextView)convertView.findViewById(BaseActivity.getResIdByName(mContent, "sogou_game_sdk_pay_voucher_item_tv_time"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getBoolean returns false when "isHide" is absent, so checkboxes show by default.
		if ( mBundle.getBoolean("isHide") ){
			holder.checkbox.setVisibility( View.GONE );
		} else {
			holder.checkbox.setVisibility( View.VISIBLE );
			String quan_id = null;
			if ( mBundle.getString("quan_id") != null ){
				quan_id = mBundle.getString("quan_id").toString();
			} 
			// A null or empty id leaves the checked state as it is.
			if ( !TextUtils.isEmpty(quan_id) ){
				Voucher bean = list.get(position);
				// This is an exact string match, and the voucher's own quan_id must be non-null or
				// equals throws; for example, a bundle id "12" ticks only the row whose voucher
				// quan_id is "12".
				if (bean.quan_id.equals(quan_id)) {
					holder.checkbox.setChecked(true);
					
				} else {
					holder.checkbox.setChecked(false);
				}
			}
		}

		Voucher voucher = list.get(position);
		// Flag "1" uses the _n image; flag "0" uses _d when isOver is false and _y when it is
		// true; any other flag sets no background. Putting the constant first keeps a null flag
		// from throwing.
		if ("1".equals(voucher.flag)) {
			int img = BaseActivity.getDrawbleIdByName(mContent, "sogou_game_sdk_pay_voucher_n");
			holder.rl.setBackgroundDrawable(ImageUtil.getStateListDrawable(img, mContent));
		} else if ("0".equals(voucher.flag)) {
			if (!voucher.isOver) {
				int img = BaseActivity.getDrawbleIdByName(mContent, "sogou_game_sdk_pay_voucher_d");
				holder.rl.setBackgroundDrawable(ImageUtil.getStateListDrawable(img, mContent));
			} else {
				int img = BaseActivity.getDrawbleIdByName(mContent, "sogou_game_sdk_pay_voucher_y");
				holder.rl.setBackgroundDrawable(ImageUtil.getStateListDrawable(img, mContent));
			}
		}

		holder.titleTv.setText(voucher.title);
		holder.contentTv.setText(voucher.content);

		return convertView;
	}
	
	/**
	 * Holds the child views of one inflated row.
	 */
	class ViewHolder {

		private RelativeLayout rl;
		private TextView titleTv;
		private TextView contentTv;
		private CheckBox checkbox;
	}

	// 设置一个不匹配任何抵用券的id，使所有选择框取消选中
	public void unCheck() {
		mBundle.putString("quan_id", "uncheck");
		// The list calls getView again, so every visible row recomputes its checkbox against the
		// new id.
		notifyDataSetChanged();
	}
}
