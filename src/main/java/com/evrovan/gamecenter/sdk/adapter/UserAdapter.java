/*
 * List adapter for saved login accounts shown inside a PopupWindow, one row per UserInfo with a
 * delete icon. A delete removes the account from the SQLite store and from the caller's list,
 * redraws the rows, and closes the popup once the list is empty.
 */
package com.evrovan.gamecenter.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.dao.UserInfoDao;
import com.evrovan.gamecenter.sdk.dao.impl.UserInfoDaoImpl;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.SqliteUtils;

import java.util.List;

public class UserAdapter extends BaseAdapter {

	/**
	 * The caller's list, shared by reference, so deletions here also shrink it for the caller.
	 */
	private final List<UserInfo> userInfos;
	private final Context mContext;
	private final PopupWindow pw;

	public UserAdapter(PopupWindow pw, Context mContext, List<UserInfo> userInfos) {
		super();
		this.userInfos = userInfos;
		this.mContext = mContext;
		this.pw = pw;
	}

	@Override
	public int getCount() {
		return userInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return userInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids don't tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView mHolder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, GameUtil.getLayoutIdByName(mContext,
					"sogou_game_sdk_normal_login_userlist_item"), null); // 从layout中解析控件布局；
			mHolder = new HolderView();
			mHolder.tvNumber = (TextView) convertView.findViewById(GameUtil
					.getResIdByName(mContext, "sogou_game_sdk_userlist_item_number_tv"));
			mHolder.ibDelete = (ImageView) convertView.findViewById(GameUtil
					.getResIdByName(mContext, "sogou_game_sdk_userlist_item_delete_tv"));
			convertView.setTag(mHolder); // 将convertView和mViewHolder绑定在一起,类似给convertView打一个tag;
		} else { // 如果convertView不为null，则通过tag来找到与之绑定的ViewHolder;
			mHolder = (HolderView) convertView.getTag();
		}

		mHolder.tvNumber.setText(userInfos.get(position).getUser());
		mHolder.ibDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserInfoDao userdao = new UserInfoDaoImpl(SqliteUtils.getInstance(mContext));
				// The database delete runs first; its affected-row count is only logged, and the
				// list entry is removed even if it is 0.
				long l = userdao.deleteUserInfo(userInfos.get(position));
				Logger.i("lx", "受影响的行数：" + l);
				// remove(Object) drops the first entry equal to this one, which is the entry at
				// position unless equals matches an earlier one.
				userInfos.remove(userInfos.get(position));
				// Redrawing rebinds each row with its new position, so handlers made before this
				// deletion are replaced.
				notifyDataSetChanged();
				// 当集合为0时， 说明没有数据了，不用显示PopupWindow, 所以关闭
				if (userInfos.size() == 0) {
					pw.dismiss();
				}
			}
		});
		return convertView;
	}

	public class HolderView {
		public TextView tvNumber;
		public ImageView ibDelete;
	}
}
