/*
 * Renders a list of ranked games, using a landscape or portrait row layout chosen when the adapter
 * is built. Each row shows the icon, name, recommendation and a type and size line. The action
 * button is then set from the shared DownloadManager task for the game's appId: pause, resume,
 * retry, install, open or download. Every button click first sends a page-view event through
 * PvTranscation and then acts. Rows are recycled through a ViewHolder kept as the view tag, so the
 * button state is rewritten on each bind.
 */
package com.evrovan.gamecenter.sdk.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.bean.v2.GameBean;
import com.evrovan.gamecenter.sdk.download.DownloadManager;
import com.evrovan.gamecenter.sdk.download.DownloadTask;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.util.Files;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.views.DownloadProgress;
import com.evrovan.wan.common.NetworkImageView;

import java.io.File;
import java.util.List;

public class GameRankingAdapter extends BaseAdapter implements OnClickListener {

	private List<GameBean> gameList;
	private Context mContext;
	/**
	 * Read only when a new row is inflated; recycled rows keep the layout they were created with.
	 */
	private boolean isLandscape;

	public GameRankingAdapter(Context context, List<GameBean> gameList, boolean isLandscape) {
		mContext = context;
		this.gameList = gameList;
		this.isLandscape = isLandscape;
	}

	@Override
	public int getCount() {
		if (gameList != null) {
			return gameList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list gives null here, but an index outside the list still throws from List.get.
		if (gameList != null) {
			return gameList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			if (isLandscape) {
				convertView = View.inflate(mContext, BaseActivity.getLayoutIdByName(mContext, "sogou_game_sdk_fragment_main_lv_item_land"), null);
			} else {
				convertView = View.inflate(mContext, BaseActivity.getLayoutIdByName(mContext, "sogou_game_sdk_fragment_main_lv_item"), null);
			}
			// The tag is set before the lookups below, but the same holder object is filled right
			// after, so a recycled row always gets a complete holder.
			convertView.setTag(holder);
			holder.iconIv = (NetworkImageView) convertView.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_main_dialog_lv_item_iv"));
			holder.nameTv = (TextView) convertView.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_main_dialog_lv_item_game_name_tv"));
			holder.desTv = (TextView) convertView.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_main_dialog_lv_item_game_des_tv"));
			holder.typeTv = (TextView) convertView.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_main_dialog_lv_item_game_type_tv"));
			holder.downLoadBtn = (TextView) convertView.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_main_dialog_lv_item_game_btn"));
			holder.mProgress = (DownloadProgress) convertView.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_main_dialog_lv_item_game_bar"));
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A non-null list is assumed here, because getCount returned a positive size for this
		// position to be requested.
		final GameBean bean = gameList.get(position);
		holder.iconIv.setImageUrl(bean.icon, BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_app_default_icon"));
		holder.nameTv.setText(bean.name);
		holder.desTv.setText(bean.recommend);
		// Any type other than 1, 2 or 3 leaves type null, and concatenation then prints the word
		// null in the label.
		String type = null;
		if (bean.type == 1) {
			type = "网游";
		} else if (bean.type == 2) {
			type = "单机";
		} else if (bean.type == 3) {
			type = "h5";
		}
		// Converts bytes to megabytes. For example, 52428800 / 1024 / 1024 = 50, which shows as
		// 50.00M. Zero or negative sizes are left unchanged, so zero shows as 0.00M.
		float size = bean.size;
		if (size > 0) {
			size = size / 1024 / 1024;
		}
		// String.format uses the default locale, so the decimal separator follows the device
		// setting.
		holder.typeTv.setText(type + "|" + String.format("%.2f", size) + "M");
		refreshDownloadBtn(position, holder, bean);

		return convertView;
	}

	/**
	 * Chooses the button and progress state from the download task for bean.appId. With no task,
	 * the install state alone decides between open and download.
	 */
	private void refreshDownloadBtn(int position, ViewHolder holder, final GameBean bean) {
		final DownloadTask task = DownloadManager.getInstance().getTaskByAppId(bean.appId);
		Log.i("lx", position + "," + bean.name + ",task is null!  " + (task == null));
		if (task != null) {
			holder.mProgress.setVisibility(View.VISIBLE);
			// A status not listed here only makes the progress view visible and leaves the rest of
			// the holder as it was last bound.
			switch (task.status) {
			case DownloadTask.STATUS_DOWNLOADING:
				// Progress is rounded up, so 42.1 shows as 43.
				holder.mProgress.setProgress((int) Math.ceil(task.progress));
				holder.downLoadBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new PvTranscation(mContext, "zhuye", "zhuye_biaoshengbang_xiazai", "click", bean.appId).get();
						// Pausing goes through the manager; this row changes only when the adapter
						// is redrawn.
						DownloadManager.getInstance().pause(bean);
					}
				});
				break;
			// STATUS_DOWNLOAD_WAITING sets the progress and the click action.
			case DownloadTask.STATUS_DOWNLOAD_WAITING:
				holder.mProgress.setProgress((int) Math.ceil(task.progress));
				holder.downLoadBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new PvTranscation(mContext, "zhuye", "zhuye_biaoshengbang_xiazai", "click", bean.appId).get();
						DownloadManager.getInstance().addTask(bean);
					}
				});
				break;
			case DownloadTask.STATUS_DOWNLOAD_PAUSED:
				holder.mProgress.setProgress((int) Math.ceil(task.progress));
				// A paused task is re-added with addTask, the same call that starts a first
				// download.
				holder.mProgress.setText("继续");
				holder.downLoadBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new PvTranscation(mContext, "zhuye", "zhuye_biaoshengbang_xiazai", "click", bean.appId).get();
						DownloadManager.getInstance().addTask(bean);
					}
				});
				break;
			case DownloadTask.STATUS_DOWNLOAD_FAILED:
				// After a failure the progress bar is hidden and the plain download action is
				// offered again.
				holder.mProgress.setVisibility(View.GONE);
				holder.downLoadBtn.setText("下载");
				holder.downLoadBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new PvTranscation(mContext, "zhuye", "zhuye_biaoshengbang_xiazai", "click", bean.appId).get();
						DownloadManager.getInstance().addTask(bean);
					}
				});
				break;

			case DownloadTask.STATUS_DOWNLOADED:
				holder.mProgress.setVisibility(View.GONE);
				// The install check uses the task's own bean, not the row bean, to get the package
				// name.
				if (GameUtil.isAppInstalled(mContext, task.mGameBean.packageName)) {
					holder.downLoadBtn.setText("打开");
					holder.downLoadBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							new PvTranscation(mContext, "zhuye", "zhuye_biaoshengbang_xiazai", "click", bean.appId).get();
							GameUtil.openApp(mContext, task.mGameBean.packageName);
						}
					});
				} else {
					// The expected apk is the download directory followed by appId and .apk. For
					// example, appId 1001 maps to 1001.apk in that directory.
					final String path = GameUtil.getDownLoadDir() + task.mGameBean.appId + ".apk";
					if (Files.fileIfExist(path)) {
						holder.downLoadBtn.setText("安装");
						holder.downLoadBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								new PvTranscation(mContext, "zhuye", "zhuye_biaoshengbang_xiazai", "click", bean.appId).get();
								GameUtil.install(mContext, new File(path));
							}
						});
					} else {
						// the downloaded apk is gone, so drop the task and offer a fresh download
						DownloadManager.getInstance().remove(task);
						// This row is rebuilt as a fresh download, matching the no-task branch
						// below.
						holder.mProgress.setVisibility(View.GONE);
						holder.downLoadBtn.setText("下载");
						holder.downLoadBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								new PvTranscation(mContext, "zhuye", "zhuye_biaoshengbang_xiazai", "click", bean.appId).get();
								DownloadManager.getInstance().addTask(bean);
							}
						});
					}

				}

				break;
			}
			// Logs the final status, progress and progress label after the switch has set them.
			Log.i("lx", task.mGameBean.name + " -- " + position + " -- " + task.status + " -- " + task.progress + " -- " + holder.mProgress.getText());
		} else {
			// With no task, no progress is shown and the button depends only on whether the
			// package is installed.
			holder.mProgress.setVisibility(View.GONE);
			if (GameUtil.isAppInstalled(mContext, bean.packageName)) {
				holder.downLoadBtn.setText("打开");
				holder.downLoadBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new PvTranscation(mContext, "zhuye", "zhuye_biaoshengbang_xiazai", "click", bean.appId).get();
						GameUtil.openApp(mContext, bean.packageName);
					}
				});
			} else {
				holder.downLoadBtn.setText("下载");
				holder.downLoadBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new PvTranscation(mContext, "zhuye", "zhuye_biaoshengbang_xiazai", "click", bean.appId).get();
						DownloadManager.getInstance().addTask(bean);
					}
				});
			}
			

		}

	}

	/**
	 * Caches the view lookups made once per inflated row so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		public NetworkImageView iconIv;
		public TextView nameTv;
		public TextView desTv;
		public TextView typeTv;
		public TextView downLoadBtn;
		public DownloadProgress mProgress;
	}

	/**
	 * This adapter-level click handler has an empty body; the buttons use per-row anonymous
	 * listeners instead.
	 */
	@Override
	public void onClick(View v) {
	}

}
