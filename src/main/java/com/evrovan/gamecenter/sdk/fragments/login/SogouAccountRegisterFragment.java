/*
 * Runs the account registration screen for the game SDK. onCreate loads the source id, device id
 * and game id. onCreateView inflates the layout and wires the listeners, then requests a first
 * captcha. When the username field loses focus, the name is normalised and its availability
 * checked on the server. register() validates the input with checkUser(), posts the form with
 * RegTranscation behind a progress dialog, and on success swaps in the success fragment. Captcha
 * images are downloaded on a worker thread into the shared bitmap field and shown through
 * mHandler. onDestroy tears down the dialog, the pending messages and the bitmap.
 */
package com.evrovan.gamecenter.sdk.fragments.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouNormalLoginActivity;
import com.evrovan.gamecenter.sdk.activity.SogouWebViewActivity;
import com.evrovan.gamecenter.sdk.bean.Captcha;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.fragments.BaseFragment;
import com.evrovan.gamecenter.sdk.http.transcation.CaptchaTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.CheckUserNameTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.RegTranscation;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.MD5;
import com.evrovan.wan.common.net.HttpCallback;

import java.net.URL;

/**
 * 搜狗游戏账号注册界面
 */
public class SogouAccountRegisterFragment extends BaseFragment {
    private static final String TAG = "SogouAccountRegisterFragment";
    private TextView errorTv, agreeTv, privacyAgreeTv;
    private ImageView showpwdIv;
    private EditText userNameEditText, passwordEditText;
    /**
     * Filled and trimmed by checkUser(). register() then replaces userName with its suffixed form,
     * and the success callback reads both fields to build the UserInfo.
     */
    private String userName, password;
    private ImageView agreeIv;
    /**
     * Starts false and becomes true only when capHttpCallback receives non-null captcha data.
     * Nothing shown here resets it, so once set, every later registration needs a captcha.
     */
    private boolean isNeedCaptcha = false;
    /**
     * Id of the most recently received captcha, sent with the registration so the server can match
     * the typed answer.
     */
    private String captchaId;
    // 判断用户是否对服务条款表示同意
    private boolean isAgree = true;
    // 判断是否在明文显示
    private boolean isShowPassword = false;
    /**
     * Recreated on each registration that passes validation, and dismissed by either registration
     * callback or by onDestroy.
     */
    private Dialog loadingDialog;
    private Button registerBtn;
    /**
     * Written by the ThirdRunnable worker thread, read in dealMessage on the handler's thread for
     * LOAD_CAPTCHA, and recycled in onDestroy.
     */
    private Bitmap bitmap = null;
    private EditText captchaEditText;
    private ImageView captchaView;
    /**
     * Container for the captcha image and input; only capHttpCallback makes it visible.
     */
    private View captcha;
    private String sourceId; // 应用唯一标识
    private String udid; // 终端唯一标识
    private String gid;
    private ImageView userNameAvailableIv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by resource name rather than by a generated R constant.
        View view = inflater.inflate(getLayoutIdByName("sogou_game_sdk_fragment_sogou_register"), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so sourceId is already set when any listener can
        // trigger register().
        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The host must be a BaseActivity or this cast throws. The window width is 0.6 of the
        // screen in landscape and 0.9 in portrait.
        super.onActivityCreated(savedInstanceState);

        ((BaseActivity) mContext).setWidth(isLandscape() ? 0.6f : 0.9f);
    }

    @Override
    protected void initView(View v) {
        TextView headText = (TextView) v.findViewById(getResIdByName("sogou_game_sdk_logo_text"));
        headText.setText("搜狗帐号注册");
        TextView backButton = (TextView) v.findViewById(getResIdByName("sogou_game_sdk_back_img_button"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the previous fragment on the back stack instead of finishing the
                // activity.
                getFragmentManager().popBackStack();
            }
        });

        errorTv = (TextView) v.findViewById(getResIdByName("sogou_game_sdk_error_tv"));
        userNameEditText = (EditText) v.findViewById(getResIdByName("sogou_game_sdk_account_et"));
        userNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus only sends a page-view statistic. Losing focus rewrites the field
                // trimmed and lowercased, so "  Abcd " becomes "abcd", and then checks
                // availability.
                if (hasFocus) {
                    new PvTranscation(null, mContext, "kszc", "kszc_yhmzc_yhm").get();
                } else {
                    String userName = userNameEditText.getEditableText().toString().trim().toLowerCase();
                    // setText fires the watcher's beforeTextChanged, which hides any old error
                    // before checkUserName can show a new one.
                    userNameEditText.setText(userName);
                    checkUserName();
                }
            }
        });
        userNameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit to the username hides the current error text.
                errorTv.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        userNameAvailableIv = (ImageView) v.findViewById(getResIdByName("sogou_game_sdk_username_available_iv"));
        passwordEditText = (EditText) v.findViewById(getResIdByName("sogou_game_sdk_password_et"));
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    new PvTranscation(null, mContext, "kszc", "kszc_yhmzc_mm").get();
                }
            }
        });
        passwordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit to the password likewise clears the error text.
                errorTv.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The keyboard's Go action submits the form; returning true consumes the event so
                // nothing else handles it.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    register();
                    return true;
                }

                return false;
            }
        });

        captchaView = (ImageView) v.findViewById(getResIdByName("sogou_game_sdk_reg_captcha"));

        captcha = v.findViewById(getResIdByName("sogou_game_sdk_reg_captcha_bg"));
        captchaEditText = (EditText) v.findViewById(getResIdByName("sogou_game_sdk_reg_captcha_input"));
        captchaEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Go in the captcha field also submits, because the captcha is the last input once
                // it is shown.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    register();
                    return true;
                }

                return false;
            }
        });

        // Tapping the image requests a fresh captcha. The request below asks for one as soon as
        // the view is built.
        captchaView.setOnClickListener(captchaOnClickListener);
        new CaptchaTranscation(capHttpCallback).get();

        agreeIv = (ImageView) v.findViewById(getResIdByName("sogou_game_sdk_reg_agree_btn"));
        agreeIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips isAgree and the checkbox image.
                onAgreeProtocol();
            }
        });
        agreeTv = (TextView) v.findViewById(getResIdByName("sogou_game_sdk_reg_protocol_text"));
        agreeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBrowseProtocol();
            }
        });
        // 隐私保护
        privacyAgreeTv = (TextView) v.findViewById(getResIdByName("sogou_game_sdk_reg_privacy_agreement"));
        privacyAgreeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                privacyAgree();
            }
        });

        showpwdIv = (ImageView) v.findViewById(getResIdByName("sogou_game_sdk_reg_showpwd_iv"));
        showpwdIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onShowPassword();
            }
        });

        registerBtn = (Button) v.findViewById(getResIdByName("sogou_game_sdk_register_btn"));
        registerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                register();
            }
        });

        // 统一字体样式
        passwordEditText.setTypeface(Typeface.SANS_SERIF);

    }

    private void initData() {
        sourceId = GameUtil.getSourceId(mContext);
        // The registered device info is dereferenced directly to read its device id.
        udid = GameUtil.getRegistedDeviceInfo(mContext).getDeviceid();
        gid = String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid);
    }

    /**
     * Empty or blank names send no request. Otherwise the trimmed name is sent with
     * GameUtil.addSuffix applied, matching the form register() submits.
     */
    private void checkUserName() {
        String userName = userNameEditText.getEditableText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            return;
        }

        new CheckUserNameTranscation(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                // Success only shows the availability icon; userNameError hides it again on any
                // failure.
                userNameAvailableIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                // Server code 1002 means the name is taken and 1 means a bad format. Every other
                // failure code gets the generic message.
                if (code == 1002) {
                    userNameError("用户名已存在，请重新输入");
                }else if(code == 1){
                    userNameError("用户名格式错误");
                }else{
                    userNameError("用户名未知错误，请重新设置");
                }

            }
        }, GameUtil.addSuffix(userName)).get();
    }

    /**
     * Uses GONE rather than INVISIBLE for the availability icon, so it gives up its space while an
     * error is shown.
     */
    private void userNameError(String errorText) {
        errorTv.setVisibility(View.VISIBLE);
        errorTv.setText(errorText);
        userNameAvailableIv.setVisibility(View.GONE);
    }

    private void onBrowseProtocol() {
    	// Opens the service agreement page in the SDK web view with a title.
    	SogouWebViewActivity.actionActivity(mContext,"http://protocol.example/html/protocal/index.html","搜狗服务协议",true);
    }

    private void privacyAgree() {
        // Opens the privacy page in the same web view activity, without a title.
        SogouWebViewActivity.actionActivity(mContext, "http://privacy.example/private.html?client_id=1120");
    }

    /**
     * 用于加载验证码图片的线程
     *
     */
    private class ThirdRunnable implements Runnable {
        /**
         * Inside this class, captcha refers to the Captcha bean passed in, not the outer captcha
         * container view of the same name.
         */
        private Captcha captcha;

        public ThirdRunnable(Captcha captcha) {
            this.captcha = captcha;
        }

        @Override
        public void run() {
            try {
                // 根据图片的URL载入网络图片，返回的是图片流
                URL picUrl = new URL(captcha.getUrl());
                // Runs off the main thread because Android forbids network I/O on the UI thread.
                // The view is updated only via the LOAD_CAPTCHA message. On any exception, the
                // stack trace is printed, no message is sent and the old image stays.
                bitmap = BitmapFactory.decodeStream(picUrl.openStream());
                mHandler.sendEmptyMessage(LOAD_CAPTCHA);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 点击即可刷新captcha
     */
    private View.OnClickListener captchaOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tap starts a new request, and all requests share capHttpCallback.
            new CaptchaTranscation(capHttpCallback).get();
        }
    };

    /**
     * 获取captcha的HttpCallback
     */
    private HttpCallback capHttpCallback = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, Object data) {
            // Null data means no captcha is required, so isNeedCaptcha and the hidden container
            // are left unchanged.
            if (data != null) {
                isNeedCaptcha = true;
                Captcha cp = (Captcha) data;
                captchaId = cp.getCaptchaId();
                captcha.setVisibility(View.VISIBLE);
                // A new thread is started for each captcha received, and each one overwrites the
                // shared bitmap field.
                Thread thread = new Thread(new ThirdRunnable(cp));
                thread.start();
            }
        }

        @Override
        public void onFailure(int code, String msg, Object data) {
            // Shows the server's message as a long toast.
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        }
    };

    // ================================================================================MessageDeal
    protected final int MSG_USENAME_EMPTY = 0;
    /**
     * Values for Message.what handled by dealMessage; MSG_USENAME_EMPTY at 0 through
     * MSG_PASSWORD_ERR at 7 must stay distinct because they select the switch cases.
     */
    protected final int MSG_USENAME_NOT_VALID = 1;
    protected final int MSG_PASSWORD_NOT_VALID = 2;
    protected final int MSG_AGREE = 3;
    protected final int LOAD_CAPTCHA = 4;
    protected final int NEED_CAPTCHA = 5;
    protected final int CAPTCHA_ERROR = 6;
    protected final int MSG_PASSWORD_ERR = 7;

    /**
     * Forwards every message to dealMessage, so all error display and captcha image updates happen
     * on this handler's thread.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            dealMessage(msg);
        }
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment; onDestroy removes its
     * pending messages.
     */
    private final Handler mHandler = new MyHandler();

    private void dealMessage(Message msg) {
        switch (msg.what) {
            case MSG_USENAME_EMPTY:
                errorTv.setVisibility(View.VISIBLE);
                errorTv.setText("帐号不能为空！");
                break;
            case MSG_USENAME_NOT_VALID:
                errorTv.setVisibility(View.VISIBLE);
                errorTv.setText("帐号4-16位字符,以字母开头！");
                break;
            case MSG_PASSWORD_NOT_VALID:
                errorTv.setVisibility(View.VISIBLE);
                errorTv.setText("密码6-16位字符，区分大小写！");
                break;
            case MSG_AGREE:
                Toast.makeText(mContext, "请勾选同意条款！", Toast.LENGTH_LONG).show();
                break;
            case LOAD_CAPTCHA:
                captchaView.setImageBitmap(bitmap);
                // Once a captcha is shown, the password field's action becomes Next, so the
                // keyboard moves on to the captcha input instead of firing Go. The old captcha
                // answer is cleared.
                passwordEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
                captchaEditText.setText("");
                break;
            case NEED_CAPTCHA:
                Toast.makeText(mContext, "请输入验证码!", Toast.LENGTH_LONG).show();
                break;
            case CAPTCHA_ERROR:
                Toast.makeText(mContext, "验证码错误!", Toast.LENGTH_LONG).show();
                break;
            case MSG_PASSWORD_ERR:
                errorTv.setVisibility(View.VISIBLE);
                errorTv.setText("密码存在不支持的字符");
                break;
            default:
                break;

        }
    }

    // ================================================================================End


    /**
     * 检查所输入内容的有效性，若部分有误，提示用户
     * 有效性：
     * 用户名和密码不能为空，用户名4到16个字符，密码6到16个字符
     *
     * @return 输入是否有效
     */
    private boolean checkUser() {
        // Checks run in a fixed order and only the first failure is reported: empty name, name
        // length, name characters, empty password, password length, password characters, captcha,
        // then agreement.
        userName = userNameEditText.getEditableText().toString().trim();
        password = passwordEditText.getEditableText().toString().trim();

        if (userName == null || userName.trim().equals("")) {
            mHandler.sendEmptyMessage(MSG_USENAME_EMPTY);
            return false;
        } else if (userName.length() < 4 || userName.length() > 16) {
            mHandler.sendEmptyMessage(MSG_USENAME_NOT_VALID);
            return false;
        } else if (GameUtil.isChinese(userName) || GameUtil.isUpperCase(userName) || Character.isDigit(userName.charAt(0))) {
            mHandler.sendEmptyMessage(MSG_USENAME_NOT_VALID);
            return false;
        } else if (password == null || password.trim().equals("")) {
            mHandler.sendEmptyMessage(MSG_PASSWORD_NOT_VALID);
            return false;
        } else if (password.length() < 6 || password.length() > 16) {
            mHandler.sendEmptyMessage(MSG_PASSWORD_NOT_VALID);
            return false;
        } else {
            // matches() needs the whole string to fit, so every character must be a letter, a
            // digit or one of the listed symbols, 6 to 16 of them. "pass$word" fails on "$", and
            // an inner space fails too, even though trim() removed the outer ones.
            String regPassword = "([a-zA-Z0-9]"
                    + "|[-_!@#%&*\\[\\]|?+\\{\\},.;:]){6,16}";
            if (!password.matches(regPassword)) {
                mHandler.sendEmptyMessage(MSG_PASSWORD_ERR);
                return false;
            }
        }

        // The captcha is demanded only after the server has issued one. A blank answer or a
        // missing captcha id blocks submission.
        if (isNeedCaptcha) {
            if (captchaEditText.getText() == null || captchaEditText.getText().toString().trim().length() <= 0 || captchaId == null || "".equals(captchaId)) {
                mHandler.sendEmptyMessage(NEED_CAPTCHA);
                return false;
            }
        }
        // Agreement is checked last, so field errors show before the terms reminder.
        if (!isAgree) {
            mHandler.sendEmptyMessage(MSG_AGREE);
            return false;
        }

        return true;

    }

    private void onAgreeProtocol() {
        // The agree flag only changes when the checkbox view exists.
        if (agreeIv != null) {
            if (isAgree) {
                agreeIv.setImageResource(getDrawbleIdByName("sogou_game_sdk_agree_unchecked"));
                isAgree = false;
            } else {
                agreeIv.setImageResource(getDrawbleIdByName("sogou_game_sdk_agree_checked"));
                isAgree = true;
            }
        }
    }

    private void onShowPassword() {
        if (showpwdIv != null) {
            // Toggles between masked and visible password input, with the matching checkbox image.
            if (isShowPassword) {
                showpwdIv.setImageResource(getDrawbleIdByName("sogou_game_sdk_showpwd_unchecked"));
                // 用星号显示
                passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                isShowPassword = false;
            } else {
                showpwdIv.setImageResource(getDrawbleIdByName("sogou_game_sdk_showpwd_checked"));
                // 用文本显示
                passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                isShowPassword = true;
            }
            // 设置选择区域
            passwordEditText.setSelection(passwordEditText.getText().length());

            // 统一字体样式
            passwordEditText.setTypeface(Typeface.SANS_SERIF);
        }

    }

    /**
     * Each call sends a click statistic and hides the keyboard before validating. Invalid input
     * leaves the button enabled and sends nothing.
     */
    private void register() {
        new PvTranscation(mContext, "dengluzhuche", "zhuce_zhuce", "click", "").get();

        InputMethodManager imm =  (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);

        if (checkUser()) {
            // Disabled until a callback re-enables it, so repeated taps cannot submit the form
            // twice.
            registerBtn.setClickable(false);
            // Safe to repeat across attempts, because checkUser() reloads userName from the field
            // before each suffix is added.
            userName = GameUtil.addSuffix(userName);
            // 调用接口注册，然后根据返回的结果进行相应的提示
            new RegTranscation(mContext, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, Object data) {
                    // Success records a statistic, dismisses the dialog and re-enables the button.
                    // It then navigates only when the host is a SogouNormalLoginActivity.
                    new PvTranscation(mContext, "dengluzhuche", "zhuce_normal_register", "click", "register_succ").get();

                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    registerBtn.setClickable(true);
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUser(userName);

                    // The UserInfo carries the MD5 hash of the typed password rather than the
                    // plain text.
                    userInfo.setPassword(MD5.crypt(password));
                    if(mContext != null && mContext instanceof SogouNormalLoginActivity){
                        ((SogouNormalLoginActivity)mContext).replaceFragment(RegisterSuccessFragment.getInstance(userInfo, "account"));
                    }
                }

                @Override
                public void onFailure(int code, String msg, Object data) {
                    registerBtn.setClickable(true);
                    // Falls back to a default failure text when the server message is empty.
                    Toast.makeText(mContext, TextUtils.isEmpty(msg) ? "注册失败！" : msg, Toast.LENGTH_LONG).show();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // Code 6 is handled as a wrong captcha: a new captcha is fetched and the
                    // captcha error toast is queued.
                    if (code == 6) {
                        new CaptchaTranscation(capHttpCallback).get();
                        mHandler.sendEmptyMessage(CAPTCHA_ERROR);
                    }
                }
            }, userName, password, sourceId, isNeedCaptcha, captchaId, captchaEditText.getText().toString()).post();

            // Sends a page-view statistic for the submit action.
            new PvTranscation(null, mContext, "kszc", "kszc_yhmzc_zc").get();

            // 初始化对话框
            loadingDialog = createLoadingDiaLog(mContext, "注册中");
            // Not cancelable, so the user cannot dismiss it before a callback does.
            loadingDialog.show();
        }
    }

    private ProgressDialog createLoadingDiaLog(Context context,
                                               String message) {
        // Shorthand for a dialog that cannot be cancelled.
        return createLoadingDiaLog(context, message, false);
    }

    private ProgressDialog createLoadingDiaLog(Context context,
                                               String message, boolean cancelable) {
        // Creates a progress dialog with the given message and cancel flag, without showing it.
        ProgressDialog loadingDiaLog = new ProgressDialog(context);
        loadingDiaLog.setMessage(message);
        loadingDiaLog.setCancelable(cancelable);
        return loadingDiaLog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dismiss() is wrapped in a try because it can throw once the window is gone. The field is
        // nulled either way.
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            loadingDialog = null;
        }
        // Drops queued messages, including LOAD_CAPTCHA and error messages, so dealMessage does
        // not touch views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (bitmap != null) {
            // Frees the native pixel memory of the last captcha image.
            bitmap.recycle();
        }
    }

}
