package com.evrovan.wan.common;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Utils {

    /**
     * PNG bytes of the bitmap in Base64, or null for no bitmap.
     */
    public static String bitmapToString(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // DEFAULT flags wrap the Base64 text with line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
