/*
 * Shows the user's order records from a RecordSorFTranscation query (type "2") in an expandable
 * list. Each group row shows game name, amount and time, and its single child row shows order id,
 * pay name and discount amount. The view is inflated once and reused on later onCreateView calls.
 * Other code can reach the most recently created instance through getInstance and post a Bundle of
 * start and end times to handler to rerun the query. A touch scroll that starts at the very top
 * passes the list's getDxY value and the isScroll flag to every MyViewGroup in the window.
 */
package com.evrovan.gamecenter.sdk.fragments.account;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.RecordInfo;
import com.evrovan.gamecenter.sdk.fragments.BaseFragment;
import com.evrovan.gamecenter.sdk.http.transcation.RecordSorFTranscation;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.views.MyExpandableListView;
import com.evrovan.gamecenter.sdk.views.MyViewGroup;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单查询
 */
public class RecordFailFragment extends BaseFragment {
	private View view;
	private MyExpandableListView mExpandableListView;
	/**
	 * Maps group position to its record. It is replaced wholesale on each successful response,
	 * with keys 0..n-1 matching list order.
	 */
	SparseArray<RecordInfo> map = null;
	private TextView emptyTv;
	/**
	 * Set in onCreateView, so getInstance returns null until a view has been created.
	 */
	private static RecordFailFragment mFragment;
	/**
	 * True only when the last successful response had at least one record; it is forwarded to each
	 * MyViewGroup on a top-of-list touch scroll.
	 */
	protected boolean isScroll;
	private List<View> viewList;
	protected boolean scrollFlag;
	/**
	 * The list's height in pixels, captured once after first layout; it is the bottom edge checked
	 * by the scroll-to-bottom test.
	 */
	private int mListViewHeight;
	public static RecordFailFragment getInstance(){
		return mFragment;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mFragment = this;
		// The inflated view is cached in the field, so layout lookup and the initial unfiltered
		// query run only on the first call.
		if (view == null) {
			view = inflater.inflate(
					getLayoutIdByName("sogou_game_sdk_fragment_recharge_record_listview"), container, false);

			initViewId(view);

			initData(null, null);

		}
		//先找到父view与自己剥离关系
		ViewGroup parent = (ViewGroup)view.getParent();
        if(null != parent){
            parent.removeView(view);
        }
		return view;
	}

	public Handler handler = new Handler(){
		// msg.obj must be a Bundle. A missing startTime or endTime key yields null, which initData
		// treats as "no bound" and leaves out of the request.
		public void dispatchMessage(Message msg) {
			Bundle bundle = (Bundle) msg.obj;
			String startTime = bundle.getString("startTime");
			String endTime = bundle.getString("endTime");
			initData(startTime, endTime);
		}
	};
	
	private void initViewId(View view) {
		mExpandableListView = (MyExpandableListView) view.findViewById(getResIdByName("sogou_game_sdk_recharge_record_dialog_elv"));
		emptyTv = (TextView) view.findViewById(getResIdByName("sogou_game_sdk_image_empty_tv"));
		// Child Item 前面不留空格
		mExpandableListView.setGroupIndicator(null);
		// 只展开一项
		mExpandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					// Collapses every group except the one just expanded, so at most one record's
					// details are open at a time.
					public void onGroupExpand(int groupPosition) {
						int count = mExpandableListView
								.getExpandableListAdapter().getGroupCount();
						for (int j = 0; j < count; j++) {
							if (j != groupPosition) {
								mExpandableListView.collapseGroup(j);
							}
						}
					}
				});
		// 取得ExpandableListView的高度
		mExpandableListView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Runs after layout so getHeight is non-zero. The listener then
						// unregisters itself so the height is read only once: API levels above 16
						// use removeOnGlobalLayoutListener and older ones the earlier method name.
						mListViewHeight = mExpandableListView.getHeight();
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
							mExpandableListView.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						} else {
							mExpandableListView.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					}
				});
		// 监听ExpandableListView的滚动状态
		mExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the start of a touch scroll does any work; idle and fling just clear
				// scrollFlag.
				switch (scrollState) {
				// 滚动停止
				case SCROLL_STATE_IDLE:
					scrollFlag = false;
					break;
				// 滑动开始瞬间
				case SCROLL_STATE_TOUCH_SCROLL:
					scrollFlag = true;
					// 判断滚动到底部
					if (mExpandableListView.getLastVisiblePosition() == mExpandableListView
							.getCount() - 1) {
						View lastVisibleItemView = mExpandableListView
								.getChildAt(mExpandableListView
										.getChildCount() - 1);
						if (lastVisibleItemView != null
								&& lastVisibleItemView.getBottom() == mListViewHeight) {
							Log.d("ListView", "#####滚动到底部######");
						}
					}
					// 判断滚动到顶部
					if (mExpandableListView.getFirstVisiblePosition() == 0) {
						View firstVisibleItemView = mExpandableListView
								.getChildAt(0);
						if (firstVisibleItemView != null
								&& firstVisibleItemView.getTop() == 0) {
							Log.d("ListView", "<----滚动到顶部----->");
							// Walks the whole window's view tree, not just this list, so every
							// MyViewGroup on screen receives the same offset and flag.
							viewList = getAllChildViews();
							if(viewList!=null){
								for(View v: viewList){//把自定义的view
									if (v instanceof MyViewGroup){
										MyViewGroup mViewGroup = (MyViewGroup)v;
										mViewGroup.switchScreen(mExpandableListView.getDxY());
										mViewGroup.isScroll(isScroll);
									}
								}
							}
						}
					}
					break;
				// 惯性滑动
				case SCROLL_STATE_FLING:
					scrollFlag = false;
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// ListViewItem点击事件
		mExpandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// mContext is inherited from BaseFragment, as is the resource lookup used
				// throughout.
				Toast.makeText(mContext, "setOnItemClickListener", Toast.LENGTH_SHORT).show();
			}
		});
	}
	public List<View> getAllChildViews() {
		// Starts from the activity window's decor view, so getActivity must be non-null when this
		// is called.
		View view = getActivity().getWindow().getDecorView();
	    return getAllChildViews(view);
	}
	  
	/**
	 * Depth-first pre-order: each child is added before its own descendants, so a root holding A,
	 * where A holds B, gives [A, B]. A view that is not a ViewGroup yields an empty list, and the
	 * root itself is never included.
	 */
	private List<View> getAllChildViews(View view){ 
		List<View> allchildren = new ArrayList<View>(); 
		if(view instanceof ViewGroup) {
			ViewGroup vp=(ViewGroup)view; 
			for(int i=0;i<vp.getChildCount();i++){ 
				View viewchild = vp.getChildAt(i); 
				allchildren.add(viewchild); 
				allchildren.addAll(getAllChildViews(viewchild)); 
			} 
			return allchildren; 
		}
		return allchildren; 
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	private void initData(String startTime,String endTime) {
		// A fresh map is created when the response arrives, so results from an earlier query never mix
		// with the new one.
			Map<String, String> dataMap = new HashMap<String, String>();
			if (!TextUtils.isEmpty(startTime)) {
				dataMap.put("startTime", startTime);
			}
			if (!TextUtils.isEmpty(endTime)) {
				dataMap.put("endTime", endTime);
			}
			dataMap.put("gid", String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid));
			// Always asks for page 1 with a page size of 40; no later pages are requested.
			dataMap.put("pageNo", "1");
			dataMap.put("pageSize", "40");
			dataMap.put("sdkVersion", "5");
			// Session key, sgid and user id come from the platform's current user info, so a user
			// must be signed in before a query runs.
			dataMap.put("sessionKey", SogouGamePlatform.getInstance().getUserInfo().getSessionKey());
			dataMap.put("sgid", SogouGamePlatform.getInstance().getUserInfo().getSgid());
			dataMap.put("type", "2");
			dataMap.put("userId", SogouGamePlatform.getInstance().getUserInfo().getUserId().toString());
			new RecordSorFTranscation(new HttpCallback() {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(int code, String msg, Object data) {
					Logger.i("lx", "RecordSorFTranscation onSuccess:---> code:" + code + ",msg:" + msg + ",data:" + data);
					ArrayList<RecordInfo> list = (ArrayList<RecordInfo>)data;
					SparseArray<RecordInfo> newMap = new SparseArray<RecordInfo>();
					for(int i=0;i<list.size();i++){
						newMap.put(i, list.get(i));
					}
					map = newMap;
					// newMap is never null here, so the check comes down to whether any records
					// arrived; the empty text and isScroll follow from that.
					if(map!=null&&map.size()!=0){
						emptyTv.setVisibility(View.GONE);
						isScroll =true;
					}else{
						emptyTv.setVisibility(View.VISIBLE);
						isScroll =false;
					}
					// A new adapter is set on every success, which also resets which group is
					// expanded.
					mExpandableListView.setAdapter(new MyAdapter());
				}

				@Override
				public void onFailure(int code, String msg,Object data) {
					// A failure is only logged: the previous records, empty text and isScroll stay
					// as they were.
					Logger.i("lx", "RecordSorFTranscation onFailure:---> code:" + code + ",msg:" + msg + ",data:" + data);
				}
				
			}, dataMap).get();
	}
	/**
	 * Reads the fragment's current map on every call, so it reflects whichever response last
	 * replaced it.
	 */
	class MyAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Each group has exactly one child, and that child is the group's own RecordInfo, so
			// childPosition is not used.
			return map.get(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,boolean isLastChild,
				View convertView, ViewGroup parent) {
			ChildViewHolder holder = null;
			// The record is looked up by group position, which works because map keys are the list
			// indices 0..n-1.
			RecordInfo info = map.get(groupPosition);
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(getLayoutIdByName("sogou_game_sdk_fragment_recharge_record_elv_children"), null);
				holder = new ChildViewHolder();
				holder.oidTv = (TextView) convertView.findViewById(getResIdByName("sogou_game_sdk_recharge_record_game_des_oid_children_tv"));
				holder.pTypeTv = (TextView) convertView.findViewById(getResIdByName("sogou_game_sdk_recharge_record_game_des_ptype_children_tv"));
				holder.pNameTv = (TextView) convertView.findViewById(getResIdByName("sogou_game_sdk_recharge_record_game_des_pname_children_tv"));

				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

			holder.oidTv.setText("订单号:" + info.oid);
			holder.pTypeTv.setText("支付方式:" + info.pname);
			holder.pNameTv.setText("优惠金额:"+info.umoney);

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// One child per group, matching getChild and getChildView, which both ignore
			// childPosition.
			return 1;// 暂时子view只有一个
		}

		@Override
		public Object getGroup(int groupPosition) {
			return map.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			// The group count equals the number of records in the last successful response.
			return map.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ParentViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(getLayoutIdByName("sogou_game_sdk_fragment_recharge_record_elv_parent"), null);
				holder = new ParentViewHolder();
				holder.gameNameTv = (TextView) convertView.findViewById(getResIdByName("sogou_game_sdk_recharge_record_game_name_parent_tv"));
				holder.moneyTv = (TextView) convertView.findViewById(getResIdByName("sogou_game_sdk_recharge_record_money_parent_tv"));
				holder.timeTv = (TextView) convertView.findViewById(getResIdByName("sogou_game_sdk_recharge_record_time_parent_tv"));
				holder.mCheckBox = (CheckBox) convertView.findViewById(getResIdByName("sogou_game_sdk_recharge_record_parent_cb"));

				convertView.setTag(holder);
			} else {
				holder = (ParentViewHolder) convertView.getTag();
			}
			// The checkbox mirrors the expanded state, so it must be set on recycled rows too.
			holder.mCheckBox.setChecked(isExpanded);
			RecordInfo info = map.get(groupPosition);
			holder.gameNameTv.setText(info.gname);
			// Html.fromHtml renders the amount in orange between the fixed text around it; for
			// amount 6 the row reads 支付 6 元 with "6 " colored.
			holder.moneyTv.setText(Html.fromHtml("支付<font color=\"#ff8a00\">"
					+ info.amount + " </font>元"));
			holder.timeTv.setText(info.update_time);

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions. That holds only because the adapter is replaced rather than
			// mutated when data changes.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Caches the group row's views in its tag so recycled rows skip findViewById.
	 */
	class ParentViewHolder {
		TextView timeTv, gameNameTv, moneyTv;
		CheckBox mCheckBox;
	}

	/**
	 * Caches the child row's three text views in its tag, with the same reuse rule as the group
	 * holder.
	 */
	class ChildViewHolder {
		TextView oidTv, pTypeTv ,pNameTv;
	}
	
}
