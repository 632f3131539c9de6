// Stand-in for the account (passport) SDK's event log com.evrovan.passportsdk.log.LogManager.
// Entries go to the Android log instead of the passport log server.
package com.evrovan.passportsdk.log;

import android.content.Context;
import android.util.Log;

public class LogManager {

    private static LogManager instance;

    public static synchronized LogManager getInstance(Context context) {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    public void addProduct(String tag, String message) {
        Log.d("PassportLog", tag + ": " + message);
    }
}
