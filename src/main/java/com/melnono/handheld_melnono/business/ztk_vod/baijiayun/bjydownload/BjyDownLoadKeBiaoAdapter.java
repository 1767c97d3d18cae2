package com.melnono.handheld_melnono.business.ztk_vod.baijiayun.bjydownload;

import android.content.Context;

import com.baijiahulian.downloader.download.DownloadInfo;

import java.util.List;

/** The course's lesson table under the offline player, the one playing marked. */
public class BjyDownLoadKeBiaoAdapter extends BjyDownLoadMlAdapter {

    public BjyDownLoadKeBiaoAdapter(Context context, List<DownloadInfo> lessons, int currentPosition, String classid) {
        // Rows and the playing mark work exactly as in BjyDownLoadMlAdapter.
        super(context, lessons, currentPosition);
    }
}
