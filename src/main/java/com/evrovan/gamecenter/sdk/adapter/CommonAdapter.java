/*
 * Base list adapter for rows that share one layout. getView asks ViewHolder for a holder, which
 * reuses the recycled row when it carries one and inflates mItemLayoutId otherwise. It then hands
 * holder, item, view type and position to the subclass's convert and returns the row.
 */
package com.evrovan.gamecenter.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter for one item layout: rows are inflated once and reused through ViewHolder,
 * subclasses only fill them in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    public List<T> getList() {
        return mDatas;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, but getItem reads mDatas directly, so it is only reached
        // when the list exists.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        convert(viewHolder, getItem(position), getItemViewType(position), position);
        return viewHolder.getConvertView();
    }

    public abstract void convert(ViewHolder viewHolder, T item, int itemViewType, int position);
}
