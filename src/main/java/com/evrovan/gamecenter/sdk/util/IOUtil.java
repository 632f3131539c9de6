/*
 * Text file and asset helpers built on one private reader. getFromAsset and readFile open a stream
 * and pass it to readAll, which buffers the whole content, decodes it as UTF-8 and closes the
 * stream. Both return an empty string on IOException. replaceFile writes text after creating
 * missing parent directories, and deleteFile removes the shared user file at Constants.SHARE_USER.
 */
package com.evrovan.gamecenter.sdk.util;

import android.content.Context;

import com.evrovan.gamecenter.sdk.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtil {

    private static final String TAG = "IOUtil";

    /** Whole text (UTF-8) of an asset, or "" if it cannot be read. */
    public static String getFromAsset(Context context, String name) {
        try {
            return readAll(context.getAssets().open(name));
        } catch (IOException e) {
            Logger.w(TAG, "no asset " + name);
            return "";
        }
    }

    public static boolean isFileExist(String path) {
        // Unlike Files.fileIfExist, a null path throws a NullPointerException here.
        return new File(path).exists();
    }

    /** Whole text (UTF-8) of a file, or "" if it cannot be read. */
    public static String readFile(String path) {
        try {
            // If FileInputStream itself throws, e.g. for a missing file, no stream was opened, so
            // there is nothing to close.
            return readAll(new FileInputStream(path));
        } catch (IOException e) {
            Logger.w(TAG, "cannot read " + path);
            return "";
        }
    }

    /** Writes content (UTF-8) to path, replacing what the file held. */
    public static void replaceFile(String path, String content) {
        OutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The mkdirs result is not checked; if it fails, the FileOutputStream below throws
                // and the error is only logged.
                parent.mkdirs();
            }
            out = new FileOutputStream(file, false);
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            Logger.e(TAG, "cannot write " + path, e);
        } finally {
            closeQuietly(out);
        }
    }

    /** Deletes the user file shared between games. */
    public static void deleteFile() {
        // The delete result is discarded, so a missing file is not reported.
        new File(Constants.SHARE_USER).delete();
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Bytes are collected raw in 4 KB chunks and decoded only once at the end, so a
            // multi-byte UTF-8 character split across two reads still decodes correctly.
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closed even when a read throws, so callers never close the stream themselves.
            closeQuietly(in);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
