/*
 * The list shows the file names in the essay folder under the app's private files directory,
 * sorted by name, with no network call.
 */
package com.melnono.handheld_melnono.business.essay.mainfragment.fragment_more;

import android.content.Context;

import com.melnono.handheld_melnono.base.TitleListFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The essays downloaded on this device: the files in the app's essay download folder.
 */
public class DownLoadEssay extends TitleListFragment {

    public static File getDownloadDir(Context context) {
        return new File(context.getFilesDir(), "essay");
    }

    @Override
    protected String getTitle() {
        return "下载管理";
    }

    @Override
    protected void onLoadData() {
        List<String> names = new ArrayList<>();
        // File.list returns null when the folder does not exist or cannot be read, and that case
        // falls through to the empty message.
        String[] files = getDownloadDir(mActivity).list();
        if (files != null) {
            // Sorting makes the order independent of the file system's listing order.
            Arrays.sort(files);
            names.addAll(Arrays.asList(files));
        }
        showItems(names, "暂无下载的申论");
    }
}
