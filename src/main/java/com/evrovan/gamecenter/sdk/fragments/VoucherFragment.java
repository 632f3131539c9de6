/*
 * Lists the user's payment vouchers in a pull-up-to-load list, revealing growing slices of a list
 * downloaded in one request. onCreateView inflates a landscape or portrait layout, then initViewId
 * finds the views and initDate posts VoucherTranscation. Its success callback fills each voucher's
 * content, expiry flag and title, then shows the first Count vouchers through VouchAdapter, or the
 * empty view when none came back. Each load-more from RefreshListView waits a second on a
 * background task, after which handler widens Count by 8 and rebuilds the adapter from page. The
 * underlined text sends a PvTranscation request and opens an ActivityDialog.
 */
package com.evrovan.gamecenter.sdk.fragments;

import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.BaseActivity;
import com.evrovan.gamecenter.sdk.adapter.VouchAdapter;
import com.evrovan.gamecenter.sdk.bean.Voucher;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.VoucherTranscation;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.RefreshListView;
import com.evrovan.gamecenter.sdk.views.ActivityDialog;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付优惠券面板
 */
public class VoucherFragment extends Fragment implements RefreshListView.OnRefreshListener {
    private String TAG = VoucherFragment.class.getSimpleName();
    private FragmentActivity mContext;
    private RefreshListView mListview;
    private TextView mTextview;
    private View view = null;
    /**
     * Full voucher list from the last successful reply; null before one arrives and again each
     * time initDate runs.
     */
    private ArrayList<Voucher> list;
    private VouchAdapter mAdapter;
    private LinearLayout mLinearLayout;
    /**
     * Number of vouchers currently shown, starting at 15 and grown by 8 on each load-more.
     */
    private int Count = 15;
    /**
     * Shared bundle passed to every VouchAdapter; isHide is set to true before each use.
     */
    private Bundle mBundle = new Bundle();
    /**
     * Slice last built by handler; compared with list to tell when everything is shown.
     */
    private ArrayList<Voucher> result;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();

        if (BaseActivity.isLandscape()) {
            int id = BaseActivity.getResIdByName(getActivity(), "layout",
                    "sogou_game_sdk_pay_voucher_view_land");
            view = inflater.inflate(id, container, false);

        } else {
            int id = BaseActivity.getResIdByName(getActivity(), "layout",
                    "sogou_game_sdk_pay_voucher_view");
            view = inflater.inflate(id, container, false);
        }

        initViewId();
        return view;
    }

    private void initViewId() {
        mListview = (RefreshListView) view.findViewById(BaseActivity.getResIdByName(mContext,
                "sogou_game_sdk_pay_voucher_view_lv"));
        mTextview = (TextView) view.findViewById(BaseActivity.getResIdByName(mContext,
                "sogou_game_sdk_pay_voucher_view_tv"));
        mLinearLayout = (LinearLayout) view.findViewById(BaseActivity.getResIdByName(mContext,
                "sogou_game_sdk_empty_view"));
        mTextview.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG);// 文本加下划线
        initDate();
        /*** RefreshListView的上拉刷新的监听事件 **/
        mListview.setOnRefreshListener(this);

    }

    private void initDate() {
        // Cleared before the request, so a failure reply shows the empty view unless a success has
        // filled the list in the meantime.
        list = null;
        VoucherTranscation mVoucherTranscation = new VoucherTranscation(
                mContext, new HttpCallback() {

            // 异步调用成功回调
            @Override
            public void onSuccess(int code, String msg, Object data) {
                Logger.i(TAG, "onSuccess" + "---->" + "code："
                        + code + " msg: " + msg + " data：" + (ArrayList<Voucher>) data);
                list = (ArrayList<Voucher>) data;
                // The loop condition also guards a null payload, which then goes straight to the
                // empty view below.
                for (int i = 0; list != null && i < list.size(); i++) {
                    Voucher voucher = list.get(i);
                    String time = GameUtil.getValidTime(voucher.expire_time);
                    // The content text joins the minimum top-up amount with the formatted expiry,
                    // and isOver records GameUtil's expiry check for the same timestamp.
                    voucher.content = "充值满" + voucher.cond_amount + "元使用," + "有效期至:"
                            + time;
                    voucher.isOver = GameUtil.isExpireTime(voucher.expire_time);
                    voucher.title = voucher.quan_des;
                    Logger.i(TAG, "onSuccess" + "---->" + voucher.toString());
                }
                if (list != null && list.size() != 0) {
                    mLinearLayout.setVisibility(View.GONE);
                    try {
                        mBundle.putBoolean("isHide", true);
                        // The first slice is page(1, Count, list): with 20 vouchers and Count 15
                        // it holds vouchers 0 to 14.
                        mAdapter = new VouchAdapter(mContext, page(1, Count, list), mBundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mListview.setAdapter(mAdapter);
                } else {
                    mLinearLayout.setVisibility(View.VISIBLE);
                }
            }

            // 异步调用失败回调
            @Override
            public void onFailure(int code, String msg, Object data) {
                // Only code 3005 shows the server message to the user; every failure is logged
                // below.
                if (code == 3005) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    Logger.i(TAG, "onFailure" + "---->" + "code："
                            + "错误的优惠券码");
                }
                if (list != null && list.size() != 0) {
                    mLinearLayout.setVisibility(View.GONE);
                } else {
                    mLinearLayout.setVisibility(View.VISIBLE);
                }
                Logger.i(TAG, "onFailure" + "---->" + "code："
                        + code + " msg: " + msg + " data：" + (List<Voucher>) data);
            }
        });

        mVoucherTranscation.post();

        // The click listener is attached right after the request is posted, before any reply
        // arrives.
        listener();
    }

    private void listener() {
        mTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PvTranscation(null, mContext, "q5",
                        "get_voucher_click_count").get();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isShowTitleButton", true);
                ActivityDialog dialog = new ActivityDialog(
                        mContext, bundle);
                dialog.show();
            }
        });
    }

    @Override
    public void onLoadMoring() {
        // When nothing is loaded, or the last widening already returned every voucher, no more
        // loading is done.
        if (list == null || list.isEmpty()
                || (result != null && result.size() == list.size())) {
            mListview.hideFooterView();
            Toast.makeText(mContext, "没有更多了哦~", Toast.LENGTH_SHORT).show();
            return;
        }
        // The one-second sleep runs off the main thread; handler then rebuilds the adapter, and
        // onPostExecute hides the footer and scrolls toward the end of the list.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SystemClock.sleep(1000);
                handler.sendEmptyMessage(0);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                mAdapter.notifyDataSetChanged();
                mListview.hideFooterView();
                mListview.setSelection(list.size());
            }

        }.execute();
    }

    /**
     * Returns page nPageIndex of products in pages of nPageSize, clamping the index to the last
     * page and the end to the list size; a null or empty input gives null rather than an empty
     * list. Example: 20 vouchers at size 23 give pageCount (20+22)/23 = 1, start 0, end 23 clamped
     * to 20, so all 20 are returned.
     */
    public static ArrayList<Voucher> page(int nPageIndex, int nPageSize,
                                          ArrayList<Voucher> products)
            throws Exception {
        ArrayList<Voucher> result = new ArrayList<Voucher>();
        if (products != null && products.size() > 0) {
            int allCount = products.size();
            // Ceiling division: 20 items at size 15 give (20+14)/15 = 2 pages.
            int pageCount = (allCount + nPageSize - 1) / nPageSize;
            if (nPageIndex >= pageCount) {
                nPageIndex = pageCount;
            }
            int start = (nPageIndex - 1) * nPageSize;
            int end = nPageIndex * nPageSize;
            if (end >= allCount) {
                end = allCount;
            }
            for (int i = start; i < end; i++) {
                result.add(products.get(i));
            }
        }
        if ((result != null) && (result.size() > 0)) {
            return result;
        } else
            return null;
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment; overriding dispatchMessage makes every message widen the slice,
     * whatever its what value.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Count goes 15, 23, 31 and so on; with 20 vouchers the first widening already returns
            // all 20, so the next onLoadMoring finds result.size() equal to list.size() and stops.
            Count = Count + 8;
            try {
                mBundle.putBoolean("isHide", true);
                result = page(1,
                        Count, list);
                mAdapter = new VouchAdapter(mContext, result, mBundle);
                mListview.setAdapter(mAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
