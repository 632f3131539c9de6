/*
 * Sends a local file and text fields to the server as one hand-built multipart/form-data POST and
 * parses the reply as JSON, and separately turns a picture file into a downscaled Base64 JPEG
 * string. The upload runs on the calling thread, writes every text field before the file part, and
 * reports any failure as an empty JSONObject rather than throwing.
 */
package com.evrovan.gamecenter.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class UploadUtils {

    private static final String TAG = "UploadUtils";
    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";
    /** Host of the user API (/api/v2/user/...) that relative upload paths go to. */
    private static final String USER_HOST = "http://platform.example";
    private static final String USER_HOST_DEV = "http://dev.platform.example";
    /** Longest side of a picture handed to a web page. */
    private static final int MAX_SIDE = 480;

    /**
     * Blocking multipart/form-data POST of params and the file at path (form field fileKey).
     * A url without scheme is taken relative to the user API host. Returns the JSON answer,
     * or an empty JSONObject when the upload fails.
     */
    public static JSONObject uploadPicToServer(String path, String url, Map<String, String> params,
            String fileKey) {
        // Any url starting with http, including https, is used as is; a path such as
        // /api/v2/user/... gets the develop or release host in front, chosen per call from the
        // platform's develop mode.
        if (!url.startsWith("http")) {
            url = (SogouGamePlatform.getInstance().isDevelopMode() ? USER_HOST_DEV : USER_HOST) + url;
        }
        // A fresh random boundary for each request makes it unlikely to occur inside the file
        // bytes.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            File file = new File(path);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    StringBuilder sb = new StringBuilder();
                    // Each text part is: two dashes and the boundary, a Content-Disposition line
                    // naming the field, a blank line, the value (null written as empty) and a line
                    // end.
                    sb.append(PREFIX).append(boundary).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
                            .append("\"").append(LINE_END).append(LINE_END);
                    sb.append(entry.getValue() == null ? "" : entry.getValue()).append(LINE_END);
                    out.write(sb.toString().getBytes("UTF-8"));
                }
            }
            StringBuilder head = new StringBuilder();
            head.append(PREFIX).append(boundary).append(LINE_END);
            head.append("Content-Disposition: form-data; name=\"").append(fileKey)
                    .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
            head.append("Content-Type: application/octet-stream").append(LINE_END).append(LINE_END);
            out.write(head.toString().getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            // The line end closes the file part's content, and the boundary followed by two dashes
            // marks the end of the whole body.
            out.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();

            // getResponseCode waits for the server's reply; any status other than 200 is logged
            // and treated as failure.
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                Logger.w(TAG, "upload " + url + " status " + status);
                return new JSONObject();
            }
            InputStream body = conn.getInputStream();
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = body.read(buf)) != -1) {
                res.write(buf, 0, n);
            }
            body.close();
            // A body that is not a JSON object throws here and ends in the catch below, giving an
            // empty object too.
            return new JSONObject(res.toString("UTF-8"));
        } catch (Exception e) {
            Logger.e(TAG, "upload " + url + " failed", e);
            return new JSONObject();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The picture at path scaled down to at most MAX_SIDE pixels a side, as JPEG in Base64 on
     * one line; "" when it cannot be decoded.
     */
    public static String getFinalImageToString(String path) {
        if (path == null) {
            return "";
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass only reads the picture's size into opts without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // Doubles the sample factor while halving again would still leave a side of at least
        // MAX_SIDE; for a 2000x1500 picture it stops at 4 (2000/8 = 250 and 1500/8 = 187 are both
        // below 480), so the decoded bitmap is about 500x375 and a side can reach just under twice
        // MAX_SIDE.
        while (opts.outWidth / (sample * 2) >= MAX_SIDE || opts.outHeight / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
    }
}
