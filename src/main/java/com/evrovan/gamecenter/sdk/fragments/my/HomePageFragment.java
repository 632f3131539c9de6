package com.evrovan.gamecenter.sdk.fragments.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.adapter.GameRankingAdapter;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.bean.v2.BannerBean;
import com.evrovan.gamecenter.sdk.bean.v2.EventBean;
import com.evrovan.gamecenter.sdk.bean.v2.GameBean;
import com.evrovan.gamecenter.sdk.download.DownloadManager;
import com.evrovan.gamecenter.sdk.download.DownloadTask;
import com.evrovan.gamecenter.sdk.fragments.BaseFragment;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.v2.BannerTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.v2.GameRankingTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.v2.GameRecommendTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.v2.RecentEventTranscation;
import com.evrovan.gamecenter.sdk.util.Files;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.gamecenter.sdk.views.CircleNetworkImage;
import com.evrovan.gamecenter.sdk.views.DownloadProgress;
import com.evrovan.gamecenter.sdk.views.MyHorizontalScrollView;
import com.evrovan.gamecenter.sdk.views.RatioLayout;
import com.evrovan.wan.common.NetworkImageView;
import com.evrovan.wan.common.net.HttpCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFragment extends BaseFragment implements View.OnClickListener{
	private LinearLayout mLinearLayout;
	private MyHorizontalScrollView mHorizontalScrollView;
	private View line;
	private CircleNetworkImage headIv;
	private NetworkImageView mNetworkIv;
	private RatioLayout ratioLayout;
	private TextView headTv;
	
	private List<EventBean> eventlist;//最新活动列表实体
	
	/**
	 * Slots 0 to 2 hold the three event rows; RecentEventTranscation's callback makes them visible
	 * only after data arrives.
	 */
	private View[] eventContainerView = new View[3];//最新活动内容view对象
	/**
	 * Separator lines between the event rows: index 0 sits above row 1 and index 1 above row 2, so
	 * both are shown while filling rows 1 and 2.
	 */
	private View[] eventContainerLineView = new View[2];//最新活动线条view对象
	
	private NetworkImageView[] gameIv = new NetworkImageView[3];//最新活动游戏Icon显示控件
	/**
	 * Six menu shortcut icons filled in initData from the cached menu config, in the order of the
	 * codes "1" to "6" below.
	 */
	private CircleNetworkImage[] niv = new CircleNetworkImage[6];//顶部图标
	private TextView[] gameNameTv = new TextView[3];//最新活动游戏名称*控件
	private TextView[] gameDesTv = new TextView[3];//最新活动游戏描述*控件

	private ImageView newsIv;
	private ImageButton topBtn;
	/**
	 * Menu codes matched against the "code" field of each menuInfo entry; each one selects the
	 * icon URL for the niv slot of the same order.
	 */
	private final String PERSONAL_CENTER = "1";
	private final String WELFARE_HALL = "2";
	private final String CUSTOMER_SERVICE = "3";//客服中心
	private final String ACTIVITY_HALL = "4";//活动大厅
	private final String INTELLIGENCE_STATION = "5";//情报站
	private final String RECOM_GAME = "6";//新游力荐
	
	/**
	 * Read once in onCreate from the fragment arguments; onResume uses it to show or hide the news
	 * badge, and it is passed on to the personal center.
	 */
	private int unReadCount;
	/**
	 * gid and appid are read from the platform config when the fragment object is constructed and
	 * are appended to every H5 URL built here.
	 */
	private int gid = SogouGamePlatform.getInstance().getGameConfig().gid;
	private String appid = SogouGamePlatform.getInstance().getGameConfig().appId;
	/**
	 * Sent as the sdk_version query parameter in every H5 URL built by this fragment.
	 */
	private String sdk_version = "v2.34";
	private String source = GameUtil.getSourceId(mContext);
	/**
	 * Maps a menu code to its icon URL; a code that appears twice in menuInfo keeps the icon of
	 * its last entry.
	 */
	private Map<String,String> map = new HashMap<String,String>();
	
	/**
	 * Registered with the DownloadManager singleton in initData and removed in onDestroy.
	 */
	private DownloadManager.DownloadProgressListener downloadListener;
	/**
	 * Replaced wholesale by the ranking callback; the list item click handler indexes it with the
	 * list position minus one for the header.
	 */
	List<GameBean> rankingGameList = new ArrayList<GameBean>();
	private GameRankingAdapter gameRankingAdapter;
	/**
	 * Replaced by the recommendation callback; updateGameBtn walks it to refresh each button.
	 */
	List<GameBean> recommendGameList = new ArrayList<GameBean>();
	
	//下载进度条和进度按钮
	private Map<String,DownloadProgress> recommendGameDownloadProgressMap = new HashMap<String, DownloadProgress>();
	private Map<String,Button> recommendGameDownloadBtnviewMap = new HashMap<String,Button>();
	private ListView mListView;
	private View footerView;
	private final MyHandler mHandler = new MyHandler(this);
	/**
	 * Runs download updates on the Looper of the thread that constructs the fragment. It holds the
	 * fragment only through a WeakReference, so a pending message does not keep a discarded
	 * fragment alive, and a cleared reference silently drops the message.
	 */
	private static class MyHandler extends Handler {
        private final WeakReference<HomePageFragment> mFragment;
        public MyHandler(HomePageFragment fragment) {
            mFragment = new WeakReference<HomePageFragment>(fragment);
        }
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (mFragment.get() != null) {
                if (msg.what == 1) {
                    mFragment.get().todo(msg);
                }
            }
        }
    }
	/**
	 * Handles one download update: it redraws the whole ranking list through its adapter, then
	 * redraws the single recommended-game button whose appId matches the task in msg.obj.
	 */
	public void todo(Message msg) {
        if (gameRankingAdapter != null) {
            gameRankingAdapter.notifyDataSetChanged();
        }
        DownloadTask downloadTask = (DownloadTask) msg.obj;
        if (recommendGameDownloadBtnviewMap.get(downloadTask.mGameBean.appId) != null) {
            refreshDownloadBtn(downloadTask.mGameBean);
        }
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must contain an int "unReadCount"; getArguments returns null when none
		// were set, and the call on it would throw.
		Bundle bundle = getArguments();
		unReadCount = bundle.getInt("unReadCount");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// view is kept across onCreateView calls, so the inflation, view lookup, data load and
		// network requests happen only the first time.
		if(view==null){
			view = inflater.inflate(
					getLayoutIdByName("sogou_game_sdk_fragment_main"), container,
					false);
			initViewId(view);
			initData();//初始化数据
			setupView();
		}
		
		//因为共用了某一个view，所以会上移除该view。
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		
		return view;
	}
	private void initData() {
		// When no user is logged in, initPortrait returns true and everything below is skipped:
		// the menu icons and the download listener are never set up.
		if(initPortrait()){
			return;
		}
		
			// The app init config is a cached JSON string whose "menuInfo" array lists objects
			// with "code" and "icon"; a missing key or malformed JSON throws JSONException, which
			// is caught below and leaves the icons unset.
			String jsonConfig = SharePreferenceUtil.getStringValue(mContext, "APP_INIT_CONFIG_KEY");
			try {
				JSONObject jsobj = new JSONObject(jsonConfig);
				JSONArray array = jsobj.getJSONArray("menuInfo");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = (JSONObject) array.get(i);
					String code = json.getString("code");
					String icon = json.getString("icon");
					map.put(code, icon);
				}
				// Each slot gets the URL for its code plus a bundled drawable as the default; a
				// code absent from menuInfo passes a null URL.
				niv[0].setImageUrl(map.get(PERSONAL_CENTER),getDrawbleIdByName("sogou_game_sdk_icon_my"));
				niv[1].setImageUrl(map.get(WELFARE_HALL),getDrawbleIdByName("sogou_game_sdk_icon_welfare"));
				niv[2].setImageUrl( map.get(CUSTOMER_SERVICE),getDrawbleIdByName("sogou_game_sdk_icon_service"));
				niv[3].setImageUrl(map.get(ACTIVITY_HALL),getDrawbleIdByName("sogou_game_sdk_icon_activity"));
				niv[4].setImageUrl(map.get(INTELLIGENCE_STATION),getDrawbleIdByName("sogou_game_sdk_icon_news"));
				niv[5].setImageUrl(map.get(RECOM_GAME),getDrawbleIdByName("sogou_game_sdk_icon_newgame"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		
		downloadListener = new DownloadManager.DownloadProgressListener() {

			@Override
			public void statusChanged(DownloadTask task, int status) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = task;
				// The listener may be called off the UI thread, so view updates are routed through
				// mHandler instead of being done here.
				mHandler.sendMessage(msg);
			}

			@Override
			public void progress(List<DownloadTask> taskList) {
			}

			@Override
			public void progress(DownloadTask task) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = task;
				mHandler.sendMessage(msg);
			}
			
		};
		
		DownloadManager.getInstance().addDownloadProgressListener(
				downloadListener);
	}
	private void setupView() {
		// 游戏排行榜列表
		new GameRankingTranscation(new HttpCallback() {
			@Override
			public void onSuccess(int code, String msg, Object data) {
				rankingGameList = (List<GameBean>) data;
				if(rankingGameList!=null&&rankingGameList.size()>0){
					if (gameRankingAdapter == null) {
						gameRankingAdapter = new GameRankingAdapter(mContext,rankingGameList,isLandscape());
						mListView.setAdapter(gameRankingAdapter);
					} else {
						gameRankingAdapter.notifyDataSetChanged();
					}
				}else{
					mListView.setAdapter(null);
				}
			}
			@Override
			public void onFailure(int code, String msg, Object data) {
				 // On failure only a toast is shown; the list keeps whatever adapter it already
				 // had.
				 Toast.makeText(mContext, "飙升榜数据加载失败", Toast.LENGTH_SHORT).show();
			}
		}).get();
		// 活动最新信息接口
		new RecentEventTranscation(new HttpCallback() {
			@Override
			public void onSuccess(int code, String msg, Object data) {
				eventlist = (List<EventBean>)data;
				// Event rows are filled only when at least three events arrive; with zero to two
				// events all three rows stay as laid out and nothing is drawn.
				if (eventlist != null && eventlist.size() >= 3) {
					for (int i = 0; i < eventlist.size() && i < 3; i++) {
						EventBean bean = eventlist.get(i);
						eventContainerView[i].setVisibility(View.VISIBLE);
						gameIv[i].setImageUrl(bean.image, getDrawbleIdByName("sogou_game_sdk_app_default_icon"));
						gameNameTv[i].setText(bean.title);
						gameDesTv[i].setText(bean.summary);
						// For example, at i = 2 the separator eventContainerLineView[1] is shown
						// between rows 1 and 2.
						if (i == 1 || i == 2) {
							eventContainerLineView[i - 1].setVisibility(View.VISIBLE);
						}
					}
				}
			}
			@Override
			public void onFailure(int code, String msg, Object data) {
				 Toast.makeText(mContext, "最新活动数据加载失败", Toast.LENGTH_SHORT).show();
			}
		}).get();
		// Banner
		new BannerTranscation(new HttpCallback() {
			// Held in a field of the callback so the banner's click listener reads the URL stored
			// by the latest success.
			String url;
			@Override
			public void onSuccess(int code, String msg, Object data) {
				BannerBean bean = (BannerBean)data;
				if (bean != null) {
					String imgUrl = bean.img;
					url = bean.url;
					// The separator line and the banner take the same place: a loaded banner hides
					// the line and shows the ratio layout.
					line.setVisibility(View.GONE);
					ratioLayout.setVisibility(View.VISIBLE);
					mNetworkIv.setImageUrl(imgUrl, getDrawbleIdByName("sogou_game_sdk_activity_default_icon1"));
					ratioLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Logs the banner click as a page-view event before opening the banner
							// URL in a WebFragment.
							PvTranscation pt = new PvTranscation(mContext, "zhuye", "zhuye_banner","click", "");
							pt.get();
							WebFragment fragment = WebFragment.newInstance("活动详情", url);
							fragmentListener.onNextFragment(fragment);
						}
					});
				}
			}
			@Override
			public void onFailure(int code, String msg, Object data) {
				 Toast.makeText(mContext, "Banner数据加载失败", Toast.LENGTH_SHORT).show();
			}
		}).get();
		// 推荐游戏列表
		new GameRecommendTranscation(new HttpCallback() {
			@Override
			public void onSuccess(int code, String msg, Object data) {
				
				// For each recommended game, one item view is inflated and appended to
				// mLinearLayout, which sits inside the horizontal scroll view; items are never
				// removed here.
				recommendGameList = (List<GameBean>) data;

				if(recommendGameList!=null&&recommendGameList.size()>0){
					for(int i=0;i<recommendGameList.size();i++){
						// final so the click listeners created in this loop can capture the bean
						// of their own iteration.
						final GameBean bean = recommendGameList.get(i);
						
						final View mView = View.inflate(mContext, getLayoutIdByName("sogou_game_sdk_fragment_main_top_recom_game_item"), null);
						
						//游戏icon
						NetworkImageView gameIconIV =(NetworkImageView) mView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_recom_game_iv"));
						gameIconIV.setImageUrl(bean.icon, getDrawbleIdByName("sogou_game_sdk_app_default_icon"));
						// The icon and the name both log the same detail event and open the game's
						// H5 detail page.
						gameIconIV.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PvTranscation pt = new PvTranscation(mContext, "zhuye", "zhuye_xinyoulijian_xiangqing","click", bean.appId);
								pt.get();
								toGameDetail(bean);
							}
						});
						//游戏名字
						TextView gameNameTv = (TextView)mView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_recom_game_name_tv"));
						gameNameTv.setText(bean.name);
						//游戏名字按钮可点击
						gameNameTv.setClickable(true);
						gameNameTv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PvTranscation pt = new PvTranscation(mContext, "zhuye", "zhuye_xinyoulijian_xiangqing","click", bean.appId);
								pt.get();
								toGameDetail(bean);
							}
						});
						// 游戏描述
						TextView gameDesTv = (TextView)mView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_recom_game_des_tv"));
						// Maps bean.type 1, 2 and 3 to the three labels shown before the size; any
						// other value leaves type null.
						String type = null;
						if (bean.type == 1) {
							type = "网游";
						} else if(bean.type == 2) {
							type = "单机";
						} else if (bean.type == 3) {
							type = "h5";
						}
						// bean.size is in bytes. For example, 250,000,000 bytes gives about 238.4
						// MB, which is at least 100, so intSize = 238 and the text ends in "238M".
						// 15,000,000 bytes gives about 14.31 and is passed to saveFloatScale with
						// scale 1. 3,000,000 bytes gives about 2.86 and uses scale 2.
						float size = bean.size;	
						// 字节转M
						if(size > 0){
							size = size/1024/1024;
						}
						int intSize = 0;
						// 按大小保留小数位
						if (size >= 100) {
							intSize = (int) size;
						} else if (size >= 10) {
							size = GameUtil.saveFloatScale(size, 1);//保留小数点后一位
						} else{
							size =  GameUtil.saveFloatScale(size, 2);
						}
						// intSize is only nonzero after the size >= 100 branch, so this picks the
						// whole-number text for large packages and the float text for the rest.
						if (intSize >= 100) {
							gameDesTv.setText(type + "|" + intSize + "M");
						} else {
							gameDesTv.setText(type + "|" + size + "M");
						}

						//下载按钮
						final Button downLoadBtn =(Button)mView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_recom_game_btn"));
						// Initial button state comes from whether the package is installed on the
						// device; refreshDownloadBtn below may override it if a download task
						// already exists.
						if(GameUtil.isAppInstalled(mContext, bean.packageName)){
							downLoadBtn.setText("打开");
							downLoadBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (bean != null) {
										HashMap<String, String> params = new HashMap<String, String>();
										String appId = bean.appId;
										if (appid != null) {
											params.put("appId", appId);
										}
										// The device id is added to the page-view parameters only
										// when the config flag below is false; otherwise an empty
										// deviceId is sent.
										String deviceId = GameUtil.getDeviceId(SogouGamePlatform.getInstance().getApplicationContext());
										// 海马云环境下不上报deviceId
										if (!SogouGamePlatform.getInstance().getGameConfig().isInHaimaCloud) {
											if (deviceId != null) {
												params.put("deviceId", deviceId);
											}
										} else {
											params.put("deviceId", "");
										}
										PvTranscation pt = new PvTranscation(mContext, "zhuye", "zhuye_xinyoulijian_xiazai","click", null, params);
										pt.get();
									}
									GameUtil.openApp(mContext, bean.packageName);
								}
							});
						}else{
							downLoadBtn.setText("下载");
		                    downLoadBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									PvTranscation pt = new PvTranscation(mContext, "zhuye", "zhuye_xinyoulijian_xiazai","click", bean.appId);
									pt.get();
									DownloadManager.getInstance().addTask(bean);
								}
							});
						}
						
						//下载进度条
						final DownloadProgress bar = (DownloadProgress)mView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_recom_game_bar"));
						// Both maps must be filled before refreshDownloadBtn runs, because it
						// looks the bar and button up by appId instead of taking them as
						// arguments.
						recommendGameDownloadProgressMap.put(bean.appId, bar);
						recommendGameDownloadBtnviewMap.put(bean.appId, downLoadBtn);
						
						refreshDownloadBtn(bean);
						mLinearLayout.addView(mView);
					}
				}
			}
			@Override
			public void onFailure(int code, String msg, Object data) {
				Logger.i("lx", "GameRecommendTranscation onFailure:---> code:"+code+",msg:"+msg+",data:"+data);
			}
		}).get();
		// The footer is added after all four requests are started, not after they finish; the
		// callbacks run later.
		mListView.addFooterView(footerView);
	}
	
	/**
	 * 游戏详情
	 */
	private void toGameDetail(GameBean bean){
		// For example, appId "1001" yields API_H5_V2 +
		// "game/detail.html?appId=1001&gid=…&appid=…&sdk_version=v2.34&source=…&from=zhuye".
		String url = Constants.API_H5_V2+"game/detail.html?appId="+bean.appId+"&gid="+gid+"&appid="+appid+"&sdk_version="+sdk_version+"&source="+source+"&from=zhuye";
		openH5Fragment(url, "游戏详情");
	}
	
	/**
	 * 刷新下载进度条状态
	 */
	private void refreshDownloadBtn(final GameBean bean) {
		
		// Without a task the button keeps the state set when the item was built (open or
		// download), and this returns without touching any view.
		DownloadTask task = DownloadManager.getInstance().getTaskByAppId(bean.appId);
		if (task == null) {
			return;
		}
		// Both lookups assume the item for this appId was built by the recommendation callback.
		final DownloadProgress progress = recommendGameDownloadProgressMap.get(task.mGameBean.appId);
		final Button downLoadBtn = recommendGameDownloadBtnviewMap.get(task.mGameBean.appId);
		
		// Each status sets the bar's visibility and rebinds the button's click so that its action
		// fits the current state; every action logs the same download page-view event first.
		switch (task.status) {
		case DownloadTask.STATUS_DOWNLOADING:// 正在下载
			progress.setVisibility(View.VISIBLE);
			// Progress is rounded up to an int, so 42.1 shows as 43.
			progress.setProgress((int) Math.ceil(task.progress));
			downLoadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PvTranscation pt = new PvTranscation(mContext, "zhuye", "zhuye_xinyoulijian_xiazai","click", bean.appId);
					pt.get();
					// While downloading, a click pauses the task instead of starting another one.
					DownloadManager.getInstance().pause(bean);
				}
			});
			break;

		case DownloadTask.STATUS_DOWNLOAD_WAITING:// 等待
			progress.setVisibility(View.VISIBLE);
			downLoadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PvTranscation pt = new PvTranscation(mContext, "zhuye", "zhuye_xinyoulijian_xiazai","click", bean.appId);
					pt.get();
					// Waiting, paused and failed tasks are all resumed or restarted by adding the
					// bean to the manager again.
					DownloadManager.getInstance().addTask(bean);
				}
			});
			break;

		case DownloadTask.STATUS_DOWNLOAD_PAUSED:// 已暂停
			progress.setVisibility(View.VISIBLE);
			progress.setProgress((int) Math.ceil(task.progress));
			// The paused state shows a continue label on the progress view and keeps the progress
			// it had reached.
			progress.setText("继续");
			downLoadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PvTranscation pt = new PvTranscation(mContext, "zhuye", "zhuye_xinyoulijian_xiazai","click", bean.appId);
					pt.get();
					DownloadManager.getInstance().addTask(bean);
				}
			});
			break;

		case DownloadTask.STATUS_DOWNLOAD_FAILED:
			progress.setVisibility(View.GONE);
			downLoadBtn.setText("下载");
			downLoadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PvTranscation pt = new PvTranscation(mContext, "zhuye", "zhuye_xinyoulijian_xiazai","click", bean.appId);
					pt.get();
					DownloadManager.getInstance().addTask(bean);
				}
			});
			break;

		case DownloadTask.STATUS_DOWNLOADED: {// 下载完成
			progress.setVisibility(View.GONE);
			// A finished download is shown as open if the package is installed, as install if the
			// APK is still on disk, and otherwise it is reset.
			if (GameUtil.isAppInstalled(mContext, task.mGameBean.packageName)) {
				downLoadBtn.setText("打开");
				downLoadBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PvTranscation pt = new PvTranscation(mContext, "zhuye", "zhuye_xinyoulijian_xiazai","click", bean.appId);
						pt.get();
						GameUtil.openApp(mContext, task.mGameBean.packageName);

					}
				});

			} else {
				// The APK is looked for at the download directory plus appId plus ".apk".
				final String path = GameUtil.getDownLoadDir()+ task.mGameBean.appId + ".apk";
				if (Files.fileIfExist(path)) {
					downLoadBtn.setText("安装");
					downLoadBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							PvTranscation pt = new PvTranscation(mContext, "zhuye", "zhuye_xinyoulijian_xiazai","click", bean.appId);
							pt.get();
							GameUtil.install(mContext, new File(path));

						}
					});

				} else {
					// 安装包不存在，删除该任务，然后当下载按钮重置
					DownloadManager.getInstance().remove(task);
					progress.setVisibility(View.GONE);
					downLoadBtn.setText("下载");
					downLoadBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PvTranscation pt = new PvTranscation(mContext, "zhuye", "zhuye_xinyoulijian_xiazai","click", bean.appId);
							pt.get();
							DownloadManager.getInstance().addTask(bean);
						}
					});

				}
			}
			break;
		}
		}
	}
	
	/**
	 * 初始化头像
	 * @return 未登录时返回true
	 */
	private boolean initPortrait() {
		
		// 用户头像
		UserInfo user = SogouGamePlatform.getInstance().getUserInfo();
		// Only a missing user counts as logged out; a user with empty userInfo still returns false
		// and skips the avatar and name.
		if(user == null){
			return true;
		}
		String json;
		 try {
			 json = user.userInfo;
			 if(TextUtils.isEmpty(json)){
				return false;
			 }
			JSONObject jsonobj = new JSONObject(json);
			// getString throws if "portrait" or "nickName" is absent; the catch below then leaves
			// the remaining views as they were.
			String portrait =  jsonobj.getString("portrait");
			// The null checks allow this to run before initViewId has assigned the header views.
			if(headIv!=null){
				headIv.setImageUrl(portrait, getDrawbleIdByName("sogou_game_sdk_default_portrait"));
			}
			
			String nickName = jsonobj.getString("nickName");
			// An empty nickname falls back to a fixed prefix followed by the user id.
			if(TextUtils.isEmpty(nickName)){
				nickName = "搜狗用户："+user.getUserId();
			}
			if(headTv!=null){
				headTv.setText(nickName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		

		return false;
	}

	private void initViewId(View view){
		// Looks up every view once per inflation and attaches listeners; most clicks go to this
		// fragment's onClick, which tells them apart by resource id.
		mListView = (ListView)view.findViewById(getResIdByName("sogou_game_sdk_main_dialog_lv"));
		topBtn = (ImageButton)view.findViewById(getResIdByName("sogou_game_sdk_ib_top"));
		topBtn.setOnClickListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 位置0为头部视图
				if (position < 1) {
					return;
				}
				if (rankingGameList != null) {
					// Positions past the list size, such as the footer at size + 1, are ignored.
					if (position > rankingGameList.size()) {
						return;
					}
				}
				final GameBean gameBean = rankingGameList.get(position - 1);
				PvTranscation pt = new PvTranscation(mContext, "zhuye", "zhuye_biaoshengbang_xiangqing","click", gameBean.appId);
				pt.get();
				toGameDetail(gameBean);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The back-to-top button appears once the first visible item index is past 5, that
				// is, after the header and five rows have scrolled by.
				if(firstVisibleItem>5){
					topBtn.setVisibility(View.VISIBLE);
				}else{
					topBtn.setVisibility(View.GONE);
				}
			}
		});
		footerView = LayoutInflater.from(mContext).inflate(getLayoutIdByName("sogou_game_sdk_fragment_main_footer"), null);
		View topView ;
		// Landscape and portrait use different header layouts; both must contain every id looked
		// up below.
		if(isLandscape()){
			topView = LayoutInflater.from(mContext).inflate(getLayoutIdByName("sogou_game_sdk_fragment_main_top_land"), null);
		}else {
			topView = LayoutInflater.from(mContext).inflate(getLayoutIdByName("sogou_game_sdk_fragment_main_top"), null);
		}
		// The header must be added before setAdapter is called on the list, which happens later in
		// the ranking callback.
		mListView.addHeaderView(topView);

		headIv=(CircleNetworkImage)topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_top_head_iv"));//头像
		headIv.setClickable(true);
		headIv.setOnClickListener(this);
		headTv=(TextView)topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_top_head_tv"));//用户昵称
    
		// The close button is looked up in the root view, not the header, unlike the other
		// controls.
		view.findViewById(getResIdByName("sogou_game_sdk_main_dialog_top_head_close_iv")).setOnClickListener(this);

		topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_tip1")).setOnClickListener(this);
		topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_tip2")).setOnClickListener(this);
		topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_tip3")).setOnClickListener(this);
		topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_tip4")).setOnClickListener(this);
		topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_tip5")).setOnClickListener(this);
		topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_tip6")).setOnClickListener(this);
		topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_more_tv")).setOnClickListener(this);
		niv[0] = (CircleNetworkImage)topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_iv1"));
		niv[1] = (CircleNetworkImage)topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_iv2"));
		niv[2] = (CircleNetworkImage)topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_iv3"));
		niv[3] = (CircleNetworkImage)topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_iv4"));
		niv[4] = (CircleNetworkImage)topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_iv5"));
		niv[5] = (CircleNetworkImage)topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_iv6"));
		 
		
		// 最新活动
		eventContainerView[0] = topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_rl1"));
		eventContainerView[1] = topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_rl2"));
		eventContainerView[2] = topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_rl3"));
		eventContainerLineView[0] = topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_line1"));
		eventContainerLineView[1] = topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_line2"));
		gameIv[0] = (NetworkImageView)topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_rl_iv1"));
        gameIv[1] = (NetworkImageView)topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_rl_iv2"));
        gameIv[2] = (NetworkImageView)topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_rl_iv3"));
		gameNameTv[0] = (TextView)topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_rl_name_tv1"));
		gameNameTv[1] = (TextView)topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_rl_name_tv2"));
		gameNameTv[2] = (TextView)topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_rl_name_tv3"));
		gameDesTv[0] = (TextView)topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_rl_des_tv1"));
		gameDesTv[1] = (TextView)topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_rl_des_tv2"));
		gameDesTv[2] = (TextView)topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_rl_des_tv3"));
		
		topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_rl_see_btn1")).setOnClickListener(this);
		topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_rl_see_btn2")).setOnClickListener(this);
		topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_head_rl_see_btn3")).setOnClickListener(this);
		
		//游戏推荐列表
		mLinearLayout=(LinearLayout)topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_top_head_ll"));
		mHorizontalScrollView = (MyHorizontalScrollView)topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_top_hsv"));
		//分隔线，Banner加载成功后隐藏
		line=topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_top_line1"));
		
		ratioLayout = (RatioLayout)topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_top_auto_rl"));
		// Sets the banner container's ratio to 2.55.
		ratioLayout.setRatio(2.55f);
		mNetworkIv = (NetworkImageView)topView.findViewById(getResIdByName("sogou_game_sdk_main_dialog_top_banner_iv"));
		
		newsIv = (ImageView)topView.findViewById(getResIdByName("sogou_game_sdk_news_iv"));
	}


	@Override
	public void onResume() {
		super.onResume();
		// Re-reading the user here refreshes the avatar and nickname each time the fragment comes
		// back, for example after a login elsewhere.
		initPortrait();
		// unReadCount is only set in onCreate, so the badge reflects the count passed in when the
		// fragment was created.
		if(unReadCount>0){
			newsIv.setVisibility(View.VISIBLE);				
		}else{
			newsIv.setVisibility(View.GONE);
		}
		// 更新多个button下载状态
		updateGameBtn();
	}
	
	/**
	 * Redraws the download state of every ranking row and every recommended item, catching changes
	 * made while the fragment was in the background.
	 */
	private void updateGameBtn() {
		if (gameRankingAdapter != null) {
			gameRankingAdapter.notifyDataSetChanged();
		}
		if(recommendGameList!=null&&recommendGameList.size()>0){
			for(int i=0;i<recommendGameList.size();i++){
				final GameBean bean = recommendGameList.get(i);
				refreshDownloadBtn(bean);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		
		// This local gid is re-read from the config on every click and hides the field; the H5
		// URLs below use it, while appid and source still come from the fields.
		int gid = SogouGamePlatform.getInstance().getGameConfig().gid;
		
		// The avatar click only logs a page-view event and opens nothing.
		if(v.getId()==getResIdByName("sogou_game_sdk_main_dialog_top_head_iv")){ 	
			new PvTranscation(mContext, "zhuye", "zhuye_touxiang","click", "").get();
		}else if(v.getId() == getResIdByName("sogou_game_sdk_main_dialog_head_tip1")){ //个人中心
			new PvTranscation(mContext, "zhuye", "zhuye_gerenzhongxin","click", "").get();
			
			PersonalCenterFragment fragment = new PersonalCenterFragment();
			Bundle bundle = new Bundle();
			// The unread count is passed on so the personal center can show the same badge state.
			bundle.putInt("unReadCount", unReadCount);
			fragment.setArguments(bundle);
			fragmentListener.onNextFragment(fragment);
		}else if(v.getId() == getResIdByName("sogou_game_sdk_main_dialog_head_tip2")){//福利大厅
			new PvTranscation(mContext, "zhuye", "zhuye_fulidating","click", "").get();
			// The five menu pages differ only in path and title; each carries gid, appid,
			// sdk_version, source and from=zhuye as query parameters.
			String url = Constants.API_H5_V2+"welfare/index.html?" +
					"gid="+gid+"&appid="+appid+"&sdk_version="+sdk_version+"&source="+source+"&from=zhuye";

			openH5Fragment(url, "福利大厅");
		}else if(v.getId() == getResIdByName("sogou_game_sdk_main_dialog_head_tip3")){//客服中心
			new PvTranscation(mContext, "zhuye", "zhuye_kefuzhongxin","click", "").get();
			String url = Constants.API_H5_V2+"service/index.html?" +
					"gid="+gid+"&appid="+appid+"&sdk_version="+sdk_version+"&source="+source+"&from=zhuye";

			openH5Fragment(url, "客服中心");
		}else if(v.getId() == getResIdByName("sogou_game_sdk_main_dialog_head_tip4")){//活动大厅
			new PvTranscation(mContext, "zhuye", "zhuye_huodongdating","click", "").get();
			String url = Constants.API_H5_V2+"act/list.html?" +
					"gid="+gid+"&appid="+appid+"&sdk_version="+sdk_version+"&source="+source+"&from=zhuye";

			openH5Fragment(url, "活动大厅");
		}else if(v.getId() == getResIdByName("sogou_game_sdk_main_dialog_head_tip5")){//情报站
			new PvTranscation(mContext, "zhuye", "zhuye_qingbaozhan","click", "").get();
			String url = Constants.API_H5_V2+"news/list.html?" +
					"gid="+gid+"&appid="+appid+"&sdk_version="+sdk_version+"&source="+source+"&from=zhuye";

			openH5Fragment(url, "情报站");
		}else if(v.getId() == getResIdByName("sogou_game_sdk_main_dialog_head_tip6")){//新游力荐
			new PvTranscation(mContext, "zhuye", "zhuye_xinyoulijian","click", "").get();
			String url = Constants.API_H5_V2+"game/new.html?" +
					"gid="+gid+"&appid="+appid+"&sdk_version="+sdk_version+"&source="+source+"&from=zhuye";

			openH5Fragment(url, "新游力荐");
		}else if(v.getId() == getResIdByName("sogou_game_sdk_main_dialog_head_rl_see_btn1")){
			// Each "see" button opens the event at the same index in eventlist, which the event
			// callback fills.
			openActWebFragment(0);
		}else if(v.getId() == getResIdByName("sogou_game_sdk_main_dialog_head_rl_see_btn2")){
			openActWebFragment(1);
		}else if(v.getId() == getResIdByName("sogou_game_sdk_main_dialog_head_rl_see_btn3")){
			openActWebFragment(2);
		}else if(v.getId() == getResIdByName("sogou_game_sdk_main_dialog_head_more_tv")){
			new PvTranscation(mContext, "zhuye", "zhuye_zuixinhuodong_gengduo","click", "").get();
			// "More" opens the same activity list page and title as the fourth menu shortcut, but
			// logs a different event.
			String url = Constants.API_H5_V2+"act/list.html?" +
					"gid="+gid+"&appid="+appid+"&sdk_version="+sdk_version+"&source="+source+"&from=zhuye";

			openH5Fragment(url, "活动大厅");
		}else if(v.getId()==getResIdByName("sogou_game_sdk_main_dialog_top_head_close_iv")){
			// Closing hands control back to the host through fragmentListener, if one is set.
			if (fragmentListener != null) {
				fragmentListener.onFinish();
			}
		}else if(v.getId()==getResIdByName("sogou_game_sdk_ib_top")){
			// Scrolls back to the header at position 0.
			mListView.smoothScrollToPosition(0);
		}
	}

	private void openActWebFragment(int i) {
		// Requires eventlist to be loaded and to have an entry at i; the page-view event is sent
		// after navigation, with the event's id.
		EventBean bean =  eventlist.get(i);
		String url = bean.url;
		WebFragment fragment = WebFragment.newInstance("活动详情", url);
		fragmentListener.onNextFragment(fragment);
		new PvTranscation(mContext, "zhuye", "zhuye_zuixinhuodong_chakanxiangqing","click", bean.id).get();
	}
	
	/**
	 * All H5 pages go through WebFragment and are pushed via fragmentListener.
	 */
	private void openH5Fragment(String url,String title){
		WebFragment fragment = WebFragment.newInstance(title, url);
		fragmentListener.onNextFragment(fragment);
	}
	
	/**
	 * 移除下载进度监听
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The DownloadManager singleton would otherwise keep calling this listener after the
		// fragment is gone, and the listener posts to this fragment's handler.
		DownloadManager.getInstance().removeDownloadProgressListener(downloadListener);
	}
}
