/*
 * Stand-in for the BJY download SDK's DownloadTask: really fetches the video's bytes into its file from
 * the app's backend address (video/bjy), resuming from what the file holds, on a worker thread; the
 * listener hears of it on the main thread.
 */
package com.baijiayun.download;

import android.os.Handler;
import android.os.Looper;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.download.constant.TaskStatus;
import com.melnono.handheld_melnono.network.RetrofitManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class DownloadTask {
    private final DownloadManager manager;
    private final DownloadModel model;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadListener listener;
    private Thread worker;

    DownloadTask(DownloadManager manager, DownloadModel model) {
        this.manager = manager;
        this.model = model;
    }

    public DownloadModel getDownloadInfo() {
        return model;
    }

    public TaskStatus getTaskStatus() {
        return model.status;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    File getFile() {
        return new File(model.targetFolder, model.videoId + ".mp4");
    }

    public synchronized void start() {
        if (model.status == TaskStatus.Downloading || model.status == TaskStatus.Finish) {
            return;
        }
        model.status = TaskStatus.Downloading;
        manager.save();
        report(Event.STARTED, null);
        final Thread previous = worker;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // A paused download may still be writing its last chunk.
                try {
                    if (previous != null) {
                        previous.join();
                    }
                } catch (InterruptedException e) {
                    return;
                }
                download();
            }
        }, "bjy-download-" + model.videoId);
        worker.start();
    }

    public synchronized void pause() {
        if (model.status == TaskStatus.Downloading || model.status == TaskStatus.New) {
            model.status = TaskStatus.Pause;
            manager.save();
            report(Event.PAUSED, null);
        }
    }

    void deleted() {
        report(Event.DELETED, null);
    }

    private void download() {
        File file = getFile();
        long done = file.length();
        HttpURLConnection connection;
        try {
            // The bytes come from the app's own backend, keyed by video id and token, rather than
            // from the SDK's video servers.
            connection = (HttpURLConnection) new URL(RetrofitManager.getInstance().getBaseUrl() + "video/bjy?id="
                    + model.videoId + "&token=" + URLEncoder.encode(String.valueOf(model.videoToken), "UTF-8"))
                    .openConnection();
            connection.setRequestProperty("Range", "bytes=" + done + "-");
            int code = connection.getResponseCode();
            if (code >= 400) {
                fail(new HttpException(code, "HTTP " + code));
                return;
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                done = 0;
            }
        } catch (IOException e) {
            fail(new HttpException(-1, e.toString()));
            return;
        }
        model.totalLength = done + connection.getContentLengthLong();
        model.downloadLength = done;
        file.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream();
             OutputStream out = new FileOutputStream(file, done > 0)) {
            byte[] buffer = new byte[16 * 1024];
            int read;
            while (model.status == TaskStatus.Downloading && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                model.downloadLength += read;
                report(Event.PROGRESS, null);
            }
        } catch (IOException e) {
            fail(new HttpException(-1, e.toString()));
            return;
        } finally {
            connection.disconnect();
        }
        synchronized (this) {
            if (model.status == TaskStatus.Downloading && model.downloadLength >= model.totalLength) {
                model.status = TaskStatus.Finish;
                manager.save();
                report(Event.FINISH, null);
            }
        }
    }

    private synchronized void fail(HttpException e) {
        model.status = TaskStatus.Error;
        manager.save();
        report(Event.ERROR, e);
    }

    private enum Event { STARTED, PROGRESS, PAUSED, FINISH, ERROR, DELETED }

    private void report(final Event event, final HttpException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = listener;
                if (l == null) {
                    return;
                }
                switch (event) {
                    case STARTED:
                        l.onStarted(DownloadTask.this);
                        break;
                    case PROGRESS:
                        l.onProgress(DownloadTask.this);
                        break;
                    case PAUSED:
                        l.onPaused(DownloadTask.this);
                        break;
                    case FINISH:
                        l.onFinish(DownloadTask.this);
                        break;
                    case ERROR:
                        l.onError(DownloadTask.this, e);
                        break;
                    case DELETED:
                        l.onDeleted(model.videoId);
                        break;
                }
            }
        });
    }
}
