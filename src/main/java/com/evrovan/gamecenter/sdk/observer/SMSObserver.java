/*
 * On each change notice from the SMS provider, queries the inbox newest-first and reads only the
 * top row. It passes that row to the listener as a MessageItem if its id differs from the last one
 * seen and it has a body. The callbacks run on a main-looper Handler, so onChange and the listener
 * call happen on the main thread. lastId is the only state kept between notices.
 */
package com.evrovan.gamecenter.sdk.observer;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.evrovan.gamecenter.sdk.bean.MessageItem;
import com.evrovan.gamecenter.sdk.bean.SMS;
import com.evrovan.gamecenter.sdk.util.Logger;

/**
 * Watches the SMS provider and hands the newest inbox message to the listener.
 */
public class SMSObserver extends ContentObserver {
    private static final String TAG = "SMSObserver";

    private final ContentResolver mResolver;
    private final SMSListener mListener;
    /**
     * -1 before any message is seen, so the first row read is treated as new.
     */
    private long lastId = -1;

    public interface SMSListener {
        void receive(MessageItem item);
    }

    public SMSObserver(ContentResolver resolver, SMSListener listener) {
        super(new Handler(Looper.getMainLooper()));
        mResolver = resolver;
        mListener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            cursor = mResolver.query(SMS.INBOX_URI,
                    new String[] { SMS.ID, SMS.ADDRESS, SMS.BODY, SMS.DATE }, null, null,
                    SMS.DATE + " desc");
            // No cursor or an empty inbox: nothing to report.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            long id = cursor.getLong(cursor.getColumnIndex(SMS.ID));
            // Repeated notices while the same message is still newest are dropped here, so it is
            // not delivered twice in a row.
            if (id == lastId) {
                return;
            }
            // lastId is updated before the body check, so a row without a body is also skipped on
            // later notices.
            lastId = id;
            MessageItem item = new MessageItem(id,
                    cursor.getString(cursor.getColumnIndex(SMS.ADDRESS)),
                    cursor.getString(cursor.getColumnIndex(SMS.BODY)),
                    cursor.getLong(cursor.getColumnIndex(SMS.DATE)));
            Logger.d(TAG, "new sms " + item);
            if (item.getBody() != null && mListener != null) {
                mListener.receive(item);
            }
        } catch (Exception e) {
            Logger.e(TAG, "read sms failed: " + e.getMessage());
        } finally {
            // Closed on every path, including the early returns inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
