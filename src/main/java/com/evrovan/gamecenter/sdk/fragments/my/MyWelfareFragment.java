/*
 * Shows the gift, voucher and code history in tabbed, pull-to-load lists and opens a web detail
 * page when a row is tapped. The pager holds two pages: a gift page whose two lists (claimed gifts
 * and tao gifts) share one empty label and are swapped by two toggle buttons, and a voucher page.
 * Each list has its own page counter, backing list and lazily created adapter. A loader sends a
 * transaction with the current counter, and its callback clears the list on page one, appends the
 * results, sets load-more from totalPage and advances the counter. Refresh, tab selection and the
 * toggles reset a counter to one before loading.
 */
package com.evrovan.gamecenter.sdk.fragments.my;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.adapter.MyCouponAdapter;
import com.evrovan.gamecenter.sdk.adapter.MyGiftCodeAdapter;
import com.evrovan.gamecenter.sdk.adapter.MyPagerAdapter;
import com.evrovan.gamecenter.sdk.bean.Voucher;
import com.evrovan.gamecenter.sdk.bean.v2.GiftHistoryBean;
import com.evrovan.gamecenter.sdk.fragments.BaseFragment;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.VoucherTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.v2.GiftHistoryTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.v2.TaoHistoryTranscation;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.views.PagerSlidingTabStrip;
import com.evrovan.gamecenter.sdk.views.listviewpro.PullLoadListView;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyWelfareFragment extends BaseFragment {
    /**
     * Type values handed to MyGiftCodeAdapter, so one adapter class serves three lists; the
     * loaders pass GIFT_GET, GIFT_TAO and CODE respectively.
     */
    private static final int GIFT_GET = 1;
    private static final int GIFT_TAO = 2;
    private static final int CODE = 3;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    /**
     * Inflated in initView without a parent; only myGiftView and myCouponView are placed in the
     * pager, as pages 0 and 1.
     */
    private View myGiftView;
    private View myCouponView;
    private View myCodeView;
    private PullLoadListView myGiftLv;
    private PullLoadListView myGiftTaoLv;
    private TextView myGiftEmptyTv;
    private PullLoadListView myCouponLv;
    private TextView myCouponEmptyTv;
    private PullLoadListView myCodeLv;
    private TextView myCodeEmptyTv;
    private ToggleButton myGiftGetTb;
    private ToggleButton myGiftTaoTb;

    /**
     * Created in initData and handed to the adapters as the same instances, so the loaders change
     * them in place and call notifyDataSetChanged instead of replacing them.
     */
    private List<GiftHistoryBean> giftList;
    private List<GiftHistoryBean> giftTaoList;
    private List<GiftHistoryBean> codeList;
    private List<Voucher> couponList;
    /**
     * Next page to request for each list. A successful load advances it, refresh, tab selection or
     * a toggle resets it to 1, and a failure leaves it unchanged so the same page is requested
     * again.
     */
    private int giftPageNum = 1;
    private int giftTaoPageNum = 1;
    private int codePageNum = 1;
    private int couponPageNum = 1;

    /**
     * Each adapter is built on the first non-empty page for its list and reused after that.
     */
    private MyGiftCodeAdapter myGiftGetAdapter;
    private MyGiftCodeAdapter myGiftTaoAdapter;
    private MyGiftCodeAdapter myCodeAdapter;
    private MyCouponAdapter myCouponAdapter;
    private MyPagerAdapter pagerAdapter;

    /**
     * Read from the platform config when the fragment instance is constructed; used only in the
     * detail URLs built on row clicks.
     */
    private int gid = SogouGamePlatform.getInstance().getGameConfig().gid;
    private String appid = SogouGamePlatform.getInstance()
            .getGameConfig().appId;
    /**
     * Appended unchanged to every detail URL.
     */
    private String sdk_version = "v2.34";
    private String source = GameUtil.getSourceId(mContext);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view is kept on the fragment, so inflating, wiring, list creation and the first
        // claimed-gift load run only on the first onCreateView; later calls return the same tree.
        if (view == null) {
            view = inflater.inflate(getLayoutIdByName("sogou_game_sdk_fragment_my_welfare"), container, false);
            initView(view);
            // Order matters: initView must set up myGiftLv and myGiftTaoLv, and initData must
            // create giftList, before loadMyGiftGetList and its callback touch them.
            initData();
            loadMyGiftGetList();
        }

        // A reused view may still be attached to its previous container; detaching it lets the
        // framework add it again instead of throwing because the child already has a parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        setNavigation("我的福利", View.VISIBLE, View.VISIBLE, View.GONE);

        tabStrip = (PagerSlidingTabStrip) view.findViewById(getResIdByName("sogou_game_sdk_tab"));
        viewPager = (ViewPager) view.findViewById(getResIdByName("sogou_game_sdk_viewpager"));

        LayoutInflater mLi = LayoutInflater.from(mContext);
        myGiftView = mLi.inflate(getLayoutIdByName("sogou_game_sdk_view_my_gift_history"), null);
        myCouponView = mLi.inflate(getLayoutIdByName("sogou_game_sdk_view_my_coupon_history"), null);
        myCodeView = mLi.inflate(getLayoutIdByName("sogou_game_sdk_view_my_code_history"), null);

        // Pages go in gift, voucher order, matching the two titles below, so page index 0 is gifts
        // and 1 is vouchers in onPageSelected.
        List<View> list_views = new ArrayList<View>();
        list_views.add(myGiftView);
        list_views.add(myCouponView);

        String[] tabTitls = new String[]{"我的礼包", "我的代金券"};
        pagerAdapter = new MyPagerAdapter(list_views, tabTitls);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);  //设置默认选中的Tab
        // With two pages a limit of 2 keeps both alive, so swiping does not rebuild the lists or
        // lose their loaded rows.
        viewPager.setOffscreenPageLimit(2);  //设置ViewPager预加载页面个数
        tabStrip.setViewPager(viewPager);
        tabStrip.setFillViewport(true);
        tabStrip.setShouldExpand(true);
        tabStrip.setTextSize(15);
        tabStrip.setTextColor(getResources().getColor(getColorIdByName("sogou_game_sdk_color_111111")));
        tabStrip.setIndicatorColor(getResources().getColor(getColorIdByName("sogou_game_sdk_color_ff8a00")));
        tabStrip.setDividerColor(getResources().getColor(getColorIdByName("sogou_game_sdk_color_eeeeee")));
        tabStrip.setUnderlineColor(getResources().getColor(getColorIdByName("sogou_game_sdk_color_dddddd")));
        tabStrip.setDividerPadding(15);
        tabStrip.setIndicatorHeight(2);
        tabStrip.setUnderlineHeight(1);
        tabStrip.notifyDataSetChanged();
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // Page 1 sends its tracking transaction, resets couponPageNum and reloads vouchers
            // from page one on every selection. Page 0 only sends tracking, since the gift list is
            // already loaded by onCreateView and the toggles. The branch for 2 drives the code
            // list the same way.
            @Override
            public void onPageSelected(int arg0) {
                if (arg0 == 0) {
                    new PvTranscation(mContext, "wodefuli", "wodefuli_wodelibao", "click", "").get();
                } else if (arg0 == 1) {
                    // 代金券
                    new PvTranscation(mContext, "wodefuli", "wodefuli_wodedaijinquan", "click", "").get();
                    couponPageNum = 1;
                    loadMyCouponList();
                } else if (arg0 == 2) {
                    // 激活码
                    new PvTranscation(mContext, "wodefuli", "wodefuli_wodejihuoma", "click", "").get();
                    codePageNum = 1;
                    loadMyCodeList();
                }
            }
        });


        // 我的礼包(领取的礼包)
        myGiftLv = (PullLoadListView) myGiftView.findViewById(getResIdByName("sogou_game_sdk_lv_gift_get_history"));
        // Both gestures start enabled; the load callback then turns load-more off once the last
        // page has arrived.
        myGiftLv.setPullRefreshEnable(true);
        myGiftLv.setPullLoadEnable(true);
        myGiftLv.setXListViewListener(new PullLoadListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 so the callback clears giftList before appending.
                // Load-more reuses the counter the previous success already advanced.
                giftPageNum = 1;
                loadMyGiftGetList();
            }

            @Override
            public void onLoadMore() {
                loadMyGiftGetList();
            }
        });

        myGiftLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Row positions run one ahead of the giftList indices, so position 1 reads element
                // 0. Every click handler below uses the same offset.
                GiftHistoryBean bean = giftList.get(position - 1);

                // Detail URL is built by plain concatenation: type=gift with the row's giftId,
                // then gid, appid, sdk_version, source and a fixed from value.
                String urlStr = Constants.API_H5_V2 + "welfare/detail.html?" + "type=gift&giftId=" + bean.giftId + "&gid=" + gid + "&appid=" + appid + "&sdk_version=" + sdk_version
                        + "&source=" + source + "&from=wodefuli";
                openH5Fragment(urlStr, "礼包详情");
                // Sends a click tracking transaction carrying the giftId, after the detail
                // fragment is pushed.
                new PvTranscation(mContext, "wodefuli", "wodefuli_wodelibao_xiangqing", "click", bean.giftId).get();
            }
        });

        // 我的礼包(淘的礼包)
        myGiftTaoLv = (PullLoadListView) myGiftView.findViewById(getResIdByName("sogou_game_sdk_lv_gift_tao_history"));
        myGiftTaoLv.setPullRefreshEnable(true);
        myGiftTaoLv.setPullLoadEnable(true);
        myGiftTaoLv.setXListViewListener(new PullLoadListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                giftTaoPageNum = 1;
                loadMyGiftTaoList();
            }

            @Override
            public void onLoadMore() {
                loadMyGiftTaoList();
            }
        });

        myGiftTaoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Same as the claimed-gift handler, but it reads giftTaoList, so it depends on the
                // tao list being the one visible and loaded.
                GiftHistoryBean bean = giftTaoList.get(position - 1);

                String urlStr = Constants.API_H5_V2 + "welfare/detail.html?" + "type=gift&giftId=" + bean.giftId + "&gid=" + gid + "&appid=" + appid + "&sdk_version=" + sdk_version
                        + "&source=" + source + "&from=wodefuli";
                openH5Fragment(urlStr, "礼包详情");
                new PvTranscation(mContext, "wodefuli", "wodefuli_wodelibao_xiangqing", "click", bean.giftId).get();
            }
        });

        // One empty label serves both gift lists; whichever gift loader succeeds last decides
        // whether it shows.
        myGiftEmptyTv = (TextView) myGiftView.findViewById(getResIdByName("sogou_game_sdk_tv_empty"));

        myGiftGetTb = (ToggleButton) myGiftView.findViewById(getResIdByName("sogou_game_sdk_tb_get"));
        // Both toggles route to this fragment's onClick, which keeps exactly one of them checked.
        myGiftGetTb.setOnClickListener(this);
        myGiftTaoTb = (ToggleButton) myGiftView.findViewById(getResIdByName("sogou_game_sdk_tb_tao"));
        myGiftTaoTb.setOnClickListener(this);

        // 激活码
        myCodeLv = (PullLoadListView) myCodeView.findViewById(getResIdByName("sogou_game_sdk_lv_code_history"));
        // Code list takes the same refresh and load-more wiring as the gift lists.
        myCodeLv.setPullRefreshEnable(true);
        myCodeLv.setPullLoadEnable(true);
        myCodeLv.setXListViewListener(new PullLoadListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                codePageNum = 1;
                loadMyCodeList();
            }

            @Override
            public void onLoadMore() {
                loadMyCodeList();
            }
        });

        myCodeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Code detail uses type=code and the same giftId field; unlike the gift handlers
                // it sends no tracking transaction.
                GiftHistoryBean bean = codeList.get(position - 1);

                String urlStr = Constants.API_H5_V2 + "welfare/detail.html?" + "type=code&giftId=" + bean.giftId + "&gid=" + gid + "&appid=" + appid + "&sdk_version=" + sdk_version
                        + "&source=" + source + "&from=wodefuli";
                openH5Fragment(urlStr, "激活码详情");
            }
        });

        myCodeEmptyTv = (TextView) myCodeView.findViewById(getResIdByName("sogou_game_sdk_tv_empty"));

        // 代金券
        myCouponLv = (PullLoadListView) myCouponView.findViewById(getResIdByName("sogou_game_sdk_lv_coupon_history"));
        myCouponLv.setPullRefreshEnable(true);
        // Only pull-refresh is enabled at setup, and onLoadMore does nothing, so a load-more
        // gesture on this list requests no page.
        myCouponLv.setXListViewListener(new PullLoadListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                couponPageNum = 1;
                loadMyCouponList();
            }

            @Override
            public void onLoadMore() {
            }
        });
        myCouponLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Voucher couponBean = couponList.get(position - 1);

                // Voucher detail uses type=ticket and passes the voucher's id as turnId instead of
                // giftId.
                String urlStr = Constants.API_H5_V2 + "welfare/detail.html?type=ticket&turnId=" + couponBean.id + "&gid=" + gid + "&appid=" + appid + "&sdk_version=" + sdk_version + "&source=" + source
                        + "&from=wodefuli";
                openH5Fragment(urlStr, "代金券详情");
            }
        });

        myCouponEmptyTv = (TextView) myCouponView.findViewById(getResIdByName("sogou_game_sdk_tv_empty"));
    }

    /**
     * Must run before any load callback appends to these lists; onCreateView calls it right after
     * initView.
     */
    private void initData() {
        giftList = new ArrayList<GiftHistoryBean>();
        giftTaoList = new ArrayList<GiftHistoryBean>();
        codeList = new ArrayList<GiftHistoryBean>();
        couponList = new ArrayList<Voucher>();
    }

    // 获取领取的礼包列表
    private void loadMyGiftGetList() {
        // Showing the claimed list and hiding the tao list keeps only one of the two lists inside
        // myGiftView visible at a time.
        myGiftLv.setVisibility(View.VISIBLE);
        myGiftTaoLv.setVisibility(View.GONE);
        HttpCallback callback = new HttpCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int code, String msg, Object data) {
                // Callback expects a HashMap with the page rows under giftList and a Long under
                // totalPage; the cast and unboxing need totalPage to be present.
                HashMap<String, Object> tempHm = (HashMap<String, Object>) data;
                List<GiftHistoryBean> tempList = (List<GiftHistoryBean>) tempHm.get("giftList");
                long totalPage = (Long) tempHm.get("totalPage");

                // A non-empty page hides the empty label, and page 1 clears first so a refresh
                // replaces rows instead of duplicating them. An empty page leaves giftList
                // untouched and shows the label only if nothing has been loaded yet, so a refresh
                // that returns nothing keeps the old rows.
                if (tempList != null && tempList.size() > 0) {
                    myGiftEmptyTv.setVisibility(View.GONE);
                    if (giftPageNum == 1) {
                        giftList.clear();
                    }
                    giftList.addAll(tempList);
                    if (myGiftGetAdapter == null) {
                        myGiftGetAdapter = new MyGiftCodeAdapter(mContext, GIFT_GET, giftList);
                        myGiftLv.setAdapter(myGiftGetAdapter);
                    } else {
                        myGiftGetAdapter.notifyDataSetChanged();
                    }

                } else {
                    if (giftList.size() == 0) {
                        myGiftEmptyTv.setVisibility(View.VISIBLE);
                    }
                }

                // Example with totalPage 3: after page 1, 1 >= 3 is false, so load-more stays on
                // and the counter becomes 2. After page 3, 3 >= 3 turns load-more off and the
                // counter becomes 4.
                if (giftPageNum >= totalPage) {
                    myGiftLv.setPullLoadEnable(false);
                } else {
                    myGiftLv.setPullLoadEnable(true);
                }
                // Both indicators are stopped because the callback cannot tell whether a refresh
                // or a load-more started the request.
                myGiftLv.stopRefresh();
                myGiftLv.stopLoadMore();

                // 刷新以后，重新设置listview的位置
                if (giftPageNum == 1) {
                    // Only a fresh page-1 load scrolls back to the top; appended pages keep the
                    // current position.
                    myGiftLv.setSelection(0);
                }
                // Advanced even when the page came back empty, so the next load-more asks for the
                // following page.
                giftPageNum++;
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                // The counter is not advanced on failure, so pulling again repeats the same page
                // request.
                Toast.makeText(mContext, "数据加载失败", Toast.LENGTH_SHORT).show();
                myGiftLv.stopRefresh();
                myGiftLv.stopLoadMore();
            }
        };

        // Sends the current page counter; the same transaction class with a trailing 2 feeds the
        // code list.
        new GiftHistoryTranscation(mContext, callback, giftPageNum, 1).get();
    }

    // 获取淘的礼包列表
    private void loadMyGiftTaoList() {
        // Mirror of the claimed loader: shows the tao list and hides the claimed one before the
        // request goes out.
        myGiftLv.setVisibility(View.GONE);
        myGiftTaoLv.setVisibility(View.VISIBLE);
        HttpCallback callback = new HttpCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int code, String msg, Object data) {
                // Same response shape as the claimed list: rows under giftList and a Long
                // totalPage.
                HashMap<String, Object> tempHm = (HashMap<String, Object>) data;
                List<GiftHistoryBean> tempList = (List<GiftHistoryBean>) tempHm.get("giftList");
                long totalPage = (Long) tempHm.get("totalPage");

                // Same clear-on-page-one and shared-empty-label rules as the claimed list, applied
                // to giftTaoList.
                if (tempList != null && tempList.size() > 0) {
                    myGiftEmptyTv.setVisibility(View.GONE);
                    if (giftTaoPageNum == 1) {
                        giftTaoList.clear();
                    }
                    giftTaoList.addAll(tempList);
                    if (myGiftTaoAdapter == null) {
                        myGiftTaoAdapter = new MyGiftCodeAdapter(mContext, GIFT_TAO, giftTaoList);
                        myGiftTaoLv.setAdapter(myGiftTaoAdapter);
                    } else {
                        myGiftTaoAdapter.notifyDataSetChanged();
                    }

                } else {
                    if (giftTaoList.size() == 0) {
                        myGiftEmptyTv.setVisibility(View.VISIBLE);
                    }
                }

                // Load-more is switched off once giftTaoPageNum reaches totalPage, using the same
                // arithmetic as the claimed list.
                if (giftTaoPageNum >= totalPage) {
                    myGiftTaoLv.setPullLoadEnable(false);
                } else {
                    myGiftTaoLv.setPullLoadEnable(true);
                }
                myGiftTaoLv.stopRefresh();
                myGiftTaoLv.stopLoadMore();

                // 刷新以后，重新设置listview的位置
                if (giftTaoPageNum == 1) {
                    myGiftTaoLv.setSelection(0);
                }
                // Advanced after every success, including an empty page.
                giftTaoPageNum++;
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                // Failure leaves giftTaoPageNum unchanged, so the next gesture retries the same
                // page.
                Toast.makeText(mContext, "数据加载失败", Toast.LENGTH_SHORT).show();
                myGiftTaoLv.stopRefresh();
                myGiftTaoLv.stopLoadMore();
            }
        };

        // Page counter only; unlike the gift and code loaders, no second argument is passed.
        new TaoHistoryTranscation(mContext, callback, giftTaoPageNum).get();
    }

    // 获取领取的激活码列表
    private void loadMyCodeList() {
        // Unlike the gift loaders, this one changes no list visibility, since the code list has a
        // view of its own.
        HttpCallback callback = new HttpCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int code, String msg, Object data) {
                // Rows are read from the same giftList key as the gift responses.
                HashMap<String, Object> tempHm = (HashMap<String, Object>) data;
                List<GiftHistoryBean> tempList = (List<GiftHistoryBean>) tempHm.get("giftList");
                long totalPage = (Long) tempHm.get("totalPage");

                // A non-empty page hides myCodeEmptyTv and clears codeList first when loading page
                // one.
                if (tempList != null && tempList.size() > 0) {
                    myCodeEmptyTv.setVisibility(View.GONE);
                    if (codePageNum == 1) {
                        codeList.clear();
                    }
                    codeList.addAll(tempList);
                    if (myCodeAdapter == null) {
                        myCodeAdapter = new MyGiftCodeAdapter(mContext, CODE, codeList);
                        myCodeLv.setAdapter(myCodeAdapter);
                    } else {
                        myCodeAdapter.notifyDataSetChanged();
                    }

                } else {
                    if (codeList.size() == 0) {
                        myCodeEmptyTv.setVisibility(View.VISIBLE);
                    }
                }

                // Load-more is enabled only while codePageNum is below totalPage.
                if (codePageNum >= totalPage) {
                    myCodeLv.setPullLoadEnable(false);
                } else {
                    myCodeLv.setPullLoadEnable(true);
                }
                myCodeLv.stopRefresh();
                myCodeLv.stopLoadMore();

                // 刷新以后，重新设置listview的位置
                if (codePageNum == 1) {
                    myCodeLv.setSelection(0);
                }
                // Advanced after every success, including an empty page.
                codePageNum++;
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                // Failure leaves codePageNum unchanged, so the next gesture retries the same page.
                Toast.makeText(mContext, "数据加载失败", Toast.LENGTH_SHORT).show();
                myCodeLv.stopRefresh();
                myCodeLv.stopLoadMore();
            }
        };

        // Same transaction as the claimed gifts, told apart only by the trailing argument 2.
        new GiftHistoryTranscation(mContext, callback, codePageNum, 2).get();
    }

    // 获取领取的代金列表
    private void loadMyCouponList() {
        // Same paging pattern as the gift loaders, but reads Voucher rows and owns its own empty
        // label.
        HttpCallback callback = new HttpCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int code, String msg, Object data) {
                HashMap<String, Object> tempHm = (HashMap<String, Object>) data;
                // Voucher rows arrive under the couponList key, not giftList, and are cast to List
                // of Voucher.
                List<Voucher> tempList = (List<Voucher>) tempHm.get("couponList");
                long totalPage = (Long) tempHm.get("totalPage");

                // A non-empty page hides myCouponEmptyTv and clears couponList first when loading
                // page one.
                if (tempList != null && tempList.size() > 0) {
                    myCouponEmptyTv.setVisibility(View.GONE);
                    if (couponPageNum == 1) {
                        couponList.clear();
                    }
                    couponList.addAll(tempList);
                    if (myCouponAdapter == null) {
                        myCouponAdapter = new MyCouponAdapter(mContext, couponList);
                        myCouponLv.setAdapter(myCouponAdapter);
                    } else {
                        myCouponAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (couponList.size() == 0) {
                        myCouponEmptyTv.setVisibility(View.VISIBLE);
                    }
                }
                // May switch load-more on when pages remain, though onLoadMore for this list is
                // empty.
                if (couponPageNum >= totalPage) {
                    myCouponLv.setPullLoadEnable(false);
                } else {
                    myCouponLv.setPullLoadEnable(true);
                }
                myCouponLv.stopRefresh();
                myCouponLv.stopLoadMore();

                // 刷新以后，重新设置listview的位置
                if (couponPageNum == 1) {
                    myCouponLv.setSelection(0);
                }
                // Advanced after every success, including an empty page.
                couponPageNum++;
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                // Failure leaves couponPageNum unchanged, so the next refresh repeats the same
                // page request.
                Toast.makeText(mContext, "数据加载失败", Toast.LENGTH_SHORT).show();
                myCouponLv.stopRefresh();
                myCouponLv.stopLoadMore();
            }
        };

        // Sends only the page counter; responses land in couponList through the callback above.
        new VoucherTranscation(mContext, callback, couponPageNum).get();
    }

    /**
     * Wraps the URL and title in a new WebFragment and hands it to fragmentListener to show as the
     * next screen.
     */
    private void openH5Fragment(String urlStr, String title) {
        WebFragment h5Fragment = WebFragment.newInstance(title, urlStr);
        fragmentListener.onNextFragment(h5Fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // After the base call, the host context is cast to BaseActivity and sized with 0.9f for
        // both arguments; the cast throws ClassCastException if the fragment is hosted anywhere
        // else.
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity) mContext).setSize(0.9f, 0.9f);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Ids are resolved by name on each click. The tapped toggle is forced checked and the
        // other unchecked, so tapping the already-checked one keeps it checked. That list's
        // counter is then reset and reloaded from page 1, which also swaps which gift list is
        // visible.
        if (v.getId() == getResIdByName("sogou_game_sdk_tb_get")) {
            new PvTranscation(mContext, "wodefuli", "wodefuli_wodelibao_yilingqu", "click", "").get();
            myGiftGetTb.setChecked(true);
            myGiftTaoTb.setChecked(false);
            giftPageNum = 1;
            loadMyGiftGetList();

        } else if (v.getId() == getResIdByName("sogou_game_sdk_tb_tao")) {
            new PvTranscation(mContext, "wodefuli", "wodefuli_wodelibao_yitaohao", "click", "").get();
            myGiftGetTb.setChecked(false);
            myGiftTaoTb.setChecked(true);
            giftTaoPageNum = 1;
            loadMyGiftTaoList();
        }
    }
}
