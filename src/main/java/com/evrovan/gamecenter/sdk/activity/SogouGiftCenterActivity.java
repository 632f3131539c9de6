/*
 * Shows the current user's gift packs for the host app. onCreate (after the base class has filled
 * appName and appIcon) finds the views, sets orientation-based padding and wires the item and back
 * clicks. onResume fetches the list every time the screen returns to the foreground, using
 * GiftCenterTranscation with the user id and session key from the platform singleton. A non-empty
 * result fills the header count and a new adapter. An empty result hides the list and header and
 * shows a message that names the app.
 */
package com.evrovan.gamecenter.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.adapter.GiftCenterBagAdapter;
import com.evrovan.gamecenter.sdk.bean.GiftInfo;
import com.evrovan.gamecenter.sdk.http.transcation.GiftCenterTranscation;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Class description
 * 礼包卡列表
 */
public class SogouGiftCenterActivity extends SogouGiftCenterBaseActivity {

	private String TAG = SogouGiftCenterActivity.class.getSimpleName();
	private ImageView icon;
	private TextView appname, giftCount;
	private ListView baglv;
	private RelativeLayout headView;
	private ArrayList<GiftInfo> giftList, recolist;
	private GiftCenterBagAdapter mAdapter;
	private View loadingview1;
	private String giftCountFormat;
	private LinearLayout emptyView;
	private TextView emptyTv;
	private String emptyTvFormat;
	private ScrollView sv;

	@Override
	/**
	 * @see BaseActivity#onCreate(android.os.Bundle)
	 * 说明：初始化activity
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewByName("sogou_game_sdk_pay_giftcenter_view");
		headView = (RelativeLayout) findViewById(getResIdByName(this,
				"sogou_game_sdk_giftcenter_view_head_view"));
		sv = (ScrollView) findViewById(getResIdByName(this,
				"sogou_game_sdk_pay_giftcenter_view_scrollView"));
		baglv = (ListView) findViewById(getResIdByName(this,
				"sogou_game_sdk_pay_giftcenter_view_gift_lv"));

		sv.smoothScrollTo(0, 20);
		baglv.setFocusable(false);

		// setPadding takes raw pixels: 30 px on each side in landscape and 20 px in portrait, for
		// both the header and the list.
		if(isLandscape()){
			headView.setPadding(30, 0, 30, 0);
			baglv.setPadding(30, 0, 30, 0);			
		}else{
			headView.setPadding(20, 0, 20, 0);
			baglv.setPadding(20, 0, 20, 0);	
		}
		
		// These views are looked up here, before onResume first runs, because the request
		// callbacks use loadingview1, giftCount, emptyView and the format strings.
		initViewId();
		initListener();
	}

	/**
	 * 初始化我的礼包列表
	 */
	private void initMyGiftDate() {
		// The request is built with the user id and session key turned into strings, and get()
		// starts it. The callbacks below hide the loading view in both outcomes.
		new GiftCenterTranscation(new HttpCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int code, String msg, Object data) {
				loadingview1.setVisibility(View.GONE);
				// data is cast to a list of GiftInfo, and its size chooses between the list branch
				// and the empty branch.
				giftList = (ArrayList<GiftInfo>) data;
				if (giftList.size() > 0) {
					// The count, wrapped by GameUtil.orangeFontString, is substituted into the
					// resource format, and the result is rendered as HTML.
					giftCount.setText(Html.fromHtml(String.format(
							giftCountFormat, GameUtil
									.orangeFontString(giftList.size()))));
					// Each successful load builds a new adapter over the new list, replacing the
					// earlier one.
					mAdapter = new GiftCenterBagAdapter(
							SogouGiftCenterActivity.this, giftList);
					baglv.setAdapter(mAdapter);
				} else {
					baglv.setVisibility(View.GONE);
					headView.setVisibility(View.GONE);
					emptyTv.setText(String.format(emptyTvFormat, appName));
					emptyView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(int code, String msg, Object data) {
				// On failure, only a toast appears and the failure is logged, so whatever list was
				// shown before stays on screen.
				Toast.makeText(SogouGiftCenterActivity.this, "啊哦，获取礼包列表失败了",
						Toast.LENGTH_SHORT).show();
				loadingview1.setVisibility(View.GONE);
				Logger.i(TAG, "onFailure: code" + code + " msg:" + msg
						+ " data:" + data);

			}
		}, String.valueOf(SogouGamePlatform.getInstance().getUserInfo()
				.getUserId()), String.valueOf(SogouGamePlatform.getInstance()
				.getUserInfo().getSessionKey())).get();
	}

	/**
	 * 监听点击事件
	 */
	private void initListener() {
		// 我的礼包列表点击事件
		baglv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				TextView gettv = (TextView) v.findViewById(getResIdByName(
						SogouGiftCenterActivity.this,
						"sogou_game_sdk_pay_giftcenter_view_bag_item_getgift_bt"));
				TextView keytv = (TextView) v
						.findViewById(getResIdByName(
								SogouGiftCenterActivity.this,
								"sogou_game_sdk_pay_giftcenter_view_bag_item_key"));
				// An item whose button text equals the "copy" string resource only refreshes the
				// adapter and hides its key text. Any other item opens the detail screen, with
				// giftList.get(position) passed under "giftDetail".
				if (gettv
						.getText()
						.toString()
						.equals(getResources()
								.getString(
										getStringIdByName(
												SogouGiftCenterActivity.this,
												"sogou_game_sdk_pay_giftcenter_view_bag_item_copy")))) {
					mAdapter.notifyDataSetChanged();
					keytv.setVisibility(View.INVISIBLE);
				} else {
					Intent intent = new Intent(SogouGiftCenterActivity.this,SogouGiftCenterDetailActivity.class);
					intent.putExtra("giftDetail", (Serializable) giftList.get(position));
					startActivity(intent);
				}
			}

		});

	}

	/**
	 * 初始化控件变量
	 */
	private void initViewId() {
		TextView logo = (TextView) findViewById(getResIdByName(this,
				"sogou_game_sdk_logo_text"));
		logo.setText("搜狗礼包中心");
		TextView back = (TextView) findViewById(getResIdByName(this,
				"sogou_game_sdk_back_img_button"));
		icon = (ImageView) findViewById(getResIdByName(this,
				"sogou_game_sdk_giftcenter_view_head_game_icon"));
		icon.setBackgroundDrawable(appIcon);
		appname = (TextView) findViewById(getResIdByName(this,
				"sogou_game_sdk_giftcenter_view_head_game_name"));
		appname.setText(appName);
		giftCount = (TextView) findViewById(getResIdByName(this,
				"sogou_game_sdk_giftcenter_view_head_gift_count"));
		giftCountFormat = getResources()
				.getString(
						getStringIdByName(this,
								"sogou_game_sdk_giftcenter_view_head_gift_count"));

		TextView tv = (TextView) findViewById(getResIdByName(this,
				"sogou_game_sdk_giftcenter_view_head_getgift_tv"));
		// The header's "get gift" label is always hidden on this screen.
		tv.setVisibility(View.GONE);

		loadingview1 = findViewById(getResIdByName(this,
				"sogou_game_sdk_pay_view_loading1"));
		emptyView = (LinearLayout) findViewById(getResIdByName(this,
				"sogou_game_sdk_pay_giftcenter_empty_view"));
		emptyTv = (TextView) findViewById(getResIdByName(this,
				"sogou_game_sdk_pay_giftcenter_empty_msg"));
		emptyTvFormat = getResources()
				.getString(
						getStringIdByName(this,
								"sogou_game_sdk_pay_giftcenter_empty_msg"));

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SogouGiftCenterActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here, rather than in onCreate, also refreshes the list after returning from
		// the detail screen.
		initMyGiftDate();
	}

}
