/*
 * Shows a scan-to-pay QR code for Alipay or WeChat Pay, chosen by from, and polls the server until
 * the payment resolves or five minutes pass. onCreate builds the views; initData then reads user,
 * rate, amount, currency, product name and app data from objectMap, fills in the order text and
 * calls loadQrCode. Once the image loads, polling starts with the returned order bean, and each
 * poll redraws the countdown. Only onFailure schedules another poll, one second later. Four
 * RelativeLayout containers act as exclusive states (loading, loaded, load failed, cancel prompt),
 * and outcomes reach the caller through PayCallbackListener.
 */
package com.evrovan.gamecenter.sdk.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.bean.v2.QrCodePayOrderIdBean;
import com.evrovan.gamecenter.sdk.listener.LoadQrCodeListener;
import com.evrovan.gamecenter.sdk.listener.PayCallbackListener;
import com.evrovan.gamecenter.sdk.pay.PayModels;
import com.evrovan.gamecenter.sdk.pay.PayWrapper;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.Map;

public class QRCodeAliPayDialog extends BaseAlertDialog implements View.OnClickListener {
    /**
     * ALI_PAY and WECHAT_PAY are the values of from that initData handles; any other value leaves
     * the icon and countdown format unset.
     */
    public static final int ALI_PAY = 0;
    public static final int WECHAT_PAY = 1;
    /**
     * PAY_SUCC, PAY_FAIL and NO_ORDER are message codes for the post handler, and each one maps to
     * a toast.
     */
    private static final int PAY_SUCC = 2;
    private static final int PAY_FAIL = 3;
    private static final int NO_ORDER = 4;
    /**
     * Code passed to payFail when the five-minute window runs out without a result.
     */
    public static final int FAIL_CODE = 10;

    private int from;
    //最上面图标
    private ImageView iconIv;
    //倒计时
    private TextView countDownTv;
    //中间的二维码图片
    private ImageView qrCodeIv;
    //支付账号
    private TextView userNameTv;
    //元宝数
    private TextView payNumTv;
    //需要支付宝币数量
    private TextView buyNumTv;
    //购买商品
    private TextView goodsTv;
    private String userFormat;
    private String payFormat;
    private String buyFormat;
    private String goodsFormat;
    private RelativeLayout loadingQrContainer;
    private RelativeLayout loadFailQrCodeContainer;
    private RelativeLayout cancelQrPayContainer;
    private RelativeLayout loadQrCodeSuccContainer;
    private String countDownFormat;
    private Map<String, Object> objectMap;
    private PayCallbackListener listener;
    private String appData;
    private int amount;
    /**
     * Wall-clock start of the current polling window. dismiss moves it five minutes back, so any
     * poll that is already scheduled lands in the timeout branch.
     */
    private long pollingStartStamp;
    /**
     * A Handler built without a Looper binds to the thread that constructs the dialog. The load
     * and poll callbacks send their view updates and toasts through it.
     */
    private Handler post = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_SUCC:
                    Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                    break;
                case PAY_FAIL:
                    Toast.makeText(mContext, "支付未完成", Toast.LENGTH_SHORT).show();
                    break;
                case NO_ORDER:
                    Toast.makeText(mContext, "没有这个订单", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public QRCodeAliPayDialog(Context context, int from, Map<String, Object> objectMap, PayCallbackListener listener) {
        super(context);
        this.mContext = context;
        this.from = from;
        this.objectMap = objectMap;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isLandScape())
            setSize(0.5f, 0.9f);
        else setSize(0.9f, 0.5f);

        initView();
        // initView must run first because it finds the containers and format strings that initData
        // and loadQrCode use.
        loadingQrContainer.setVisibility(View.VISIBLE);
        initData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isLandScape())
            setSize(0.5f, 0.9f);
        else
            setSize(0.9f, 0.5f);
    }

    private void initData() {
        if (from == ALI_PAY) {
            iconIv.setImageResource(getDrawbleIdByName("qr_code_ali_pay"));
            // setText with a resource id shows the raw countdown template. The first poll replaces
            // it with formatted minutes and seconds.
            countDownTv.setText(getStringIdByName("qr_code_ali_countdown"));
            countDownFormat = mContext.getResources().getString(BaseActivity.getStringIdByName(mContext, "qr_code_ali_countdown"));
        } else if (from == WECHAT_PAY) {
            iconIv.setImageResource(getDrawbleIdByName("qr_code_wechat_pay"));
            countDownTv.setText(getStringIdByName("qr_code_wechat_countdown"));
            countDownFormat = mContext.getResources().getString(BaseActivity.getStringIdByName(mContext, "qr_code_wechat_countdown"));
        }
        String user = (String) objectMap.get("user");
        // Casting the map values to float and int unboxes them, so objectMap must hold a Float
        // under rate and an Integer under amount. A missing value or a value of another type
        // throws.
        float rate = (float) objectMap.get("rate");
        amount = (int) objectMap.get("amount");
        // When the product is zero (zero rate or zero amount), the currency line is hidden,
        // although its text is still filled in below.
        if (rate * amount == 0) {
            buyNumTv.setVisibility(View.GONE);
        }
        String currency = (String) objectMap.get("currency");
        String productName = (String) objectMap.get("product_name");
        appData = (String) objectMap.get("app_data");
        userNameTv.setText(String.format(userFormat, user));
        payNumTv.setText(Html.fromHtml(String.format(payFormat, GameUtil.redFontString(amount))));
        // Example: rate 0.1 and amount 60 pass 6.0 to converFloat. The result is wrapped by
        // redFontString and rendered as HTML.
        buyNumTv.setText(Html.fromHtml(String.format(buyFormat, GameUtil.redFontString(GameUtil.converFloat(rate * amount)), currency)));
        goodsTv.setText(Html.fromHtml(String.format(goodsFormat, GameUtil.redFontString(productName))));
        loadQrCode();

    }

    private void loadQrCode() {
        PayWrapper.doGetQrPayCodeFromServer(from, amount, appData, new LoadQrCodeListener() {
            @Override
            public void loadSucc(final byte[] bytes, QrCodePayOrderIdBean bean) {
                // Only the image update is posted; polling below starts at once on whatever thread
                // delivers loadSucc.
                post.post(new Runnable() {
                    @Override
                    public void run() {
                        loadQrCodeSuccContainer.setVisibility(View.VISIBLE);
                        loadingQrContainer.setVisibility(View.GONE);
                        loadFailQrCodeContainer.setVisibility(View.GONE);
                        cancelQrPayContainer.setVisibility(View.GONE);
                        // decodeByteArray returns null for bytes that are not an image, which
                        // leaves the ImageView empty.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        qrCodeIv.setImageBitmap(bitmap);
                    }
                });
                polling(bean);
            }

            @Override
            public void loadFail() {
                post.post(new Runnable() {
                    @Override
                    public void run() {
                        loadQrCodeSuccContainer.setVisibility(View.GONE);
                        cancelQrPayContainer.setVisibility(View.GONE);
                        loadingQrContainer.setVisibility(View.GONE);
                        loadFailQrCodeContainer.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    private void polling(QrCodePayOrderIdBean bean) {
        // Resetting the stamp here gives each newly loaded code a full five-minute window,
        // including after a reload.
        pollingStartStamp = System.currentTimeMillis();
        getQrCodePayResult(bean);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Subtracting five minutes pushes the elapsed time past the limit. A retry already queued
        // by onFailure then takes the timeout branch instead of polling again, reports payFail
        // with FAIL_CODE and calls dismiss once more.
        pollingStartStamp -= 5 * 60 * 1000;
    }

    /**
     * 轮询支付结果，5分钟未完成则按支付失败处理
     */
    private void getQrCodePayResult(QrCodePayOrderIdBean bean) {
        // Nothing writes into this slot, so the timeout branch passes null as the order id.
        final String[] orderId = new String[1];
        if (System.currentTimeMillis() - pollingStartStamp <= 5 * 60 * 1000) {
            // Remaining time in milliseconds. Example: 65,500 ms elapsed leaves 234,500 ms, or 234
            // s, shown as 3 minutes and "54". With 245 s remaining it shows 4 and "05", because a
            // leading zero is added only to seconds below 10.
            long outTime = 5 * 60 * 1000 - (System.currentTimeMillis() - pollingStartStamp);
            String s = String.valueOf(((outTime / 1000) % 60) > 9 ? ((outTime / 1000) % 60) : "0" + ((outTime / 1000) % 60));
            countDownTv.setText(Html.fromHtml(String.format(countDownFormat, GameUtil.orangeFontString(outTime / 1000 / 60), GameUtil.orangeFontString(s))));
            PayWrapper.getScanedQrPayResult(bean.getOrderId(), new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, Object data) {
                    PayModels.QrPayResultBean resultBean = (PayModels.QrPayResultBean) data;
                    // Code 0 means success. Any other code the server returns counts as a final
                    // failure, and no further poll is made.
                    if (code == 0) {
                        post.sendEmptyMessage(PAY_SUCC);
                        // The order id given to paySuccess comes from the poll result, not from
                        // the bean passed in.
                        listener.paySuccess(resultBean.getOrderId(), appData);
                        dismiss();
                    } else {
                        //失败了
                        post.post(new Runnable() {
                            @Override
                            public void run() {
                                loadQrCodeSuccContainer.setVisibility(View.GONE);
                                cancelQrPayContainer.setVisibility(View.VISIBLE);
                                loadingQrContainer.setVisibility(View.GONE);
                                loadFailQrCodeContainer.setVisibility(View.GONE);
                            }
                        });
                        // Every non-zero code shows the same no-order toast, while the actual code
                        // is passed on to payFail.
                        post.sendEmptyMessage(NO_ORDER);
                        listener.payFail(code, resultBean.getOrderId(), appData);
                        dismiss();
                    }
                }

                @Override
                public void onFailure(int code, String msg, Object data) {
                    // Only onFailure leads to another poll. The one-second delay sets both the
                    // polling rate and how often the countdown refreshes.
                    post.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getQrCodePayResult(bean);
                        }
                    }, 1000);
                }
            });
        } else {
            // Reached when five minutes have passed since polling began, or on the first poll
            // after dismiss has moved the stamp back.
            post.sendEmptyMessage(PAY_FAIL);
            listener.payFail(FAIL_CODE, orderId[0], appData);
            dismiss();
        }

    }


    private void initView() {
        // The dialog closes only through its own buttons or through the payment outcome.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        super.setContentView(BaseActivity.getLayoutIdByName(mContext, "dialog_qr_code_ali_pay"));
        View view = getWindow().getDecorView();

        iconIv = (ImageView) view.findViewById(getResIdByName("qr_code_pay_icon"));

        countDownTv = (TextView) view.findViewById(getResIdByName("qr_code_countdown_tv"));

        qrCodeIv = (ImageView) view.findViewById(getResIdByName("qr_code_alipay_iv"));

        userNameTv = (TextView) view.findViewById(getResIdByName("qr_code_pay_account"));
        payNumTv = (TextView) view.findViewById(getResIdByName("qr_code_pay_num"));
        buyNumTv = (TextView) view.findViewById(getResIdByName("qr_code_pay_buy_num"));
        goodsTv = (TextView) view.findViewById(getResIdByName("qr_code_pay_goods"));

        View qr_code_pay_close = view.findViewById(getResIdByName("qr_code_pay_close"));
        qr_code_pay_close.setOnClickListener(this);

        //格式获取
        userFormat = mContext.getResources().getString(getStringIdByName("qr_code_pay_account"));
        buyFormat = mContext.getResources().getString(getStringIdByName("qr_code_pay_buy_num"));
        goodsFormat = mContext.getResources().getString(getStringIdByName("qr_code_pay_buy_goods"));
        payFormat = mContext.getResources().getString(getStringIdByName("qr_code_pay_number"));

        loadQrCodeSuccContainer = (RelativeLayout) view.findViewById(getResIdByName("load_qr_code_succ_view"));
        loadingQrContainer = (RelativeLayout) view.findViewById(getResIdByName("loading_qr_container"));
        loadFailQrCodeContainer = (RelativeLayout) view.findViewById(getResIdByName("load_qr_fail_container"));
        // The reload and cancel buttons sit inside the load-failed container, so they are looked
        // up from it rather than from the decor view.
        loadFailQrCodeContainer.findViewById(getResIdByName("reload_qr_code_tv")).setOnClickListener(this);
        loadFailQrCodeContainer.findViewById(getResIdByName("cancel_load_qr_code_tv")).setOnClickListener(this);
        cancelQrPayContainer = (RelativeLayout) view.findViewById(getResIdByName("cancel_qr_pay_container"));
        cancelQrPayContainer.findViewById(getResIdByName("sure_cancel_qr_code_tv")).setOnClickListener(this);
        cancelQrPayContainer.findViewById(getResIdByName("continue_qr_code_pay")).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The close button only dismisses, without calling the listener. A retry still pending
        // afterwards ends in the timeout report.
        if (v.getId() == getResIdByName("qr_code_pay_close")) {
            Toast.makeText(mContext, "支付取消", Toast.LENGTH_SHORT).show();
            dismiss();
        } else if (v.getId() == getResIdByName("reload_qr_code_tv")) {
            // Reloading goes back to the loading state and fetches a new code. A successful load
            // restarts polling with a fresh five-minute window.
            loadQrCodeSuccContainer.setVisibility(View.GONE);
            cancelQrPayContainer.setVisibility(View.GONE);
            loadingQrContainer.setVisibility(View.VISIBLE);
            loadFailQrCodeContainer.setVisibility(View.GONE);
            loadQrCode();
        } else if (v.getId() == getResIdByName("cancel_load_qr_code_tv")) {
            // Cancelling a failed load does not close the dialog; it switches to the
            // cancel-confirmation state.
            loadQrCodeSuccContainer.setVisibility(View.GONE);
            loadingQrContainer.setVisibility(View.GONE);
            loadFailQrCodeContainer.setVisibility(View.GONE);
            cancelQrPayContainer.setVisibility(View.VISIBLE);
        } else if (v.getId() == getResIdByName("sure_cancel_qr_code_tv")) {
            Toast.makeText(mContext, "支付取消", Toast.LENGTH_SHORT).show();
            dismiss();
        } else if (v.getId() == getResIdByName("continue_qr_code_pay")) {
            // Continuing from the cancel prompt fetches a new QR code instead of showing the old
            // one again.
            loadQrCodeSuccContainer.setVisibility(View.GONE);
            cancelQrPayContainer.setVisibility(View.GONE);
            loadingQrContainer.setVisibility(View.VISIBLE);
            loadFailQrCodeContainer.setVisibility(View.GONE);
            loadQrCode();
        }
    }

}
