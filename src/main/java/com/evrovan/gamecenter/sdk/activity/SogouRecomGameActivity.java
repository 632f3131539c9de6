/*
 * Shows a list of recommended games fetched from the server and opens a detail screen for the
 * tapped one. onCreate sets the layout, initView wires the back button, title and list, and a
 * RecomGameTranscation request is sent. The loading bar stays visible until the reply: success
 * fills a new adapter with the returned GameInfo list, while failure shows the server message and
 * closes the screen. Tapping an item starts SogouGameInfoActivity with that GameInfo under the
 * "gameinfo" extra.
 */
package com.evrovan.gamecenter.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.adapter.RecomGameAdapter;
import com.evrovan.gamecenter.sdk.bean.GameInfo;
import com.evrovan.gamecenter.sdk.http.transcation.RecomGameTranscation;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.ArrayList;

public class SogouRecomGameActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private String TAG = SogouRecomGameActivity.class.getSimpleName();
	
	private ListView mListview;
	private ArrayList<GameInfo> list =new ArrayList<GameInfo>();
	private RecomGameAdapter adapter;
	private ProgressBar loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden on entry and lets the window resize when it opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentViewByName("sogou_game_sdk_recomgame_view");
		initView();
		RecomGameTranscation transcation = new RecomGameTranscation(new HttpCallback() {
			
			@Override
			public void onSuccess(int code, String msg, Object data) {
				Logger.i(TAG,
						"onSuccess ---->code:"+code+" msg:"+msg+" data:"+data.toString());
				// The reply data is expected to be an ArrayList<GameInfo>; a new adapter is built
				// on each success.
				list = (ArrayList<GameInfo> )data;
				adapter = new RecomGameAdapter(SogouRecomGameActivity.this);
				adapter.addList(list);
				mListview.setAdapter(adapter);
				loading.setVisibility(View.GONE);
			}
			
			@Override
			public void onFailure(int code, String msg, Object data) {
				Logger.i(TAG,
						"onFailure ---->code:"+code+" msg:"+msg+" data:"+data);
				loading.setVisibility(View.GONE);
				// The screen closes after the toast, so a failed load never shows an empty list.
				Toast.makeText(SogouRecomGameActivity.this, msg, Toast.LENGTH_LONG).show();
				finish();
			}
		});
		transcation.get();
		
	}

	private void initView() {
		mListview = (ListView)findViewById(getResIdByName(this, "sogou_game_sdk_recomgame_lv"));
		findViewById(getResIdByName(this,
				"sogou_game_sdk_back_img_button")).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onBackPressed();
							}
						});
		TextView tv = (TextView) findViewById(getResIdByName(this, "sogou_game_sdk_logo_text"));
		loading = (ProgressBar) findViewById(getResIdByName(SogouRecomGameActivity.this, "sogou_game_sdk_recomgame_view_loading"));
		loading.setVisibility(View.VISIBLE);
		tv.setText("推荐游戏");
		mListview.setOnItemClickListener(this);
		mListview.setFocusable(true);
		mListview.setFocusableInTouchMode(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter's item at the tapped position is cast to GameInfo and passed as a
		// Serializable extra.
		GameInfo gamein= (GameInfo) parent.getItemAtPosition(position);
		Intent intent = new Intent(this,SogouGameInfoActivity.class);
		Bundle bundle = new Bundle ();
		bundle.putSerializable("gameinfo", gamein);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}
	
	@Override
	public void onBackPressed() {
		// finish() is called after super, so the screen closes even when super does not end it.
		super.onBackPressed();
		finish();
	}

}
