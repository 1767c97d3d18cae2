package com.melnono.handheld_melnono.business.ztk_vod.download;

import com.melnono.handheld_melnono.business.ztk_vod.ccdownload.DownLoadMediaPlayActivity;

import java.io.File;

/**
 * Plays a downloaded video of any engine: the file at the extra "targetPath", titled by "fileName".
 */
public class DownLoadPlayActivity extends DownLoadMediaPlayActivity {

    @Override
    protected String getVideoTitle() {
        return originIntent.getStringExtra("fileName");
    }

    @Override
    protected File getVideoFile() {
        return new File(String.valueOf(originIntent.getStringExtra("targetPath")));
    }
}
