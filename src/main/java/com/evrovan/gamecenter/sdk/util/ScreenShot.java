/*
 * Renders a laid-out view into an ARGB_8888 bitmap in memory and writes it as a PNG file, creating
 * missing parent folders first; the bitmap is freed and the stream closed whatever the outcome.
 */
package com.evrovan.gamecenter.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShot {

    private static final String TAG = "ScreenShot";

    /** Draws the view into a PNG file at path; true when the file was written. */
    public static boolean shootView(View view, String path) {
        // A view that has not been laid out yet has zero width or height, so nothing is drawn and
        // no file is created.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileOutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.e(TAG, "cannot save " + path, e);
            return false;
        } finally {
            // Runs after compress on every path, so the bitmap is recycled only once its pixels
            // have been written out.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }
}
