/*
 * Drives an expandable list of download tasks. Group 0 is headed as in progress and its rows show
 * progress and speed; every later group is headed as downloaded and its rows show a category and
 * size line instead. Each child row's button is rebound on every bind to a DownloadManager or
 * GameUtil action chosen by the task's status. A long press asks for confirmation, then removes
 * the task and refills the shared outer list from DownloadManager before notifying the list.
 */
package com.evrovan.gamecenter.sdk.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.download.DownloadManager;
import com.evrovan.gamecenter.sdk.download.DownloadTask;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.wan.common.NetworkImageView;

import java.io.File;
import java.util.List;

public class DownloaderAdapter extends BaseExpandableListAdapter {
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 组列表列表
	 */
	private List<List<DownloadTask>> list;

	/**
	 * The list is kept by reference; showRemoveDialog clears and refills it in place, so the
	 * caller's list changes too.
	 */
	public DownloaderAdapter(Context context, List<List<DownloadTask>> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public DownloadTask getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds returns false.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = null;
		// Fetched before the view is reused so every listener below captures this row's task.
		final DownloadTask task = getChild(groupPosition, childPosition);
		if (convertView == null) {
			convertView = LayoutInflater
					.from(mContext)
					.inflate(
							BaseActivity.getLayoutIdByName(mContext, "sogou_game_sdk_item_child_download"),
							null);
			itemHolder = new ItemHolder();
			itemHolder.downloadTv = (Button) convertView
					.findViewById(BaseActivity.getResIdByName(mContext,
							"sogou_game_sdk_btn_download"));
			itemHolder.iconIv = (NetworkImageView) convertView
					.findViewById(BaseActivity.getResIdByName(mContext,
							"sogou_game_sdk_iv_icon"));
			itemHolder.nameTv = (TextView) convertView
					.findViewById(BaseActivity.getResIdByName(mContext,
							"sogou_game_sdk_tv_name"));
			itemHolder.progressBar = (ProgressBar) convertView
					.findViewById(BaseActivity.getResIdByName(mContext,
							"sogou_game_sdk_pb"));
			itemHolder.progressTv = (TextView) convertView
					.findViewById(BaseActivity.getResIdByName(mContext,
							"sogou_game_sdk_tv_progress"));
			itemHolder.speedTv = (TextView) convertView
					.findViewById(BaseActivity.getResIdByName(mContext,
							"sogou_game_sdk_tv_wangsu"));
			itemHolder.progressLayout = (RelativeLayout) convertView
					.findViewById(BaseActivity.getResIdByName(mContext,
							"sogou_game_sdk_layout_progress"));
			itemHolder.descTv = (TextView) convertView
					.findViewById(BaseActivity.getResIdByName(mContext,
							"sogou_game_sdk_tv_desc"));
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
		itemHolder.iconIv.setImageUrl(task.mGameBean.icon);
		itemHolder.nameTv.setText(task.mGameBean.name);
		// Rounds up, so a progress of 42.1 shows as 43 and any started download shows at least 1.
		itemHolder.progressBar.setProgress((int) Math.ceil(task.progress));
		itemHolder.progressTv.setText("大小:"
				+ GameUtil.getSize(task.mGameBean.size));
		itemHolder.descTv.setText(task.mGameBean.category + "/"
				+ GameUtil.getSize(task.mGameBean.size));
		// The switch has no default branch, so any other status keeps the button text and listener
		// from the recycled row.
		switch (task.status) {
		case DownloadTask.STATUS_DOWNLOADING:
			itemHolder.downloadTv.setText("暂停");
			itemHolder.downloadTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DownloadManager.getInstance().pause(task.mGameBean);
				}
			});
			break;
		case DownloadTask.STATUS_DOWNLOAD_WAITING:
			// Resets the speed on the task object itself, so the "0kb/s" shown below persists
			// until something else writes the task's speed.
			task.speed = "0kb/s";
			itemHolder.downloadTv.setText("暂停");
			itemHolder.downloadTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DownloadManager.getInstance().pause(task.mGameBean);
				}
			});
			break;
		// A paused task resumes by being added to DownloadManager again, not through a separate
		// resume call.
		case DownloadTask.STATUS_DOWNLOAD_PAUSED:
			task.speed = "0kb/s";
			itemHolder.downloadTv.setText("继续");
			itemHolder.downloadTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DownloadManager.getInstance().addTask(task.mGameBean);
				}
			});
			break;
		case DownloadTask.STATUS_DOWNLOADED:
			task.speed = "0kb/s";
			// The installed check comes first, so an installed app shows the open button even when
			// its APK is still on disk.
			if (GameUtil.isAppInstalled(mContext, task.mGameBean.packageName)) {
				itemHolder.downloadTv.setText("打开");
				itemHolder.downloadTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GameUtil.openApp(mContext, task.mGameBean.packageName);
					}
				});
			} else {
				// The path is plain string concatenation of the download directory, the appId and
				// ".apk": appId "123" gives the directory string followed by "123.apk".
				final File file = new File(GameUtil.getDownLoadDir()
						+ task.mGameBean.appId + ".apk");
				if (file.exists()) {
					itemHolder.downloadTv.setText("安装");
					itemHolder.downloadTv
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									GameUtil.install(mContext, file);
								}
							});
				} else {
					// When the task is neither installed nor present as an APK, the button is
					// blanked and its listener removed so a recycled row does nothing.
					itemHolder.downloadTv.setText("");
					itemHolder.downloadTv.setOnClickListener(null);
				}
			}
			break;
		}
		itemHolder.speedTv.setText(task.speed);
		// Only group 0 shows the progress bar and its layout; later groups show the description
		// line instead.
		if (groupPosition > 0) {
			itemHolder.progressBar.setVisibility(View.GONE);
			itemHolder.progressLayout.setVisibility(View.GONE);
			itemHolder.descTv.setVisibility(View.VISIBLE);
		} else {
			itemHolder.progressBar.setVisibility(View.VISIBLE);
			itemHolder.progressLayout.setVisibility(View.VISIBLE);
			itemHolder.descTv.setVisibility(View.GONE);
		}
		// A new listener is attached on every bind; returning false leaves the long click
		// unconsumed.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showRemoveDialog(task);
				return false;
			}
		});
		return convertView;
	}

	private void showRemoveDialog(final DownloadTask task) {
		new AlertDialog.Builder(mContext).setMessage("是否删除?")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DownloadManager.getInstance().remove(task);
						// The outer list is cleared and refilled with DownloadManager's current
						// groups, and notifyDataSetChanged then redraws the rows.
						if (list != null) {
							list.clear();
							list.addAll(DownloadManager.getInstance()
									.getDownloadList());
							notifyDataSetChanged();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater
					.from(mContext)
					.inflate(
							BaseActivity.getLayoutIdByName(mContext, "sogou_game_sdk_item_group_download"),
							null);
			groupHolder = new GroupHolder();
			groupHolder.tv = (TextView) convertView
					.findViewById(BaseActivity.getResIdByName(mContext,
							"sogou_game_sdk_tv_group"));
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		// The header shows the group's size: for example, group 0 with 3 tasks reads "正在下载（3）",
		// and any later group uses the "已下载" label.
		groupHolder.tv.setText(groupPosition == 0 ? "正在下载（"
				+ list.get(groupPosition).size() + "）" : "已下载（"
				+ list.get(groupPosition).size() + "）");
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable; interaction happens only through the row button and the long
		// press.
		return false;
	}

	class GroupHolder {
		public TextView tv;
	}

	class ItemHolder {
		public TextView nameTv;
		public ProgressBar progressBar;
		public TextView progressTv;
		public NetworkImageView iconIv;
		public TextView speedTv;
		public Button downloadTv;
		public RelativeLayout progressLayout;
		public TextView descTv;
	}
}
