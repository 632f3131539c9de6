/*
 * Shows one gift pack's details, passed in as a serialized GiftInfo, and lets the user claim its
 * code and copy it. onCreate sets padding by orientation, reads the intent extra, then calls
 * initViewId, which binds each view by resource name and installs the button handler. The button's
 * own label works as its state: the get label sends a DrawGiftTranscation, and a successful claim
 * switches the button to the copy label and reveals the key. Copying then restores the get label
 * or shows the got label, depending on userHas. After a claim, the counters on giftdetail are
 * updated locally so the screen stays in step with the claim.
 */
package com.evrovan.gamecenter.sdk.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.GiftCode;
import com.evrovan.gamecenter.sdk.bean.GiftDetail;
import com.evrovan.gamecenter.sdk.bean.GiftInfo;
import com.evrovan.gamecenter.sdk.http.transcation.DrawGiftTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class SogouGiftCenterDetailActivity extends SogouGiftCenterBaseActivity {
	/**
	 * Holds this activity so that anonymous listeners and HTTP callbacks can reach resources and
	 * show toasts.
	 */
	private FragmentActivity mContext;
	private ArrayList<GiftDetail> list = new ArrayList<GiftDetail>();
	/**
	 * Filled from the "giftDetail" extra. initViewId dereferences it unconditionally, so the
	 * activity needs that extra to start.
	 */
	private GiftInfo giftdetail;

	private ImageView icon;
	private TextView appnameTv, giftCountTv;
	/**
	 * These format strings are loaded once in initViewId and reused when the claim callback
	 * rewrites the counter and key text.
	 */
	private String detailNameFormat, remainsCountFormat, mKeyCodeFormat, expiredatformat;
	private TextView getbtTv, keyTv, descTv, usageTv, expired_atTv;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentViewByName("sogou_game_sdk_pay_giftcenter_view_details");
		// Horizontal padding of 30 in landscape and 20 in portrait is applied to both the header
		// and the content block. The values are raw pixels, as setPadding takes them.
		if (isLandscape()) {
			findViewById(getResIdByName(this, "sogou_game_sdk_giftcenter_view_head_view")).setPadding(30, 0, 30, 0);
			findViewById(getResIdByName(this, "sogou_game_sdk_pay_giftcenter_view_details_content")).setPadding(30,
					0, 30, 0);
		} else {
			findViewById(getResIdByName(this, "sogou_game_sdk_giftcenter_view_head_view")).setPadding(20, 0, 20, 0);
			findViewById(getResIdByName(this, "sogou_game_sdk_pay_giftcenter_view_details_content")).setPadding(20,
					0, 20, 0);
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("giftDetail")) {
				giftdetail = (GiftInfo) bundle.getSerializable("giftDetail");
			}
		}
		// Must run after giftdetail is read, because binding fills the views from it.
		initViewId();
	}

	private void initViewId() {
		icon = (ImageView) findViewById(getResIdByName(this, "sogou_game_sdk_giftcenter_view_head_game_icon"));
		icon.setBackgroundDrawable(appIcon);
		appnameTv = (TextView) findViewById(getResIdByName(this, "sogou_game_sdk_giftcenter_view_head_game_name"));
		detailNameFormat = getResources().getString(
				getStringIdByName(this, "sogou_game_sdk_pay_giftcenter_view_head_gift_detail_name"));
		// detailNameFormat takes two arguments: the game name, then the gift name.
		appnameTv.setText(String.format(detailNameFormat, giftdetail.gameName, giftdetail.giftName));

		giftCountTv = (TextView) findViewById(getResIdByName(this, "sogou_game_sdk_giftcenter_view_head_gift_count"));
		remainsCountFormat = getResources().getString(
				getStringIdByName(this, "sogou_game_sdk_giftcenter_view_head_gift_detail_remainscount"));
		// GameUtil wraps the count in orange markup, and the result is parsed as HTML so that only
		// the number is coloured.
		giftCountTv.setText(Html.fromHtml(String.format(remainsCountFormat,
				GameUtil.orangeFontString(giftdetail.remainsCount))));

		descTv = (TextView) findViewById(getResIdByName(this, "sogou_game_sdk_pay_giftcenter_view_details_desc"));
		descTv.setText(giftdetail.giftDesc);
		usageTv = (TextView) findViewById(getResIdByName(this, "sogou_game_sdk_pay_giftcenter_view_details_usage"));
		usageTv.setText(giftdetail.usage);
		expired_atTv = (TextView) findViewById(getResIdByName(this,
				"sogou_game_sdk_pay_giftcenter_view_details_expired_at"));
		expiredatformat = getResources().getString(
				getStringIdByName(this, "sogou_game_sdk_pay_giftcenter_view_details_expiredformat"));
		// expiredAt holds epoch milliseconds as a string. A non-numeric value throws
		// NumberFormatException here and stops setup.
		expired_atTv.setText(String.format(expiredatformat,
				getChineseValidTime(Long.parseLong(giftdetail.expiredAt))));

		// 领取码
		keyTv = (TextView) findViewById(getResIdByName(this, "sogou_game_sdk_giftcenter_view_head_getgift_key"));
		mKeyCodeFormat = getResources().getString(
				getStringIdByName(this, "sogou_game_sdk_pay_giftcenter_view_activationcode"));
		// Stays hidden until a successful claim fills it with the code.
		keyTv.setVisibility(View.GONE);
		// 领取按钮
		getbtTv = (TextView) findViewById(getResIdByName(this, "sogou_game_sdk_giftcenter_view_head_getgift_tv"));
		// Five claims per user is the threshold. Below five, the button shows the get label in
		// orange on the get background; otherwise it shows the got label in white. For example,
		// userHas "3" gives get and "5" gives got.
		if (Integer.parseInt(giftdetail.userHas) < 5) {
			getbtTv.setText(getResources().getString(
					getStringIdByName(this, "sogou_game_sdk_giftcenter_view_bag_item_getgift")));
			getbtTv.setBackgroundDrawable(mContext.getResources().getDrawable(
					BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_pay_giftcenter_getbt_sharp_get")));
			getbtTv.setTextColor(Color.parseColor("#ff6a00"));
		} else {
			getbtTv.setText(getResources().getString(
					getStringIdByName(this, "sogou_game_sdk_pay_giftcenter_view_bag_item_gotgift")));
			getbtTv.setBackgroundDrawable(mContext.getResources().getDrawable(
					BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_pay_giftcenter_getbt_sharp_got")));
			getbtTv.setTextColor(Color.parseColor("#FFFFFF"));
		}
		getbtTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 上报详细页面领取按钮
				new PvTranscation(null, mContext, "xfcd", "xfcd_lblq").get();
				// The branch is chosen by comparing the button's current text with string
				// resources. Any other label, such as got, does nothing beyond the ping above.
				if (getbtTv.getText().toString()
						.equals(getResources().getString(getStringIdByName(mContext, "sogou_game_sdk_giftcenter_view_bag_item_getgift")))) {
					// Posts the user id, session key and gift id. The outcome arrives in the
					// callback below.
					new DrawGiftTranscation(new HttpCallback() {

						@Override
						public void onSuccess(int code, String msg, Object data) {
							// 上报详细页领取成功
							new PvTranscation(null, mContext, "xfcd", "xfcd_lb_cg").get();
							GiftCode gc = (GiftCode) data;
							// Code 0 means the claim succeeded. Codes 201, 202, 203 and 400 each
							// show their own toast, and any other code changes nothing on screen.
							if (Integer.parseInt(gc.code) == 0) {
								// 领取成功
								getbtTv.setText(getStringIdByName(mContext,
										"sogou_game_sdk_pay_giftcenter_view_bag_item_copy"));
								getbtTv.setBackgroundDrawable(mContext.getResources().getDrawable(
										BaseActivity.getDrawbleIdByName(mContext,
												"sogou_game_sdk_pay_giftcenter_getbt_sharp_copy")));
								getbtTv.setTextColor(Color.parseColor("#FFFFFF"));
								// The copy branch later reads the code back out of this view's
								// text, so this is where it is stored.
								keyTv.setText(String.format(mKeyCodeFormat, gc.data));
								keyTv.setVisibility(View.VISIBLE);
								// For example, userHas "4" and remainsCount "10" become "5" and
								// "9", so the next copy switches the button to got.
								giftdetail.userHas = String.valueOf((Integer.parseInt(giftdetail.userHas) + 1));
								giftdetail.remainsCount = String.valueOf((Integer.parseInt(giftdetail.remainsCount) - 1));
								giftCountTv
										.setText((Html.fromHtml(String.format(remainsCountFormat,
												GameUtil.orangeFontString(giftdetail.remainsCount)))));
							} else if (Integer.parseInt(gc.code) == 201) {
								// 礼包过期
								Toast.makeText(mContext, "礼包过期！", Toast.LENGTH_SHORT).show();
							} else if (Integer.parseInt(gc.code) == 202) {
								// 领取超过限制次数
								Toast.makeText(mContext, "领取超过限制次数！", Toast.LENGTH_SHORT).show();
							} else if (Integer.parseInt(gc.code) == 203) {
								// 礼包已领取完
								Toast.makeText(mContext, "礼包已领取完", Toast.LENGTH_SHORT).show();
							} else if (Integer.parseInt(gc.code) == 400) {
								// 参数错误
								Toast.makeText(mContext, "参数错误！", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(int code, String msg, Object data) {
							// Records a failure ping and shows a generic toast. The code, message
							// and data go to Logger.
							new PvTranscation(null, mContext, "xfcd", "xfcd_lb_sb").get();
							Toast.makeText(mContext, "啊哦，领取失败", Toast.LENGTH_SHORT).show();
							Logger.i(
									SogouGiftCenterDetailActivity.class.getSimpleName(),
									"onFailure: code" + code + " msg:" + msg + " data:" + data);
						}
					}, String.valueOf(SogouGamePlatform.getInstance().getUserInfo().getUserId()), String
							.valueOf(SogouGamePlatform.getInstance().getUserInfo().getSessionKey()),
							giftdetail.giftId).post();

				} else if (getbtTv.getText().toString()
						.equals(getResources().getString(
								getStringIdByName(mContext, "sogou_game_sdk_pay_giftcenter_view_bag_item_copy")))) {
					// Below API 11 only the text-based ClipboardManager exists; newer versions use
					// ClipData.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						android.text.ClipboardManager c = (android.text.ClipboardManager) mContext
								.getSystemService(Context.CLIPBOARD_SERVICE);
						// Copies the text after the first full-width colon in the key line. If the
						// activation-code format lacks that character, index 1 throws.
						c.setText(keyTv.getText().toString().split("：")[1]);
					} else {
						android.content.ClipboardManager c = (android.content.ClipboardManager) mContext
								.getSystemService(Context.CLIPBOARD_SERVICE);
						c.setPrimaryClip(ClipData.newPlainText(null, keyTv.getText().toString().split("：")[1]));
					}
					Toast.makeText(mContext, "复制成功！", Toast.LENGTH_SHORT).show();
					// INVISIBLE keeps the key's layout space, unlike the GONE used at setup.
					keyTv.setVisibility(View.INVISIBLE);
					// After copying, the button returns to get while fewer than five gifts are
					// claimed. At five or more it shows got and stops taking clicks.
					if (Integer.parseInt(giftdetail.userHas) >= 5) {
						getbtTv.setText(getStringIdByName(mContext,
								"sogou_game_sdk_pay_giftcenter_view_bag_item_gotgift"));
						getbtTv.setBackgroundDrawable(mContext.getResources().getDrawable(
								BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_pay_giftcenter_getbt_sharp_got")));
						getbtTv.setTextColor(Color.parseColor("#FFFFFF"));
						getbtTv.setClickable(false);
					} else {
						getbtTv.setText(getResources().getString(
								getStringIdByName(mContext, "sogou_game_sdk_giftcenter_view_bag_item_getgift")));
						getbtTv.setBackgroundDrawable(mContext.getResources().getDrawable(
								BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_pay_giftcenter_getbt_sharp_get")));
						getbtTv.setTextColor(Color.parseColor("#ff6a00"));
					}

				}
			}
		});

		// Must come after setOnClickListener, which makes the view clickable again. Disables the
		// button at start when the limit is already reached.
		if (Integer.parseInt(giftdetail.userHas) >= 5) {
			getbtTv.setClickable(false);
		}

		TextView logo = (TextView) findViewById(getResIdByName(this, "sogou_game_sdk_logo_text"));
		logo.setText("搜狗礼包中心");
		// The back image just routes to onBackPressed below.
		findViewById(getResIdByName(this, "sogou_game_sdk_back_img_button")).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						onBackPressed();
					}
				});
	}

	/**
	 * Formats epoch milliseconds as a year-month-day string with Chinese unit characters, using
	 * the device's default time zone. The calendar round trip yields the same instant as the Date,
	 * so only the pattern shapes the output.
	 */
	public static String getChineseValidTime(Long time) {
		Date dat = new Date(time);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dat);
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		StringBuilder sb = new StringBuilder(format.format(gc.getTime()));
		return sb.toString();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after the default back handling to close this screen explicitly.
		finish();
	}

}
