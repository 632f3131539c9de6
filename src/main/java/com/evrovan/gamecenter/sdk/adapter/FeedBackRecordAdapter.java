/*
 * Backs a list of submitted feedback records, one row per FeedBackInfo. Each row shows the issue
 * text and, when a reply exists, a reply block whose label goes through GameUtil.redFontString and
 * is rendered with Html.fromHtml. Layout and view ids are looked up by name through BaseActivity
 * at run time. A private helper starts a FeedBackRecordTranscation with the shared callback, which
 * redraws the list on a non-null response.
 */
package com.evrovan.gamecenter.sdk.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.bean.FeedBackInfo;
import com.evrovan.gamecenter.sdk.http.transcation.FeedBackRecordTranscation;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.List;

public class FeedBackRecordAdapter extends BaseAdapter {

	/**
	 * Assigned as given, so rows show whatever the caller's list holds when getView runs; a null
	 * list yields no rows.
	 */
	private List<FeedBackInfo> feedbakInfos;
	private Activity activity;
	private LayoutInflater mInflater;

	public FeedBackRecordAdapter(Activity activity, List<FeedBackInfo> feedbackInfos) {
		mInflater = LayoutInflater.from(activity);
		this.feedbakInfos = feedbackInfos;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return feedbakInfos != null ? feedbakInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent; a recycled row is reused as is, and the steps below
			// rewrite its text and reply visibility.
			convertView = mInflater.inflate(BaseActivity.getResIdByName(activity,"layout","sogou_game_sdk_feed_back_record_item"), null);
		}
		FeedBackInfo info = feedbakInfos.get(position);
		TextView issuesLabel = (TextView) convertView.findViewById(BaseActivity
				.getResIdByName(activity,"sogou_game_sdk_feed_back_record_item_issues_content"));
		issuesLabel.setText(info.issuesContent);
		LinearLayout contentLayout = (LinearLayout) convertView.findViewById(
				BaseActivity.getResIdByName(activity,"sogou_game_sdk_feed_back_record_item_feed_linearlayout"));
		// The else branch matters for recycling: a row reused from a record with a reply would
		// otherwise keep showing that reply block.
		if (info.feedBackContent != null) {
			TextView feedbackContentLabel = (TextView) convertView.findViewById(
					BaseActivity.getResIdByName(activity,"sogou_game_sdk_feed_back_record_item_feed_content"));
			String feedStr = activity.getString(BaseActivity.getStringIdByName(activity,
					"sogou_game_sdk_feed_back_record_item_feed_content_text"));
			// The formatted label and the raw reply text are joined before HTML parsing, so markup
			// inside feedBackContent is interpreted too.
			feedbackContentLabel.setText(Html.fromHtml(GameUtil.redFontString(feedStr) + info.feedBackContent));
			contentLayout.setVisibility(View.VISIBLE);
		} else {
			contentLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void moreDataView() {
		new FeedBackRecordTranscation(activity, httpCallback);
	}

	/**
	 * onSuccess only triggers a redraw and never changes feedbakInfos, so new rows appear only if
	 * the list was changed elsewhere.
	 */
	private HttpCallback httpCallback = new HttpCallback() {

		@Override
		public void onSuccess(int statusCode, String statusMessage, Object response) {
			if (response != null) {
				FeedBackRecordAdapter.this.notifyDataSetChanged();
			}
		}

		@Override
		public void onFailure(int statusCode, String statusMessage,
				Object response) {
		}
	};
}
