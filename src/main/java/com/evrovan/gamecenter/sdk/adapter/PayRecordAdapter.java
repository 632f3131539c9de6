/*
 * Payment records list adapter that loads more pages as the user scrolls. When getView is asked
 * for the last row of a list with more than five orders, it raises pageNum, shows a loading dialog
 * and starts a PayRecordTranscation for that page and category. The shared httpCallback closes the
 * dialog, appends any returned orders to the same list and redraws. The requesting flag and
 * lastLength keep this to one request at a time and one request per list size.
 */
package com.evrovan.gamecenter.sdk.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.bean.Order;
import com.evrovan.gamecenter.sdk.http.transcation.PayRecordTranscation;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.List;

public class PayRecordAdapter extends BaseAdapter {
    
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list is kept by reference and grows through addAll, so the caller sees appended
     * pages.
     */
    private List<Order> orders;
    /**
     * Raised before each request, so the first request made here asks for page 2.
     */
    private Integer pageNum = 1;
    private Integer cat;
    /**
     * True from moreDataView until either callback runs; while true, reaching the last row starts
     * nothing.
     */
    private Boolean requesting = false;
    private Dialog loadingDialog;
    /**
     * List size when the last request was triggered; -1 lets the first trigger pass.
     */
    private Integer lastLength = -1;
    
    public PayRecordAdapter(Context context, List<Order> orders, Integer cat) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.orders = orders;
        this.cat = cat;
    }
    
    @Override
    public int getCount() {
        return orders != null ? orders.size() : 0 ;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Order at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        int count = orders.size();
        Logger.i("msg", count + "," + position);
        // Example: with 10 orders, drawing row 9 requests page 2 and sets lastLength to 10, so
        // redrawing row 9 does not fire again until the list grows; if that page adds nothing, no
        // further page is requested; lists of 5 or fewer never trigger.
        if(count > 5 && position == (orders.size() - 1) && (!requesting) && lastLength != count) {
            pageNum++;
            moreDataView();
            lastLength = count;
        }
        
        // Only a null convertView is inflated; a recycled row is reused and its views are looked
        // up again below.
        if (convertView == null) {
            convertView = mInflater.inflate(BaseActivity.getResIdByName(mContext, "layout",
                    "sogou_game_sdk_pay_record_item"), null);
        }
        
        TextView orderLabel = (TextView) convertView.findViewById(BaseActivity.getResIdByName(mContext,
                "sogou_game_sdk_pay_record_order"));
        orderLabel.setText("订单号：" + orders.get(position).getOrderId());
        
        TextView amountT = (TextView) convertView.findViewById(BaseActivity.getResIdByName(mContext,
                "sogou_game_sdk_pay_record_amount"));
        amountT.setText("金额：" + orders.get(position).getAmount() + "元");
        
        TextView serverT = (TextView) convertView.findViewById(BaseActivity.getResIdByName(mContext,
                "sogou_game_sdk_pay_record_server"));
        serverT.setText("区服：" + orders.get(position).getServer());
        if(SogouGamePlatform.getInstance().isAutoSid()){
            serverT.setVisibility(View.GONE);
        }
        
        TextView statusT = (TextView) convertView.findViewById(BaseActivity.getResIdByName(mContext,
                "sogou_game_sdk_pay_record_status"));
        
        // The Integer is unboxed by the switch, so a null status throws NullPointerException;
        // codes not listed leave the text empty.
        Integer status = orders.get(position).getStatus();
        String statusStr = "";
        switch (status) {
        // 充值记录状态：10、20处理中，30失败，40、45成功
        case 10:
            statusStr = "处理中";
            break;
        case 20:
            statusStr = "处理中";
            break;
        case 30:
            statusStr = "失败";
            break;
        case 40:
            statusStr = "成功";
            break;
        case 45:
            statusStr = "成功";
            break;
        }
        statusT.setText("状态：" + statusStr);
        
        TextView timeT = (TextView) convertView.findViewById(BaseActivity.getResIdByName(mContext,
                "sogou_game_sdk_pay_record_date"));
        timeT.setText(orders.get(position).getPayDate());
        return convertView;
    }
    
    private void moreDataView() {
        Logger.i("msg", "moreDataView");
        requesting = true;
        // Kept in a field so either callback can dismiss it.
        loadingDialog = GameUtil.createLoadingDiaLog(mContext, "查询中...");
        loadingDialog.show();
        
        // The request runs asynchronously and reports back through httpCallback.
        new PayRecordTranscation(mContext, httpCallback, cat, pageNum).get();
    }
    
    private HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onSuccess(int statusCode, String message, Object object) {
            // Cleared before the result is checked, so a null result still allows the next page
            // request.
            requesting = false;
            if(loadingDialog != null) {
                BaseActivity.dismissDialog(loadingDialog);
            }
            if(object != null) {
                @SuppressWarnings("unchecked")
                List<Order> result = (List<Order>) object;
                if(result == null){
                    return;
                }
                orders.addAll(result);
                // 数据请求成功，更新界面
                notifyDataSetChanged();
            }
        }
        
        @Override
        public void onFailure(int statusCode, String message, Object object) {
            // A failure keeps pageNum raised and lastLength at the current size, so the same size
            // does not retry.
            requesting = false;
            if(loadingDialog != null) {
                BaseActivity.dismissDialog(loadingDialog);
            }
        }
    };

}
