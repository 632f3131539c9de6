/*
 * Runs an app-update check and, when the server reports a newer version, prompts the user,
 * downloads the package with a progress dialog and hands the file to installation.
 * checkVersionInner logs a page view, then on a new thread checks the update directory, reads the
 * version name, code, source id and checksum, and posts a CheckVersionTranscation to SoHandler
 * using a fresh VersionUtil's checkVesionCallBack. That callback stores the download URL and file
 * name in instance fields, which the dialog click listener and the download callbacks read later.
 * Each stage is reported to the VersionCallbackListener through the int codes declared below.
 */
package com.evrovan.gamecenter.sdk.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.bean.VersionInfo;
import com.evrovan.gamecenter.sdk.download.gamedownload.AjaxCallBack;
import com.evrovan.gamecenter.sdk.download.gamedownload.AjaxParams;
import com.evrovan.gamecenter.sdk.download.gamedownload.FinalHttp;
import com.evrovan.gamecenter.sdk.http.transcation.CheckVersionTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.listener.VersionCallbackListener;
import com.evrovan.wan.common.net.HttpCallback;

import java.io.File;

public class VersionUtil {
	
	/**
	 * Status codes passed as the first argument of checkVersionProcess; the second argument is
	 * "true", "false" or a message text.
	 */
	public static int BEGIN_UPDATE = 1001;
	public static int END_UPDATE = 1002;
	public static int HAS_UPDATE = 1003;
	public static int NO_UPDATE = 1004;
	/** 用户按取消或异常 关闭弹出提示*/
	public static int CANCEL_UPDATE = 1005;
	
	public static int CANCEL_UPDATE_TO_ERROR = 1006;
	
	private static final String TAG = "VersionUtil";
	
	/**
	 * Set in checkVesionCallBack before the prompt is shown, and read when the user presses a
	 * button, so one file name serves as both download target and install path.
	 */
	private String downloadUrl;
	private String fileName;
	
	private ProgressDialog mProgressDialog;
	/**
	 * Matches the 0 to 100 percentage computed in onLoading.
	 */
	private static int MAX_PROGRESS = 100;
	
	private Context ctx;
	private VersionCallbackListener versionCallbackListener;
	
	public VersionUtil(Context ctx,VersionCallbackListener versionCallbackListener) {
		this.ctx = ctx;
		this.versionCallbackListener = versionCallbackListener;
	}
	
	
	VersionInfo vi = null;
	public HttpCallback checkVesionCallBack = new HttpCallback(){

		@Override
		public void onSuccess(int code, String msg, Object data) {
			Logger.i("checkVersion","checkVersion call back success code:"+code+" data:"+data);
			
			// A successful response without data is reported the same way as a version that needs
			// no update.
			if(data == null) {
				//无更新
				versionCallbackListener.checkVersionProcess(NO_UPDATE, "false");
				Logger.i("checkVersion","checkVersion call back success code:"+NO_UPDATE);
				return;
			}
			
			vi = (VersionInfo) data;
			boolean shouldUpdate = vi.getShouldUpdate();
			Logger.i("checkVersion","checkVersion call back success , shouldUpdate:"+shouldUpdate);
			if(shouldUpdate) {
				//是否需要更新
				
				downloadUrl = vi.getDownloadUrl();
				fileName = parseFileNameFromUrl(downloadUrl);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setTitle("版本更新公告：");
				builder.setMessage(vi.getUpdateInfo());
				
				// A null force flag counts as false; when forced, only the update button is added
				// and setCancelable(false) leaves no way to close the prompt without updating.
				boolean isForeUpdate = vi.getIsForceUpdate() == null ? 
						false : vi.getIsForceUpdate();
				
				if(!isForeUpdate) {
					builder.setNegativeButton("取消", dialogOnClickListener);
				}
				builder.setPositiveButton("更新", dialogOnClickListener);
				builder.create();
				builder.setCancelable(false);
				builder.show();
				
				// HAS_UPDATE is reported as soon as the prompt appears, before the user has
				// chosen.
				versionCallbackListener.checkVersionProcess(HAS_UPDATE, "true");
				Logger.i("checkVersion","checkVersion call back success , shouldUpdate:"+shouldUpdate+" code:"+HAS_UPDATE);
			}else{
				//无更新
				versionCallbackListener.checkVersionProcess(NO_UPDATE, "false");
				Logger.i("checkVersion","checkVersion call back success , shouldUpdate:"+shouldUpdate+" code:"+NO_UPDATE);
			}
		}

		@Override
		public void onFailure(int code, String msg, Object data) {
			//无更新
			versionCallbackListener.checkVersionProcess(NO_UPDATE, "false");
			Logger.i("checkVersion","checkVersion call back success  code:"+NO_UPDATE);
		}
		
	};



	
	/**
	 * 通过下载的Url，解析出文件保存的名称
	 * @param url
	 * @return
	 */
	private String parseFileNameFromUrl(String url) {
		String tempName = null;
		if(url != null && !"".equals(url)) {
			String[] paths = downloadUrl.split(File.separator);
			if(paths.length > 0) {
				tempName = paths[paths.length - 1].split("\\?")[0];
			}
		}
		
		return System.currentTimeMillis()+ tempName;
	}
	
	/**
	 * dialog点击事件
	 */
	private DialogInterface.OnClickListener dialogOnClickListener=new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(which == DialogInterface.BUTTON_POSITIVE){
				
				versionCallbackListener.checkVersionProcess(BEGIN_UPDATE, "游戏开始更新!");
				Logger.i("checkVersion","checkVersion call back success , code:"+BEGIN_UPDATE);
				
				// BEGIN_UPDATE has already been sent here, so an empty URL produces BEGIN_UPDATE
				// followed by NO_UPDATE.
				if(null == downloadUrl || "".equals(downloadUrl.trim())) {
					Toast.makeText(ctx, "下载地址解析错误!", Toast.LENGTH_LONG).show();
					versionCallbackListener.checkVersionProcess(NO_UPDATE, "false");
					return;
				}
				
				final FinalHttp finalHttp = new FinalHttp();
				// Created before the download starts so that the loading and success callbacks
				// always find it, but shown only after download() returns.
				mProgressDialog = new ProgressDialog(ctx);
				mProgressDialog.setTitle("下载中...");
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setMax(MAX_PROGRESS);
				try { 
					String downloadPath = GameUtil.getUpdateDirectory(ctx) + fileName;
					AjaxParams params = new AjaxParams();
					// Adds a timestamp parameter whose value changes with every request.
					params.put("t", String.valueOf(System.currentTimeMillis()));
					finalHttp.download(downloadUrl, params,downloadPath, true,new AjaxCallBack<File>(){
						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
							// The multiplication happens in long before the cast, e.g. current
							// 500000 of count 2000000 gives 50000000 / 2000000 = 25.
							int value = (int)( (current * 100)/count );
							mProgressDialog.setProgress(value);
						}
						@Override
						public void onSuccess(File t) {
							super.onSuccess(t);
							// Rebuilds the same path the download was written to, from the update
							// directory plus fileName.
							String patchFileName = GameUtil.getUpdateDirectory(ctx) + fileName;
							GameUtil.install(ctx, new File(patchFileName));
							mProgressDialog.dismiss();
							
							versionCallbackListener.checkVersionProcess(END_UPDATE, "游戏更新结束！");
							Logger.i("checkVersion","checkVersion call back success , code:"+END_UPDATE);
						}
						
						
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// 416: requested range not satisfiable
							if(errorNo == 416){
								String patchFileName = GameUtil.getUpdateDirectory(ctx) + fileName;
								GameUtil.install(ctx, new File(patchFileName));
								if(mProgressDialog != null) {
									mProgressDialog.dismiss();
								}
							}else{
								if(mProgressDialog != null) {
									mProgressDialog.dismiss();
								}
								versionCallbackListener.checkVersionProcess(NO_UPDATE, "false");
							}
							
						}
						
					});
					
					Logger.d("Download Manager" ,"Begin download path:"+downloadPath);
				}catch (Exception e) {
					e.printStackTrace();
					Logger.e("Download Manager", "Crap", e);
				} 
				// The prompt is closed first, then the progress dialog takes its place.
				dialog.dismiss();
				mProgressDialog.setMessage("路径:"+Constants.DOWNLOAD_CACHE_PATH+fileName);
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}else if(which == DialogInterface.BUTTON_NEGATIVE){
				// Only reachable for optional updates, since the cancel button is added only when
				// the update is not forced.
				dialog.dismiss();
				//取消更新
				
				versionCallbackListener.checkVersionProcess(CANCEL_UPDATE, "false");
				Logger.i("checkVersion","checkVersion call back success , code:"+CANCEL_UPDATE);
			}
		}
	};
	
	/**
	 * 检测版本
	 * @param ctx
	 * @param versionCallbackListener
	 */
	public static void checkVersionInner(final Context ctx,final VersionCallbackListener versionCallbackListener,final boolean isChecksum) {
		// The page-view request is made on the calling thread before any background work starts.
		new PvTranscation(null, ctx, "checkVersion", "checkVersion").get();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if(GameUtil.checkUpdateDirectory(ctx)) {
						final String versionName = GameUtil.getVersionName(ctx);
						final int versionCode = GameUtil.getVersionCode(ctx);
						final String sourceId = GameUtil.getSourceId(ctx);
						/**检测更新结果回调处理*/
						final VersionUtil vu = new VersionUtil(ctx,versionCallbackListener);
						
						Logger.i("checkVersion","checkVersion begin versionName:"+versionName+" versionCode:"+versionCode);
	
						/**增量更新*/
						//如果返回不为null 则加入增量更新
						final String checksum = GameUtil.getGameMd5(ctx);
						Logger.d(TAG, "checksum:"+checksum);
						
						if(isChecksum) {
							if(checksum != null) {
								SoHandler.getInstance().post(new Runnable() {
									@Override
									public void run() {
										Logger.d(TAG, "Incremental upgrade start [isChecksum"+isChecksum+"]");
										new CheckVersionTranscation(vu.checkVesionCallBack, versionName, versionCode, sourceId, checksum).get();
									}
								});
							}else {
								SoHandler.getInstance().post(new Runnable() {
									@Override
									public void run() {
										Logger.d(TAG, "Full capacity upgrade start [isChecksum"+isChecksum+"]");
										new CheckVersionTranscation(vu.checkVesionCallBack, versionName, versionCode, sourceId, null).get();
									}
								});
							}
						}else {
							SoHandler.getInstance().post(new Runnable() {
								@Override
								public void run() {
									Logger.d(TAG, "Incremental upgrade start [isChecksum"+isChecksum+"]");
									new CheckVersionTranscation(vu.checkVesionCallBack, versionName, versionCode, sourceId, null).get();
								}
							});
						}
						
					}else {
						// Reported from the background thread when the update directory check
						// fails, so the listener is called off the thread that started the check.
						versionCallbackListener.checkVersionProcess(CANCEL_UPDATE, "false");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}).start();
	}

	

}
