/*
 * Shows the signed-in user's messages as a paged list that grows as the user pulls to load more.
 * Each page is fetched by a MyMessageTranscation for the current pageNum and comes back through
 * the shared callback. A non-empty page advances pageNum and is appended to messageList. An empty
 * page turns off further loading. Tapping a row marks that message read and redraws the list,
 * which hides its unread marker.
 */
package com.evrovan.gamecenter.sdk.fragments.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.bean.MyMessage;
import com.evrovan.gamecenter.sdk.fragments.BaseFragment;
import com.evrovan.gamecenter.sdk.http.transcation.MyMessageTranscation;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.views.listviewpro.PullLoadListView;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class MyMessageFragment extends BaseFragment implements
		View.OnClickListener {
	private PullLoadListView lv;
	private MyAdapter adapter;
	private Context mContent;
	/**
	 * Next page number to request, starting at 1; it is incremented only when a non-empty page
	 * arrives, so a failed or empty request retries the same page.
	 */
	private int pageNum = 1;
	private TextView emptyTv;
	/**
	 * Stays null until the first non-empty page; after that it is the same list object the adapter
	 * holds, so appending here changes what the adapter shows.
	 */
	private List<MyMessage> messageList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContent = getActivity();
		View view = inflater.inflate(BaseActivity.getLayoutIdByName(mContent, "sogou_game_sdk_float_account_my_message"), container, false);
		TextView logo=(TextView)view.findViewById(BaseActivity.getResIdByName(mContent, "sogou_game_sdk_logo_text"));
		logo.setText("我的消息");
		initViewId(view);
		setupView();
		// The first page is requested as soon as the view is built, and later pages only through
		// onLoadMore.
		loadData(pageNum);
		return view;
	}
	
	private void initViewId(View view){
		lv = (PullLoadListView) view.findViewById(BaseActivity.getResIdByName(getActivity(), "sogou_game_sdk_float_account_my_message_lv"));
		emptyTv = (TextView) view.findViewById(BaseActivity.getResIdByName(getActivity(), "sogou_game_sdk_float_account_my_message_empty_tv"));
	}
	
	private void setupView(){
		lv.setPullRefreshEnable(false);
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(new PullLoadListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// Reads the field rather than a parameter, so each load-more asks for the page
				// after the last one that returned data.
				loadData(pageNum);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of messageList indices: tapping position 1 reads
				// messageList[0].
				MyMessage myMessage=messageList.get(position-1);
				// Changing the flag only in memory is enough for getView to hide the unread icon
				// on the next redraw.
				myMessage.readFlag=1;
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	private void loadData(int pageNum){
		new MyMessageTranscation(mContent, callback, pageNum).get();
	}
	
	/**
	 * The single callback is shared by every load, so its handling depends on whether adapter and
	 * messageList already exist.
	 */
	private HttpCallback callback=new HttpCallback() {
		@Override
		public void onSuccess(int code, String msg, Object data) {
			/**
			 * 列表数据非空
			 */
			List<MyMessage> list=(ArrayList<MyMessage>) data;
			if (list != null && list.size() > 0) {
				pageNum=pageNum+1;
				emptyTv.setVisibility(View.GONE);
				// The first non-empty page creates the adapter over that list; later pages are
				// appended and only a data-change notification is needed.
				if(adapter == null){
					messageList= list;
					adapter = new MyAdapter((ArrayList<MyMessage>)messageList);
					lv.setAdapter(adapter);
				}else{
					messageList.addAll(list);
					adapter.notifyDataSetChanged();
				}
			} else {
				// An empty or null page means there is nothing more to fetch, so pull-to-load is
				// switched off. The empty text appears only if no page was ever loaded.
				lv.setPullLoadEnable(false);
				if(messageList == null){
					emptyTv.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onFailure(int code, String msg, Object obj) {
			// A failure only shows a toast, leaving pageNum and pull-to-load unchanged so the user
			// can try again.
			Toast.makeText(mContent, "加载失败", Toast.LENGTH_SHORT).show();
		}
	};
	
	class MyAdapter extends BaseAdapter{
		private final ArrayList<MyMessage> list;
		public MyAdapter(ArrayList<MyMessage> list) {
			this.list=list;
		}

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list, otherwise the list's size.
			return list != null && list.size() != 0 ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int count=list.size();
			Logger.i("msg",count+","+position);
			ViewHolder holder=null;
			// Inflates and caches the row's child views only for a new row; a recycled row reuses
			// the ViewHolder stored in its tag.
			if(convertView==null){
				convertView=View.inflate(mContent, BaseActivity.getLayoutIdByName(mContent, "sogou_game_sdk_float_account_message_item"), null);
				holder=new ViewHolder();
				holder.date=(TextView)convertView.findViewById(BaseActivity.getResIdByName(mContent, "sogou_game_sdk_float_account_message_date"));
				holder.time=(TextView)convertView.findViewById(BaseActivity.getResIdByName(mContent, "sogou_game_sdk_float_account_message_time"));
				holder.unread=(ImageView)convertView.findViewById(BaseActivity.getResIdByName(mContent, "sogou_game_sdk_float_account_message_unread_iv"));
				holder.title=(TextView)convertView.findViewById(BaseActivity.getResIdByName(mContent, "sogou_game_sdk_float_account_message_title"));
				holder.content=(TextView)convertView.findViewById(BaseActivity.getResIdByName(mContent, "sogou_game_sdk_float_account_message_content"));
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			MyMessage message=list.get(position);
			// createTime is split on spaces into date and time parts: "A B" puts "A" in the date
			// field and "B" in the time field. With one part, or more than two parts, only the
			// date is set.
			String[] strArray = message.createTime.split(" ");
			holder.date.setText(strArray[0]);
			if(strArray.length==2){
				holder.time.setText(strArray[1]);
			}
			// A readFlag of 0 shows the unread icon. Any other value hides it with INVISIBLE, so
			// the row keeps its layout space.
			holder.unread.setVisibility(message.readFlag==0?View.VISIBLE:View.INVISIBLE);
			holder.title.setText(message.title);
			holder.content.setText(message.content);
			return convertView;
		}
		
	}
	
	class ViewHolder{
		TextView date;
		TextView time;
		ImageView unread;
		TextView title;
		TextView content;
	}

	/**
	 * A click pops the fragment back stack, returning to whatever entry preceded this screen.
	 */
	@Override
	public void onClick(View v) {
		getFragmentManager().popBackStack();	
	}
}
