package com.evrovan.gamecenter.sdk;

import android.os.Environment;

import com.evrovan.gamecenter.sdk.bean.Voucher;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK-wide constants and the few static states shared between screens. Not the same class as
 * util.Constants or http.Constants.
 */
public class Constants {

    /**
     * Base URL of the H5 pages (ends with '/'); chosen by GameUtil.configUrls.
     */
    public static String API_H5_V2 = "http://platform.example/h5/v2/";

    public static final String COMMA = ",";

    /**
     * SDK folder on external storage (no trailing separator).
     */
    public static final String SDCARD_CACHE_ROOT_DIR = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "evrovan" + File.separator + "gamesdk";

    /**
     * File of the user shared between games that embed the SDK.
     */
    public static final String SHARE_USER = SDCARD_CACHE_ROOT_DIR
            + File.separator + "share_user.dat";

    /**
     * Folder of the self-update downloads (trailing separator).
     */
    public static final String DOWNLOAD_CACHE_PATH = SDCARD_CACHE_ROOT_DIR
            + File.separator + "update" + File.separator;

    public static final int MAX_MONEY = 100000;

    /**
     * Mutable static, shared across screens. It goes back to false only when the process starts
     * again.
     */
    public static boolean FROUM_ISSHOWING = false;

    /**
     * Pay-channel tips (JSON text) by channel.
     */
    public static final Map<String, String> tipsMap = new HashMap<String, String>();

    /**
     * Recharge-card amounts by PayMethod value.
     */
    public static final Map<Integer, String[]> amountMap = new HashMap<Integer, String[]>();

    /**
     * Statics shared between activities. They keep their value until changed or until the process
     * ends.
     */
    public static class Keys {
        /**
         * Voucher chosen for the current payment.
         */
        public static Voucher VOUCHER;
        public static boolean IS_BARSHOW = false;
        /**
         * Key name, not a state.
         */
        public static final String ISHIDE = "isHide";
    }

    public static class ENV {
        /**
         * When this file exists the SDK runs in the cloud mode and pays by QR code.
         */
        public static final String ENV_APP_PAY_BY_QR_CODE_FILE = SDCARD_CACHE_ROOT_DIR
                + File.separator + "env" + File.separator + "app_pay_by_qr_code";
    }

    /**
     * Recharge-card operators; the value is the card type the server knows.
     */
    public enum PayMethod {
        /**
         * The numbers are the card types sent to the server and the keys of amountMap, so changing
         * them breaks both.
         */
        CHINAMOBILE_PAY(1), CHINAUINCOM_PAY(2), CHINATELECOM_PAY(3);

        private final int value;

        PayMethod(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
