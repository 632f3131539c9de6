/*
 * Turns a picture Uri into a file path: file Uris give their path directly, media-provider
 * document Uris are looked up in the images table by id, and any other Uri is queried for its DATA
 * column.
 */
package com.evrovan.gamecenter.sdk.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class URIUtil {

    /** File path of a picked picture (file:// or content:// Uri), or null if unknown. */
    public static String uriToPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // document id is "image:<id>"
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            // The second colon-separated part of the document id is the image's _ID row key in the
            // external images table.
            return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[] { id });
        }
        return queryData(context, uri, null, null);
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri,
                    new String[] { MediaStore.Images.Media.DATA }, selection, args, null);
            // Only the first row is read; a null cursor or an empty result gives null, and a
            // provider without the DATA column makes getColumnIndexOrThrow throw.
            if (c != null && c.moveToFirst()) {
                return c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
