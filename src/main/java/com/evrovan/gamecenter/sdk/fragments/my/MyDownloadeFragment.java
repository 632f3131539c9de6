/*
 * Lists the download tasks that the DownloadManager singleton reports, as an expandable list whose
 * groups are the inner lists of a list of lists. Every group is expanded and group clicks are
 * swallowed, so groups stay open. initData builds a progress listener whose callbacks post to a
 * Handler. The posted task clears the shared list, refills it from getDownloadList() and notifies
 * the adapter. onResume and the delete dialog refresh the list the same way. The view is inflated
 * once and reused. The listener is registered in setupView and unregistered in onDestroy.
 */
package com.evrovan.gamecenter.sdk.fragments.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.adapter.DownloaderAdapter;
import com.evrovan.gamecenter.sdk.download.DownloadManager;
import com.evrovan.gamecenter.sdk.download.DownloadTask;
import com.evrovan.gamecenter.sdk.fragments.BaseFragment;
import com.evrovan.gamecenter.sdk.util.Logger;

import java.util.List;

/**
 * 我的下载Fragment
 */
public class MyDownloadeFragment extends BaseFragment {

    // 显示下载列表
    private ExpandableListView mListView;

    /**
     * Refreshes clear and refill this object instead of reassigning it, so it stays the same
     * object that was handed to the adapter.
     */
    private List<List<DownloadTask>> list;
    private DownloadManager.DownloadProgressListener downloadListener;
    private Handler mHandler;

    /**
     * Stays null until initData runs, which is why onResume checks it before refreshing.
     */
    private DownloaderAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is kept and reused. Inflation, data setup and listener registration
        // therefore happen only the first time onCreateView runs.
        if (view == null) {
            view = inflater.inflate(getLayoutIdByName("sogou_game_sdk_fragment_my_download"),
                    container, false);
            initView(view);
            // initData must run before setupView, since setupView attaches the adapter and
            // registers the listener that initData creates.
            initData();
            setupView();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks skip the refresh if the view was never built. Otherwise the list is
        // reloaded so changes made while the fragment was paused show up.
        if (adapter != null && list != null) {
            list.clear();
            list.addAll(DownloadManager.getInstance().getDownloadList());
            adapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        // The Handler is bound to the looper of the thread that calls onCreateView. Listener
        // callbacks post their list refresh through it, so the adapter is changed on that thread.
        mHandler = new Handler();
        // 当前下载列表
        list = DownloadManager.getInstance().getDownloadList();
        adapter = new DownloaderAdapter(mContext, list);
        // 监听下载事件
        downloadListener = new DownloadManager.DownloadProgressListener() {

            @Override
            public void statusChanged(DownloadTask task, int status) {
                // A status change rebuilds the whole list rather than updating only the task that
                // changed.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // 刷新列表
                        if (list != null) {
                            list.clear();
                            list.addAll(DownloadManager.getInstance().getDownloadList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            // Progress for a single task is ignored; only the batch callback below triggers a
            // refresh.
            @Override
            public void progress(DownloadTask task) {

            }

            @Override
            public void progress(List<DownloadTask> taskList) {
                // Every batch progress event reloads the full list and notifies the adapter.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Logger.d("MyDownloadFragment", "download progress");
                        if (list != null) {
                            list.clear();
                            list.addAll(DownloadManager.getInstance().getDownloadList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };
    }

    private void setupView() {

        mListView.setAdapter(adapter);

        // Right after setAdapter all groups are collapsed, so the flat count equals the group
        // count. For example, 2 groups give a count of 2, and groups 0 and 1 are expanded.
        int count = mListView.getCount();
        for (int i = 0; i < count; i++) {
            mListView.expandGroup(i);
        }

        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                    long id) {
                // Returning true consumes the click, so the list never collapses a group.
                return true;
            }

        });

        // Registered once, because setupView runs only when the view is first inflated. It is
        // removed again in onDestroy.
        DownloadManager.getInstance().addDownloadProgressListener(downloadListener);

    }

    /**
     * Asks the user to confirm before deleting. On confirm, the task is removed from the manager
     * and the shared list is reloaded from it. Cancel only closes the dialog.
     */
    private void showRemoveDialog(final DownloadTask task) {

        new AlertDialog.Builder(mContext).setMessage("是否删除")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadManager.getInstance().remove(task);
                        if (list != null) {
                            list.clear();
                            list.addAll(DownloadManager.getInstance().getDownloadList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        setNavigation("我的下载", View.VISIBLE, View.VISIBLE, View.GONE);
        // setupView uses this list view, so it has to be looked up before setupView runs.
        mListView = (ExpandableListView) view
                .findViewById(getResIdByName("sogou_game_sdk_lv_download"));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity) mContext).setSize(0.9F, 0.9F);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 删除下载监听
        DownloadManager.getInstance().removeDownloadProgressListener(downloadListener);
    }
}
