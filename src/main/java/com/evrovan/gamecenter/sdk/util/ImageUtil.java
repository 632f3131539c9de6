/*
 * Bitmap and drawable helpers: a pressed-state background built from one resource, scaling and
 * rotating with a Matrix, and reading the EXIF rotation of a picture. The degrees returned by
 * readPictureDegree can be passed to rotaingImageView to turn a photo upright.
 */
package com.evrovan.gamecenter.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /** Background from one drawable resource, drawn dimmed while pressed. */
    public static Drawable getStateListDrawable(int drawableId, Context context) {
        Drawable normal = context.getResources().getDrawable(drawableId);
        // mutate() gives the pressed copy its own state, so setAlpha does not also dim the normal
        // drawable, which shares the same constant state.
        Drawable pressed = context.getResources().getDrawable(drawableId).mutate();
        // 180 of 255, about 71% opaque.
        pressed.setAlpha(180);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
        // The empty state set matches every state, and StateListDrawable uses the first match, so
        // this entry must come after the pressed one.
        drawable.addState(new int[] {}, normal);
        return drawable;
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // The x and y factors are separate, so the aspect ratio is not kept; e.g. 200x100 to
        // 100x100 scales x by 0.5 and y by 1.0.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Rotation in degrees recorded in the EXIF data of the picture (0 if none). */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Flip and transpose orientations fall through to 0.
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
            }
        } catch (IOException e) {
            Logger.w(TAG, "no exif in " + path);
            return 0;
        }
    }

    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The result is sized to the rotated bounds, so 90 or 270 degrees swaps width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
