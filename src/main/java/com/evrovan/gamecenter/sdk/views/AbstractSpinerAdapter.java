/*
 * Backs a drop-down list with a caller-supplied list of items and one selected index; refreshData
 * replaces both and redraws, and getView builds or reuses a plain TextView per row showing the
 * item's String.valueOf text.
 */
package com.evrovan.gamecenter.sdk.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the drop-down list of SpinerPopWindow: one text row per item (its toString),
 * the selected row highlighted.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }

    protected Context mContext;
    private List<T> mObjects = new ArrayList<T>();
    private int mSelectItem;

    public AbstractSpinerAdapter(Context context) {
        mContext = context;
    }

    public void refreshData(List<T> objects, int selIndex) {
        // The caller's list is kept as is, not copied, so later changes to it show on the next
        // redraw; null becomes an empty list.
        mObjects = objects == null ? new ArrayList<T>() : objects;
        mSelectItem = selIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int pos) {
        return mObjects.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // The cast holds because every row view made below is a TextView, so any recycled view
        // handed back is one too.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(mContext);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    mContext.getResources().getDisplayMetrics());
            tv.setPadding(pad, pad, pad, pad);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setTextColor(0xFF333333);
        }
        tv.setText(String.valueOf(mObjects.get(pos)));
        // The background is set on every bind because a recycled row may carry the old selection
        // colour; an index outside the list highlights no row.
        tv.setBackgroundColor(pos == mSelectItem ? 0xFFEEEEEE : 0xFFFFFFFF);
        return tv;
    }
}
