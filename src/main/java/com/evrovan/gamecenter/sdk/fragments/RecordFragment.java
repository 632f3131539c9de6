/*
 * Shows a user's payment records in a list split into three clickable tabs. The account name comes
 * from the "user" argument, and onCreateView inflates a landscape or portrait layout found by
 * resource name, wires the tabs and loads the first one. Each view build or tab click calls
 * loadPayRecord, which shows a cancelable loading dialog and starts PayRecordTranscation with a
 * page and category. mPayRecordCallback then dismisses that dialog, shows or hides the no-record
 * label and hands the orders to a PayRecordAdapter together with currentCat; onDestroy dismisses
 * any dialog still held.
 */
package com.evrovan.gamecenter.sdk.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.adapter.PayRecordAdapter;
import com.evrovan.gamecenter.sdk.bean.Order;
import com.evrovan.gamecenter.sdk.http.transcation.PayRecordTranscation;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.List;

public class RecordFragment extends Fragment {

    private static final String TAG = RecordFragment.class.getSimpleName();

    /**
     * Account name shown in the header through userFormat; it stays null when the fragment was
     * created without arguments.
     */
    private String user;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();

        // The instance is kept across configuration changes, so user set here survives a rotation
        // while the views are rebuilt in onCreateView, which also refreshes mContext.
        setRetainInstance(true);

        Bundle args = getArguments();
        if (args != null) {
            this.user = args.getString("user");
        }
    }

    private ListView mListView;

    private TextView tvUser;
    private TextView tvCurrentSelect;
    private TextView tvSuccess;
    private TextView tvFailed;
    private TextView tvSolving;
    private TextView tvUnsolve;

    /**
     * Record category sent with each request and to the adapter: 1 for the success tab, 2 for
     * failed, 3 for solving.
     */
    private int currentCat = 1;

    private String userFormat;
    /**
     * Holds only the most recently created loading dialog; each loadPayRecord replaces it, and the
     * callback and onDestroy dismiss whatever it holds at that time.
     */
    private Dialog loadingDialog;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getActivity();
        View view = null;

        // Both layout variants are searched with the same view names below, so each must contain
        // all of them or the first use of the missing view fails.
        if (BaseActivity.isLandscape()) {

            int id = BaseActivity.getResIdByName(getActivity(), "layout",
                    "sogou_game_sdk_pay_record_land");
            view = inflater.inflate(id, container, false);

        } else {
            int id = BaseActivity.getResIdByName(getActivity(), "layout",
                    "sogou_game_sdk_pay_record");
            view = inflater.inflate(id, container, false);
        }

        userFormat = this.getResources().getString(
                BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_user"));
        tvSuccess = (TextView) view.findViewById(BaseActivity.getResIdByName(mContext,
                "sogou_game_sdk_pay_record_success_label"));
        tvSuccess.setClickable(true);
        tvSuccess.setOnClickListener(mClickTabHandler);

        tvFailed = (TextView) view.findViewById(BaseActivity.getResIdByName(mContext,
                "sogou_game_sdk_pay_record_solveFail_label"));
        tvFailed.setClickable(true);
        tvFailed.setOnClickListener(mClickTabHandler);

        tvSolving = (TextView) view.findViewById(BaseActivity.getResIdByName(mContext,
                "sogou_game_sdk_pay_record_solving_label"));
        tvSolving.setClickable(true);
        tvSolving.setOnClickListener(mClickTabHandler);

        // The no-record label gets no click listener; the callback only shows or hides it
        // depending on whether orders came back.
        tvUnsolve = (TextView) view.findViewById(BaseActivity.getResIdByName(mContext,
                "sogou_game_sdk_pay_record_norecord_label"));

        tvUser = (TextView) view.findViewById(BaseActivity.getResIdByName(mContext,
                "sogou_game_sdk_pay_record_account_label"));
        tvUser.setText(String.format(userFormat, user));

        mListView = (ListView) view.findViewById(BaseActivity.getResIdByName(mContext,
                "sogou_game_sdk_pay_record_list"));

        // The success tab is selected on every view build, even on a retained instance that had
        // another tab chosen, so the highlight and currentCat agree with the load that follows.
        tvCurrentSelect = tvSuccess;
        setTextRed(tvCurrentSelect);

        currentCat = 1;
        // Page 1 is the only page number this class ever requests.
        loadPayRecord(1, currentCat);

        return view;
    }

    private View.OnClickListener mClickTabHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The previous tab is reset before switching so exactly one tab is red; the cast holds
            // because only the three tab TextViews use this listener.
            setTextNormal(tvCurrentSelect);
            tvCurrentSelect = (TextView) v;
            setTextRed(tvCurrentSelect);

            // A view matching none of the tabs leaves currentCat unchanged, so the reload repeats
            // the last category.
            if (v == tvSuccess) {
                currentCat = 1;
            } else if (v == tvFailed) {
                currentCat = 2;
            } else if (v == tvSolving) {
                currentCat = 3;
            }

            loadPayRecord(1, currentCat);
        }
    };

    private void loadPayRecord(int page, int cat) {
        Logger.d(TAG, "loadPayRecord:" + page + " cat:" + cat);
        // The dialog is built on mContext, the activity taken in onCreateView; the transaction's
        // constructor takes category before page, the reverse of this method's parameters.
        loadingDialog = BaseActivity.createLoadingDiaLog(mContext, "查询中...");
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        new PayRecordTranscation(this.mContext, mPayRecordCallback, cat, page).get();
    }

    /**
     * Restores the ordinary font colour; setTextRed is its counterpart, and both resolve the
     * colour by resource name on every call.
     */
    private void setTextNormal(TextView t) {
        ColorStateList cls = this.getResources().getColorStateList(
                BaseActivity.getResIdByName(mContext, "color", "sogou_game_sdk_main_font_color"));
        t.setTextColor(cls);
    }

    private void setTextRed(TextView t) {
        ColorStateList cls = this.getResources().getColorStateList(
                BaseActivity.getResIdByName(mContext, "color", "sogou_game_sdk_font_red"));
        t.setTextColor(cls);
    }

    private HttpCallback mPayRecordCallback = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, Object data) {
            if (loadingDialog != null) {
                BaseActivity.dismissDialog(loadingDialog);
            }

            List<Order> list = (List<Order>) data;
            Logger.d(TAG, "onSuccess order:" + list);
            // An empty list shows the no-record label and still reaches showRecords, whose new
            // empty adapter clears the rows of the previous tab.
            if (list.size() > 0)
                tvUnsolve.setVisibility(View.GONE);
            else
                tvUnsolve.setVisibility(View.VISIBLE);
            showRecords(list);
        }

        @Override
        public void onFailure(int code, String msg, Object data) {
            if (loadingDialog != null) {
                BaseActivity.dismissDialog(loadingDialog);
            }
            // A failure leaves the current list in place; only a non-null message is shown, as a
            // long toast.
            if (msg != null) {
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        }
    };

    private void showRecords(List<Order> data) {
        if (data != null) {
            // A fresh adapter replaces the old one on each reply and receives currentCat as it
            // stands when the reply arrives.
            mListView.setAdapter(new PayRecordAdapter(mContext, data, currentCat));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any error while dismissing is printed and ignored, so destruction continues either way.
        if (loadingDialog != null) {
            try {
                BaseActivity.dismissDialog(loadingDialog);
                loadingDialog = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
