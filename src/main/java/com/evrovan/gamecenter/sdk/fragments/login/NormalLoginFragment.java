/*
 * Builds the login screen with two tabs, account-and-password login and phone SMS-code login, plus
 * links to two registration pages. It runs either inside the login activity, which receives
 * results, cancel and page changes through host(), or under another container through
 * fragmentListener. Account login can switch to captcha mode: once a picture captcha has loaded,
 * for example after the server answers code 6, captchaId is set and every later login must include
 * the typed captcha. Sending an SMS code starts a 60-second countdown that blocks resending, and
 * onDestroy cancels that countdown.
 */
package com.evrovan.gamecenter.sdk.fragments.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.activity.SogouNormalLoginActivity;
import com.evrovan.gamecenter.sdk.adapter.UserAdapter;
import com.evrovan.gamecenter.sdk.bean.Captcha;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.dialog.PhoneLoginCaptchaDialog;
import com.evrovan.gamecenter.sdk.dialog.PhoneLoginSuccDialog;
import com.evrovan.gamecenter.sdk.fragments.BaseFragment;
import com.evrovan.gamecenter.sdk.http.transcation.CaptchaTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.v2.PhoneSMSCaptchaLoginTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.v2.SendPhoneCaptchaTranscation;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.StringUtil;
import com.evrovan.gamecenter.sdk.views.PhoneTextWatcher;
import com.evrovan.wan.common.NetworkImageView;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.List;

/**
 * 登录页面的内容: 账号密码登录、手机验证码登录、注册入口
 * action: 1 切换帐号, 2 重新登录(帐号已填), 3 新用户登录, 4 一键登录页的"其他方式登录"
 */
public class NormalLoginFragment extends BaseFragment {

    private static final String TAG = NormalLoginFragment.class.getSimpleName();

    /**
     * Only the title reads this value: 1 shows the account-switch title, and any other value shows
     * the plain login title.
     */
    private int action;
    private EditText accountEt, passwordEt, captchaEt, phoneEt, codeEt;
    private View accountLayout, phoneLayout, captchaBg;
    private NetworkImageView captchaIv;
    private TextView errorTv;
    private Button loginBtn, sendCodeBtn, phoneLoginBtn;
    /**
     * Id of the last captcha shown. It stays null until one loads and is never reset to null here,
     * so whether it is set decides whether login sends a captcha.
     */
    private String captchaId;
    /**
     * Countdown for the resend button, kept so that onDestroy can cancel it.
     */
    private CountDownTimer timer;

    /**
     * The arguments go into a Bundle so they survive the system recreating the fragment;
     * onCreateView reads them back.
     */
    public static NormalLoginFragment getInstance(int action, String username) {
        NormalLoginFragment fragment = new NormalLoginFragment();
        Bundle args = new Bundle();
        args.putInt("action", action);
        args.putString("user", username);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutIdByName("sogou_game_sdk_fragment_normal_login"), container, false);
        // Must be read before initView, which uses it for the title.
        action = getArguments().getInt("action");
        initView(v);
        String user = getArguments().getString("user");
        // A passed-in account name is filled in and focus moves straight to the password.
        if (!TextUtils.isEmpty(user)) {
            accountEt.setText(user);
            passwordEt.requestFocus();
        }
        return v;
    }

    @Override
    protected void initView(View v) {
        ((TextView) v.findViewById(getResIdByName("sogou_game_sdk_logo_text"))).setText(action == 1 ? "切换帐号" : "登录");
        accountLayout = v.findViewById(getResIdByName("sogou_game_sdk_account_login_layout"));
        phoneLayout = v.findViewById(getResIdByName("sogou_game_sdk_phone_login_layout"));
        accountEt = (EditText) v.findViewById(getResIdByName("sogou_game_sdk_account_et"));
        passwordEt = (EditText) v.findViewById(getResIdByName("sogou_game_sdk_password_et"));
        captchaBg = v.findViewById(getResIdByName("sogou_game_sdk_login_captcha_bg"));
        captchaEt = (EditText) v.findViewById(getResIdByName("sogou_game_sdk_login_captcha_input"));
        captchaIv = (NetworkImageView) v.findViewById(getResIdByName("sogou_game_sdk_login_captcha"));
        loginBtn = (Button) v.findViewById(getResIdByName("sogou_game_sdk_login_btn"));
        phoneEt = (EditText) v.findViewById(getResIdByName("sogou_game_sdk_phone_et"));
        phoneEt.addTextChangedListener(new PhoneTextWatcher(phoneEt) {
        });
        codeEt = (EditText) v.findViewById(getResIdByName("sogou_game_sdk_code_et"));
        sendCodeBtn = (Button) v.findViewById(getResIdByName("sogou_game_sdk_btn_send_code"));
        phoneLoginBtn = (Button) v.findViewById(getResIdByName("sogou_game_sdk_phone_login_btn"));
        errorTv = (TextView) v.findViewById(getResIdByName("sogou_game_sdk_error_tv"));

        // Every id listed must exist in the layout, or findViewById returns null and
        // setOnClickListener throws. All of these clicks go to onClick.
        String[] clickable = {"sogou_game_sdk_back_img_button", "sogou_game_sdk_tab_account", "sogou_game_sdk_tab_phone",
                "sogou_game_sdk_account_more_iv", "sogou_game_sdk_login_captcha", "sogou_game_sdk_login_btn",
                "sogou_game_sdk_btn_send_code", "sogou_game_sdk_phone_login_btn",
                "sogou_game_sdk_account_register_tv", "sogou_game_sdk_express_register_tv"};
        for (String name : clickable) {
            v.findViewById(getResIdByName(name)).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every click hides the previous error first, so an old message never stays beside a new
        // action.
        errorTv.setVisibility(View.INVISIBLE);
        if (id == getResIdByName("sogou_game_sdk_back_img_button")) {
            // Inside the activity, back cancels the whole login; elsewhere it only finishes this
            // page.
            if (host() != null) {
                host().cancel();
            } else {
                fragmentListener.onFinish();
            }
        } else if (id == getResIdByName("sogou_game_sdk_tab_account")) {
            accountLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.GONE);
        } else if (id == getResIdByName("sogou_game_sdk_tab_phone")) {
            accountLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
        } else if (id == getResIdByName("sogou_game_sdk_account_more_iv")) {
            showUsers();
        } else if (id == getResIdByName("sogou_game_sdk_login_captcha")) {
            loadCaptcha();
        } else if (id == getResIdByName("sogou_game_sdk_login_btn")) {
            login();
        } else if (id == getResIdByName("sogou_game_sdk_btn_send_code")) {
            sendCode(getMobile());
        } else if (id == getResIdByName("sogou_game_sdk_phone_login_btn")) {
            phoneLogin();
        } else if (id == getResIdByName("sogou_game_sdk_account_register_tv")) {
            next(new SogouAccountRegisterFragment());
        } else if (id == getResIdByName("sogou_game_sdk_express_register_tv")) {
            next(new SogouExpressRegisterFragment());
        }
    }

    /**
     * Non-null only when the fragment's context is the login activity. The helpers below use it to
     * choose between the activity and fragmentListener.
     */
    private SogouNormalLoginActivity host() {
        return mContext instanceof SogouNormalLoginActivity ? (SogouNormalLoginActivity) mContext : null;
    }

    private void next(BaseFragment fragment) {
        if (host() != null) {
            host().replaceFragment(fragment);
        } else {
            fragmentListener.onNextFragment(fragment);
        }
    }

    private void showError(String msg) {
        errorTv.setText(msg);
        errorTv.setVisibility(View.VISIBLE);
    }

    /**
     * Only the activity receives the code and the user; in another container the page just
     * finishes.
     */
    private void success(int code, UserInfo user) {
        if (host() != null) {
            host().successCallback(code, user);
        } else {
            fragmentListener.onFinish();
        }
    }

    private void failed(int code, String msg) {
        // An empty message falls back to a generic failure text on screen, while the host
        // activity, if there is one, gets the raw code and message.
        showError(TextUtils.isEmpty(msg) ? "登录失败" : msg);
        if (host() != null) {
            host().failedCallback(code, msg);
        }
    }

    /** 已登录过的帐号列表 */
    private void showUsers() {
        final List<UserInfo> users = UserService.getInstance().getUserInfosWithoutExpress(mContext);
        // With no saved accounts, no popup opens.
        if (users.isEmpty()) {
            return;
        }
        ListView listView = new ListView(mContext);
        // The popup is as wide as the account field and drops down beneath it; the true flag makes
        // it focusable.
        final PopupWindow pw = new PopupWindow(listView, accountEt.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        listView.setAdapter(new UserAdapter(pw, mContext, users));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an entry fills in both the account and its stored password, then closes
                // the list.
                UserInfo user = users.get(position);
                accountEt.setText(user.getUser());
                passwordEt.setText(user.getPassword());
                pw.dismiss();
            }
        });
        pw.showAsDropDown(accountEt);
    }

    private void loadCaptcha() {
        new CaptchaTranscation(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                // A successful reply without data leaves the current captcha as it is.
                if (data != null) {
                    Captcha captcha = (Captcha) data;
                    // Storing the id is what switches login into captcha mode. The old typed text
                    // is cleared because it was typed for the previous image.
                    captchaId = captcha.getCaptchaId();
                    captchaEt.setText("");
                    captchaBg.setVisibility(View.VISIBLE);
                    captchaIv.setImageUrl(captcha.getUrl());
                }
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                showError(msg);
            }
        }, CaptchaTranscation.TYPE_LOGIN).get();
    }

    private void login() {
        String user = accountEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        // Both fields are trimmed, so input made only of whitespace counts as empty.
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
            showError("请输入帐号和密码");
            return;
        }
        boolean isNeedCaptcha = captchaId != null;
        String captcha = captchaEt.getText().toString().trim();
        if (isNeedCaptcha && TextUtils.isEmpty(captcha)) {
            showError("请输入验证码");
            return;
        }
        // Disabled until one of the callbacks runs, so repeated taps can't send a second login in
        // the meantime.
        loginBtn.setEnabled(false);
        UserService.getInstance().login(mContext, user, password, isNeedCaptcha, captchaId, captcha, new LoginCallbackListener() {
            @Override
            public void loginSuccess(int code, UserInfo userInfo) {
                loginBtn.setEnabled(true);
                success(code, userInfo);
            }

            @Override
            public void loginFail(int code, String msg) {
                loginBtn.setEnabled(true);
                Logger.d(TAG, "login fail " + code + " " + msg);
                // 6: 服务器要求输入图片验证码
                if (code == 6) {
                    loadCaptcha();
                    showError(TextUtils.isEmpty(msg) ? "请输入验证码" : msg);
                    return;
                }
                // If a captcha was in use, fetching a fresh one starts before the failure is
                // reported, so the next attempt shows a new image.
                if (captchaId != null) {
                    loadCaptcha();
                }
                failed(code, msg);
            }
        });
    }

    private String getMobile() {
        // Spaces are removed, so "1 2 3" becomes "123" before isMobile checks it or it is sent.
        return phoneEt.getText().toString().replace(" ", "");
    }

    /** 先不带图片验证码请求短信; 服务器要求时(6)弹出图片验证码对话框 */
    private void sendCode(final String mobile) {
        // A number that fails the check never reaches the server.
        if (!StringUtil.isMobile(mobile)) {
            showError("请输入正确的手机号");
            return;
        }
        // The first request carries no picture captcha: false plus two empty strings.
        new SendPhoneCaptchaTranscation(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                // Code 6 can arrive through either callback. Both open the captcha dialog with the
                // Captcha sent as data, and in that case the countdown waits for the dialog to
                // close.
                if (code == 6) {
                    showCaptchaDialog((Captcha) data, mobile);
                } else {
                    startTimer();
                }
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                if (code == 6) {
                    showCaptchaDialog((Captcha) data, mobile);
                } else {
                    showError(msg);
                }
            }
        }, mobile, false, "", "").post();
    }

    private void showCaptchaDialog(Captcha captcha, String mobile) {
        final PhoneLoginCaptchaDialog dialog = new PhoneLoginCaptchaDialog(mContext, captcha, mobile);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The countdown starts only if the dialog reports that it sent the SMS; closing it
                // any other way leaves the send button usable.
                if (dialog.isSendSMS) {
                    startTimer();
                }
            }
        });
        dialog.show();
    }

    private void startTimer() {
        sendCodeBtn.setEnabled(false);
        // Runs 60 s in 1 s ticks, and the label shows whole seconds left, e.g. 59400 ms shows 59.
        // The button stays disabled until onFinish restores it.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeBtn.setText("重新发送" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                sendCodeBtn.setEnabled(true);
                sendCodeBtn.setText("发送验证码");
            }
        }.start();
    }

    private void phoneLogin() {
        String mobile = getMobile();
        String code = codeEt.getText().toString().trim();
        // Both a valid number and a non-empty code are required before the button is disabled and
        // the request sent.
        if (!StringUtil.isMobile(mobile) || TextUtils.isEmpty(code)) {
            showError("请输入手机号和短信验证码");
            return;
        }
        phoneLoginBtn.setEnabled(false);
        new PhoneSMSCaptchaLoginTranscation(mContext, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                phoneLoginBtn.setEnabled(true);
                // On success the data is the logged-in user, whose account name is shown in a
                // confirmation dialog.
                final UserInfo user = (UserInfo) data;
                PhoneLoginSuccDialog dialog = new PhoneLoginSuccDialog(mContext);
                dialog.setMessage("登录成功，您的帐号：" + user.getUser());
                // The button gets no click listener of its own. Login completes in the dismiss
                // listener below, so it finishes however the dialog is closed.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "进入游戏", (DialogInterface.OnClickListener) null);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // Phone login always reports code 0 to the host.
                        success(0, user);
                    }
                });
                dialog.show();
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                phoneLoginBtn.setEnabled(true);
                failed(code, msg);
            }
        }, code, mobile).post();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that its ticks no longer update the button of a destroyed view.
        if (timer != null) {
            timer.cancel();
        }
    }
}
