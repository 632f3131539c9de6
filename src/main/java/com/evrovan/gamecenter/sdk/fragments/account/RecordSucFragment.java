/*
 * Shows the current user's successful recharge records as an expandable list, with one group per
 * record holding a single detail row. initData builds the request parameters and runs
 * RecordSorFTranscation. On success, it stores the records in a SparseArray keyed by position and
 * installs a fresh MyAdapter that reads from it. Other code can trigger a refetch for a time range
 * by sending the handler a message that carries a Bundle, reaching the fragment through the static
 * getInstance. On a touch scroll that starts at the top, the list's getDxY value and the isScroll
 * flag are pushed to every MyViewGroup in the activity window.
 */
package com.evrovan.gamecenter.sdk.fragments.account;

import android.content.Context;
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
 * 充值成功记录列表
 */
public class RecordSucFragment extends BaseFragment{

	private MyExpandableListView mExpandableListView;
	private TextView emptyTv;

	/**
	 * Holds the most recent instance whose view was created, set in onCreateView. getInstance
	 * returns null until the first onCreateView.
	 */
	private static RecordSucFragment mFragment = null;
	public static RecordSucFragment getInstance() {
		return mFragment;
	}
	/**
	 * Every message, whatever its what code, is handled by refetching. msg.obj must be a Bundle,
	 * and its optional "startTime" and "endTime" strings narrow the query.
	 */
	public Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			Bundle bundle = (Bundle) msg.obj;
			String startTime = bundle.getString("startTime");
			String endTime = bundle.getString("endTime");
			initData(startTime, endTime);
		};
	};

	private View view;
	/** 利用集合来存放 View */
	private List<View> viewList;
	/**
	 * Holds records keyed by position 0..n-1. Each successful fetch replaces it wholesale, and
	 * MyAdapter reads from it.
	 */
	SparseArray<RecordInfo> map = null;
	/**
	 * scrollFlag tracks whether a touch scroll is under way. isScroll is true only when the last
	 * successful fetch returned records, and it is passed on to MyViewGroup views.
	 */
	protected boolean scrollFlag;
	protected boolean isScroll;
	/**
	 * Holds the visible list height, captured once after the first layout and used by the
	 * scroll-to-bottom check.
	 */
	private int mListViewHeight;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mFragment = this;
		// The view is inflated and the first fetch issued only once per fragment instance; later
		// calls reuse the same view.
		if (view == null) {
			view = inflater.inflate(getLayoutIdByName("sogou_game_sdk_fragment_recharge_record_listview"), container, false);
			initViewId(view);
			initData(null, null);
		}
		// A reused view may still be attached to the container from an earlier pass. A View can
		// have only one parent, so it is detached before being returned.
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		return view;
	}

	private void initViewId(View view) {
		mExpandableListView = (MyExpandableListView) view.findViewById(getResIdByName("sogou_game_sdk_recharge_record_dialog_elv"));
		emptyTv = (TextView) view.findViewById(getResIdByName("sogou_game_sdk_image_empty_tv"));
		mExpandableListView.setGroupIndicator(null);

		// Expanding a group collapses all the others, so at most one record's details are open at
		// a time.
		mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				int count = mExpandableListView.getExpandableListAdapter().getGroupCount();
				for (int j = 0; j < count; j++) {
					if (j != groupPosition) {
						mExpandableListView.collapseGroup(j);
					}
				}
			}
		});
		// Runs once: it records the list height after layout and then unregisters itself. It uses
		// the newer removal method above JELLY_BEAN and the older one otherwise.
		mExpandableListView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// 获取ListView可见高度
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
		mExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					scrollFlag = false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					scrollFlag = true;
					// The bottom counts as reached when the last item is visible and its view's
					// bottom edge equals the measured list height. This case only logs.
					if (mExpandableListView.getLastVisiblePosition() == (mExpandableListView.getCount() - 1)) {
						View showView = mExpandableListView
								.getChildAt(mExpandableListView.getChildCount() - 1);
						if (showView != null
								&& showView.getBottom() == mListViewHeight) {
							// mListView滚动到底部
							Log.d("ListView", "#####滚动到底部######");
						}
					}
					// The top counts as reached when item 0 is visible and its view's top is at 0.
					if (mExpandableListView.getFirstVisiblePosition() == 0) {
						View showView = mExpandableListView
								.getChildAt(0);
						if (showView != null
								&& showView.getTop() == 0) {
							// mListView滚动到顶部
							Log.d("ListView", "<----滚动到顶部----->");
							// The whole window's view tree is walked, not just this list, so every
							// MyViewGroup on screen receives the list's getDxY value and the
							// current isScroll flag.
							viewList = getAllChildViews();
							if (viewList != null) {
								for (int i = 0; i < viewList.size(); i++) {
									if (viewList.get(i) instanceof MyViewGroup) {
										MyViewGroup mViewGroup = (MyViewGroup) viewList
												.get(i);
										mViewGroup.switchScreen(mExpandableListView.getDxY());
										mViewGroup.isScroll(isScroll);
									}
								}
							}
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					scrollFlag = false;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		mExpandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(mContext, "setOnItemClickListener", Toast.LENGTH_SHORT).show();

			}
		});
	}

	/**
	 * Walks the activity's decor view, so the fragment must be attached for getActivity() to
	 * return the activity.
	 */
	public List<View> getAllChildViews() {
		View view = getActivity().getWindow().getDecorView();
		return getAllChildViews(view);
	}

	/**
	 * 遍历获得所有的子View 形成一个集合
	 */
	private List<View> getAllChildViews(View view) {
		// Walks the tree depth-first in pre-order, adding each child before its own descendants. A
		// root with children A and C, where C holds D, yields [A, C, D]. A non-ViewGroup yields an
		// empty list.
		List<View> allchildren = new ArrayList<View>();
		if (view instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) view;
			for (int i = 0; i < vp.getChildCount(); i++) {
				View viewchild = vp.getChildAt(i);
				allchildren.add(viewchild);
				allchildren.addAll(getAllChildViews(viewchild));
			}

			return allchildren;
		} else {
			return allchildren;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initData(String startTime, String endTime) {
		// Each fetch builds a fresh map that replaces this field once results arrive, and a new
		// adapter is set then.
		Map<String, String> dataMap = new HashMap<String, String>();
		// Empty or null bounds are left out of the request, so the first load, called with nulls,
		// asks for records without a date range.
		if (!TextUtils.isEmpty(startTime)) {
			dataMap.put("startTime", startTime);
		}
		if (!TextUtils.isEmpty(endTime)) {
			dataMap.put("endTime", endTime);
		}
		dataMap.put("gid", String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid));
		// Only the first page of at most 40 records is requested.
		dataMap.put("pageNo", "1");
		dataMap.put("pageSize", "40");
		dataMap.put("sdkVersion", "5");
		// Session key, sgid and user id come from the platform's current user info.
		dataMap.put("sessionKey", SogouGamePlatform.getInstance().getUserInfo()
				.getSessionKey());
		dataMap.put("sgid", SogouGamePlatform.getInstance().getUserInfo().getSgid());
		dataMap.put("type", "1");
		dataMap.put("userId", SogouGamePlatform.getInstance().getUserInfo().getUserId().toString());
		new RecordSorFTranscation(new HttpCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int code, String msg, Object data) {
				Logger.i("lx", "RecordSorFTranscation onSuccess:---> code:"
						+ code + ",msg:" + msg + ",data:" + data);
				// The success payload is taken as an ArrayList of RecordInfo, and each record is
				// stored under its list index. Three records, for example, give keys 0, 1 and 2
				// and so three groups.
				ArrayList<RecordInfo> list = (ArrayList<RecordInfo>) data;
				SparseArray<RecordInfo> records = new SparseArray<RecordInfo>();
				for (int i = 0; i < list.size(); i++) {
					records.put(i, list.get(i));
				}
				map = records;
				// An empty result shows the empty text and clears isScroll. The adapter is still
				// replaced, so the list then shows no groups.
				if (map == null || map.size() == 0) {
					emptyTv.setVisibility(View.VISIBLE);
					isScroll = false;
				} else {
					emptyTv.setVisibility(View.GONE);
					isScroll = true;
				}
				// A new adapter is installed on every successful fetch instead of notifying the
				// old one.
				mExpandableListView.setAdapter(new MyAdapter());
			}

			@Override
			public void onFailure(int code, String msg, Object data) {
				Logger.i("lx", "RecordSorFTranscation onFailure:---> code:"
						+ code + ",msg:" + msg + ",data:" + data);
				// On failure only the empty text is shown, and the previous map and adapter, if
				// any, stay in place.
				emptyTv.setVisibility(View.VISIBLE);
			}
		}, dataMap).get();
	}

	/**
	 * Each record is one group. Each group has exactly one child showing that same record's order
	 * id, payment name and discount amount.
	 */
	class MyAdapter extends BaseExpandableListAdapter {
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// The child is the group's own record; childPosition is ignored because every group
			// has a single child.
			return map.get(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder = null;
			RecordInfo info = map.get(groupPosition);
			// A row is inflated only when no recycled view is given, and its TextViews are cached
			// in a holder through setTag. Recycled rows reuse that holder instead of calling
			// findViewById again.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						getLayoutIdByName("sogou_game_sdk_fragment_recharge_record_elv_children"), null);

				holder = new ChildViewHolder();
				holder.oidTv = (TextView) convertView.findViewById(getResIdByName("sogou_game_sdk_recharge_record_game_des_oid_children_tv"));
				holder.pTypeTv = (TextView) convertView.findViewById(getResIdByName("sogou_game_sdk_recharge_record_game_des_ptype_children_tv"));
				holder.pNameTv = (TextView) convertView.findViewById(getResIdByName("sogou_game_sdk_recharge_record_game_des_pname_children_tv"));
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			holder.oidTv.setText("订单号" + ":" + info.oid);
			holder.pTypeTv.setText("支付方式" + ":" + info.pname);
			holder.pNameTv.setText("优惠金额" + ":" + info.umoney);
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return map.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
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
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(getLayoutIdByName("sogou_game_sdk_fragment_recharge_record_elv_parent"), null);

				holder = new ParentViewHolder();

				holder.gameNameTv = (TextView) convertView.findViewById(getResIdByName("sogou_game_sdk_recharge_record_game_name_parent_tv"));
				holder.moneyTv = (TextView) convertView.findViewById(getResIdByName("sogou_game_sdk_recharge_record_money_parent_tv"));
				holder.timeTv = (TextView) convertView.findViewById(getResIdByName("sogou_game_sdk_recharge_record_time_parent_tv"));
				holder.mCheckBox = (CheckBox) convertView
						.findViewById(getResIdByName("sogou_game_sdk_recharge_record_parent_cb"));
				convertView.setTag(holder);

			} else {
				holder = (ParentViewHolder) convertView.getTag();
			}
			// The check box mirrors the expanded state and stands in for the group indicator
			// removed in initViewId.
			holder.mCheckBox.setChecked(isExpanded);
			RecordInfo info = map.get(groupPosition);
			holder.gameNameTv.setText(info.gname);
			StringBuilder tips = new StringBuilder();
			// Builds HTML so that only the amount is coloured. An amount of 30 gives 支付<font
			// color="#ff8a00">30 </font>元, which Html.fromHtml turns into styled text.
			tips.append("支付").append(("<font color=\"#ff8a00\">")).append(info.amount).append(" </font>元");
			holder.moneyTv.setText(
					Html.fromHtml(tips.toString()));
			holder.timeTv.setText(info.update_time);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Caches the views of a group row, stored as the row's tag.
	 */
	class ParentViewHolder {
		TextView gameNameTv;
		TextView moneyTv;
		TextView timeTv;
		CheckBox mCheckBox;
	}

	class ChildViewHolder {
		TextView pNameTv;
		TextView pTypeTv;
		TextView oidTv;
	}
}
