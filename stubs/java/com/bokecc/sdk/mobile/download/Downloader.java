/*
 * Stand-in for the CC video SDK's Downloader: it really fetches the video's bytes into its file from the
 * app's backend address (video/cc), resuming from what the file already holds, on a worker thread.
 * Status: 100 waiting, 200 downloading, 300 paused, 400 finished.
 */
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.melnono.handheld_melnono.network.RetrofitManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Downloader {
    public static final int WAIT = 100;
    public static final int DOWNLOAD = 200;
    public static final int PAUSE = 300;
    public static final int FINISH = 400;

    private final File file;
    private final String videoId;
    private final String userId;
    private final String apiKey;
    private int definition;
    private volatile int status = WAIT;
    private DownloadListener listener;
    private Thread worker;

    public Downloader(File file, String videoId, String userId, String apiKey) {
        this.file = file;
        this.videoId = videoId;
        this.userId = userId;
        this.apiKey = apiKey;
    }

    public void setDownloadDefinition(int definition) {
        this.definition = definition;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public int getStatus() {
        return status;
    }

    public synchronized void start() {
        if (status == DOWNLOAD || status == FINISH) {
            return;
        }
        setStatus(DOWNLOAD);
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
        }, "cc-download-" + videoId);
        worker.start();
    }

    public synchronized void pause() {
        if (status == DOWNLOAD || status == WAIT) {
            setStatus(PAUSE);
        }
    }

    /** Stops for good; the file stays for its owner to delete. */
    public synchronized void cancel() {
        status = PAUSE;
        if (listener != null) {
            listener.handleCancel(videoId);
        }
    }

    private void setStatus(int status) {
        this.status = status;
        if (listener != null) {
            listener.handleStatus(videoId, status);
        }
    }

    private void download() {
        HttpURLConnection connection;
        long done = file.length();
        try {
            connection = (HttpURLConnection) new URL(RetrofitManager.getInstance().getBaseUrl() + "video/cc?vid="
                    + encode(videoId) + "&uid=" + encode(userId) + "&key=" + encode(apiKey)).openConnection();
            connection.setRequestProperty("Range", "bytes=" + done + "-");
            int code = connection.getResponseCode();
            if (code >= 400) {
                fail(ErrorCode.INVALID_REQUEST, "HTTP " + code);
                return;
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                done = 0;
            }
        } catch (IOException e) {
            fail(ErrorCode.NETWORK_ERROR, e.toString());
            return;
        }
        long total = done + connection.getContentLengthLong();
        file.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream();
             OutputStream out = new FileOutputStream(file, done > 0)) {
            byte[] buffer = new byte[16 * 1024];
            int read;
            while (status == DOWNLOAD && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (listener != null) {
                    listener.handleProcess(done, total, videoId);
                }
            }
        } catch (IOException e) {
            fail(done < total ? ErrorCode.NETWORK_ERROR : ErrorCode.PROCESS_FAIL, e.toString());
            return;
        } finally {
            connection.disconnect();
        }
        synchronized (this) {
            if (status == DOWNLOAD && done >= total) {
                setStatus(FINISH);
            }
        }
    }

    private void fail(ErrorCode code, String message) {
        status = PAUSE;
        if (listener != null) {
            listener.handleException(new DreamwinException(code, message), status);
        }
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
