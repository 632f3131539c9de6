/*
 * Shows a dialog of up to three stored promotional entries, read as a JSON array from shared
 * preferences. The constructor finds the views first. Then initDate parses the entries, labels one
 * title tab per entry and clicks the first tab, which runs setView and setButton to fill the body
 * and mark that tab as selected. setView stores the chosen entry's address in sAction, and
 * doAction, fired by tapping the text or the image, opens it in a web view activity. The content
 * button only dismisses the dialog.
 */
package com.evrovan.gamecenter.sdk.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouWebViewActivity;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.wan.common.NetworkImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 显示活动dialog
 * 
 */
public class ActivityDialog extends Dialog {
    private String TAG = ActivityDialog.class.getSimpleName();
    private Context mContext;
    private LinearLayout mLinearLayout, mcontent_LinearLayout;
    private Button mButton, currentButton;
    private TextView mTextView, mdes;
    private NetworkImageView mImageView;
    /**
     * Parsed entries in stored order, capped at three; index i matches the i-th child of the title
     * row and the tab index passed to setView.
     */
    private ArrayList<SogouActivity> buts;
    /**
     * Address of the entry last passed to setView, or null when that entry had none; doAction
     * reads it.
     */
    private String sAction;
    /**
     * Read from the constructor's bundle; when false the title row is hidden and only the first
     * entry's image or text is shown.
     */
    private boolean isShowTitleButton;

    public ActivityDialog(Context context, Bundle bundle) {
        super(context, BaseActivity
                .getStyleIdByName(context, "sogou_game_sdk_activity_dialog"));
        mContext = context;
        setCanceledOnTouchOutside(true);
        super.setContentView(BaseActivity.getLayoutIdByName(context,
                "sogou_game_sdk_activity_dialog"));

        View view = getWindow().getDecorView();
        // Views must be looked up before initDate, which writes into the title row and fires the
        // first tab's click.
        initViewID(view);
        isShowTitleButton = bundle.getBoolean("isShowTitleButton");
        initDate();

        if (isShowTitleButton) {
            mLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mLinearLayout.setVisibility(View.GONE);
            // Repeats setView's image-or-text choice for the first entry, since without tabs no
            // other entry can be chosen.
            final String sImgUrl = buts.get(0).sImgUrl;
            if (TextUtils.isEmpty(sImgUrl)) {
                mImageView.setVisibility(View.GONE);
                mcontent_LinearLayout.setVisibility(View.VISIBLE);
            } else {
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageUrl(sImgUrl, BaseActivity.getDrawbleIdByName(
                        context, "sogou_game_sdk_activity_default_icon1"));
                mcontent_LinearLayout.setVisibility(View.GONE);

            }
        }
    }

    private void initDate() {

        buts = new ArrayList<>();
        try {
            String json = SharePreferenceUtil.getStringValue(mContext,
                    "activity_dialog_info");

            // With nothing stored the list stays empty and no tab is labelled or shown.
            if (TextUtils.isEmpty(json)) {
                return;
            }
            Logger.i(TAG, json);
            JSONArray array = new JSONArray(json);

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                SogouActivity btn = new SogouActivity();
                String tip = object.optString("tip");
                String sDes = object.optString("title");
                String sImgUrl = object.optString("img");
                String content = object.optString("content");
                String sAction = object.optString("url");
                btn.sTitle = tip;
                btn.sDes = sDes;
                btn.sImgUrl = sImgUrl;
                btn.sContent = content;
                btn.sAction = sAction;
                // Entries past the third are parsed but dropped, because the click handler maps
                // only three tab IDs.
                if (i < 3) {
                    buts.add(btn);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int i = 0; i < buts.size(); i++) {
            // Only as many children as entries are made visible; for example, two entries reveal
            // the first two tabs and leave the third as the layout set it.
            mLinearLayout.getChildAt(i).setVisibility(View.VISIBLE);
            final Button tab = ((Button) mLinearLayout.getChildAt(i));
            tab.setTextColor(mContext
                    .getResources()
                    .getColor(
                            BaseActivity.getColorIdByName(mContext,
                                    "sogou_game_sdk_white")));
            tab.setText(buts.get(i).sTitle);
            tab.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    int id = v.getId();

                    // Maps the clicked tab's resource ID to an entry index: first tab 0, second 1,
                    // third 2.
                    if (BaseActivity.getResIdByName(mContext,
                            "sogou_game_sdk_activity_dialog_title_bt1") == id) {
                        setView(0);
                        setButton(v);
                    } else if (BaseActivity
                            .getResIdByName(mContext,
                                    "sogou_game_sdk_activity_dialog_title_bt2") == id) {
                        setView(1);
                        setButton(v);
                    } else if (BaseActivity
                            .getResIdByName(mContext,
                                    "sogou_game_sdk_activity_dialog_title_bt3") == id) {
                        setView(2);
                        setButton(v);
                    }
                }
            });
            // Clicking the first tab during setup fills the body with entry 0 and marks it
            // selected before the dialog shows.
            if (tab.getId() == BaseActivity.getResIdByName(mContext,
                    "sogou_game_sdk_activity_dialog_title_bt1")) {
                tab.performClick();
            }
        }
    }

    private void setView(int index) {
        String sImgUrl = buts.get(index).sImgUrl;

        // optString gives the text null for a JSON null value, so any image address containing
        // null is treated as no image.
        if (sImgUrl.contains("null")) {
            sImgUrl = null;
        }

        sAction = null;
        String sActions = buts.get(index).sAction;

        // An address containing null is replaced by a fixed default address; an empty one leaves
        // sAction null so doAction does nothing.
        if (sActions.contains("null")) {
            sActions = "http://games.example/";
        }

        if (!TextUtils.isEmpty(sActions)) {
            sAction = sActions;
        }

        // Without an image the HTML content and the title text are shown; with one, only the image
        // shows and the text views keep their earlier values.
        if (TextUtils.isEmpty(sImgUrl)) {
            mImageView.setVisibility(View.GONE);
            mcontent_LinearLayout.setVisibility(View.VISIBLE);
            mTextView.setText(Html.fromHtml(buts.get(index).sContent));
            mdes.setText(buts.get(index).sDes);
        } else {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageUrl(sImgUrl, BaseActivity.getDrawbleIdByName(
                    mContext, "sogou_game_sdk_activity_default_icon1"));
            mcontent_LinearLayout.setVisibility(View.GONE);
        }
    }

    private void initViewID(View view) {
        mcontent_LinearLayout = (LinearLayout) view
                .findViewById(BaseActivity.getResIdByName(mContext,
                        "sogou_game_sdk_activity_dialog_linearlayout"));
        mLinearLayout = (LinearLayout) view.findViewById(BaseActivity
                .getResIdByName(mContext, "sogou_game_sdk_activity_dialog_title"));
        mdes = (TextView) view.findViewById(BaseActivity.getResIdByName(
                mContext, "sogou_game_sdk_activity_dialog_des"));
        mTextView = (TextView) view.findViewById(BaseActivity.getResIdByName(
                mContext, "sogou_game_sdk_activity_dialog_content_tv"));
        mButton = (Button) view.findViewById(BaseActivity.getResIdByName(
                mContext, "sogou_game_sdk_activity_dialog_content_btn"));
        mImageView = (NetworkImageView) view
                .findViewById(BaseActivity
                        .getResIdByName(mContext, "sogou_game_sdk_activity_dialog_image"));

        // Tapping the text or the image opens the current entry's address.
        mTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doAction();
            }
        });
        mImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doAction();
            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setButton(View v) {
        // Restores the previously selected tab's enabled state and colour, skipped when the same
        // tab is passed again.
        if (currentButton != null && currentButton.getId() != v.getId()) {
            currentButton.setEnabled(true);
            currentButton.setTextColor(mContext
                    .getResources()
                    .getColor(
                            BaseActivity.getColorIdByName(mContext,
                                    "sogou_game_sdk_white")));
        }
        currentButton = ((Button) v);
        currentButton.setTextColor(mContext.getResources().getColor(
                BaseActivity.getColorIdByName(mContext,
                        "sogou_game_sdk_color_ffffff")));
        // Disabling the selected tab stops it from being clicked again until another tab is
        // chosen.
        currentButton.setEnabled(false);
    }

    /**
     * One stored entry: tip becomes the tab label sTitle, title the description sDes, and img,
     * content and url fill the other fields.
     */
    class SogouActivity {
        private String sTitle, sDes, sContent, sImgUrl, sAction;
    }

    /**
     * Opens sAction in the web view activity with a fixed title; does nothing when the selected
     * entry set no address.
     */
    public void doAction() {
        if (!TextUtils.isEmpty(sAction)) {
            SogouWebViewActivity.actionActivity(mContext, sAction, "星河手游最热活动",
                    true);
        }

    }

}
