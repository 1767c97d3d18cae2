/*
 * Lists downloaded lessons by file name in a one-line layout, coloring the row whose position
 * equals currentPosition in the main color and every other row gray.
 * notifyDataSetChanged(position) moves that mark and redraws every row.
 */
package com.melnono.handheld_melnono.business.ztk_vod.baijiayun.bjydownload;

import android.content.Context;
import android.widget.TextView;

import com.baijiahulian.downloader.download.DownloadInfo;
import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.view.CommonAdapter;

import java.util.List;

/** The lessons of the offline player, the one playing marked. */
public class BjyDownLoadMlAdapter extends CommonAdapter<DownloadInfo> {
    private final Context context;
    /**
     * Position of the playing lesson in the list; a value that matches no row, such as -1, leaves
     * every row gray.
     */
    private int currentPosition;

    public BjyDownLoadMlAdapter(Context context, List<DownloadInfo> lessons, int currentPosition) {
        super(lessons, R.layout.item_text_line);
        this.context = context;
        this.currentPosition = currentPosition;
    }

    /** Marks the lesson at the position as the one playing. */
    public void notifyDataSetChanged(int position) {
        currentPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, DownloadInfo item, int position) {
        holder.setText(R.id.text_line, item.getFileName());
        ((TextView) holder.getView(R.id.text_line)).setTextColor(context.getColor(
                position == currentPosition ? R.color.main_color : R.color.gray_333333));
    }
}
