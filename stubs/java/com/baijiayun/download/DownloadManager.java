/*
 * Stand-in for the BJY download SDK's DownloadManager: keeps its tasks in a file of the app, so they
 * survive a restart, and creates tasks that really download (see DownloadTask).
 */
package com.baijiayun.download;

import android.content.Context;

import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.download.constant.VideoDefinition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

public class DownloadManager {
    private static DownloadManager instance;
    private final File folder;
    private final File store;
    private final List<DownloadTask> tasks = new ArrayList<>();

    static synchronized DownloadManager of(Context context) {
        File folder = new File(context.getApplicationContext().getFilesDir(), "bjy_download");
        if (instance == null || !instance.folder.equals(folder)) {
            instance = new DownloadManager(folder);
        }
        return instance;
    }

    private DownloadManager(File folder) {
        this.folder = folder;
        store = new File(folder, "tasks.json");
        try (Reader reader = new FileReader(store)) {
            List<DownloadModel> models = new Gson().fromJson(reader, new TypeToken<List<DownloadModel>>() {
            }.getType());
            for (DownloadModel model : models) {
                if (model.status == TaskStatus.Downloading) {
                    model.status = TaskStatus.Pause;
                }
                tasks.add(new DownloadTask(this, model));
            }
        } catch (IOException e) {
            // No tasks yet.
        }
    }

    public synchronized List<DownloadTask> getAllTasks() {
        return new ArrayList<>(tasks);
    }

    public synchronized DownloadTask getTaskByVideoId(long videoId) {
        for (DownloadTask task : tasks) {
            if (task.getDownloadInfo().videoId == videoId) {
                return task;
            }
        }
        return null;
    }

    /** Creates the task (or finds the one that exists for the video) and starts it. */
    public Observable<DownloadTask> newDownloadTask(final String fileName, final long videoId, final String token,
                                                    final List<VideoDefinition> definitions, final int encryptType,
                                                    final String extraInfo) {
        // Unlike the SDK, which first asks its own service for the video's addresses with the
        // token, this sends no request here. It only records the token and the first definition,
        // and the task's download sends them later.
        return Observable.fromCallable(new Callable<DownloadTask>() {
            @Override
            public DownloadTask call() {
                DownloadTask task;
                synchronized (DownloadManager.this) {
                    task = getTaskByVideoId(videoId);
                    if (task == null) {
                        DownloadModel model = new DownloadModel();
                        model.videoId = videoId;
                        model.videoToken = token;
                        model.targetName = fileName;
                        model.targetFolder = folder.getPath();
                        model.definition = definitions.isEmpty() ? null : definitions.get(0);
                        model.encryptType = encryptType;
                        model.extraInfo = extraInfo;
                        task = new DownloadTask(DownloadManager.this, model);
                        tasks.add(task);
                        save();
                    }
                }
                task.start();
                return task;
            }
        }).subscribeOn(Schedulers.io());
    }

    public void deleteTask(DownloadTask task) {
        task.pause();
        synchronized (this) {
            tasks.remove(task);
            save();
        }
        task.getFile().delete();
        task.deleted();
    }

    synchronized void save() {
        List<DownloadModel> models = new ArrayList<>();
        for (DownloadTask task : tasks) {
            models.add(task.getDownloadInfo());
        }
        folder.mkdirs();
        try (Writer writer = new FileWriter(store)) {
            new Gson().toJson(models, writer);
        } catch (IOException e) {
            throw new IllegalStateException("cannot save the download tasks", e);
        }
    }
}
