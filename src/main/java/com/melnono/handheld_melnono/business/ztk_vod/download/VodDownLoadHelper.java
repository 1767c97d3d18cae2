/*
 * Runs the backend downloads of stored lessons as a single-file queue: download either starts a
 * worker thread or appends the id to waiting, and each end of the running lesson (finish, error,
 * stop or delete) calls next to start the oldest waiting id. The worker, fetch, resumes from the
 * length of the lesson's file with an HTTP Range request and writes size, path and progress back
 * into SQLiteHelper. The queue state (running, waiting, workers) is guarded by the helper's
 * monitor, and the worker takes it around every chunk, so a stop or delete between two chunks ends
 * the writing. Listener events reach the main looper through tell.
 */
package com.melnono.handheld_melnono.business.ztk_vod.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melnono.handheld_melnono.UniApplicationContext;
import com.melnono.handheld_melnono.business.ztk_zhibo.bean.DownLoadLesson;
import com.melnono.handheld_melnono.business.ztk_zhibo.cache.SQLiteHelper;
import com.melnono.handheld_melnono.business.ztk_zhibo.listener.OnDLVodListener;
import com.melnono.handheld_melnono.mvpmodel.DownLoadStatusEnum;
import com.melnono.handheld_melnono.network.RetrofitManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads the lessons kept in SQLiteHelper from the backend (video/live), one at a time: a lesson
 * asked for while another downloads waits its turn (PREPARE). Each lesson's state, progress, size and
 * file go to SQLiteHelper, and the listeners hear of them, by download id, on the main thread: a
 * lesson's progress only while it still downloads.
 */
public class VodDownLoadHelper {
    /**
     * Rebuilt by getInstance whenever the application context differs from the one it was made
     * with; a rebuilt helper starts with an empty queue and no running lesson.
     */
    private static VodDownLoadHelper instance;
    private final Context context;
    private final SQLiteHelper store;
    /**
     * Event kinds passed from the worker to tell; each one picks one listener callback.
     */
    private static final int FILE_STORAGE = 0;
    private static final int PROGRESS = 1;
    private static final int FINISHED = 2;
    private static final int ERROR = 3;
    private static final int PREPARE = 4;
    /**
     * Copy-on-write, so listeners can be added or removed while the main thread iterates them in
     * tell or stop.
     */
    private final List<OnDLVodListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Ids in the order they were asked for; next always takes index 0.
     */
    private final List<String> waiting = new ArrayList<>();
    /**
     * Last worker thread started for each id, kept so a restart of the same lesson can wait for
     * it.
     */
    private final Map<String, Thread> workers = new HashMap<>();
    /** The lesson downloading now, or null. */
    private String running;

    public static synchronized VodDownLoadHelper getInstance() {
        Context context = UniApplicationContext.getContext();
        if (instance == null || instance.context != context) {
            instance = new VodDownLoadHelper(context);
        }
        return instance;
    }

    private VodDownLoadHelper(Context context) {
        this.context = context;
        store = SQLiteHelper.getInstance();
    }

    public void addDownloadListener(OnDLVodListener listener) {
        listeners.add(listener);
    }

    public void removeDownloadListener(OnDLVodListener listener) {
        listeners.remove(listener);
    }

    /**
     * Asking again for a lesson that runs or waits does nothing, so a double tap neither queues it
     * twice nor restarts it; otherwise it starts at once when nothing runs, or is queued as
     * PREPARE.
     */
    public synchronized void download(DownLoadLesson lesson) {
        String id = lesson.getDownloadID();
        if (id.equals(running) || waiting.contains(id)) {
            return;
        }
        if (running != null) {
            waiting.add(id);
            setStatus(id, DownLoadStatusEnum.PREPARE);
            tell(PREPARE, id, 0);
        } else {
            start(id);
        }
    }

    /**
     * Called with the monitor held. running is set before the thread exists, so fetch's first
     * isRunning check already sees this lesson.
     */
    private void start(final String id) {
        running = id;
        setStatus(id, DownLoadStatusEnum.START);
        final Thread previous = workers.get(id);
        // The join happens on the new thread, not here, so the caller never blocks while holding
        // the monitor.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // A stopped download of the lesson may still be writing its last chunk.
                try {
                    if (previous != null) {
                        previous.join();
                    }
                } catch (InterruptedException e) {
                    return;
                }
                fetch(id);
            }
        }, "lesson-download-" + id);
        // Replaces the entry for the id, so a later restart joins only the newest worker.
        workers.put(id, worker);
        worker.start();
    }

    /** Stops the lesson's download, or takes it out of the queue. */
    public synchronized void stop(DownLoadLesson lesson) {
        String id = lesson.getDownloadID();
        // A lesson that neither runs nor waits is left alone: no status change and no onDLStop.
        // The thread is not interrupted; clearing running makes its loop break at the next chunk.
        if (id.equals(running) || waiting.remove(id)) {
            if (id.equals(running)) {
                running = null;
            }
            setStatus(id, DownLoadStatusEnum.STOP);
            for (OnDLVodListener listener : listeners) {
                listener.onDLStop(id);
            }
            // Frees the slot, so the oldest waiting lesson starts.
            next();
        }
    }

    public void delete(DownLoadLesson lesson) {
        delete(lesson, true);
    }

    /** Stops the lesson and deletes its file; with removeRecord it is also forgotten. */
    public synchronized void delete(DownLoadLesson lesson, boolean removeRecord) {
        String id = lesson.getDownloadID();
        waiting.remove(id);
        // Clearing running makes the worker stop writing at its next chunk.
        if (id.equals(running)) {
            running = null;
            next();
        }
        fileOf(id).delete();
        DownLoadLesson stored = store.getLesson(id);
        // Without removeRecord the stored copy is reset to zero progress, zero size and no play
        // path, so a later download begins from an empty file.
        if (removeRecord) {
            store.deleteLesson(lesson);
        } else if (stored != null) {
            stored.setDownloadProgress(0);
            stored.setSpace(0);
            stored.setPlayPath(null);
            store.updateLesson(stored);
        }
    }

    public void delete(List<DownLoadLesson> lessons) {
        for (DownLoadLesson lesson : lessons) {
            delete(lesson, true);
        }
    }

    private void next() {
        // Only called with the monitor held; does nothing while a lesson runs, so at most one
        // lesson counts as running.
        if (running == null && !waiting.isEmpty()) {
            start(waiting.remove(0));
        }
    }

    private File fileOf(String id) {
        // One file per download id under the app's private files directory, e.g. id 42 gives
        // files/live/42.mp4; fetch resumes from its length and delete removes it.
        return new File(context.getFilesDir(), "live/" + id + ".mp4");
    }

    private void setStatus(String id, DownLoadStatusEnum status) {
        store.updateStatus(id, status.getValue());
    }

    /**
     * Synchronized because it is called from the worker and from main-thread runnables; the
     * monitor is reentrant, so fetch can call it inside its own synchronized blocks.
     */
    private synchronized boolean isRunning(String id) {
        return id.equals(running);
    }

    private void fetch(String id) {
        DownLoadLesson lesson = store.getLesson(id);
        if (lesson == null) {
            return;
        }
        File file = fileOf(id);
        // Bytes already on disk from an earlier, stopped run; 0 when the file does not exist.
        long done = file.length();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(RetrofitManager.getInstance().getBaseUrl()
                    + "video/live?id=" + URLEncoder.encode(id, "UTF-8") + "&token="
                    + URLEncoder.encode(String.valueOf(lesson.getVideoToken()), "UTF-8")).openConnection();
            // Asks only for the bytes after those already on disk; a 206 answer means the server
            // honoured the range.
            connection.setRequestProperty("Range", "bytes=" + done + "-");
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            // Any other success code sends the whole file, so the count restarts at 0 and the
            // stream below overwrites instead of appending.
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                done = 0;
            }
            // Example: 4 MB on disk and a 206 with a content length of 6 MB gives total 10 MB;
            // after the next 1 MB, progress is 5 MB * 100 / 10 MB = 50.
            long total = done + connection.getContentLengthLong();
            lesson.setSpace(total);
            lesson.setPlayPath(file.getPath());
            store.updateLesson(lesson);
            // Listeners learn the full size before the first byte is written.
            tell(FILE_STORAGE, id, total);
            file.getParentFile().mkdirs();
            // Appends only when resuming; done > 0 is false after a non-206 answer.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Nothing is written or told once the lesson is stopped.
                    synchronized (this) {
                        if (!isRunning(id)) {
                            break;
                        }
                        out.write(buffer, 0, read);
                        done += read;
                        // done is a long, so done * 100 does not overflow for large files before
                        // the division.
                        int progress = (int) (done * 100 / total);
                        // Store writes and listener events happen only when the whole percent
                        // changes, about one per percent rather than one per 16 KB chunk.
                        if (progress != lesson.getDownloadProgress()) {
                            lesson.setDownloadProgress(progress);
                            store.updateLesson(lesson);
                            tell(PROGRESS, id, progress);
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (store.getLesson(id) == null) {
                // Deleted while its last chunk was being written.
                file.delete();
            }
        } catch (IOException e) {
            // A failure is reported only if this lesson still runs, so a stopped or deleted lesson
            // fails silently and does not advance the queue a second time.
            synchronized (this) {
                if (isRunning(id)) {
                    running = null;
                    setStatus(id, DownLoadStatusEnum.ERROR);
                    tell(ERROR, id, 0);
                    next();
                }
            }
            return;
        }
        // Also reached after a stop broke the loop; the isRunning check keeps that case from being
        // marked FINISHED.
        synchronized (this) {
            if (isRunning(id)) {
                running = null;
                setStatus(id, DownLoadStatusEnum.FINISHED);
                tell(FINISHED, id, 0);
                next();
            }
        }
    }

    /** What the worker has to tell reaches the listeners on the main thread. */
    private void tell(final int what, final String id, final long value) {
        // Runs later on the main thread, after the worker has released the monitor.
        main.post(new Runnable() {
            @Override
            public void run() {
                // Checked again at delivery, because the lesson may have been stopped after the
                // progress was posted.
                if (what == PROGRESS && !isRunning(id)) {
                    return;
                }
                for (OnDLVodListener listener : listeners) {
                    if (what == FILE_STORAGE) {
                        listener.onDLFileStorage(id, value);
                    } else if (what == PROGRESS) {
                        listener.onDLProgress(id, (int) value);
                    } else if (what == PREPARE) {
                        listener.onDLPrepare(id);
                    } else if (what == FINISHED) {
                        listener.onDLFinished(id);
                    } else {
                        listener.onDLError(id, (int) value);
                    }
                }
            }
        });
    }
}
