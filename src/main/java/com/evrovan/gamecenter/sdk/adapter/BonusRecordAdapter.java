/*
 * Adapts a list of Bonus records to ListView rows, each showing an income or expense label, a
 * formatted time and a highlighted amount. The amount format string is read once from resources in
 * the constructor. addItem swaps in a new list without calling notifyDataSetChanged, so a caller
 * that wants the rows redrawn must notify the adapter itself.
 */
package com.evrovan.gamecenter.sdk.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.bean.Bonus;
import com.evrovan.gamecenter.sdk.util.GameUtil;

import java.util.ArrayList;

public class BonusRecordAdapter extends BaseAdapter {
	private Activity mContent;
	private ArrayList<Bonus> list;
	boolean isAgree = false;
	private String bonusAmountFormat;


	public void addItem(ArrayList<Bonus> list) {
		// Replaces the whole backing list rather than appending to it.
		this.list = list;
	}

	public BonusRecordAdapter(Activity activity, ArrayList<Bonus> list) {
		this.mContent = activity;
		this.list = list;
		bonusAmountFormat = mContent.getResources().getString(
				BaseActivity.getStringIdByName(activity,
						"sogou_game_sdk_pay_bonus_record_item_amount"));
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its ViewHolder in the view tag, so the findViewById lookups run
		// only once per inflated row.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View
					.inflate(mContent, BaseActivity.getLayoutIdByName(
							mContent,
							"sogou_game_sdk_pay_bonus_record_view_item"),
							null);
			holder = new ViewHolder();
			holder.type = (TextView) convertView.findViewById(BaseActivity
					.getResIdByName(mContent,
							"sogou_game_sdk_pay_bonus_record_item_type"));
			holder.amount = (TextView) convertView.findViewById(BaseActivity
					.getResIdByName(mContent,
							"sogou_game_sdk_pay_bonus_record_item_amount"));
			holder.time = (TextView) convertView.findViewById(BaseActivity
					.getResIdByName(mContent,
							"sogou_game_sdk_pay_bonus_record_item_time"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Bonus bonusrecord = list.get(position);

		// Only "1" (income) and "2" (expense) set the label; any other type leaves a recycled
		// row's previous text in place.
		if ("1".equals(bonusrecord.type)) {
			holder.type.setText("收入");
		} else if ("2".equals(bonusrecord.type)) {
			holder.type.setText("支出");
		}
		holder.time.setText(GameUtil.getValidTime(
				Long.valueOf(bonusrecord.time), mContent));
		// The amount is wrapped by redFontString, substituted into the resource format, and
		// rendered as HTML so the markup shows as styling.
		holder.amount.setText(Html.fromHtml(String.format(bonusAmountFormat, GameUtil.redFontString(bonusrecord.amount))));

		return convertView;
	}

	class ViewHolder {
		private TextView type;
		private TextView amount;
		private TextView time;
	}
}
