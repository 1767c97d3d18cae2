package com.melnono.handheld_melnono.business.ztk_zhibo.listener;

/** What VodDownLoadHelper tells about a lesson's download, by its download id, on the main thread. */
public interface OnDLVodListener {
    /**
     * Every callback names its lesson by download id, the primary key of SQLiteHelper's lesson
     * table.
     */
    void onDLProgress(String downloadId, int progress);

    void onDLError(String downloadId, int errorCode);

    void onDLFinished(String downloadId);

    void onDLPrepare(String downloadId);

    void onDLStop(String downloadId);

    void onDLFileStorage(String downloadId, long space);
}
