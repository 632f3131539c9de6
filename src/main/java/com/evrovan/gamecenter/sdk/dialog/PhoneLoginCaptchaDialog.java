/*
 * Asks for an image captcha before a login SMS code is sent to the given mobile number. The text
 * field copies its trimmed content into captchaText as it changes. Tapping the image requests the
 * send without a captcha, and the confirm button sends the current Captcha's captchaId together
 * with the typed text. Server replies drive the dialog: code 0 sets isSendSMS and closes it, code
 * 6 swaps in the returned captcha image, and code 1041 shows the message and asks again without a
 * captcha. Callers can read isSendSMS after dismissal to learn whether the code was sent.
 */
package com.evrovan.gamecenter.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.bean.Captcha;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.v2.SendPhoneCaptchaTranscation;
import com.evrovan.wan.common.NetworkImageView;
import com.evrovan.wan.common.net.HttpCallback;

public class PhoneLoginCaptchaDialog extends BaseAlertDialog implements View.OnClickListener {

    private EditText captchaEt;
    private NetworkImageView captchaIv; //验证码控件
    private TextView captchaBtn;    // 验证码确定按钮
    private Captcha captcha;       // 验证码对象
    private String mobile;
    private String captchaText="";

    /**
     * Starts false and is set to true only in the code 0 branch of onSuccess, just before dismiss.
     */
    public boolean isSendSMS;

    public PhoneLoginCaptchaDialog(Context context,Captcha captcha,String mobile) {
        super(context);
        this.captcha = captcha;
        this.mobile=mobile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(isLandScape())
            setSize(0.5f,0.9f);
        else
            setSize(0.9f,0.5f);
        initView();
    }

    private void initView() {
        super.setContentView(BaseActivity.getLayoutIdByName(mContext, "dialog_phone_login_captcha"));
        // AlertDialog windows can carry FLAG_ALT_FOCUSABLE_IM, which keeps the soft keyboard away
        // from the EditText. Clearing it lets the keyboard appear for captcha input.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View view = getWindow().getDecorView();
        captchaEt= (EditText) view.findViewById(getResIdByName("sogo_game_sdk_phone_login_et"));
        captchaEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because the text is trimmed, input made only of spaces counts as empty and is
                // stopped by the isEmpty check in onClick.
                captchaText = captchaEt.getEditableText().toString().trim(); //验证码
            }
        });
        captchaIv= (NetworkImageView) view.findViewById(getResIdByName("sogo_game_sdk_chaptcha_img"));
        captchaIv.setOnClickListener(this);
        captchaBtn= (TextView) view.findViewById(getResIdByName("sogo_game_sdk_phone_login_chatpcha_btn"));
        captchaBtn.setOnClickListener(this);

        // With a null captcha the image stays blank until a tap on it sends a request without a
        // captcha.
        if (captcha != null)
            captchaIv.setImageUrl(captcha.getUrl());
    }

    @Override
    public void onClick(View v) {
        int captchaIvResId = getResIdByName("sogo_game_sdk_chaptcha_img");
        int captchaBtnResId = getResIdByName("sogo_game_sdk_phone_login_chatpcha_btn");
        if (v.getId() == captchaIvResId) {
            sendPhoneSMS(false, "", "");
        } else if (v.getId() == captchaBtnResId) {
            if (TextUtils.isEmpty(captchaText)){
                Toast.makeText(mContext, "请填写验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            // This is the only path that sends a captcha answer. It uses the id of the Captcha
            // received most recently, since code 6 replies replace the field.
            sendPhoneSMS(true, captcha.getCaptchaId(), captchaText);
        }
    }

    /**
     * The captchaText parameter shadows the field of the same name. Calls here that pass empty
     * strings therefore leave the user's typed text untouched.
     */
    private void sendPhoneSMS(boolean isCaptcha, String captchaId, final String captchaText) {
        new SendPhoneCaptchaTranscation(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                switch (code) {
                    case 0:
                       new PvTranscation(mContext,"dengluzhuche","denglu_sendcaptcha","click","send_succ").get();
                        isSendSMS=true;
                        Toast.makeText(mContext, "验证码已发送到您的手机号", Toast.LENGTH_SHORT).show();
                        dismiss();
                        break;
                    // A code 6 reply carries a new Captcha in data. It replaces the stored one so
                    // that the next confirm sends the matching captchaId.
                    case 6:
                        if (data != null) {
                            captcha = (Captcha) data;
                            captchaIv.setImageUrl(captcha.getUrl());
                        }
                        break;
                    case 1041:
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        // Shows the message and repeats the send without a captcha; the reply
                        // comes back through this same callback.
                        sendPhoneSMS(false, "", "");
                        break;
                    default:
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                // onFailure handles codes 6 and 1041 the same way onSuccess does, but it has no
                // sent case, so isSendSMS is never changed here.
                switch (code) {
                    case 6:
                        if (data != null) {
                            captcha = (Captcha) data;
                            captchaIv.setImageUrl(captcha.getUrl());
                        }
                        break;
                    case 1041:
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        sendPhoneSMS(false, "", "");
                        break;
                    default:
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }, mobile, isCaptcha, captchaId, captchaText).post();
    }

}
