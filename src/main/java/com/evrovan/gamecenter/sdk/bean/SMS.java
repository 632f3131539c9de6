/*
 * Constant URIs and column names for querying the SMS content provider: CONTENT_URI covers all
 * messages, INBOX_URI only received ones.
 */
package com.evrovan.gamecenter.sdk.bean;

import android.net.Uri;

/**
 * SMS content provider: URIs and columns.
 */
public class SMS {
    public static final Uri CONTENT_URI = Uri.parse("content://sms");
    public static final Uri INBOX_URI = Uri.parse("content://sms/inbox");
    public static final String ID = "_id";
    public static final String ADDRESS = "address";
    public static final String BODY = "body";
    public static final String DATE = "date";
}
