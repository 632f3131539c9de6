/*
 * Static helpers used across the SDK: they look up host resources by name, sign requests with the
 * configured app key, and make, store and reload a device id and the device registration. They
 * also read the account lists saved by older SDK generations, inspect, launch and install apps,
 * and format texts, sizes, dates and clickable tips. Most methods stand alone. The signature,
 * source id and SMS login read the platform singleton's game config, so they expect the platform
 * to be set up. The device-id and registration readers write back what they find, so later calls
 * are answered from the shared preferences.
 */
package com.evrovan.gamecenter.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.RegistedDeviceInfo;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.bean.v2.GameBean;
import com.evrovan.gamecenter.sdk.download.DownloadManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.SortedSet;
import java.util.UUID;

/**
 * Static helpers of the SDK: resources by name, device ids, request signature, accounts, apps,
 * folders and texts.
 */
public class GameUtil {

    /**
     * Log tag passed to Logger in every warning and error below.
     */
    private static final String TAG = GameUtil.class.getSimpleName();

    /**
     * Appended by addSuffix and cut by the suffix-stripping helper; only an exact match at the end
     * is removed.
     */
    private static final String ACCOUNT_SUFFIX = "@evrovan.com";
    /**
     * configUrls chooses between this base and the one below.
     */
    private static final String H5_BASIC = "http://platform.example/h5/v2/";
    private static final String H5_DEVELOP = "http://staging.platform.example/h5/v2/";

    /**
     * Preference key that caches the device id; the next two keys hold the registration pair.
     */
    private static final String SP_DEVICE_ID = "device_id";
    private static final String SP_REGISTED_DEVICE_ID = "registed_device_id";
    private static final String SP_REGISTED_SEQ = "registed_device_seq";
    /**
     * Hidden file on external storage with the device id; it is read before the system id, so a
     * value kept there wins over a fresh one.
     */
    private static final String DEVICE_ID_FILE = Constants.SDCARD_CACHE_ROOT_DIR
            + File.separator + ".device_id";
    /**
     * JSON {deviceId, seq} copy of the registration, read only when either preference value is
     * empty.
     */
    private static final String REGISTED_DEVICE_FILE = Constants.SDCARD_CACHE_ROOT_DIR
            + File.separator + ".registed_device";

    /** Accounts kept by the third SDK generation: JSON array of {name, pwd, type}. */
    private static final String SP_HISTORY_3 = "game_sdk3_accounts";
    /** Users kept by the second SDK generation: JSON array of UserInfo fields. */
    private static final String SP_HISTORY_2 = "game_sdk2_users";
    /**
     * Single key, inside either history preference file, under which the whole JSON array is
     * stored.
     */
    private static final String SP_HISTORY_KEY = "accounts";

    /**
     * Action of the SMS sent broadcast; the intent is bound to this package and the receiver is
     * registered as not exported.
     */
    private static final String SMS_SENT_ACTION = "com.evrovan.gamecenter.sdk.SMS_LOGIN_SENT";
    /**
     * The 62 letters and digits from which getRandomString draws.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * One shared SecureRandom serves every call, so the SMS tokens are hard to predict.
     */
    private static final Random RANDOM = new SecureRandom();

    /**
     * Callback for linksFeedbackPage; it receives the clicked view.
     */
    public interface FeedbackListener {
        void onClick(View widget);
    }

    /**
     * Callback for clickLinks; it receives the tip's url, or null.
     */
    public interface ClickLinksListener {
        void onClick(String url);
    }

    /** Account of the older SDK store; type 0 quick user, 1 account user. */
    public static class GameAccount {
        public String name;
        public String pwd;
        public int type;
    }

    // ---------------------------------------------------------------- resources by name

    public static int getResIdByName(Context context, String name) {
        // Defaults to the "id" type; like every lookup below it returns 0 when the host package
        // has no resource of that name and type.
        return getResIdByName(context, "id", name);
    }

    public static int getResIdByName(Context context, String type, String name) {
        // Resolves against the host app's package, so the SDK's resources must be merged into it
        // under these names.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutIdByName(Context context, String name) {
        return getResIdByName(context, "layout", name);
    }

    public static int getDrawbleIdByName(Context context, String name) {
        return getResIdByName(context, "drawable", name);
    }

    public static int getStringIdByName(Context context, String name) {
        return getResIdByName(context, "string", name);
    }

    public static int getColorIdByName(Context context, String name) {
        return getResIdByName(context, "color", name);
    }

    public static int getAnimIdByName(Context context, String name) {
        return getResIdByName(context, "anim", name);
    }

    public static int getStyleIdByName(Context context, String name) {
        return getResIdByName(context, "style", name);
    }

    // ---------------------------------------------------------------- urls and signature

    public static void configUrls(boolean devMode) {
        // Overwrites the shared static base; anything built from Constants.API_H5_V2 afterwards
        // uses the chosen host.
        Constants.API_H5_V2 = devMode ? H5_DEVELOP : H5_BASIC;
    }

    /**
     * Signature of a request: MD5 hex of the sorted "k=v" entries joined by '&', followed by '&'
     * and the app key given to the Builder.
     */
    public static String getSig(SortedSet<String> params) {
        StringBuilder sb = new StringBuilder();
        // The sorted set iterates in order, so {"b=2","a=1"} with key K always gives "a=1&b=2&K"
        // before hashing.
        for (String param : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(param);
        }
        // With no configured key the text ends in a bare '&', e.g. "a=1&"; an empty set gives
        // "&K".
        sb.append('&').append(getAppKey());
        return MD5.crypt(sb.toString());
    }

    private static String getAppKey() {
        SogouGamePlatform platform = SogouGamePlatform.getInstance();
        // Each link is checked, so a call before the platform is configured yields "" instead of
        // failing.
        if (platform != null && platform.getGameConfig() != null
                && platform.getGameConfig().appKey != null) {
            return platform.getGameConfig().appKey;
        }
        return "";
    }

    /** Channel id: line 0 of the asset sogou_channel. */
    public static String getSourceId(Context context) {
        SogouGamePlatform platform = SogouGamePlatform.getInstance();
        if (platform != null && platform.getGameConfig() != null) {
            // When a config exists its sourceId is returned as is, even if unset; the asset is
            // read only when there is no config.
            return platform.getGameConfig().sourceId;
        }
        if (context == null) {
            return "";
        }
        String channel = IOUtil.getFromAsset(context, "sogou_channel");
        // Splits on LF or CRLF, keeps the first line and trims it: "1001\r\n2002" gives "1001".
        return channel.split("\r?\n")[0].trim();
    }

    // ---------------------------------------------------------------- device

    /**
     * Id of this device, made once and kept in the preferences and on external storage, so that it
     * survives a reinstall.
     */
    public static String getDeviceId(Context context) {
        // Preferences come first; once the id is stored there, this is the only read.
        String id = SharePreferenceUtil.getStringValue(context, SP_DEVICE_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // Then the external file, which can outlive an uninstall when the storage keeps it.
        id = IOUtil.readFile(DEVICE_ID_FILE).trim();
        if (TextUtils.isEmpty(id)) {
            // A new id is made only when neither store has one: the Android id, or, if that is
            // empty, a 32-character UUID without dashes.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            // Only a newly made id is written to the file; an id read from the file is left as it
            // is.
            IOUtil.replaceFile(DEVICE_ID_FILE, id);
        }
        // Cached in preferences on both paths, so the next call stops at the first branch.
        SharePreferenceUtil.setStringValue(context, SP_DEVICE_ID, id);
        return id;
    }

    /** Udid of the older SDK: MD5 of the device id. */
    public static String getOldSerialNumber(Context context) {
        // The same input always gives the same hash, so this value stays stable as long as the
        // device id does.
        return MD5.crypt(getDeviceId(context));
    }

    /** Stored device registration; empty fields when the device is not registered. */
    public static RegistedDeviceInfo getRegistedDeviceInfo(Context context) {
        RegistedDeviceInfo info = new RegistedDeviceInfo();
        String deviceId = SharePreferenceUtil.getStringValue(context, SP_REGISTED_DEVICE_ID);
        String seq = SharePreferenceUtil.getStringValue(context, SP_REGISTED_SEQ);
        // Either half missing means the preferences are incomplete, and the file copy is
        // consulted.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(seq)) {
            String saved = IOUtil.readFile(REGISTED_DEVICE_FILE);
            if (!TextUtils.isEmpty(saved)) {
                try {
                    JSONObject json = new JSONObject(saved);
                    info.setDeviceId(json.optString("deviceId"));
                    info.setSeq(json.optString("seq"));
                    // A parsed file restores the preferences for later reads; a field missing from
                    // the JSON comes back as an empty string.
                    saveRegistedDeviceInfoSP(context, info);
                    return info;
                } catch (JSONException e) {
                    Logger.w(TAG, "bad registration file");
                }
            }
        }
        // Falls back to the preference values, with null mapped to "", also when the file is
        // absent or malformed.
        info.setDeviceId(deviceId == null ? "" : deviceId);
        info.setSeq(seq == null ? "" : seq);
        return info;
    }

    public static void saveRegistedDeviceInfoSP(Context context, RegistedDeviceInfo info) {
        // getRegistedDeviceInfo reads this copy first and the SD-card copy written below only when
        // this one is incomplete.
        SharePreferenceUtil.setStringValue(context, SP_REGISTED_DEVICE_ID, info.getDeviceid());
        SharePreferenceUtil.setStringValue(context, SP_REGISTED_SEQ, info.getSeq());
    }

    public static void saveRegistedDeviceInfoSDCard(RegistedDeviceInfo info) {
        try {
            JSONObject json = new JSONObject();
            json.put("deviceId", info.getDeviceid());
            json.put("seq", info.getSeq());
            // Replaces the whole file with one JSON object in the shape getRegistedDeviceInfo
            // parses.
            IOUtil.replaceFile(REGISTED_DEVICE_FILE, json.toString());
        } catch (JSONException e) {
            Logger.e(TAG, "cannot save registration", e);
        }
    }

    public static String getCpuInfo() {
        BufferedReader reader = null;
        try {
            // Reads the kernel's CPU description line by line and stops at the first matching key.
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // The label differs between kernels and CPU families, so three are tried; the
                // first line starting with any of them wins.
                if (line.startsWith("Hardware") || line.startsWith("model name")
                        || line.startsWith("Processor")) {
                    // Takes the value after the first colon, trimmed: "Hardware\t: XYZ" gives
                    // "XYZ"; a line with no colon is returned whole, trimmed.
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, "no /proc/cpuinfo");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    // nothing to do
                }
            }
        }
        // Reached when the file is missing or unreadable, or has none of the keys.
        return Build.HARDWARE;
    }

    public static boolean existSim(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only the READY state counts; an absent, locked or unknown SIM gives false.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static String getNativePhoneNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // The number may be null, or the call may throw without the phone permission; both
            // cases become "".
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Sends the one-click login SMS to the number got from the server (pref smsnumber). Its text is
     * kept in pref Message for the polling; the receiver hears whether it was sent.
     */
    public static void sendSMSLogin(Activity activity, BroadcastReceiver sentReceiver) {
        // The target is whatever number was stored earlier under this key; this method does not
        // check it.
        String number = SharePreferenceUtil.getStringValue(activity, "smsnumber");
        // The token is the game id, an underscore and 16 random letters and digits.
        String message = SogouGamePlatform.getInstance().getGameConfig().gid + "_"
                + getRandomString(16);
        // Stored before sending, so the login polling can match the text whatever the send result
        // is.
        SharePreferenceUtil.setStringValue(activity, "Message", message);
        // The receiver is registered before the send so the sent broadcast cannot be missed; it
        // stays registered after this method returns.
        IntentFilter filter = new IntentFilter(SMS_SENT_ACTION);
        // From Android 13 on, a runtime receiver must declare whether it is exported; not exported
        // keeps other apps from posting the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(sentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(sentReceiver, filter);
        }
        Intent sent = new Intent(SMS_SENT_ACTION);
        // The explicit package keeps the broadcast inside this app.
        sent.setPackage(activity.getPackageName());
        // Request code 0 with UPDATE_CURRENT reuses one pending intent across calls;
        // FLAG_IMMUTABLE is required on newer Android versions.
        PendingIntent sentIntent = PendingIntent.getBroadcast(activity, 0, sent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            // An exception here is only logged, and then no sent broadcast follows.
            SmsManager.getDefault().sendTextMessage(number, null, message, sentIntent, null);
        } catch (Exception e) {
            Logger.e(TAG, "send login sms failed", e);
        }
    }

    // ---------------------------------------------------------------- accounts

    public static String addSuffix(String user) {
        if (user == null || user.contains("@")) {
            return user;
        }
        return user + ACCOUNT_SUFFIX;
    }

    public static String deleteSogouSuffix(String user) {
        if (user != null && user.endsWith(ACCOUNT_SUFFIX)) {
            return user.substring(0, user.length() - ACCOUNT_SUFFIX.length());
        }
        return user;
    }

    public static String getThridUserName(String userId, String provider) {
        return userId + "@" + provider + ".evrovan.com";
    }

    public static boolean isPwdMD5(String pwd) {
        // True only for exactly 32 hex digits in either case, the shape of an MD5 hex digest.
        return pwd != null && pwd.matches("[0-9a-fA-F]{32}");
    }

    public static boolean isChinese(String s) {
        // True when any character lies in the CJK ideograph range U+4E00 to U+9FA5.
        return s != null && s.matches(".*[\\u4e00-\\u9fa5].*");
    }

    public static boolean isUpperCase(String s) {
        // True when at least one ASCII capital appears anywhere.
        return s != null && s.matches(".*[A-Z].*");
    }

    /** A password login without a user name is a quick (guest) user, type 0; a mobile number, type 5; else type 1. */
    public static void setUserType(UserInfo user) {
        user.setUserType(TextUtils.isEmpty(user.getUser()) ? 0
                : StringUtil.isMobile(deleteSogouSuffix(user.getUser())) ? 5 : 1);
    }

    public static List<GameAccount> getUserHistory(Context context) {
        List<GameAccount> accounts = new ArrayList<GameAccount>();
        // Reads the third generation's JSON list; entries that are not objects are skipped.
        JSONArray array = readHistory(context, SP_HISTORY_3);
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                GameAccount account = new GameAccount();
                account.name = json.optString("name");
                account.pwd = json.optString("pwd");
                // -1 marks an entry saved without a type, apart from the documented 0 and 1.
                account.type = json.optInt("type", -1);
                accounts.add(account);
            }
        }
        return accounts;
    }

    public static void deleteUserHistory(Context context) {
        // commit writes synchronously, so a read right after sees the empty store.
        context.getSharedPreferences(SP_HISTORY_3, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static List<UserInfo> getUsers2(Context context) {
        List<UserInfo> users = new ArrayList<UserInfo>();
        // Uses the same reader as the third generation, here for the second one's UserInfo fields.
        JSONArray array = readHistory(context, SP_HISTORY_2);
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                UserInfo user = new UserInfo();
                user.setUserId(json.optLong("userId"));
                user.setUser(json.optString("user"));
                user.setPassword(json.optString("password"));
                user.setSessionKey(json.optString("sessionKey"));
                // A missing type defaults to 1 and a missing login time to now, so old entries
                // without them look like account users who just logged in.
                user.setUserType(json.optInt("userType", 1));
                user.setLoginTime(json.optLong("loginTime", System.currentTimeMillis()));
                users.add(user);
            }
        }
        return users;
    }

    public static void deleteUser2Histroy(Context context) {
        context.getSharedPreferences(SP_HISTORY_2, Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static JSONArray readHistory(Context context, String spName) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        String saved = sp.getString(SP_HISTORY_KEY, null);
        // Missing, empty or malformed data all give an empty array, so callers never see null.
        if (!TextUtils.isEmpty(saved)) {
            try {
                return new JSONArray(saved);
            } catch (JSONException e) {
                Logger.w(TAG, "bad account history " + spName);
            }
        }
        return new JSONArray();
    }

    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62; length 0 gives "".
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- host app and other apps

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        // The launcher label, turned into a plain String even when it is styled text.
        return String.valueOf(pm.getApplicationLabel(context.getApplicationInfo()));
    }

    public static Drawable getAppIcon(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    public static Bitmap drawableToBitamp(Drawable drawable) {
        // A bitmap-backed drawable hands back its own bitmap rather than a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1; clamping to 1 keeps createBitmap from
        // failing, so a colour fill becomes a 1x1 bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // The host app's own package with no flags; if it is not found, there is no info.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // "" stands for a missing package info here, and 0 in the version code below.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** MD5 of the host APK, or null when it cannot be read. */
    public static String getGameMd5(Context context) {
        InputStream in = null;
        try {
            // Streams the APK in 8 KB chunks, so the whole file is never held in memory.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(context.getPackageCodePath());
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking gives the unsigned value, so each byte becomes two lowercase hex digits:
                // -1 gives "ff" and 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.w(TAG, "cannot hash the apk");
            // Any failure, from a missing MD5 provider to an unreadable path, ends here.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // nothing to do
                }
            }
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // An empty or null name counts as not installed without asking the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        // The same check under another name.
        return isAppInstalled(context, packageName);
    }

    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // An app without a launcher entry is only logged, and nothing starts.
        if (intent == null) {
            Logger.w(TAG, "no launcher of " + packageName);
            return;
        }
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void install(Context context, File apk) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // The file: URI stays as the fallback below Android 7.0 and when no FileProvider is
        // declared.
        Uri uri = Uri.fromFile(apk);
        // From Android 7 on, a file: address may not go to another app: the installer reads the APK
        // through the FileProvider that the manifest declares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // The authority comes from the manifest entry for the support FileProvider, so the
                // host app decides it.
                String authority = context.getPackageManager()
                        .getProviderInfo(new ComponentName(context, FileProvider.class), 0).authority;
                // The file must lie under a path configured for that provider.
                uri = FileProvider.getUriForFile(context, authority, apk);
                // Lets the installer read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.w(TAG, "no FileProvider declared");
            }
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /** Downloads the subscribed games that are not installed, on Wi-Fi only. */
    public static void silentDownloadIfNecessary(Context context, List<GameBean> games) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        // Stops unless the active network is a connected Wi-Fi; mobile data never starts these
        // downloads.
        if (network == null || !network.isConnected()
                || network.getType() != ConnectivityManager.TYPE_WIFI) {
            return;
        }
        for (GameBean game : games) {
            // Skips games already installed or already holding a task for their app id, so
            // repeated calls add no duplicates.
            if (!isAppInstalled(context, game.packageName)
                    && DownloadManager.getInstance().getTaskByAppId(game.appId) == null) {
                DownloadManager.getInstance().addTask(game);
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        // Any connected active network counts; real internet access is not probed.
        return network != null && network.isConnected();
    }

    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the clipboard content with plain text labelled "text".
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void dialPhoneNumber(Context context, String tel) {
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendMail(Context context, String address, String content) {
        // SENDTO with a mailto: URI limits the choice to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- folders

    public static String getUpdateDirectory(Context context) {
        // The context is not used; every caller gets the same static path.
        return Constants.DOWNLOAD_CACHE_PATH;
    }

    public static boolean checkUpdateDirectory(Context context) {
        File dir = new File(getUpdateDirectory(context));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The mkdirs result is not needed: the folder is usable only if it is a writable directory
        // afterwards.
        return dir.isDirectory() && dir.canWrite();
    }

    public static String getDownLoadDir() {
        // The path ends with a separator so file names can be appended directly; nothing is
        // created here.
        return Constants.SDCARD_CACHE_ROOT_DIR + File.separator + "download" + File.separator;
    }

    public static String getPictureDir() {
        String dir = Constants.SDCARD_CACHE_ROOT_DIR + File.separator + "picture" + File.separator;
        // Created on each call; an existing folder is left as it is.
        new File(dir).mkdirs();
        return dir;
    }

    // ---------------------------------------------------------------- texts and numbers

    public static String redFontString(Object value) {
        // Font tag for Html.fromHtml; the value's toString text goes between the tags as is.
        return "<font color=\"#ff0000\">" + value + "</font>";
    }

    /**
     * Same form as the red variant, with an orange colour.
     */
    public static String orangeFontString(Object value) {
        return "<font color=\"#ff8a00\">" + value + "</font>";
    }

    /** A number without useless zeros: 1000.0 gives "1000", 0.50 gives "0.5". */
    public static String converFloat(float value) {
        // Going through String.valueOf keeps the float's short decimal form, so 0.1f gives "0.1";
        // toPlainString avoids "1E+3" for 1000.
        return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }

    public static float saveFloatScale(float value, int scale) {
        // Rounds the decimal text half up: 2.345f with scale 2 gives 2.35.
        return new BigDecimal(String.valueOf(value)).setScale(scale, BigDecimal.ROUND_HALF_UP)
                .floatValue();
    }

    public static String getSize(long bytes) {
        DecimalFormat format = new DecimalFormat("0.0");
        // Each unit starts at the next power of 1024, with one decimal: 1023 gives "1023B", 1536
        // gives "1.5KB" and 1048576 gives "1.0MB".
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return format.format(bytes / 1024f) + "KB";
        } else if (bytes < 1024 * 1024 * 1024) {
            return format.format(bytes / 1024f / 1024f) + "MB";
        }
        // Anything from 1 GiB up stays in GB.
        return format.format(bytes / 1024f / 1024f / 1024f) + "GB";
    }

    public static int px2dip(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest: 3 px at density 2 gives 2 dp.
        return (int) (px / density + 0.5f);
    }

    public static float dipToPixels(Context context, float dip) {
        // The platform conversion applies no rounding: 10 dip at density 1.5 gives 15.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    /** Date (yyyy-MM-dd) of a time in milliseconds. */
    public static String getValidTime(Long time) {
        // Null gives "" rather than a date.
        if (time == null) {
            return "";
        }
        // A new formatter on each call, in the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    public static String getValidTime(Long time, Context context) {
        // The context is ignored.
        return getValidTime(time);
    }

    public static boolean isExpireTime(Long time) {
        // Null never expires; otherwise any time before now has expired.
        return time != null && time < System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- dialogs and links

    public static Dialog createLoadingDiaLog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // Neither back nor an outside touch closes it, so the caller must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    /** Shows text in the view as a link that calls the listener. */
    public static void linksFeedbackPage(Context context, TextView tv, String text,
            final FeedbackListener listener) {
        // The span covers the whole text, so any tap on it reaches the listener.
        SpannableString span = new SpannableString(text);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }
        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(span);
        // Without LinkMovementMethod the TextView would not pass clicks to the span.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows a pay tip: JSON {text, url (or link)} or plain text. A click on it hands the url
     * (null when there is none) to the listener.
     */
    public static void clickLinks(Context context, TextView tv, String tip,
            final ClickLinksListener listener) {
        String text = tip;
        String url = null;
        try {
            // A tip that does not parse as a JSON object falls to the catch and is shown whole as
            // text.
            JSONObject json = new JSONObject(tip);
            text = json.optString("text", "");
            // url wins over link; if neither is present the result is "", mapped to null below.
            url = json.optString("url", json.optString("link", ""));
        } catch (JSONException e) {
            // plain text tip
        }
        // Final copy for the span: an empty url reaches the listener as null.
        final String link = TextUtils.isEmpty(url) ? null : url;
        // The text is parsed as HTML, so tips can carry font tags like the ones built above.
        SpannableString span = new SpannableString(Html.fromHtml(text));
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(link);
            }
        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(span);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Fills Constants.amountMap and Constants.tipsMap again from the saved app config
     * (APP_CONFIG_KEY) and init config (APP_INIT_CONFIG_KEY).
     */
    public static void appConfigParser(Context context) {
        try {
            String config = SharePreferenceUtil.getStringValue(context, "APP_CONFIG_KEY");
            if (!TextUtils.isEmpty(config)) {
                JSONObject result = new JSONObject(config);
                // Amount lists are keyed by each pay method's numeric value as a string, e.g. key
                // "3" for value 3.
                JSONObject amounts = result.optJSONObject("recharge_card_amounts");
                if (amounts != null) {
                    for (Constants.PayMethod method : Constants.PayMethod.values()) {
                        JSONArray ja = amounts.optJSONArray(String.valueOf(method.getValue()));
                        if (ja != null) {
                            String[] mount = new String[ja.length()];
                            for (int i = 0; i < ja.length(); i++) {
                                // Each amount gets the currency character appended before it is
                                // shown.
                                mount[i] = ja.getString(i) + "元";
                            }
                            // Replaces the list for that method; methods absent from the config
                            // keep what the map held.
                            Constants.amountMap.put(method.getValue(), mount);
                        }
                    }
                }
                JSONObject tips = result.optJSONObject("payment_tips");
                if (tips != null) {
                    // Every tip is copied as text; existing keys are overwritten and other keys
                    // stay.
                    Iterator<String> keys = tips.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Constants.tipsMap.put(key, tips.getString(key));
                    }
                }
            }
            String init = SharePreferenceUtil.getStringValue(context, "APP_INIT_CONFIG_KEY");
            if (!TextUtils.isEmpty(init)) {
                // Init tips are stored whole as JSON text, keyed by channel, after the app config
                // tips, so a shared key ends up with the init value.
                JSONArray tips = new JSONObject(init).optJSONArray("tips");
                for (int i = 0; tips != null && i < tips.length(); i++) {
                    JSONObject tip = tips.getJSONObject(i);
                    Constants.tipsMap.put(tip.getString("channel"), tip.toString());
                }
            }
        } catch (JSONException e) {
            // A malformed value stops parsing there; entries already put stay in the maps.
            Logger.e(TAG, "bad saved config", e);
        }
    }
}
