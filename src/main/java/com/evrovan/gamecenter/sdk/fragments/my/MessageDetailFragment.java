/*
 * Shows a single message's title, source, creation time and content on a detail screen.
 * newInstance puts the message into the argument bundle, and onCreate reads it back into
 * myMessage. onCreateView then inflates the layout, looks up the four text views in initView and
 * fills them in setupView. onCreate must therefore run before onCreateView. Once the activity
 * exists, the host activity is resized to 0.9 by 0.9.
 */
package com.evrovan.gamecenter.sdk.fragments.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.bean.MyMessage;
import com.evrovan.gamecenter.sdk.fragments.BaseFragment;

public class MessageDetailFragment extends BaseFragment {

    private TextView titleTv;
    private TextView fromTv;
    private TextView dateTv;
    private TextView contentTv;

    private MyMessage myMessage;

    /**
     * Build this fragment through this factory, not the constructor, because onCreate reads the
     * message from the arguments bundle. A fragment built without it has no arguments, and the
     * cast in onCreate would get nothing to read.
     */
    public static MessageDetailFragment newInstance(MyMessage myMessage) {
        MessageDetailFragment messageDetailFragment = new MessageDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("MyMessage", myMessage);
        messageDetailFragment.setArguments(bundle);
        return messageDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key has to match the one written in newInstance. The cast needs the stored object to
        // be a MyMessage.
        myMessage = (MyMessage) getArguments().getSerializable("MyMessage");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                getLayoutIdByName("sogou_game_sdk_fragment_message_detail"), container, false);
        // initView has to run first, because setupView writes into the text views that initView
        // finds. The message must already be set by onCreate.
        initView(view);
        setupView();
        return view;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        setNavigation("个人中心", View.VISIBLE, View.VISIBLE, View.GONE);
        titleTv = (TextView) view.findViewById(getResIdByName("sogou_game_sdk_tv_title"));
        fromTv = (TextView) view.findViewById(getResIdByName("sogou_game_sdk_tv_from"));
        dateTv = (TextView) view.findViewById(getResIdByName("sogou_game_sdk_tv_date"));
        contentTv = (TextView) view.findViewById(getResIdByName("sogou_game_sdk_tv_content"));
    }

    private void setupView() {

        titleTv.setText(myMessage.title);
        // The source line is a fixed label and is not taken from the message.
        fromTv.setText("来源：示例平台");
        dateTv.setText(myMessage.createTime);
        contentTv.setText(myMessage.content);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Casting mContext to BaseActivity means this fragment can only be hosted by a
        // BaseActivity. The 0.9F pair is passed to its setSize.
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity) mContext).setSize(0.9F, 0.9F);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
