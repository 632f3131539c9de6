/*
 * Hosts a web page in the SDK's dialog-sized screen, showing a loading animation until the page
 * finishes, and gives the page's scripts a Java bridge named "android". Through the bridge,
 * scripts start and query game downloads, pick or take photos, and reach the phone, mail and
 * clipboard helpers. The "title" and "url" arguments set by newInstance drive the navigation
 * title, the cookie sync and the first load in setupView, which runs once, when the view is first
 * inflated. Download events from DownloadManager go through the listener, are posted to the main
 * thread and are pushed into the page's updateDlStatus and updateDlProgress functions. Photo
 * results arrive in onActivityResult and are handed to doImageBack.
 */
package com.evrovan.gamecenter.sdk.fragments.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.bean.v2.GameBean;
import com.evrovan.gamecenter.sdk.dao.ApkDao;
import com.evrovan.gamecenter.sdk.dao.impl.ApkDaoImpl;
import com.evrovan.gamecenter.sdk.dialog.PhotosDialog;
import com.evrovan.gamecenter.sdk.download.DownloadManager;
import com.evrovan.gamecenter.sdk.download.DownloadTask;
import com.evrovan.gamecenter.sdk.fragments.BaseFragment;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.SqliteUtils;
import com.evrovan.gamecenter.sdk.util.URIUtil;
import com.evrovan.gamecenter.sdk.util.UploadUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

public class WebFragment extends BaseFragment {

	public static final String COOKIE_KEY_SGID = "sgid";
	public static final String COOKIE_KEY_DEVICE_ID = "SGSY_DEVICE_ID";

	/**
	 * Request codes that let onActivityResult tell a gallery pick apart from a camera shot.
	 */
	private static final int REQUEST_PIC = 1;
	private static final int REQUEST_CAMERA = 2;

	private WebView mWebView;
	private TextView mWebTv;
	private ImageView mWebIv;
	private AnimationDrawable animationDrawable;
	private Handler mHandler;
	/**
	 * Target file for the camera app's output, set just before the capture intent starts and read
	 * back when REQUEST_CAMERA returns.
	 */
	private File cameraFile;

	/**
	 * Created in initData, registered in onResume and removed in onPause, so the page gets no
	 * download updates while paused.
	 */
	private DownloadManager.DownloadProgressListener listener;

	public WebFragment() {
		super();
	}

	/**
	 * Arguments are read with getArguments() in initView, onResume and setupView, so a fragment
	 * built without this factory would fail with a null Bundle there.
	 */
	public static WebFragment newInstance(String title, String url) {
		final WebFragment f = new WebFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("url", url);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused, so initialisation and the first page load happen
		// only once per fragment instance.
		if (view == null) {
			view = inflater.inflate(
					getLayoutIdByName("sogou_game_sdk_fragment_web"),
					container, false);
			initData();
			initView(view);
			setupView();
		}
		// A reused view may still be attached to the container of an earlier call; Android refuses
		// to add a child that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	private void initData() {
		mHandler = new Handler();
		listener = new DownloadManager.DownloadProgressListener() {
			@Override
			public void statusChanged(final DownloadTask task, final int status) {
				// Download callbacks may come from a worker thread, and WebView calls must run on
				// the main thread, so each update is posted through the Handler created here.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Calls the page function with the status and app id as quoted string
						// arguments, for example updateDlStatus('2','123').
						mWebView.loadUrl("javascript:updateDlStatus('"+status+"','"+task.mGameBean.appId+"')");
					}
				});
			}

			@Override
			public void progress(List<DownloadTask> taskList) {

			}

			@Override
			public void progress(final DownloadTask task) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:updateDlProgress('"+task.progress+"','"+task.mGameBean.appId+"','"+task.status+"')");
					}
				});
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only URLs containing the game detail path get live download updates; removal in onPause
		// is unconditional, which is harmless when nothing was added.
		if(getArguments().getString("url").contains("game/new.html?gid=")) {
			DownloadManager.getInstance().addDownloadProgressListener(listener);
		}
	}

	@Override
	protected void initView(View view) {
		super.initView(view);

		setNavigation(getArguments().getString("title"), View.VISIBLE, View.VISIBLE, View.GONE);
		mWebView = (WebView) view.findViewById(getResIdByName("sogou_game_sdk_fragment_webview"));
		mWebTv = (TextView) view.findViewById(getResIdByName("sogou_game_sdk_fragment_tv_web"));
		mWebIv = (ImageView) view.findViewById(getResIdByName("sogou_game_sdk_fragment_iv_web"));
		// The loading image's drawable must be an AnimationDrawable, otherwise the cast throws;
		// the animation runs until the page finishes or fails.
		animationDrawable = (AnimationDrawable) mWebIv.getDrawable();
		animationDrawable.start();

	}
	
	@SuppressLint("JavascriptInterface") 
	private void setupView() {
		WebSettings setting = mWebView.getSettings();
		setting.setSupportZoom(false);
		setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		setting.setSaveFormData(true);
		setting.setJavaScriptEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		setting.setSavePassword(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		// Every public method of H5 marked @JavascriptInterface is callable from page scripts as
		// window.android.<method>.
		mWebView.addJavascriptInterface(new H5(), "android");
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,long contentLength) {
				// Downloads the page triggers are not handled in the WebView; the URL is handed to
				// whichever app handles ACTION_VIEW.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here keeps every link navigation inside
				// this WebView instead of opening an external browser.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling refuses to load any page whose certificate fails validation.
				handler.cancel();
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mWebTv.setVisibility(View.INVISIBLE);
				mWebIv.setVisibility(View.INVISIBLE);
				animationDrawable.stop();

			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Shows a network error message in place of the loading text and stops the
				// animation, leaving the text visible.
				mWebTv.setText("加载异常，请检查网络");
				mWebTv.setVisibility(View.VISIBLE);
				mWebIv.setVisibility(View.INVISIBLE);
				animationDrawable.stop();
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the indicator is hidden; for any lower value it is shown again, and the
				// animation restarts only if the image had been hidden, so repeated updates do not
				// restart it.
				if (newProgress == 100) {
					mWebTv.setVisibility(View.INVISIBLE);
					mWebIv.setVisibility(View.INVISIBLE);
					animationDrawable.stop();
				} else {
					if (View.INVISIBLE == mWebTv.getVisibility()) {
						mWebTv.setVisibility(View.VISIBLE);
					}
					if (View.INVISIBLE == mWebIv.getVisibility()) {
						mWebIv.setVisibility(View.VISIBLE);
						animationDrawable.start();
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// Cookies are written before the first load so the initial request already carries them.
		synCookies(mWebView, mContext, getArguments().getString("url"));
		mWebView.loadUrl(getArguments().getString("url"));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((BaseActivity) mContext).setSize(0.9f, 0.9f);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == getResIdByName("sogou_game_sdk_dialog_title_back")) {
			back();
		} else if (v.getId() == getResIdByName("sogou_game_sdk_dialog_title_close")) {
			fragmentListener.onFinish();
		}
	}

	/**
	 * Walks back through the WebView history first and leaves the fragment only when there is no
	 * earlier page.
	 */
	private void back() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			fragmentListener.onBackFragment();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A gallery pick is detected by non-null result data rather than by resultCode; the image
		// at the resolved path is encoded by UploadUtils and passed to the page as a quoted
		// string.
		if (requestCode == REQUEST_PIC) {
			if (data != null) {
				Uri selectedImage = data.getData();
				String path = null;
				if (selectedImage != null) {
					path = URIUtil.uriToPath(mContext, selectedImage);
					final String finalResult = UploadUtils.getFinalImageToString(path);
					mWebView.loadUrl("javascript:doImageBack('"+finalResult+"')");
				}
			}
		} else if (requestCode == REQUEST_CAMERA) {
			if (resultCode == Activity.RESULT_OK) {
				// The camera app writes to cameraFile rather than returning data, so success is
				// judged by RESULT_OK plus the file's existence.
				if (cameraFile != null && cameraFile.exists()) {
					String path = cameraFile.getAbsolutePath();
					mWebView.loadUrl("javascript:doImageBack('" + UploadUtils.getFinalImageToString(path) + "')");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public class H5 {

		/**
		 * Opens a bottom sheet whose two callbacks start the camera or the gallery; the result
		 * comes back through onActivityResult with the matching request code.
		 */
		@JavascriptInterface
		public void chooseImage() {
			PhotosDialog dialog = new PhotosDialog(mContext);
			dialog.getWindow().setWindowAnimations(getStyleIdByName("sogou_game_sdk_bottom_dialog_animation"));
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.setPhotosDialogListener(new PhotosDialog.PhotosDialogListener() {
				@Override
				public void tackaPictureCallBack() {
					// Capturing needs mounted external storage; otherwise a toast is shown and no
					// intent starts.
					if (!android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
						Toast.makeText(mContext, "SD卡不存在，不能拍照", Toast.LENGTH_SHORT).show();
						return;
					}
					// A millisecond timestamp names the photo, so each capture gets its own file;
					// mkdirs makes sure the picture directory exists.
					cameraFile = new File(GameUtil.getPictureDir() + System.currentTimeMillis() + ".jpg");
					cameraFile.getParentFile().mkdirs();
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CAMERA);
				}

				@Override
				public void selectPhotosCallBack() {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/jpeg");
					startActivityForResult(intent, REQUEST_PIC);
				}
			});
			dialog.show();
		}

		@JavascriptInterface
		public void download(String appid, String name, String icon, String category, String size, String packageName, String url) {
			GameBean bean = new GameBean();
			bean.appId = appid;
			bean.wapDownloadUrl = url;
			bean.packageName = packageName;
			bean.name = name;
			bean.icon = icon;
			bean.category = category;
			// size must be a decimal integer string, for example "1048576"; anything else throws
			// NumberFormatException back into the bridge call.
			bean.size = Long.valueOf(size);
			DownloadManager.getInstance().addTask(bean);
		}

		@JavascriptInterface
		public String getDownloadProgress(String appid) {
			// The progress value is turned into a string by concatenation, so the script always
			// receives text.
			return DownloadManager.getInstance().getDownloadProgress(appid)+"";
		}

		@JavascriptInterface
		public void copy(String content) {
			GameUtil.copy(mContext, content);
			Toast.makeText(mContext, "已复制", Toast.LENGTH_SHORT).show();
		}

		@JavascriptInterface
		public void telephoneCall(String phonenum) {
			GameUtil.dialPhoneNumber(mContext, phonenum);
		}

		@JavascriptInterface
		public void sendMail(String address, String content) {
			GameUtil.sendMail(mContext, address, content);
		}

		@JavascriptInterface
		public void showToast(String content) {
			Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
		}

		/**
		 * Builds "appid:status:progress" entries joined by ';'. For "a,b", with no task for a and
		 * b at status 2 and progress 40, the result is "a:0:0;b:2:40". A null or empty argument
		 * returns null.
		 */
		@JavascriptInterface
		public String initDlStatus(String appids){
			if (TextUtils.isEmpty(appids)) {
				return null;
			} else {
				String[] array = appids.split(",");
				StringBuilder sb = new StringBuilder();
				for (String appid : array) {
					DownloadTask task = DownloadManager.getInstance().getTaskByAppId(appid);
					if (task == null) {
						sb.append(appid).append(":").append("0:0;");
					} else {
						// Finished downloads are reported as 7 if the package is installed, as 6
						// if the APK file is still present, and otherwise the stale task record is
						// deleted and reported as 0:0.
						if (task.status == DownloadTask.STATUS_DOWNLOADED) {
							if(GameUtil.isAppInstalled(mContext, task.mGameBean.packageName)) {
								sb.append(appid).append(":").append(7).append(":").append(task.progress).append(";");
							} else {
								File file=new File(GameUtil.getDownLoadDir()+task.mGameBean.appId+".apk");
								if(file.exists()) {
									sb.append(appid).append(":").append(6).append(":").append(task.progress).append(";");
								} else {
									// 被删除了
									ApkDao dao = new ApkDaoImpl(SqliteUtils.getInstance(SogouGamePlatform.getInstance().getApplicationContext()));
									dao.removeDownLoadTask(task);
									sb.append(appid).append(":").append("0:0;");
								}
							}
						}
						else {
							sb.append(appid).append(":").append(task.status).append(":").append(task.progress).append(";");
						}
					}
				}
				String result = sb.toString();
				// Strips the trailing ';'. The check matters for input like ",", which splits into
				// no entries and leaves an empty string.
				if (!TextUtils.isEmpty(result)) {
					result = result.substring(0, result.length() - 1);
				}
				Logger.d("initDlStatus", result);
				return result;
			}
		}

		@JavascriptInterface
		public void openApp(String appId) {
			DownloadTask task = DownloadManager.getInstance().getTaskByAppId(appId);
			if (task != null) {
				GameUtil.openApp(mContext, task.mGameBean.packageName);
			}
		}

		@JavascriptInterface
		public void installApk(String appId) {
			DownloadTask task = DownloadManager.getInstance().getTaskByAppId(appId);
			if (task == null) {
				return;
			}
			// The APK path is built from the download directory plus the task's appId, the same
			// way initDlStatus checks it; nothing happens if the file is gone.
			File file=new File(GameUtil.getDownLoadDir()+task.mGameBean.appId+".apk");
			if(file.exists()) {
				GameUtil.install(mContext, file);
			}
		}

		@JavascriptInterface
		public void pauseDl(String appId) {
			// Pausing builds a bean that carries only the appId.
			GameBean bean = new GameBean();
			bean.appId = appId;
			DownloadManager.getInstance().pause(bean);
		}

		@JavascriptInterface
		public void log(String message) {
			Logger.d("initDlStatusLog", message);
		}
		
		@JavascriptInterface
		public String getDeviceId() {
			return GameUtil.getRegistedDeviceInfo(mContext).getDeviceid();
		}
		
		@JavascriptInterface
		public String getUid() {
			String userId = "";
			// Returns an empty string when no user is logged in.
			if(SogouGamePlatform.getInstance().getUserInfo() != null) {
				userId = SogouGamePlatform.getInstance().getUserInfo().getUserId().toString();
			}
			return userId;
		}
	}

	/**
	 * 同步cookies
	 */
	public void synCookies(WebView view, Context context, String url) {
		// The expiry is one year ahead, while max-age of 36000000 seconds is about 417 days; the
		// same attribute suffix is appended to every cookie written below.
		Date date = new Date();
		date.setYear(date.getYear() + 1);
		String cookie = ";max-age=36000000;domain=.gamecenter.example;path=/;expires=" + date.toGMTString();

		// createInstance must come before CookieSyncManager.getInstance, which fails if no
		// instance exists; removeSessionCookie drops cookies that have no expiry before the new
		// ones are set.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		// Third-party cookie control exists only from API 21 (Lollipop), so older versions skip
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.setAcceptThirdPartyCookies(view, true);
		}
		if (SogouGamePlatform.getInstance().getUserInfo() != null) {
			cookieManager.setCookie(url, COOKIE_KEY_SGID + "=" + SogouGamePlatform.getInstance().getUserInfo().sgid + cookie);
		}
		// Outside isInHaimaCloud the real device id is sent; inside it the device id cookie is
		// written with no value.
		if (!SogouGamePlatform.getInstance().getGameConfig().isInHaimaCloud) {
			cookieManager.setCookie(url, COOKIE_KEY_DEVICE_ID + "=" + GameUtil.getDeviceId(context) + cookie);
		} else {
			cookieManager.setCookie(url, COOKIE_KEY_DEVICE_ID + "=" + cookie);
		}
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public void onPause() {
		super.onPause();
		DownloadManager.getInstance().removeDownloadProgressListener(listener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
