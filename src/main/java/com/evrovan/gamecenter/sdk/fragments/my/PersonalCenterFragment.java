/*
 * Runs the personal-center screen of a game SDK's floating window. On each resume it fills the
 * profile header and the bound-phone, real-name and unread-message rows from the cached user JSON.
 * A server request, started once when the view is first built, then refreshes the mobile, coin and
 * message counts. Clicks open other fragments through the hosting float activity, open the
 * password web page, start a real-name dialog, or switch account through a listener held in a
 * static field that setListener fills beforehand. A new portrait comes from the camera or gallery
 * through onActivityResult, is uploaded on a worker thread with a signature from getSortParam,
 * written back into the stored user record, and reported to the UI through the handler.
 */
package com.evrovan.gamecenter.sdk.fragments.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.SogouFloatActivity;
import com.evrovan.gamecenter.sdk.activity.SogouWebViewActivity;
import com.evrovan.gamecenter.sdk.bean.Survey;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.dao.UserInfoDao;
import com.evrovan.gamecenter.sdk.dao.impl.UserInfoDaoImpl;
import com.evrovan.gamecenter.sdk.dialog.PhotosDialog;
import com.evrovan.gamecenter.sdk.dialog.RealNameDialog;
import com.evrovan.gamecenter.sdk.download.DownloadManager;
import com.evrovan.gamecenter.sdk.fragments.BaseFragment;
import com.evrovan.gamecenter.sdk.fragments.login.BindPhoneFragment;
import com.evrovan.gamecenter.sdk.http.transcation.AccountMainTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.listener.AuthedDialogListener;
import com.evrovan.gamecenter.sdk.listener.SwitchUserListener;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.HttpUtils;
import com.evrovan.gamecenter.sdk.util.IOUtil;
import com.evrovan.gamecenter.sdk.util.ImageUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.gamecenter.sdk.util.SqliteUtils;
import com.evrovan.gamecenter.sdk.util.StringUtil;
import com.evrovan.gamecenter.sdk.util.URIUtil;
import com.evrovan.gamecenter.sdk.util.UploadUtils;
import com.evrovan.gamecenter.sdk.views.CircleNetworkImage;
import com.evrovan.wan.common.Utils;
import com.evrovan.wan.common.net.HttpCallback;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterFragment extends BaseFragment {

    /**
     * Request codes for startActivityForResult; onActivityResult tells the gallery pick, the
     * camera capture and the password page apart by them.
     */
    private static final int REQUEST_PIC = 1;
    private static final int REQUEST_CAMERA = 2;
    /**
     * Return values of isSupportBindPhone, also switched on by the bind-phone click and checked by
     * onResume to choose the phone row text.
     */
    private static final int BINDED_PHONE = 3;
    private static final int ALLOW_BIND_PHONE = 4;
    private static final int BAN_BIND_PHONE = 5;

    private static final int CHANGE_PWD_REQUEST = 6;

    private TextView msgCount;
    private CheckBox autoLoginCb;
    private TextView nickNameTv;
    private TextView authTv;
    private int unReadCount;
    private boolean isAuthed;

    /**
     * Static, so one listener set through setListener is shared by every instance and survives the
     * fragment being recreated; the account-switch click and a successful password change both
     * pass it to switchUser1.
     */
    private static SwitchUserListener mSwitchUserListener;
    private TextView downloadCountTv;
    private TextView mobileTv;
    /**
     * Filled only by the account request callback and handed to the recharge-record fragment; it
     * stays null if that click happens before the callback arrives.
     */
    private String scoinCount;
    private CircleNetworkImage circlNiv;
    /**
     * Kept in a field because the camera writes to this file and returns no path, so
     * onActivityResult reads it back from here.
     */
    private File cameraFile;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment; the upload thread posts what 1 with the new portrait URL or what 0 on
     * any failure, and the view is touched only here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://请求成功
                    Toast.makeText(mContext, "头像上传成功", Toast.LENGTH_SHORT).show();
                    circlNiv.setImageUrl((String) msg.obj);
                    break;
                case 0://请求失败
                    Toast.makeText(mContext, "头像上传失败", Toast.LENGTH_SHORT).show();
                    break;
                // Fetches the image at the bundle's "url" on a new thread, since network and
                // decoding must stay off the handler's thread, and stores it as a string in
                // preferences under the current user's id.
                case 2:
                    Bundle data = msg.getData();
                    final String url = data.getString("url");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            InputStream inputStream = HttpUtils.getImageFromNet(url);
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            String bitmapToString = Utils.bitmapToString(bitmap);
                            SharePreferenceUtil.setStringValue(mContext, UserService.getInstance().getUserInfo(
                                    mContext).getUserId().toString(), bitmapToString);
                        }
                    }).start();

                    break;

                default:
                    break;
            }
        }
    };

    private ImageView cameraIv;

    private ImageView tipsIv;

    private Handler uiHandler;

    /**
     * Reads the unread count passed in the arguments, defaulting to 0; the account request in
     * initData later overwrites it with the server's count.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments(); // 从activity传过来的Bundle
        unReadCount = bundle.getInt("unReadCount", 0);
    }

    /**
     * The inflated view is kept in the inherited field and reused, so views, listeners and the
     * account request are set up only on the first call; a View may have only one parent, so it is
     * detached from any previous container before being returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (null == view) {
            view = inflater.inflate(getLayoutIdByName("sogou_game_sdk_fragment_personal_center"), container, false);
            initViewId(view);
            // Runs after initViewId because it uses the views found there, and the checkbox
            // listener is added only after its initial state is set, so that setChecked call fires
            // no click event and deletes no file.
            initData(view);
        }
        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeView(view);
        }
        return view;
    }


    /**
     * Sends the account summary request and applies the reply to the mobile row, coin count and
     * unread badge, then wires the auto-login checkbox.
     */
    private void initData(View view) {
        new AccountMainTranscation(mContext, new HttpCallback() {
            // A null reply leaves the screen as onResume drew it. A non-numeric msgCount makes
            // Integer.valueOf throw, and the catch leaves the badge unchanged; with a count of 3
            // the row shows "您有3条信息未读" and the red tip becomes visible.
            @Override
            public void onSuccess(int code, String msg, Object data) {
                Logger.i("lx", "AccountMainTranscation onSuccess:---> code:" + code + ",msg:" + msg + ",data:" + data);
                Survey bean = (Survey) data;
                if (null == bean) {
                    return;
                }
                try {
                    UserInfo user = SogouGamePlatform.getInstance().getUserInfo();
                    JSONObject jsonobj = new JSONObject(user.getUserInfo());
                    scoinCount = bean.scoinCount;
                    String mobile = bean.secMobile;
                    if (!TextUtils.isEmpty(mobile)) {
                        mobileTv.setText(mobile);
                    }
                    String portrait = bean.portrait;
                    if (!TextUtils.isEmpty(portrait)) {
                    }
                    unReadCount = Integer.valueOf(bean.msgCount);
                    if (unReadCount > 0) {
                        tipsIv.setVisibility(View.VISIBLE);
                        String m = "您有" + unReadCount + "条信息未读";
                        msgCount.setText(m);
                    } else {
                        tipsIv.setVisibility(View.GONE);
                        msgCount.setText("暂无未读信息");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                Logger.i("lx", "AccountMainTranscation onFailure:---> code:" + code + ",msg:" + msg + ",data:" + data);
            }
        }).get();
        // The stored "is_auto_login" flag always holds the opposite of the checkbox state,
        // matching the negated read in initViewId; unchecking also calls IOUtil.deleteFile after
        // writing true.
        autoLoginCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            /**自动登录
             * */
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                new PvTranscation(mContext, "gerenzhongxin", "gerenzhongxin_zidongdenglu", "click", "").get();
                if (isChecked) {
                    SharePreferenceUtil.setBooleanValue(mContext, "is_auto_login", !isChecked);
                } else {
                    SharePreferenceUtil.setBooleanValue(mContext, "is_auto_login", !isChecked);
                    IOUtil.deleteFile();
                }
            }
        });
    }

    /**
     * Looks up every view by resource name and registers this fragment as the click listener;
     * onClick later tells the rows apart by comparing the same resource names.
     */
    private void initViewId(View view) {
        super.initView(view);

        setNavigation("个人中心", View.VISIBLE, View.VISIBLE, View.GONE);

        tipsIv = (ImageView) view.findViewById(getResIdByName("sogou_game_sdk_personal_center_news_iv"));
        msgCount = (TextView) view.findViewById(getResIdByName("sogou_game_sdk_personal_center_news_count_tv"));
        downloadCountTv = (TextView) view.findViewById(getResIdByName("sogou_game_sdk_personal_center_my_download_count_tv"));

        view.findViewById(getResIdByName("sogou_game_sdk_personal_center_recharge_record")).setOnClickListener(this);
        view.findViewById(getResIdByName("sogou_game_sdk_personal_center_news")).setOnClickListener(this);
        view.findViewById(getResIdByName("sogou_game_sdk_personal_center_my_weal")).setOnClickListener(this);
        view.findViewById(getResIdByName("sogou_game_sdk_personal_center_bind_phone")).setOnClickListener(this);
        view.findViewById(getResIdByName("sogou_game_sdk_personal_center_user_auth")).setOnClickListener(this);
        view.findViewById(getResIdByName("sogou_game_sdk_personal_center_my_download")).setOnClickListener(this);
        view.findViewById(getResIdByName("sogou_game_sdk_personal_center_change_pwd")).setOnClickListener(this);
        view.findViewById(getResIdByName("sogou_game_sdk_personal_center_switch_account_btn")).setOnClickListener(this);
        cameraIv = (ImageView) view.findViewById(getResIdByName("sogou_game_sdk_personal_camera_iv"));
        circlNiv = (CircleNetworkImage) view.findViewById(getResIdByName("sogou_game_sdk_personal_center_head_ion_iv"));
        // When the game config's isInHaimaCloud flag is set, the camera icon is hidden and the
        // portrait gets no click listener, so the photo dialog cannot be opened.
        if (SogouGamePlatform.getInstance().getGameConfig().isInHaimaCloud) {
            cameraIv.setVisibility(View.GONE);
            circlNiv.setClickable(false);
        } else {
            circlNiv.setOnClickListener(this);
        }

        mobileTv = (TextView) view.findViewById(getResIdByName("sogou_game_sdk_personal_center_bind_phone_title_tips_iv"));
        autoLoginCb = (CheckBox) view.findViewById(getResIdByName("sogou_game_sdk_personal_center_auto_sign_in_cb"));
        // Checked state is the negation of the stored flag, so an unset preference read as false
        // shows auto-login as on.
        boolean checked = SharePreferenceUtil.getBooleanValue(mContext, "is_auto_login");
        autoLoginCb.setChecked(!checked);
        nickNameTv = (TextView) view.findViewById(getResIdByName("sogou_game_sdk_personal_center_head_uname_tv"));
        authTv = (TextView) view.findViewById(getResIdByName("sogou_game_sdk_personal_center_user_auth_title_tips_tv"));

    }

    /**
     * Redraws the profile from the cached user JSON on every resume, so changes made on other
     * screens, such as a newly bound phone, appear when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();

        // No user, or an empty info string, returns before the badge and download count are
        // updated, leaving them as last drawn.
        UserInfo user = SogouGamePlatform.getInstance().getUserInfo();
        if (null == user) {
            return;
        }
        try {
            String json = user.getUserInfo();
            if (TextUtils.isEmpty(json)) {
                return;
            }
            JSONObject jsonobj = new JSONObject(json);
            // A missing phone key reads as empty; getString throws when another key is absent,
            // which skips every later field, including nickname and auth status, until the catch
            // below.
            String secMobile = jsonobj.optString("secMobile");
            if (!TextUtils.isEmpty(secMobile)) {
                mobileTv.setText(secMobile);
            } else if (isSupportBindPhone() == ALLOW_BIND_PHONE) {
                mobileTv.setText("立即设置");
            }
            String portrait = jsonobj.getString("portrait");
            circlNiv.setImageUrl(portrait,
                    getDrawbleIdByName("sogou_game_sdk_default_portrait"));
            String nickName = jsonobj.getString("nickName");
            if (TextUtils.isEmpty(nickName)) {
                nickName = "搜狗用户：" + user.getUserId();
            }
            nickNameTv.setText(nickName);
            // Only the true case changes the label; isAuthed is reset either way and decides
            // whether the auth click shows a toast or the dialog.
            if (jsonobj.getBoolean("authed")) {
                authTv.setText("已认证");
                isAuthed = true;
            } else {
                isAuthed = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (unReadCount > 0) {
            tipsIv.setVisibility(View.VISIBLE);
        } else {
            tipsIv.setVisibility(View.GONE);
        }

        // Shows how many downloads are in progress, for example "2", and hides the badge when none
        // are.
        int downloadingCount = DownloadManager.getInstance().getDownloadingList().size();
        if (downloadingCount > 0) {
            downloadCountTv.setText(downloadingCount + "");
            downloadCountTv.setVisibility(View.VISIBLE);
        } else {
            downloadCountTv.setVisibility(View.GONE);
        }
    }

    /**
     * Each branch matches the clicked view by resource name, logs a page-view event where present,
     * and opens a fragment only when the context is the float activity; in any other host those
     * clicks do nothing beyond the event.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getResIdByName("sogou_game_sdk_personal_center_news")) {//我的消息
            new PvTranscation(mContext, "gerenzhongxin", "gerenzhongxin_wodexiaoxi", "click", "").get();
            // Clears the stored unread count as the message list is opened.
            SharePreferenceUtil.setStringValue(mContext, "UNREAD_MESSAGE_COUNT_KEY", "0");
            if (null != mContext && mContext instanceof SogouFloatActivity) {
                ((SogouFloatActivity) mContext).replaceFragment(new MyMessageFragment());
            }
        } else if (v.getId() == getResIdByName("sogou_game_sdk_personal_center_recharge_record")) {//充值记录
            new PvTranscation(mContext, "gerenzhongxin", "gerenzhongxin_chozhijilu", "click", "").get();
            RechargeRecordFragment fragment = RechargeRecordFragment.newInstance(scoinCount);
            if (null != mContext && mContext instanceof SogouFloatActivity) {
                ((SogouFloatActivity) mContext).replaceFragment(fragment);
            }
        } else if (v.getId() == getResIdByName("sogou_game_sdk_personal_center_my_weal")) {//我的福利
            new PvTranscation(mContext, "gerenzhongxin", "gerenzhongxin_wodefuli", "click", "").get();
            if (null != mContext && mContext instanceof SogouFloatActivity) {
                ((SogouFloatActivity) mContext).replaceFragment(new MyWelfareFragment());
            }
        } else if (v.getId() == getResIdByName("sogou_game_sdk_personal_center_my_download")) {//我的下载
            new PvTranscation(mContext, "gerenzhongxin", "gerenzhongxin_wodexiazai", "click", "").get();
            if (null != mContext && mContext instanceof SogouFloatActivity) {
                ((SogouFloatActivity) mContext).replaceFragment(new MyDownloadeFragment());
            }
        } else if (v.getId() == getResIdByName("sogou_game_sdk_personal_center_bind_phone"))//绑定手机
        {
            new PvTranscation(mContext, "gerenzhongxin", "gerenzhongxin_bangdingshoujihao", "click", "").get();
            switch (isSupportBindPhone()) {
                case BINDED_PHONE:
                    Toast.makeText(mContext, "已成功绑定手机号", Toast.LENGTH_SHORT).show();
                    break;
                case ALLOW_BIND_PHONE:
                    if (null != mContext && mContext instanceof SogouFloatActivity) {
                        ((SogouFloatActivity) mContext).replaceFragment(BindPhoneFragment.getInstance(SogouGamePlatform.getInstance().getUserInfo(), "personalCenter"));
                    }
                    break;
                case BAN_BIND_PHONE:
                    Toast.makeText(mContext, "该类型用户不支持绑定手机号", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else if (v.getId() == getResIdByName("sogou_game_sdk_personal_center_change_pwd"))//修改密码
        {
            // Only user types 1 and 5 may open the password page; every other type gets the
            // third-party toast.
            int userType = UserService.getInstance().getUserInfo(mContext)
                    .getUserType();
            if (userType == 1 || userType == 5) {
                changePwd();
            } else {
                Toast.makeText(mContext, "第三方帐号不支持修改密码", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == getResIdByName("sogou_game_sdk_personal_center_user_auth")) {//实名验证
            if (isAuthed) {
                Toast.makeText(mContext, "该用户已完成实名认证", Toast.LENGTH_SHORT).show();
            } else {
                RealNameDialog dialog = new RealNameDialog(mContext, new AuthedDialogListener() {

                    @Override
                    public void onOK() {
                    }

                    @Override
                    public void onDialogDismiss() {
                    }

                    @Override
                    public void onAuthSuccess() {
                        authTv.setText("已认证");
                        isAuthed = true;
                    }

                    @Override
                    public void onAuthFail() {
                    }

                });
                dialog.show();
            }
        } else if (v.getId() == getResIdByName("sogou_game_sdk_personal_center_switch_account_btn")) {//切换帐号
            new PvTranscation(mContext, "gerenzhongxin", "gerenzhongxin_qiehuanzhanghao", "click", "").get();
            // The floating screen is told to finish before the switch starts, the same order used
            // after a password change.
            if (fragmentListener != null) {
                fragmentListener.onFinish();
            }
            UserService.getInstance().switchUser1(mContext, mSwitchUserListener);
        } else if (v.getId() == getResIdByName("sogou_game_sdk_personal_center_head_ion_iv")) {
            new PvTranscation(mContext, "gerenzhongxin", "gerenzhongxin_touxiang", "click", "").get();
            // The dialog slides up from the bottom; taking a photo needs mounted external storage,
            // while picking needs only a gallery app.
            final PhotosDialog dialog = new PhotosDialog(mContext);
            dialog.getWindow().setWindowAnimations(getStyleIdByName("sogou_game_sdk_bottom_dialog_animation"));
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.setPhotosDialogListener(new PhotosDialog.PhotosDialogListener() {

                @Override
                public void tackaPictureCallBack() {
                    // 判断存储卡是否可用，存储照片文件
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // The name is the current time in milliseconds plus ".jpg", and the parent
                        // folders are created first so the camera app has a directory to write the
                        // full-size image into.
                        cameraFile = new File(GameUtil.getPictureDir()
                                + System.currentTimeMillis() + ".jpg");
                        cameraFile.getParentFile().mkdirs();
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                .putExtra(
                                        MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(cameraFile)),
                                REQUEST_CAMERA);
                    } else {
                        Toast.makeText(mContext, "SD卡不存在，不能拍照",
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void selectPhotosCallBack() {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Restricting the type to image/jpeg limits the picker to JPEG files.
                    intent.setType("image/jpeg");
                    startActivityForResult(intent, REQUEST_PIC);
                }
            });
            dialog.show();
        }
    }

    /**
     * Opens the account password page in the web view activity with cookies enabled; its result
     * code comes back to onActivityResult under CHANGE_PWD_REQUEST.
     */
    private void changePwd() {
        Intent intent = new Intent(mContext,SogouWebViewActivity.class);
        intent.putExtra("surl", "https://account.evrovan.com/web/security/password?ru=https%3A%2F%2Faccount.evrovan.com%2Fsecurity%2FresetPwd.html&client_id=YOUR_CLIENT_ID");
        intent.putExtra("isCookie", true);
        startActivityForResult(intent, CHANGE_PWD_REQUEST);
    }

    /**
     * 判断用户是否支持绑定手机号
     *
     * @return 4 允许绑定，5 不允许绑定,3 已成功绑定
     */
    private int isSupportBindPhone() {
        // Only type 1 is examined in detail, and type 5 counts as already bound. Trace for type 1:
        // a non-empty secMobile gives 3; a missing email key, an empty email, or one outside the
        // accepted mail domain gives 5; an accepted address whose part before "@"
        // StringUtil.isMobile accepts gives 5; any other accepted address falls through to 4. Bad
        // JSON also gives 5.
        UserInfo user = SogouGamePlatform.getInstance().getUserInfo();
        int userType = user.getUserType();
        if (userType == 1) {
            try {
                JSONObject jsonobj = new JSONObject(user.getUserInfo());
                //判断用户是否绑定
                if (jsonobj.has("secMobile") && !TextUtils.isEmpty(jsonobj.getString("secMobile"))) {
                    return BINDED_PHONE;
                }
                //判断用户是否支持绑定
                String email = "";
                if (jsonobj.has("email")) {
                    email = jsonobj.getString("email");
                } else {//非邮箱用户
                    return BAN_BIND_PHONE;
                }
                if (!TextUtils.isEmpty(email) && email.endsWith("@evrovan.com")) {
                    String[] str = email.split("@");
                    if (str == null || StringUtil.isMobile(str[0])) {//手机用户
                        return BAN_BIND_PHONE;
                    }
                } else {//非邮箱用户
                    return BAN_BIND_PHONE;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return BAN_BIND_PHONE;
            }

        } else if (userType == 5) {
            return BINDED_PHONE;
        } else {//其他类型用户
            return BAN_BIND_PHONE;
        }
        return ALLOW_BIND_PHONE;
    }

    /**
     * Both photo paths end in uploadUserPortrait with a file path, and the password result starts
     * a fresh login.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PIC) {
            // A cancelled pick normally returns no intent, so the null checks end this branch; the
            // chosen URI is turned into a file path before uploading.
            if (data != null) {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    String path = URIUtil.uriToPath(mContext,
                            selectedImage);
                    uploadUserPortrait(path);
                }
            }

        } else if (requestCode == REQUEST_CAMERA) {
            // The camera returns no data when EXTRA_OUTPUT is set, so success is judged by
            // RESULT_OK and by the file now existing.
            if (resultCode == Activity.RESULT_OK && cameraFile != null
                    && cameraFile.exists()) {
                String path = cameraFile.getAbsolutePath();
                uploadUserPortrait(path);
            }
        } else if (requestCode == CHANGE_PWD_REQUEST) {
            // CHANGE_PWD_SUCC is the result code the web view activity returns for a successful
            // change; any other code, including a back press, shows the failure toast.
            if (resultCode == SogouWebViewActivity.CHANGE_PWD_SUCC) {//修改密码成功
                new PvTranscation(mContext, "gerenzhongxin", "gerenzhongxin_xiugaimima", "click", "change_succ").get();
                Toast.makeText(mContext, "密码修改成功 请重新登录", Toast.LENGTH_SHORT).show();

                if (null != fragmentListener) {
                    fragmentListener.onFinish();
                }
                // Stored tokens are cleared before logout and the account switch, so the changed
                // password must be entered again rather than an old session being reused.
                cleanDBUserLoginState();
                UserService.getInstance().logout(mContext);
                UserService.getInstance().switchUser1(mContext, mSwitchUserListener);
            } else {
                Toast.makeText(mContext, "密码修改未成功", Toast.LENGTH_SHORT).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 清除数据库中的用户登录状态
     */
    private void cleanDBUserLoginState() {
        // Matches stored rows by both user id and user type, so the same id under another type
        // keeps its session; each match gets expiry 0 and null refresh token and session key, then
        // is written back.
        UserInfo userInfo = UserService.getInstance().getUserInfo(mContext);

        if (null != userInfo) {
            UserInfoDao uidao = new UserInfoDaoImpl(
                    SqliteUtils.getInstance(mContext));
            List<UserInfo> userInfos = uidao.getUserInfos();
            for (int i = 0; i < userInfos.size(); i++) {
                UserInfo dbUser = userInfos.get(i);
                if (null != dbUser.getUserId()
                        && dbUser.getUserId().equals(userInfo.getUserId())
                        && (dbUser.getUserType() == userInfo.getUserType())) {
                    dbUser.setExpired(0L);
                    dbUser.setRefreshToken(null);
                    dbUser.setSessionKey(null);
                    uidao.updateUserInfo(dbUser);
                }
            }
        }
    }

    /**
     * Decodes the file, scales it with ImageUtil.zoomBitmap to 300 by 300, and rotates it by 90
     * degrees when the picture's recorded rotation is exactly 90; any other value leaves the
     * bitmap as decoded.
     */
    private Bitmap dealBitmap(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        bitmap = ImageUtil.zoomBitmap(bitmap, 300, 300);
        if (ImageUtil.readPictureDegree(path) == 90) {
            bitmap = ImageUtil.rotaingImageView(90, bitmap);
        }
        return bitmap;
    }

    /**
     * Builds the signed form fields on the calling thread, then uploads the file on a new thread
     * and reports through the handler: what 1 with the new URL on success, what 0 when the reply
     * has no "data" or no "portrait", or when JSON parsing fails.
     */
    private void uploadUserPortrait(final String path) {

        final Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("sid", String.valueOf(SogouGamePlatform.getInstance().getSid()));
        dataMap.put("userId", String.valueOf(SogouGamePlatform.getInstance().getUserInfo().getUserId()));
        dataMap.put("sessionKey", SogouGamePlatform.getInstance().getUserInfo().getSessionKey());
        dataMap.put("sgid", SogouGamePlatform.getInstance().getUserInfo().getSgid());
        dataMap.put("gid", SogouGamePlatform.getInstance().getGameConfig().gid + "");
        dataMap.put("sdkVersion", "5");
        dataMap.put("captcha", "");
        dataMap.put("captchaId", "");
        // Computed before "apiToken" is added, so the signature covers only the other eight
        // fields.
        String apiToken = getSortParam(dataMap);
        dataMap.put("apiToken", apiToken);

        Thread thread = new Thread(new Runnable() {
            public void run() {
                android.os.Message msg = handler.obtainMessage();
                final String uploadUrl = "/api/v2/user/portrait";
                final String key = "portraitFile";//文件key
                JSONObject jsonObject = UploadUtils.uploadPicToServer(path, uploadUrl, dataMap, key);
                if (jsonObject.has("data")) {
                    try {
                        jsonObject = jsonObject.getJSONObject("data");
                        if (jsonObject.has("portrait")) {
                            String portrait = jsonObject.getString("portrait");
                            // Appending the current time as a query parameter makes each upload's
                            // URL string distinct from the previous one.
                            portrait = portrait + "?t=" + System.currentTimeMillis();

                            UserInfo user = SogouGamePlatform.getInstance().getUserInfo();
                            UserInfoDao userdao = new UserInfoDaoImpl(
                                    SqliteUtils.getInstance(mContext));
                            // Prefers the database record so its stored tokens are kept, but takes
                            // the profile JSON from UserService, which holds the nickname and
                            // other user data; only the portrait key is then replaced before the
                            // record is synchronized.
                            user = userdao.getUserInfo(user);
                            if (null == user) { // 数据库中找不到，则使用本地的信息
                                user = SogouGamePlatform.getInstance().getUserInfo();
                            } else {
                                UserInfo t = UserService.getInstance().getUserInfo(mContext);
                                user.setUserInfo(t.getUserInfo()); // 这里面有昵称等用户数据
                            }
                            JSONObject jsonobj = new JSONObject(user.getUserInfo());
                            jsonobj.put("portrait", portrait);
                            user.setUserInfo(jsonobj.toString());

                            UserService.getInstance().synchronizeUser(mContext, user);
                            msg.what = 1;
                            msg.obj = portrait;
                            handler.sendMessage(msg);
                        } else {
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                } else {
                    msg.what = 0;
                    handler.sendMessage(msg);
                }

            }
        });
        thread.start();
    }

    /**
     * Each entry becomes "key=URL-encoded value", and the TreeSet orders the strings by their
     * characters, so "captcha=" sorts before "captchaId=" because '=' comes before 'I'. The sorted
     * set then goes to GameUtil.getSig.
     */
    private String getSortParam(Map<String, String> params) {
        SortedSet<String> allParams = new TreeSet<String>();// 用treeSet自然排序
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue();
            try {
                // URLEncoder.encode throws on a null value, and the catch then leaves that field
                // out of the signed set instead of failing the upload.
                allParams.add(key + "=" + URLEncoder.encode(value, "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return GameUtil.getSig(allParams);
    }


    /**
     * Stores the listener in the static field, so it affects all instances; call it before the
     * switch-account click or a successful password change, both of which read it.
     */
    public static void setListener(SwitchUserListener listener) {
        mSwitchUserListener = listener;
    }


}
