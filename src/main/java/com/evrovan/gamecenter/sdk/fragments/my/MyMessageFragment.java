/*
 * Shows the user's messages in a paged list with pull-to-refresh and load-more. getMessages
 * requests page pageNum through MyMessageTranscation. On success it creates the adapter from the
 * first non-empty page, or appends to the adapter's list, clearing it first on page 1. It toggles
 * the empty label, disables load-more once pageNum reaches totalPage, and advances pageNum.
 * Tapping a row opens MessageDetailFragment, marks the message read locally and on the server. The
 * top button scrolls back to the first row.
 */
package com.evrovan.gamecenter.sdk.fragments.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.adapter.MyMessageAdapter;
import com.evrovan.gamecenter.sdk.bean.MyMessage;
import com.evrovan.gamecenter.sdk.fragments.BaseFragment;
import com.evrovan.gamecenter.sdk.http.transcation.MyMessageTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.v2.ReadMessageTranscation;
import com.evrovan.gamecenter.sdk.views.listviewpro.PullLoadListView;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyMessageFragment extends BaseFragment {

    private PullLoadListView mListView;
    private TextView emptyTv;
    private ImageButton topBtn;

    /**
     * Holds the next page to request. It is reset to 1 by refresh and increased after each
     * successful response.
     */
    private int pageNum = 1; // 默认第一页
    private MyMessageAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is reused across calls, so the listeners are set and the first request
        // is sent only once.
        if (view == null) {
            view = inflater.inflate(getLayoutIdByName("sogou_game_sdk_fragment_my_message"),
                    container, false);
            initView(view);
            setupView();
        }
        // A reused view can still be attached to its old parent. Android refuses to add a child
        // that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (null != parent) {
            parent.removeView(view);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows so that in-place changes appear after returning from the detail screen,
        // such as the readFlag set when a row is opened.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        setNavigation("我的消息", View.VISIBLE, View.VISIBLE, View.GONE);
        mListView = (PullLoadListView) view.findViewById(getResIdByName("sogou_game_sdk_lv_msg"));
        emptyTv = (TextView) view.findViewById(getResIdByName("sogou_game_sdk_tv_empty"));
        topBtn = (ImageButton) view.findViewById(getResIdByName("sogou_game_sdk_ib_top"));
    }

    private void setupView() {
        topBtn.setOnClickListener(this);

        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // show top btn when more than 5 items have scrolled past the top.
                if (firstVisibleItem > 5) {
                    topBtn.setVisibility(View.VISIBLE);
                } else {
                    topBtn.setVisibility(View.GONE);
                }
            }
        });
        mListView.setXListViewListener(new PullLoadListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Resetting to 1 makes the response take the page-1 branch, which replaces the
                // list instead of appending to it.
                pageNum = 1;
                getMessages();
            }

            @Override
            public void onLoadMore() {
                // Requests pageNum as already advanced by the previous successful response.
                getMessages();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of adapter indexes here, so position 1 opens
                // adapter item 0.
                fragmentListener.onNextFragment(MessageDetailFragment.newInstance((MyMessage) adapter
                        .getItem(position - 1)));

                ((MyMessage) adapter.getItem(position - 1)).readFlag = 1;
                // The read report passes a null callback, so its result is ignored. The local
                // readFlag is set whatever the server answers.
                new ReadMessageTranscation(mContext, null, ((MyMessage) adapter.getItem(position - 1)).mid).get();
            }
        });

        // First request, made with pageNum still 1.
        getMessages();
    }

    /**
     * 获取消息列表
     */
    private void getMessages() {
        HttpCallback httpCallback = new HttpCallback() {

            @Override
            public void onSuccess(int code, String msg, Object data) {

                @SuppressWarnings("unchecked")
                HashMap<String, Object> map = (HashMap<String, Object>) data;
                List<MyMessage> mDatas = (List<MyMessage>) map.get("messageList");
                long totalPage = (Long) map.get("totalPage");

                if (mDatas != null && mDatas.size() > 0) {
                    emptyTv.setVisibility(View.GONE);
                    // The first non-empty page becomes the adapter's list directly. Later pages go
                    // through the adapter's getList().
                    if (adapter == null) {
                        adapter = new MyMessageAdapter(mContext, mDatas);
                        mListView.setAdapter(adapter);
                    } else {
                        List<MyMessage> list = adapter.getList();
                        if (null == list) {
                            list = new ArrayList<MyMessage>();
                        }
                        // Page 1 means a first load or a refresh, so the old rows are dropped
                        // before the new ones are added.
                        if (pageNum == 1) {
                            list.clear();
                        }
                        list.addAll(mDatas);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty page shows the empty label only when nothing is displayed yet. Rows
                    // that are already loaded stay visible.
                    if (adapter == null) {
                        emptyTv.setVisibility(View.VISIBLE);
                    } else if (adapter.getList() != null && adapter.getList().size() == 0) {
                        emptyTv.setVisibility(View.VISIBLE);
                    }
                }

                // For example, with totalPage 3, the response for page 3 disables load-more and
                // pageNum becomes 4. totalPage 0 disables it on the first page.
                if (pageNum >= totalPage) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
                // Both indicators are stopped whichever gesture started the request.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // The increment happens even when the page came back empty. onFailure leaves
                // pageNum, so a failed request is retried with the same pageNum.
                pageNum++;
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                // Stops both indicators so the list can be pulled again.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        };

        new MyMessageTranscation(mContext, httpCallback, pageNum).excute();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity) mContext).setSize(0.9F, 0.9F);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The id is compared through the name lookup, because the resource ids come from
        // getResIdByName.
        if (v.getId() == getResIdByName("sogou_game_sdk_ib_top")) {
            // Records a page-view event before scrolling to the top.
            new PvTranscation(mContext, "wodexiaoxi", "wodexiaoxi_fanhuidingbu", "click", "")
                    .get();
            mListView.smoothScrollToPosition(0);
        }
    }
}
