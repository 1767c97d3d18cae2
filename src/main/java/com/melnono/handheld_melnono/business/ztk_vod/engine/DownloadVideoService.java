/*
 * Runs CC downloads one at a time inside an Android service: onStartCommand hands intents carrying
 * a title to start, which resumes the current Downloader, queues the intent, or calls begin. begin
 * takes the title's Downloader from the application-wide map, creating and registering it if
 * absent, restores progress from the DataSet record and attaches a Listener. The Listener's
 * callbacks keep the record and the broadcasts in step, and on FINISH clear the current video and
 * call startNext. title and downloader change under the service's monitor; progress and
 * progressText are volatile so the binder can read them from another thread.
 */
package com.melnono.handheld_melnono.business.ztk_vod.engine;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.melnono.handheld_melnono.UniApplicationLike;
import com.melnono.handheld_melnono.business.ztk_vod.entity.DownloadVideoInfo;
import com.melnono.handheld_melnono.business.ztk_vod.utils.DataSet;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Downloads CC videos, one at a time, through the CC Downloader. A start (extras "title", "userid",
 * "apikey", "videoId") makes that video the current one unless another is downloading, in which case it
 * waits its turn. The record in DataSet follows: 100 waiting, 200 downloading, 300 paused, 400 finished.
 * Each change of a started video is broadcast as "demo.service.downloading" with "status", "title" and,
 * on a failure, "errorCode".
 */
public class DownloadVideoService extends Service {
    public static final String ACTION_DOWNLOADING = "demo.service.downloading";

    private final DownloadBinder binder = new DownloadBinder();
    /** Started videos waiting for the current one, by title, with their start intents. */
    private final Map<String, Intent> waiting = new LinkedHashMap<>();
    /**
     * Title of the current video; set and cleared together with downloader.
     */
    private String title;
    private Downloader downloader;
    /**
     * Progress of the current video, 0 to 100, written by the Listener's callbacks and read by the
     * binder.
     */
    private volatile int progress;
    private volatile String progressText;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The service goes away with its process: the current download stops where it is. */
    @Override
    public synchronized void onDestroy() {
        // The listener is detached before the pause, so whatever the Downloader reports afterwards
        // no longer reaches the records or broadcasts.
        if (downloader != null) {
            downloader.setDownloadListener(null);
            downloader.pause();
        }
        title = null;
        downloader = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without a title are ignored; START_NOT_STICKY keeps the system from restarting
        // the service with a null intent after it is killed.
        if (intent != null && intent.getStringExtra("title") != null) {
            start(intent);
        }
        return START_NOT_STICKY;
    }

    private synchronized void start(Intent intent) {
        String next = intent.getStringExtra("title");
        // Starting the current video again resumes its Downloader rather than queueing it.
        if (next.equals(title)) {
            downloader.start();
        } else if (downloader != null && downloader.getStatus() == Downloader.DOWNLOAD) {
            // A repeated start of a waiting title replaces its intent but keeps its place, since
            // LinkedHashMap keeps insertion order when a key is put again.
            waiting.put(next, intent);
            DownloadVideoInfo info = DataSet.getDownloadInfo(next);
            if (info != null) {
                info.setStatus(Downloader.WAIT);
                DataSet.saveData();
            }
        } else {
            begin(intent);
        }
    }

    private void begin(Intent intent) {
        title = intent.getStringExtra("title");
        // Takes the title out of the queue when begin is reached through startNext.
        waiting.remove(title);
        Map<String, Downloader> downloaders = UniApplicationLike.getInstance().getDownloaderHashMap();
        // Reusing the registered Downloader lets a paused video resume in the same object; a new
        // one is registered so it can be found by title later.
        downloader = downloaders.get(title);
        if (downloader == null) {
            downloader = new Downloader(DataSet.getVideoFile(title), intent.getStringExtra("videoId"),
                    intent.getStringExtra("userid"), intent.getStringExtra("apikey"));
            downloaders.put(title, downloader);
        }
        DownloadVideoInfo info = DataSet.getDownloadInfo(title);
        // Seeded from the record so the first status recorded does not reset the shown progress to
        // 0.
        progress = info == null ? 0 : info.getProgress();
        progressText = info == null ? null : info.getProgressText();
        downloader.setDownloadListener(new Listener(title));
        downloader.start();
    }

    /** Starts the first waiting video whose record still waits. */
    private void startNext() {
        // Intents are checked in start order; one whose record no longer reads WAIT, or has no
        // record, is skipped.
        for (Intent intent : waiting.values()) {
            DownloadVideoInfo info = DataSet.getDownloadInfo(intent.getStringExtra("title"));
            if (info != null && info.getStatus() == Downloader.WAIT) {
                begin(intent);
                return;
            }
        }
        // When no record still waits, the whole queue is emptied.
        waiting.clear();
    }

    private void broadcast(String title, int status, int errorCode) {
        Intent intent = new Intent(ACTION_DOWNLOADING);
        intent.putExtra("title", title);
        intent.putExtra("status", status);
        // -1 marks no error, so status broadcasts carry no errorCode extra.
        if (errorCode != -1) {
            intent.putExtra("errorCode", errorCode);
        }
        sendBroadcast(intent);
    }

    /** Keeps the record of one video in step with its Downloader. */
    private class Listener implements DownloadListener {
        private final String videoTitle;

        Listener(String videoTitle) {
            this.videoTitle = videoTitle;
        }

        /**
         * Writes the status together with the latest service-wide progress and saves DataSet.
         */
        private void record(int status) {
            DownloadVideoInfo info = DataSet.getDownloadInfo(videoTitle);
            if (info != null) {
                info.setStatus(status);
                info.setProgress(progress);
                info.setProgressText(progressText);
                DataSet.saveData();
            }
        }

        @Override
        public void handleStatus(String videoId, int status) {
            // Forces 100 so the finished record shows full progress even if the last process
            // callback reported less.
            if (status == Downloader.FINISH) {
                progress = 100;
            }
            record(status);
            broadcast(videoTitle, status, -1);
            if (status == Downloader.FINISH) {
                // The Downloader leaves the application map on any finish, but only the current
                // video's finish advances the queue.
                synchronized (DownloadVideoService.this) {
                    UniApplicationLike.getInstance().getDownloaderHashMap().remove(videoTitle);
                    if (videoTitle.equals(title)) {
                        title = null;
                        downloader = null;
                        startNext();
                    }
                }
            }
        }

        @Override
        public void handleProcess(long finished, long total, String videoId) {
            // Example: 5242880 of 20971520 bytes gives progress 25 and text "5.0M/20.0M"; a total
            // of 0 or less gives 0 instead of dividing by zero.
            progress = total <= 0 ? 0 : (int) (finished * 100 / total);
            progressText = String.format(Locale.US, "%.1fM/%.1fM", finished / 1048576f, total / 1048576f);
            // Updates the record in memory only; it reaches storage at the next record call.
            DownloadVideoInfo info = DataSet.getDownloadInfo(videoTitle);
            if (info != null) {
                info.setProgress(progress);
                info.setProgressText(progressText);
            }
        }

        @Override
        public void handleException(DreamwinException e, int status) {
            // A failure is recorded as a pause, so the video can be started again.
            record(Downloader.PAUSE);
            synchronized (DownloadVideoService.this) {
                if (videoTitle.equals(title)) {
                    title = null;
                    downloader = null;
                }
            }
            // The broadcast status is PAUSE as well, with the SDK's error code attached.
            broadcast(videoTitle, Downloader.PAUSE, e.getErrorCode().Value());
        }

        @Override
        public void handleCancel(String videoId) {
            // Forgets the Downloader so a later start of the title creates a fresh one.
            UniApplicationLike.getInstance().getDownloaderHashMap().remove(videoTitle);
        }
    }

    /** The service as the screens see it: the current video and what can be done with it. */
    public class DownloadBinder extends Binder {

        /** True when there is no current video. */
        public boolean isStop() {
            return title == null;
        }

        public String getTitle() {
            return title;
        }

        public int getDownloadStatus() {
            // Read once into a local so a concurrent clear cannot null it between the check and
            // the call.
            Downloader current = downloader;
            // With no current video the status reads as WAIT.
            return current == null ? Downloader.WAIT : current.getStatus();
        }

        public void pause() {
            Downloader current = downloader;
            if (current != null) {
                current.pause();
            }
        }

        public void download() {
            Downloader current = downloader;
            if (current != null) {
                current.start();
            }
        }

        /** Drops the current video. */
        public void cancel() {
            // Clears the current video under the monitor, so a Listener callback cannot clear or
            // replace it halfway.
            synchronized (DownloadVideoService.this) {
                if (downloader != null) {
                    downloader.cancel();
                }
                title = null;
                downloader = null;
            }
        }

        public int getProgress() {
            return progress;
        }

        public String getProgressText() {
            return progressText;
        }
    }
}
