/*
 * Keeps one list of game APK downloads, runs at most MAX_RUNNING of them at a time and writes
 * every status change to the database so the list comes back on the next start. addTask, pause and
 * remove change a task's status and then call schedule, which starts waiting tasks in list order
 * while slots are free. The download callbacks report progress, retry failures and, on completion,
 * call schedule again to fill the freed slot. Shared state is guarded by the instance's monitor;
 * listeners hear status changes inside that lock and progress outside it.
 */
package com.evrovan.gamecenter.sdk.download;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.bean.v2.GameBean;
import com.evrovan.gamecenter.sdk.dao.ApkDao;
import com.evrovan.gamecenter.sdk.dao.impl.ApkDaoImpl;
import com.evrovan.gamecenter.sdk.download.gamedownload.AjaxCallBack;
import com.evrovan.gamecenter.sdk.download.gamedownload.FinalHttp;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.SqliteUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Game APK downloads: a queue of at most MAX_RUNNING resumable downloads, kept in the
 * sdk_download_apk table so that they survive restarts. Listeners hear status and progress.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private static final int MAX_RUNNING = 2;
    private static final int MAX_RETRY = 3;
    private static DownloadManager instance;

    /**
     * Every known task in insertion order, including finished ones; that order decides which
     * waiting task starts first.
     */
    private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();
    /**
     * Tasks whose download is under way, keyed to the handler that stops them; its size is what
     * schedule compares with MAX_RUNNING.
     */
    private final Map<DownloadTask, FinalHttp.DownloadHandler> running =
            new HashMap<DownloadTask, FinalHttp.DownloadHandler>();
    /**
     * Copy-on-write, so a listener can add or remove itself inside a callback while the loop keeps
     * iterating its snapshot.
     */
    private final List<DownloadProgressListener> listeners =
            new CopyOnWriteArrayList<DownloadProgressListener>();
    private final ApkDao apkDao;
    private final FinalHttp finalHttp = new FinalHttp();

    public interface DownloadProgressListener {
        void statusChanged(DownloadTask task, int status);

        void progress(DownloadTask task);

        void progress(List<DownloadTask> taskList);
    }

    private DownloadManager(Context context) {
        apkDao = new ApkDaoImpl(SqliteUtils.getInstance(context));
        List<DownloadTask> saved = apkDao.queryAllTask();
        if (saved != null) {
            for (DownloadTask task : saved) {
                // downloads cut off by the end of the process continue only when asked
                if (task.status == DownloadTask.STATUS_DOWNLOADING
                        || task.status == DownloadTask.STATUS_DOWNLOAD_WAITING) {
                    task.status = DownloadTask.STATUS_DOWNLOAD_PAUSED;
                }
                tasks.add(task);
            }
        }
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            SogouGamePlatform platform = SogouGamePlatform.getInstance();
            // When the platform has no instance yet, the context comes from BaseActivity's stored
            // application context instead.
            Context context = platform != null ? platform.getApplicationContext()
                    : BaseActivity.mApplicationContext;
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public void addDownloadProgressListener(DownloadProgressListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDownloadProgressListener(DownloadProgressListener listener) {
        listeners.remove(listener);
    }

    public synchronized DownloadTask getTaskByAppId(String appId) {
        for (DownloadTask task : tasks) {
            // Tasks without a game bean never match; a null appId matches only a bean whose appId
            // is also null.
            if (task.mGameBean != null && TextUtils.equals(task.mGameBean.appId, appId)) {
                return task;
            }
        }
        return null;
    }

    /** Percent (0-100) of the game's download, 0 when there is none. */
    public synchronized float getDownloadProgress(String appId) {
        DownloadTask task = getTaskByAppId(appId);
        return task == null ? 0 : task.progress;
    }

    /** Tasks not yet downloaded (running, waiting, paused, failed). */
    public synchronized List<DownloadTask> getDownloadingList() {
        List<DownloadTask> list = new ArrayList<DownloadTask>();
        for (DownloadTask task : tasks) {
            if (task.status != DownloadTask.STATUS_DOWNLOADED) {
                list.add(task);
            }
        }
        return list;
    }

    /** Two groups: [0] not yet downloaded, [1] downloaded. A new list on every call. */
    public synchronized List<List<DownloadTask>> getDownloadList() {
        List<DownloadTask> done = new ArrayList<DownloadTask>();
        for (DownloadTask task : tasks) {
            if (task.status == DownloadTask.STATUS_DOWNLOADED) {
                done.add(task);
            }
        }
        List<List<DownloadTask>> list = new ArrayList<List<DownloadTask>>();
        list.add(getDownloadingList());
        list.add(done);
        return list;
    }

    /** Starts (or continues) the game's download. */
    public synchronized void addTask(GameBean bean) {
        DownloadTask task = getTaskByAppId(bean.appId);
        // New game: without a download URL nothing is queued and the call only logs a warning.
        if (task == null) {
            if (TextUtils.isEmpty(bean.wapDownloadUrl)) {
                Logger.w(TAG, "no download url for " + bean.appId);
                return;
            }
            task = new DownloadTask(bean);
            tasks.add(task);
        } else if (task.status == DownloadTask.STATUS_DOWNLOADING
                || task.status == DownloadTask.STATUS_DOWNLOAD_WAITING) {
            return;
        } else if (task.status == DownloadTask.STATUS_DOWNLOADED) {
            // A finished task stays finished while its file exists; if the file was deleted,
            // progress resets to 0 and the game downloads again.
            if (new File(task.path).exists()) {
                return;
            }
            task.progress = 0;
        }
        // An existing task keeps its saved URL; the bean's URL only fills an empty one.
        if (TextUtils.isEmpty(task.url)) {
            task.url = bean.wapDownloadUrl;
        }
        // Fresh retry budget on each request, so a task that ended FAILED gets MAX_RETRY new
        // retries when it is added again.
        task.retryCount = 0;
        setStatus(task, DownloadTask.STATUS_DOWNLOAD_WAITING);
        schedule();
    }

    public synchronized void pause(GameBean bean) {
        DownloadTask task = getTaskByAppId(bean.appId);
        if (task == null || (task.status != DownloadTask.STATUS_DOWNLOADING
                && task.status != DownloadTask.STATUS_DOWNLOAD_WAITING)) {
            return;
        }
        // Stopping frees the slot in running, and the schedule call below lets the next waiting
        // task take it.
        stop(task);
        task.speed = "";
        setStatus(task, DownloadTask.STATUS_DOWNLOAD_PAUSED);
        schedule();
    }

    /** Drops the task, its record and its file. */
    public synchronized void remove(DownloadTask task) {
        // The task leaves running, the list and the table before its file is deleted, and schedule
        // then fills the freed slot.
        stop(task);
        tasks.remove(task);
        apkDao.removeDownLoadTask(task);
        if (task.path != null) {
            new File(task.path).delete();
        }
        schedule();
    }

    private void stop(DownloadTask task) {
        // remove returns null for a task that is not running, so stop does nothing for waiting or
        // paused tasks.
        FinalHttp.DownloadHandler handler = running.remove(task);
        if (handler != null) {
            handler.stop();
        }
    }

    private void setStatus(DownloadTask task, int status) {
        task.status = status;
        // Every status change is written to the table before listeners hear of it, so the stored
        // status matches what they were told.
        apkDao.insertDownLoadTask(task);
        for (DownloadProgressListener l : listeners) {
            l.statusChanged(task, status);
        }
    }

    private void schedule() {
        // Iterates a copy because start notifies listeners, which may call back into this class
        // and change tasks.
        for (DownloadTask task : new ArrayList<DownloadTask>(tasks)) {
            // Waiting tasks start in list order until MAX_RUNNING are running: with one running
            // and three waiting, only the first waiting one starts and the loop returns at the
            // next check.
            if (running.size() >= MAX_RUNNING) {
                return;
            }
            if (task.status == DownloadTask.STATUS_DOWNLOAD_WAITING) {
                start(task);
            }
        }
    }

    private void start(final DownloadTask task) {
        setStatus(task, DownloadTask.STATUS_DOWNLOADING);
        Logger.d(TAG, "download " + task.url + " -> " + task.path);
        FinalHttp.DownloadHandler handler = finalHttp.download(task.url, null, task.path, true,
                new AjaxCallBack<File>() {
                    // Speed is measured between two onLoading calls; lastBytes -1 marks that there
                    // was no earlier call, so the first call sets no speed.
                    private long lastTime = System.currentTimeMillis();
                    private long lastBytes = -1;

                    @Override
                    public void onLoading(long count, long current) {
                        synchronized (DownloadManager.this) {
                            long now = System.currentTimeMillis();
                            if (lastBytes >= 0 && now > lastTime) {
                                // Bytes since the last call, per millisecond scaled to seconds, in
                                // KiB: 512000 bytes over 500 ms gives 512000*1000/1024/500 = 1000
                                // kb/s. Integer division truncates, and the now > lastTime check
                                // keeps two calls in one millisecond from dividing by zero.
                                task.speed = (current - lastBytes) * 1000 / 1024 / (now - lastTime)
                                        + "kb/s";
                            }
                            lastTime = now;
                            lastBytes = current;
                            task.endPostion = count;
                            // count is the total size and current the bytes so far: 25 of 200
                            // bytes gives 12.5; endPostion keeps the total.
                            task.progress = current * 100f / count;
                        }
                        // Listeners are called after the lock is released; getDownloadingList
                        // takes it again and builds a new list for each listener.
                        for (DownloadProgressListener l : listeners) {
                            l.progress(task);
                            l.progress(getDownloadingList());
                        }
                    }

                    @Override
                    public void onSuccess(File file) {
                        finished(task);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        synchronized (DownloadManager.this) {
                            if (errorNo == 416) { // the file is already complete
                                finished(task);
                                return;
                            }
                            Logger.w(TAG, "download failed " + task.url + " " + errorNo + " " + strMsg);
                            running.remove(task);
                            task.speed = "";
                            // Up to MAX_RETRY retries: retryCount goes 0, 1, 2, 3 over the first
                            // three failures, each putting the task back in the queue; the fourth
                            // failure marks it FAILED, after four attempts in all.
                            if (task.retryCount < MAX_RETRY) {
                                task.retryCount++;
                                setStatus(task, DownloadTask.STATUS_DOWNLOAD_WAITING);
                            } else {
                                setStatus(task, DownloadTask.STATUS_DOWNLOAD_FAILED);
                            }
                            schedule();
                        }
                    }
                });
        running.put(task, handler);
    }

    /**
     * Reached from onSuccess and from a 416 failure; clears speed and retries, saves DOWNLOADED
     * and lets schedule give the freed slot to the next waiting task.
     */
    private synchronized void finished(DownloadTask task) {
        running.remove(task);
        task.progress = 100;
        task.speed = "";
        task.retryCount = 0;
        setStatus(task, DownloadTask.STATUS_DOWNLOADED);
        schedule();
    }
}
