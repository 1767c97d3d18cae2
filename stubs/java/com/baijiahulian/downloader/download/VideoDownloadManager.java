/*
 * Stand-in for the older BJY downloader's manager: it downloads its tasks one at a time, in the order
 * they were added, really fetching each video's bytes from the app's backend address (video/bjy) into
 * <external storage>/melnono/CCDownload/<task key>, resuming from what the file holds. The tasks are
 * kept in a file of the app, so they survive a restart. Listeners hear of a task on the main thread.
 */
package com.baijiahulian.downloader.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnono.handheld_melnono.network.RetrofitManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The listed calls take the lock, change task states and save the list. addDownloadVideoTask and
 * startAllTask mark tasks waiting. next() then gives the first waiting task its own thread when no
 * task is downloading. A pause only flips the state, which the download loop checks before each 16
 * KB read, so the old thread stops on its own. A later thread for the same task first joins the
 * old one, so their writes to the file never overlap. When a download ends, it reports and calls
 * next() for the following task.
 */
public class VideoDownloadManager {
    public static final int STATE_STOPPED = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_FINISHED = 4;
    public static final int STATE_ERROR = 5;

    /** What addDownloadVideoTask tells its caller, on the main thread. */
    public interface OnVideoInfoGetListener {
        void onVideoInfoGetSuccess();

        void onVideoInfoGetFailed(VideoNetExceptionBean netExceptionBean);
    }

    private static VideoDownloadManager instance;
    private final File store;
    private final File folder = new File(Environment.getExternalStorageDirectory(), "melnono/CCDownload");
    private final List<DownloadInfo> tasks = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadInfo running;

    static synchronized VideoDownloadManager of(Context context) {
        File store = new File(context.getApplicationContext().getFilesDir(), "bjy_old_tasks.json");
        if (instance == null || !instance.store.equals(store)) {
            instance = new VideoDownloadManager(store);
        }
        return instance;
    }

    private VideoDownloadManager(File store) {
        this.store = store;
        try (Reader reader = new FileReader(store)) {
            List<DownloadInfo> saved = new Gson().fromJson(reader, new TypeToken<List<DownloadInfo>>() {
            }.getType());
            for (DownloadInfo info : saved) {
                if (info.state == STATE_DOWNLOADING || info.state == STATE_WAITING) {
                    info.state = STATE_PAUSED;
                }
                tasks.add(info);
            }
        } catch (IOException e) {
            // No tasks yet.
        }
    }

    /** The tasks themselves, in the order they were added. */
    public synchronized List<DownloadInfo> getAllTask() {
        return new ArrayList<>(tasks);
    }

    /** Queues the video (again, when it was stopped, paused or failed) and downloads it in its turn. */
    public void addDownloadVideoTask(String fileName, int videoId, String videoToken, int videoType, int encryptType,
                                     String extraInfo, final OnVideoInfoGetListener listener) {
        synchronized (this) {
            DownloadInfo task = null;
            for (DownloadInfo info : tasks) {
                if (info.videoId == videoId) {
                    task = info;
                }
            }
            if (task == null) {
                task = new DownloadInfo();
                task.taskKey = videoId + ".mp4";
                task.fileName = fileName;
                task.videoId = videoId;
                task.videoToken = videoToken;
                task.videoType = videoType;
                task.encryptType = encryptType;
                task.extraInfo = extraInfo;
                tasks.add(task);
            }
            if (task.state != STATE_DOWNLOADING && task.state != STATE_FINISHED) {
                task.state = STATE_WAITING;
            }
            save();
            next();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoInfoGetSuccess();
            }
        });
    }

    public synchronized void pauseTask(String taskKey) {
        DownloadInfo task = find(taskKey);
        if (task != null && (task.state == STATE_WAITING || task.state == STATE_DOWNLOADING)) {
            task.state = STATE_PAUSED;
            save();
            next();
        }
    }

    public synchronized void pauseAllTask() {
        for (DownloadInfo task : tasks) {
            if (task.state == STATE_WAITING || task.state == STATE_DOWNLOADING) {
                task.state = STATE_PAUSED;
            }
        }
        save();
    }

    public synchronized void startAllTask() {
        for (DownloadInfo task : tasks) {
            if (task.state == STATE_STOPPED || task.state == STATE_PAUSED || task.state == STATE_ERROR) {
                task.state = STATE_WAITING;
            }
        }
        save();
        next();
    }

    /** Drops the task, and its file when asked to. */
    public synchronized boolean removeTask(String taskKey, boolean deleteFile) {
        DownloadInfo task = find(taskKey);
        if (task == null) {
            return false;
        }
        task.state = STATE_STOPPED;
        tasks.remove(task);
        if (deleteFile) {
            new File(folder, taskKey).delete();
        }
        save();
        next();
        return true;
    }

    private DownloadInfo find(String taskKey) {
        for (DownloadInfo task : tasks) {
            if (task.taskKey.equals(taskKey)) {
                return task;
            }
        }
        return null;
    }

    /** Starts the first waiting task when none is downloading. */
    private void next() {
        if (running != null && running.state == STATE_DOWNLOADING) {
            return;
        }
        running = null;
        for (final DownloadInfo task : tasks) {
            if (task.state == STATE_WAITING) {
                running = task;
                task.state = STATE_DOWNLOADING;
                final Thread previous = task.worker;
                task.worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A paused download of the task may still be writing its last chunk.
                        try {
                            if (previous != null) {
                                previous.join();
                            }
                        } catch (InterruptedException e) {
                            return;
                        }
                        download(task);
                    }
                }, "bjy-old-download-" + task.videoId);
                task.worker.start();
                return;
            }
        }
    }

    private void download(DownloadInfo task) {
        File file = new File(folder, task.taskKey);
        long done = file.length();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(RetrofitManager.getInstance().getBaseUrl()
                    + "video/bjy?id=" + task.videoId + "&token=" + URLEncoder.encode(String.valueOf(task.videoToken), "UTF-8"))
                    .openConnection();
            connection.setRequestProperty("Range", "bytes=" + done + "-");
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                done = 0;
            }
            task.totalLength = done + connection.getContentLengthLong();
            task.downloadLength = done;
            folder.mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while (task.state == STATE_DOWNLOADING && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    task.downloadLength += read;
                    report(task, Event.PROGRESS, null);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            synchronized (this) {
                if (task.state == STATE_DOWNLOADING) {
                    task.state = STATE_ERROR;
                    save();
                    report(task, Event.ERROR, e);
                    next();
                }
            }
            return;
        }
        synchronized (this) {
            if (task.state == STATE_DOWNLOADING && task.downloadLength >= task.totalLength) {
                task.state = STATE_FINISHED;
                report(task, Event.FINISH, null);
            }
            save();
            next();
        }
    }

    private enum Event { PROGRESS, FINISH, ERROR }

    private void report(final DownloadInfo task, final Event event, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (task.listener == null) {
                    return;
                }
                switch (event) {
                    case PROGRESS:
                        task.listener.onProgress(task);
                        break;
                    case FINISH:
                        task.listener.onFinish(task);
                        break;
                    case ERROR:
                        task.listener.onError(task, "下载失败", e);
                        break;
                }
            }
        });
    }

    private synchronized void save() {
        store.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(store)) {
            new Gson().toJson(tasks, writer);
        } catch (IOException e) {
            throw new IllegalStateException("cannot save the download tasks", e);
        }
    }
}
