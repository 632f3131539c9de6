/*
 * List adapter for recommended games with one button per row that downloads, installs or opens the
 * game. getView fills the row's text and icon, styles the button from the stored DownloadInfo and
 * install state, and sets a click handler. The click loads or creates the game's download row
 * through the GameInfoDao, checks any file already on disk, opens an installed game, installs a
 * finished APK, or otherwise starts a FinalHttp download. Download callbacks write progress and
 * state through upGameState and pass this adapter as the DownLoadListener, so refershView restyles
 * the row. Two static maps keyed by list position, holders and started games, link these callbacks
 * back to rows across all adapter instances.
 */
package com.evrovan.gamecenter.sdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.bean.DownloadInfo;
import com.evrovan.gamecenter.sdk.bean.GameInfo;
import com.evrovan.gamecenter.sdk.dao.GameInfoDao;
import com.evrovan.gamecenter.sdk.dao.impl.GameInfoDaoImpl;
import com.evrovan.gamecenter.sdk.util.SqliteUtils;
import com.evrovan.gamecenter.sdk.download.gamedownload.AjaxCallBack;
import com.evrovan.gamecenter.sdk.download.gamedownload.AjaxParams;
import com.evrovan.gamecenter.sdk.download.gamedownload.FinalHttp;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.listener.DownLoadListener;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.views.DownloadProgress;
import com.evrovan.wan.common.NetworkImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class RecomGameAdapter extends BaseAdapter implements DownLoadListener {
	
	private String TAG = RecomGameAdapter.class.getSimpleName();
	/**
	 * Set only by addList; getCount reads its size, so addList has to run before the list is
	 * shown.
	 */
	private ArrayList<GameInfo> list;
	private Context mContext;
	/**
	 * Reassigned on every click by any row; the download callbacks use their own captured game
	 * instead of this field.
	 */
	private DownloadInfo downloadInfo;

	public RecomGameAdapter(Context context) {
		super();
		this.mContext = context;
		this.gameinfo = new GameInfoDaoImpl(SqliteUtils.getInstance(context));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getItemId, this returns the GameInfo itself.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Declared after the constructor, but field initializers run before the constructor body, so
	 * this null is replaced by the constructor's assignment.
	 */
	private GameInfoDao gameinfo = null;

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any exception while binding is printed and the view is still returned, possibly only
		// partly bound.
		try {
			ViewHolder hodler = null;
			if (convertView == null) {
				hodler = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(BaseActivity
						.getResIdByName(mContext, "layout",
								"sogou_game_sdk_recomgame_view_item"), null);

				hodler.appIconIV = (NetworkImageView) convertView
						.findViewById(BaseActivity
								.getResIdByName(mContext,
										"sogou_game_sdk_recomgame_icon_iv"));
				hodler.appNameTV = (TextView) convertView
						.findViewById(BaseActivity
								.getResIdByName(mContext,
										"sogou_game_sdk_recomgame_app_name_tv"));
				hodler.appSizeTv = (TextView) convertView
						.findViewById(BaseActivity
								.getResIdByName(mContext,
										"sogou_game_sdk_recomgame_app_size_tv"));
				hodler.appDesTv = (TextView) convertView
						.findViewById(BaseActivity
								.getResIdByName(mContext,
										"sogou_game_sdk_recomgame_app_des_tv"));
				hodler.downLoadBtn = (Button) convertView
						.findViewById(BaseActivity
								.getResIdByName(mContext,
										"sogou_game_sdk_recomgame_btn"));
				hodler.mProgress = (DownloadProgress) convertView
						.findViewById(BaseActivity
								.getResIdByName(mContext,
										"sogou_game_sdk_recomgame_Bar"));

				convertView.setTag(hodler);
			} else {
				hodler = (ViewHolder) convertView.getTag();
			}
			
			// setImageUrl is only called when the icon is neither empty nor the literal text null.
			if (!"null".equals(list.get(position).appIcon)
					&& !TextUtils.isEmpty(list.get(position).appIcon))

				hodler.appIconIV.setImageUrl(list.get(position).appIcon,BaseActivity
								.getDrawbleIdByName(mContext,
										"sogou_game_sdk_app_default_icon"));
			hodler.appNameTV.setText(list.get(position).appName);
			hodler.appSizeTv.setText(list.get(position).appSize);
			// The description is parsed as HTML, so markup in appDesc is rendered rather than
			// shown as text.
			hodler.appDesTv.setText(Html.fromHtml(list.get(position).appDesc));

			DownloadInfo info = gameinfo.selectGameState(list.get(position));
			// Reset to the default button and hidden progress first, because a recycled row still
			// carries the previous row's look.
			hodler.downLoadBtn.setBackgroundResource(BaseActivity
					.getDrawbleIdByName(mContext, "sogou_game_sdk_download_btn"));
			hodler.mProgress.setVisibility(View.GONE);
			
			if (info != null) {
				Logger.i(TAG,"info.DdownloadState=" + info.DdownloadState);
				// Only DOWNLOADING and DOWNLOADED are handled; DOWNLOADING gives the same look as
				// the reset above.
				switch (info.DdownloadState) {
					case DownloadInfo.STATE_DOWNLOADING:
						hodler.downLoadBtn.setBackgroundResource(BaseActivity
								.getDrawbleIdByName(mContext, "sogou_game_sdk_download_btn"));
						hodler.mProgress.setVisibility(View.GONE);					
						break;
					case DownloadInfo.STATE_DOWNLOADED:
					    //下载完成
						hodler.downLoadBtn.setBackgroundResource(BaseActivity
								.getDrawbleIdByName(mContext, "sogou_game_sdk_download_btn_open"));	
						hodler.mProgress.setVisibility(View.GONE);
						break;
				}
			}
		
			// An installed package gets the open look whatever state is stored.
			if (GameUtil.isInstalled(mContext, list.get(position).appPackageName)) {
				//已安装
			   hodler.downLoadBtn.setBackgroundResource(BaseActivity
						.getDrawbleIdByName(mContext, "sogou_game_sdk_download_btn_open"));
			}
			
			// Maps this row's position to its holder so download callbacks can reach the row
			// later.
			setHodlder(position,hodler);

			hodler.downLoadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
					// The page-view log fires on every click, before the network check.
					new PvTranscation(null, mContext, "xfcd", "xfcd_game_xz").get();
					//每次点击下载都重新获得应用信息
					downloadInfo = null;
					// State is read again from the database on each click, because callbacks may
					// have changed it since binding.
					downloadInfo = gameinfo.selectGameState(list.get(position));
					if(downloadInfo == null){
					    // With no stored row yet, a DownloadInfo is built from the game and
					    // inserted; the insert result is only logged.
					    downloadInfo = DownloadInfo.appClone(list.get(position));
					    long i = gameinfo.addGameState(downloadInfo);
					    Logger.i(TAG, i + "");
					}
					
					File fs = new File(downloadInfo.DPath);

					//如果gameMap中没有这个应用的信息，说明完全是新的应用，或者是已经删除过的。
					GameInfo apk = getAppInfo(position);
					// GameMap holds an entry only after a download starts at this position, so a
					// miss means a fresh start; an existing file is then parsed as an APK, deleted
					// and marked STATE_NONE if unreadable, or marked STATE_DOWNLOADED.
					if (apk == null) {
						//检查是否已经有下载的文件
						if (fs.exists()&& fs.isFile()) {
							PackageManager pm = mContext.getPackageManager();
							PackageInfo pi = pm.getPackageArchiveInfo(downloadInfo.DPath, 0);
							if (pi == null) { // 说明安装包无效，删除重新下载
								boolean f = fs.delete();
								Logger.i(TAG, "安装包无效，重新下载" + f);
								downloadInfo.DdownloadState = DownloadInfo.STATE_NONE; //设置下载状态为未下载
							} else {
								downloadInfo.DdownloadState = DownloadInfo.STATE_DOWNLOADED; //设置下载状态为待打开
							}
						}
						//更新数据库
						gameinfo.upGameState(downloadInfo, null,null);
					}
					
					try {
						// Without a network the click ends here, so an installed game is not
						// opened while offline.
						if (!GameUtil.isNetworkAvailable(mContext)) {
							Toast.makeText(mContext, "网络异常请稍后再试",Toast.LENGTH_SHORT).show();
							return;
						}
							boolean isInstall = GameUtil.isInstalled(mContext,list.get(position).appPackageName);
							// An installed game is recorded as downloaded and launched; launch
							// errors are caught and printed.
							if(isInstall){
								downloadInfo.DdownloadState = DownloadInfo.STATE_DOWNLOADED;
								gameinfo.upGameState(downloadInfo, null,null);
								try {
									Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(list.get(position).appPackageName);
									mContext.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
								return;
							}
					} catch (Exception e) {
						e.printStackTrace();
					}

					//文件已存在且无需重新下载时，待打开状态直接安装，否则重新下载
					if (fs.exists()&& downloadInfo.DdownloadState != DownloadInfo.STATE_NONE && 
							downloadInfo.DdownloadState != DownloadInfo.STATE_PAUSED
							&& downloadInfo.DdownloadState != DownloadInfo.STATE_ERROR) {
							// Reached only when the file exists and the state is not NONE, PAUSED
							// or ERROR; only DOWNLOADED installs, so tapping during DOWNLOADING
							// with a partial file does nothing and starts no second download.
							if (downloadInfo.DdownloadState == DownloadInfo.STATE_DOWNLOADED) {
							ViewHolder hodler = getHodlder(position);
							if (hodler != null)
							hodler.downLoadBtn.setBackgroundResource(BaseActivity
											.getDrawbleIdByName(mContext, "sogou_game_sdk_download_btn_open"));
							
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// Opens the saved file through a file URI with the APK MIME type so
							// the system installer handles it.
							install.setDataAndType(Uri.parse("file://"+ downloadInfo.DPath),"application/vnd.android.package-archive");
							mContext.startActivity(install);
							}
						} else {

							// Marked DOWNLOADING and saved before the request, so the next click
							// falls into the branch above while the file exists.
							downloadInfo.DdownloadState = DownloadInfo.STATE_DOWNLOADING;
 						    gameinfo.upGameState(downloadInfo, null,null);
							// 将列表的位置作为键
							setAppInfo(position, list.get(position));

							try {
								File dir = null;
								// Failures creating the download folder are printed and the
								// download is still attempted.
								dir = new File(GameUtil.getDownLoadDir());

								if (!dir.exists()) {
									dir.mkdirs();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// 按钮设置为正在下载
							v.setBackgroundResource(BaseActivity
									.getDrawbleIdByName(mContext, "sogou_game_sdk_download_btn_downing"));

							FinalHttp fh = new FinalHttp();
							// Captured as final so each callback updates the game it started with,
							// even if downloadInfo is replaced by a later click.
							final GameInfo game = list.get(position);

							//开始下载
							fh.download(downloadInfo.DUrl,
								           new AjaxParams(),
								           downloadInfo.DPath,
								           true,
								           new AjaxCallBack<File>() {
								       @Override
								       public void onLoading(long count, long current) {
									      
								    	   super.onLoading(count, current);
											DownloadInfo gameState = gameinfo.selectGameState(game);
											// Percentage with long math before the cast; for
											// example 2,500,000 of 10,000,000 bytes gives 25.
											gameState.DcurrentSize = (int) ((current * 100) / count); // 已下载的百分比
											// The position string and this adapter let the dao
											// call back into refershView for this row.
											gameinfo.upGameState(gameState, String.valueOf(position),RecomGameAdapter.this);
										   Logger.i(TAG, "onLoading");
								       }
		
								       @Override
								       public void onFailure(Throwable t, int errorNo, String strMsg) {
								    	   super.onFailure(t, errorNo, strMsg);
								    	    // Dropping the position from GameMap makes the next
								    	    // click check the file on disk again.
								    	    GameMap.remove(Integer.valueOf(position));
											ViewHolder hodler = getHodlder(position);
											if (hodler != null)
											hodler.downLoadBtn.setBackgroundResource(
								    			       BaseActivity.getDrawbleIdByName(mContext,"sogou_game_sdk_download_btn"));
											Logger.i(TAG, "下载失败");
											if(errorNo == 416){
												Logger.i(TAG, "下载完成");
											}
									        // Redraws every row from its stored state, restoring
									        // the normal button look.
									        notifyDataSetChanged();
								       }
		
								       @Override
								       public void onSuccess(File file) {
								    	   super.onSuccess(file);
								    	   DownloadInfo gameState = gameinfo.selectGameState(game);
											// Saving STATE_DOWNLOADED through the dao lets
											// refershView switch the button to open.
											gameState.DdownloadState = DownloadInfo.STATE_DOWNLOADED;
											gameinfo.upGameState(gameState, String.valueOf(position),RecomGameAdapter.this);
									     Logger.i(TAG, "onSuccess");
								       }
							    });
						}
					}
	        });
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		private NetworkImageView appIconIV;
		private TextView appNameTV;
		private TextView appSizeTv;
		private TextView appDesTv;
		private Button downLoadBtn;
		private DownloadProgress mProgress;
	}

	/**
	 * Static, so holders from every adapter instance share one map keyed only by position.
	 */
	public static HashMap<Integer, ViewHolder> hodlerMap = new HashMap<Integer, ViewHolder>();

	//存储holder
	private synchronized  static void setHodlder(int position, ViewHolder hodler) {
		
		if (hodlerMap != null) {
			// Removes the holder's earlier position first, so a recycled holder is filed under its
			// current position only.
			hodlerMap.values().remove(hodler);
			hodlerMap.put(position, hodler);
		}
	}

	private static synchronized ViewHolder getHodlder(int position) {

		if (null == hodlerMap) {
			hodlerMap = new HashMap<Integer, ViewHolder>();
		}
		return hodlerMap.get(position);
	}
	
	public static HashMap<Integer, GameInfo> GameMap = new HashMap<Integer, GameInfo>();

	private synchronized static void setAppInfo(int position, GameInfo apk) {

		// The first game stored for a position is kept; later calls for that position are ignored.
		GameInfo stored = getAppInfo(position);
		if (stored != null)
			return;
		GameMap.put(position, apk);
	}
	
	private synchronized static GameInfo getAppInfo(int position) {

		if (null == GameMap) {
			// Rebuilt as a LinkedHashMap if the shared field has been set to null.
			GameMap = new LinkedHashMap<Integer, GameInfo>();
		}
		return GameMap.get(position);
	}
	
	/**
	 * Stores the caller's list without copying and does not call notifyDataSetChanged.
	 */
	public void addList(ArrayList<GameInfo> lists) {
		this.list = lists;
	}

	@Override
	public void refershView(DownloadInfo info,String posiotn) {
		
		ViewHolder hodler = getHodlder(Integer.parseInt(posiotn));
		
		if(hodler != null){
			
			// PAUSED and ERROR have no case here, so those states leave the row unchanged.
			switch(info.DdownloadState){
				case DownloadInfo.STATE_NONE:
					
					hodler.mProgress.setVisibility(View.GONE);
					hodler.downLoadBtn.setBackgroundResource(BaseActivity
							.getDrawbleIdByName(mContext, "sogou_game_sdk_download_btn_keep"));	
					break;
				case DownloadInfo.STATE_DOWNLOADING: //正在下载
					
					hodler.mProgress.setVisibility(View.VISIBLE);
					// DcurrentSize holds the percentage computed in onLoading, from 0 to 100.
					hodler.mProgress.setProgress(info.DcurrentSize);
					break;
				case DownloadInfo.STATE_DOWNLOADED:
					hodler.mProgress.setVisibility(View.GONE);
					hodler.downLoadBtn.setBackgroundResource(BaseActivity
							.getDrawbleIdByName(mContext, "sogou_game_sdk_download_btn_open"));	
					break;
			}
		}
	}
}
