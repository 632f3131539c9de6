/*
 * Downloads a URL into a file on a shared background pool and reports start, progress, success or
 * failure on the main looper. download posts onStart, then runs doDownload on the pool, and any
 * exception from it becomes onFailure with errorNo 0. Every callback goes through post, which
 * drops it if the returned DownloadHandler has been stopped by the time it runs on the main
 * thread, so stopping also silences callbacks already queued. A resumed download keeps the bytes
 * already in the file, and a failed one leaves its written bytes in place for a later resume.
 */
package com.evrovan.gamecenter.sdk.download.gamedownload;

import android.os.Handler;
import android.os.Looper;

import com.evrovan.gamecenter.sdk.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * File download over HTTP on a background thread. With resume, an existing partial file is
 * continued with a Range request. Callbacks are posted to the main looper.
 */
public class FinalHttp {
    private static final String TAG = "FinalHttp";
    private static final int TIMEOUT = 30 * 1000;
    /**
     * Minimum number of milliseconds between two onLoading posts.
     */
    private static final long PROGRESS_INTERVAL = 300;
    /**
     * Static, so every FinalHttp instance shares this one pool.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** A running download; stop() ends it without further callbacks. */
    public static class DownloadHandler {
        /**
         * Volatile because stop() may be called on one thread while the download thread and the
         * main-thread callbacks read the flag.
         */
        private volatile boolean stopped;

        public void stop() {
            stopped = true;
        }

        public boolean isStopped() {
            return stopped;
        }
    }

    public FinalHttp() {
    }

    public DownloadHandler download(String url, AjaxParams params, String target,
            boolean isResume, AjaxCallBack<File> callBack) {
        final String fullUrl = params == null ? url : params.appendTo(url);
        final DownloadHandler handler = new DownloadHandler();
        final File file = new File(target);
        final boolean resume = isResume;
        final AjaxCallBack<File> cb = callBack;
        // Queued before the task is submitted, so onStart runs on the main thread ahead of any
        // progress or result posted by the download.
        post(handler, new Runnable() {
            @Override
            public void run() {
                cb.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doDownload(fullUrl, file, resume, handler, cb);
                } catch (final Exception e) {
                    Logger.e(TAG, "download failed: " + fullUrl, e);
                    post(handler, new Runnable() {
                        @Override
                        public void run() {
                            cb.onFailure(e, 0, e.getMessage());
                        }
                    });
                }
            }
        });
        return handler;
    }

    private void doDownload(String url, final File file, boolean resume,
            DownloadHandler handler, final AjaxCallBack<File> cb) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // With resume, the current file length is the offset to continue from: a 1000-byte partial
        // file requests "bytes=1000-". Without resume, or with no file yet, the download starts at
        // 0.
        long start = resume && file.exists() ? file.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        if (start > 0) {
            conn.setRequestProperty("Range", "bytes=" + start + "-");
        }
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            final int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                final String msg = conn.getResponseMessage();
                post(handler, new Runnable() {
                    @Override
                    public void run() {
                        cb.onFailure(new IOException("HTTP " + code), code, msg);
                    }
                });
                return;
            }
            // A 200 reply carries the whole body, so the offset goes back to 0 and setLength below
            // truncates the old partial content.
            if (code == HttpURLConnection.HTTP_OK) {
                start = 0; // range not honoured: write the whole file again
            }
            long length = conn.getContentLength();
            // For a 206 reply, Content-Length counts only the rest, so 1000 bytes on disk plus
            // 4000 sent gives a total of 5000. An unknown length gives -1, which turns off both
            // the progress posts and the short-read check.
            final long total = length < 0 ? -1 : start + length;
            in = conn.getInputStream();
            out = new RandomAccessFile(file, "rw");
            // Cuts the file to the offset, dropping any bytes past it, before writing resumes
            // there.
            out.setLength(start);
            out.seek(start);
            byte[] buffer = new byte[8192];
            long current = start;
            // Starting at 0 makes the first chunk always post progress, because now minus 0
            // exceeds the interval.
            long lastPost = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Checked after each read: a stopped download returns with no callback, and the
                // finally block still closes the file and the connection.
                if (handler.isStopped()) {
                    return;
                }
                out.write(buffer, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                // Posts at most once every PROGRESS_INTERVAL ms, plus once when the last byte
                // arrives so that progress reaches the total.
                if (total > 0 && (now - lastPost >= PROGRESS_INTERVAL || current == total)) {
                    lastPost = now;
                    final long done = current;
                    post(handler, new Runnable() {
                        @Override
                        public void run() {
                            cb.onLoading(total, done);
                        }
                    });
                }
            }
            // A stream that ends before the announced length is thrown to download's catch and
            // reported as onFailure with errorNo 0.
            if (total > 0 && current < total) {
                throw new IOException("connection closed at " + current + " of " + total);
            }
            post(handler, new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess(file);
                }
            });
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            conn.disconnect();
        }
    }

    /**
     * Wraps each callback so that it checks the stop flag again on the main thread at the moment
     * it runs.
     */
    private void post(final DownloadHandler handler, final Runnable r) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isStopped()) {
                    r.run();
                }
            }
        });
    }
}
