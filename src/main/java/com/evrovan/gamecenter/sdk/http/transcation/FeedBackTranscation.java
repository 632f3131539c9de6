/*
 * Submits a user's feedback text and contact, signed with the same sorted-parameter apiToken
 * scheme. The user id and session key come from the SogouGamePlatform singleton. parseData reads
 * only the error object, and when error.extras carries a url it returns a Captcha as the entity's
 * data.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.Captcha;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.wan.common.net.BaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.HttpErrorUtil;
import com.evrovan.wan.common.net.ResponseEntity;

import java.net.URLEncoder;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackTranscation extends BaseJsonTransaction {
    private String contact;
    private String content;
    private Context mContext;

    public FeedBackTranscation(Context context,
                               HttpCallback callback, int type, String phone,
                               String content) {
        super(callback);
        this.contact = phone;
        this.content = content;
        mContext = context;

    }

    @Override
    public String getDevelopUrl() {
        return "https://dev.games.example/api/v1/feedback/submit";
    }

    @Override
    public String getBasicUrl() {
        return "https://games.example/api/v1/feedback/submit";
    }

    @Override
    public void prepareRequestOther() {
        setShouldCache(false);
        // The identity parameters are read outside any try. A missing user info or user id
        // therefore makes prepareRequestOther itself throw a NullPointerException.
        setParam("gid",
                String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid));
        setParam("sid",
                String.valueOf(SogouGamePlatform.getInstance().getSid()));
        setParam("userId", SogouGamePlatform.getInstance().getUserInfo()
                .getUserId().toString());
        setParam("sessionKey", SogouGamePlatform.getInstance().getUserInfo()
                .getSessionKey());

        setParam("contact", contact);
        setParam("content", content);

        // Signed order is contact, content, gid, sessionKey, sid, userId ("contact" sorts before
        // "content" since 'a' < 'e').
        SortedSet<String> allParams = new TreeSet<String>();
        try {
            allParams.add("gid=" + URLEncoder.encode(String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid),
                    "utf-8"));
            allParams.add("sid=" + URLEncoder.encode(String.valueOf(SogouGamePlatform.getInstance().getSid()), "utf-8"));
            allParams.add("userId=" + URLEncoder.encode(SogouGamePlatform.getInstance().getUserInfo().getUserId().toString(),
                    "utf-8"));
            allParams.add("sessionKey=" + URLEncoder.encode(SogouGamePlatform.getInstance().getUserInfo().getSessionKey().toString(),
                    "utf-8"));
            allParams.add("contact=" + URLEncoder.encode(contact, "utf-8"));
            allParams.add("content=" + URLEncoder.encode(content, "utf-8"));
        } catch (Exception e) {
            // A null contact or content makes encode throw after the earlier entries were added.
            // The token then covers only those entries, while setParam already holds all six.
            e.printStackTrace();
        }

        setParam("apiToken", GameUtil.getSig(allParams));
    }

    @Override
    public ResponseEntity parseData(JSONObject jsonObject) {
        ResponseEntity entity = new ResponseEntity();
        try {
            int code = 0;
            String msg = "";
            // Data stays null unless the error carries a captcha.
            Object obj = null;

            // An error may carry a captcha in error.extras (captchaId, url)
            JSONObject jsonObj = jsonObject;
            if (!jsonObj.isNull("error")) {
                JSONObject jerror = jsonObj.getJSONObject("error");

                if (!jerror.isNull("code")) {
                    code = jerror.getInt("code");
                }
                if (!jerror.isNull("msg")) {
                    msg = jerror.getString("msg");
                }
                if (!jerror.isNull("extras")) {
                    JSONObject jbCaptcha = jerror.getJSONObject("extras");
                    // The captcha is built only when url is present and non-null. captchaId is
                    // then required, and its absence throws JSONException, turning the entity into
                    // code -3.
                    if (!jbCaptcha.isNull("url")) {
                        String url = jbCaptcha.getString("url");
                        String captchaId = jbCaptcha.getString("captchaId");
                        Captcha cp = new Captcha();
                        cp.setUrl(url);
                        cp.setCaptchaId(captchaId);
                        obj = cp;
                    }
                }
            }

            // A success reply has no result to read, so it ends with code 0, an empty message and
            // null data.
            entity.setCode(code);
            entity.setMsg(msg);
            entity.setData(obj);

        } catch (JSONException e) {
            e.printStackTrace();
            // The -3 code replaces any code read before the failure.
            entity.setCode(-3);
            entity.setMsg(HttpErrorUtil.getErrorMsg(-3));
        }
        return entity;
    }

    @Override
    public String getTag() {
        return "FeedBackTranscation";
    }
}
