/*
 * Shows a recharge-record screen with the user's nickname, the remaining S-bean count passed in at
 * creation, two date fields filled through date pickers, and a two-tab pager of success and
 * failure record pages. newInstance stores the count in the arguments, onCreate reads it back, and
 * onCreateView inflates the layout once and wires everything in initViewId. The query button
 * checks the chosen range and posts it as a Message to the handler of the record fragment for the
 * current tab. Tab changes and query clicks each send a page-view event through PvTranscation.
 */
package com.evrovan.gamecenter.sdk.fragments.my;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.fragments.BaseFragment;
import com.evrovan.gamecenter.sdk.fragments.account.FragmentAdapters;
import com.evrovan.gamecenter.sdk.fragments.account.RecordFailFragment;
import com.evrovan.gamecenter.sdk.fragments.account.RecordSucFragment;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.views.PagerSlidingTabStrip;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRecordFragment extends BaseFragment {

    private TextView startTime, endTime;
    private String scoinCount;
    private PagerSlidingTabStrip mStrip;
    private ViewPager mViewPager;
    /**
     * mYear, mMonth and mDay preset whichever date picker opens next; mMonth is zero-based like
     * Calendar.MONTH, and both pickers share these fields.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * The "scoinCount" key written here must match the key onCreate reads, since the count reaches
     * the fragment only through the arguments bundle.
     */
    public static RechargeRecordFragment newInstance(String scoinCount) {
        RechargeRecordFragment f = new RechargeRecordFragment();

        Bundle bundle = new Bundle();
        bundle.putString("scoinCount", scoinCount);

        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The fragment must be built with newInstance, because the arguments bundle is read
        // without a null check.
        scoinCount = bundle.getString("scoinCount");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited view is inflated only on the first call, so a reused fragment keeps its
        // views and entered dates, and the landscape or portrait layout is fixed at that first
        // inflation.
        if (view == null) {
            if (isLandscape())
                view = inflater.inflate(getLayoutIdByName("sogou_game_sdk_fragment_recharge_record_land"), container, false);
            else
                view = inflater.inflate(getLayoutIdByName("sogou_game_sdk_fragment_recharge_record"), container, false);
            initViewId(view);
            loadData();
        }

        // A cached view may still be attached to its previous container, and Android refuses to
        // add a child that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void loadData() {

    }

    private void initViewId(View view) {
        super.initView(view);
        setNavigation("充值记录", View.VISIBLE, View.VISIBLE, View.GONE);

        TextView gameName = (TextView) view.findViewById(getResIdByName("sogou_game_sdk_recharge_record_game_name_tv"));
        UserInfo user = SogouGamePlatform.getInstance().getUserInfo();
        // The user info is a JSON string; if it fails to parse or has no "nickName" key, the
        // exception is only logged, the name view keeps its layout text, and setup continues.
        String json = user.getUserInfo();
        JSONObject jsonobj = null;
        try {
            jsonobj = new JSONObject(json);
            String nickName = jsonobj.getString("nickName");
            gameName.setText(nickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TextView sDou = (TextView) view.findViewById(getResIdByName("sogou_game_sdk_recharge_record_sdou_tv"));
        StringBuilder sb = new StringBuilder();
        // Html.fromHtml renders only the count in the orange font color, leaving the label in the
        // default style.
        sb.append("剩余S豆：<font color=\"#ff8a00\">").append(scoinCount).append(" </font>");
        sDou.setText(Html.fromHtml(sb.toString()));

        startTime = (TextView) view.findViewById(getResIdByName("sogou_game_sdk_recharge_record_start_time_tv"));
        // Both date fields and the query button route their clicks to this fragment's onClick,
        // which tells them apart by resource ID.
        startTime.setOnClickListener(this);
        endTime = (TextView) view.findViewById(getResIdByName("sogou_game_sdk_recharge_record_end_time_tv"));
        endTime.setOnClickListener(this);

        TextView selectBtn = (TextView) view.findViewById(getResIdByName("sogou_game_sdk_recharge_record_select_btn"));
        selectBtn.setOnClickListener(this);

        mStrip = (PagerSlidingTabStrip) view.findViewById(getResIdByName("sogou_game_sdk_recharge_record_strip"));
        mViewPager = (ViewPager) view.findViewById(getResIdByName("sogou_game_sdk_recharge_record_vp"));

        FragmentAdapters adapter = new FragmentAdapters(getChildFragmentManager());
        // Title order ties page 0 to success and page 1 to failure, which onPageSelected and the
        // query dispatch in onClick both rely on.
        String[] titles = new String[]{"充值成功", "充值失败"};
        adapter.setmDataList(titles);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        // A limit of 2 keeps both record pages alive while the other tab is shown.
        mViewPager.setOffscreenPageLimit(2);
        mStrip.setViewPager(mViewPager);

        mStrip.setFillViewport(true);
        mStrip.setShouldExpand(true);
        mStrip.setTextSize(15);
        mStrip.setIndicatorColor(getResources().getColor(getColorIdByName("sogou_game_sdk_color_ff6a00")));
        mStrip.setIndicatorHeight(2);
        mStrip.setUnderlineHeight(1);
        mStrip.notifyDataSetChanged();
        mStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 logs the success-tab event and every other position logs the failure-tab
                // event.
                if (position == 0) {
                    new PvTranscation(mContext, "chongzhijilu", "chongzhijilu_chenggong", "click", "").get();
                } else {
                    new PvTranscation(mContext, "chongzhijilu", "chongzhijilu_shibai", "click", "").get();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Until a field holds a parsable date, the pickers open on today's date.
        Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == getResIdByName("sogou_game_sdk_recharge_record_start_time_tv")) {
            if (!TextUtils.isEmpty(startTime.getText().toString())) {
                // The "yyyy-M-d" pattern matches the text that onDateSet writes, with no zero
                // padding, so a stored field parses back into the picker's starting date.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d");
                Date sDate = null;
                try {
                    sDate = df.parse(startTime.getText().toString());
                    // This local Calendar shadows the startTime field only inside the try block;
                    // the field itself is not changed.
                    Calendar startTime = Calendar.getInstance();
                    startTime.setTime(sDate);
                    mYear = startTime.get(Calendar.YEAR);
                    mMonth = startTime.get(Calendar.MONTH);
                    // If parsing fails, the shared fields keep their earlier values, which may
                    // come from the other date field or from today.
                    mDay = startTime.get(Calendar.DAY_OF_MONTH);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // DatePicker months are zero-based, so a picker month of 2 is written as 3.
                    String time = new StringBuffer().append(year).append("-").append(month + 1).append("-").append(day).toString();
                    // startTime here is the TextView field, since the Calendar of the same name is
                    // out of scope in this listener.
                    startTime.setText(time);
                }
            }, mYear, mMonth, mDay);
            dialog.show();
        } else if (v.getId() == getResIdByName("sogou_game_sdk_recharge_record_end_time_tv")) {
            if (!TextUtils.isEmpty(endTime.getText().toString())) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d");
                Date sDate = null;
                try {
                    sDate = df.parse(endTime.getText().toString());
                    Calendar endTime = Calendar.getInstance();
                    endTime.setTime(sDate);
                    mYear = endTime.get(Calendar.YEAR);
                    mMonth = endTime.get(Calendar.MONTH);
                    mDay = endTime.get(Calendar.DAY_OF_MONTH);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    String time = new StringBuffer().append(year).append("-").append(month + 1).append("-").append(day).toString();
                    // endTime here is the TextView field, since the Calendar of the same name is
                    // out of scope in this listener.
                    endTime.setText(time);
                }
            }, mYear, mMonth, mDay);
            dialog.show();
        } else if (v.getId() == getResIdByName("sogou_game_sdk_recharge_record_select_btn")) {
            new PvTranscation(mContext, "chongzhijilu", "chongzhijilu_chaxun", "click", "").get();
            Message msg = Message.obtain();
            Message msg1 = Message.obtain();

            // The bundle takes the raw field texts before validation; no message is sent when a
            // check below returns early.
            Bundle bundle = new Bundle();
            bundle.putString("startTime", startTime.getText().toString());
            bundle.putString("endTime", endTime.getText().toString());
            if (TextUtils.isEmpty(startTime.getText().toString())
                    || TextUtils.isEmpty(endTime.getText().toString())) {
                Toast.makeText(mContext, "请选择日期", Toast.LENGTH_SHORT).show();
                return;
            } else {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d");
                Date sDate = null;
                Date eDate = null;
                try {
                    sDate = df.parse(startTime.getText().toString());
                    eDate = df.parse(endTime.getText().toString());
                    Calendar startTime = Calendar.getInstance();
                    Calendar endTime = Calendar.getInstance();
                    startTime.setTime(sDate);
                    endTime.setTime(eDate);
                    // The range is checked by full date: the end may not precede the start, and
                    // may not be later than the start plus 3 months.
                    Calendar limit = (Calendar) startTime.clone();
                    // Calendar.add clamps the day when the target month is shorter, so a start on
                    // day 31 of month 1 gives a limit of day 30 of month 4.
                    limit.add(Calendar.MONTH, 3);
                    // Both comparisons are strict, so an end equal to the start, or equal to the
                    // limit, passes.
                    if (endTime.before(startTime)) {
                        Toast.makeText(mContext, "开始日期不能大于结束日期", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (endTime.after(limit)) {
                        Toast.makeText(mContext, "查询时间范围不能超过3个月", Toast.LENGTH_SHORT).show();
                        return;
                    }

                } catch (ParseException e) {
                    // If either text fails to parse, the range checks are skipped and the
                    // unchecked texts are still sent.
                    e.printStackTrace();
                }
            }

            msg.obj = bundle;
            msg1.obj = bundle;
            // Only the record page shown now is told to query, so the other tab does not refresh
            // until it is current during a later query; sendMessageAtFrontOfQueue places the
            // message ahead of any pending messages on that handler's queue.
            if (mViewPager.getCurrentItem() == 0) {
                RecordSucFragment.getInstance().handler.sendMessageAtFrontOfQueue(msg);
            } else {
                RecordFailFragment.getInstance().handler.sendMessageAtFrontOfQueue(msg1);
            }
        }
    }
}
