package com.melnono.handheld_melnono.business.ztk_vod.download;

import com.melnono.handheld_melnono.business.ztk_vod.ccdownload.DownLoadMediaPlayActivity;
import com.melnono.handheld_melnono.business.ztk_zhibo.cache.SQLiteHelper;

import java.io.File;

/**
 * Plays a downloaded video of any engine: the file at the extra "targetPath", titled by "fileName". How
 * far a lesson kept in SQLiteHelper was watched is kept there.
 */
public class DownLoadPlayActivity extends DownLoadMediaPlayActivity {

    @Override
    protected String getVideoTitle() {
        return originIntent.getStringExtra("fileName");
    }

    @Override
    protected File getVideoFile() {
        // String.valueOf turns a missing extra into the path "null", which is no file, so the
        // missing-file message shows.
        return new File(String.valueOf(originIntent.getStringExtra("targetPath")));
    }

    @Override
    protected void onWatched(int position) {
        // The file path is the key the watched position is stored under, in milliseconds.
        SQLiteHelper.getInstance().updatePlayDuration(getVideoFile().getPath(), position);
    }
}
