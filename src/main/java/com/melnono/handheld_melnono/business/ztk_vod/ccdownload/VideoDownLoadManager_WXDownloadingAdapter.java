/*
 * Shows a list of video downloads as rows: cover image, title, progress bar, percent text, speed
 * text, a status icon and label, and a selection checkbox that can be shown or hidden. Selection
 * marks are kept in a map keyed by title, apart from the list, and getView reads that map on every
 * redraw. showOrHiddenSelectButtonLayout, selectAll and cancleSelectAll change this state but
 * never redraw, so the caller must call notifyDataSetChanged afterwards for rows to change. Rows
 * are recycled, and each one keeps its looked-up views in a ViewHolder stored as the view's tag.
 */
package com.melnono.handheld_melnono.business.ztk_vod.ccdownload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bokecc.sdk.mobile.download.Downloader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.business.ztk_vod.engine.DownloadVideoService;
import com.melnono.handheld_melnono.business.ztk_vod.entity.DownloadVideoInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoDownLoadManager_WXDownloadingAdapter extends BaseAdapter {

    /*标识是否需要显示选择框*/
    public boolean isShowSelectButtonLayout;
    /*选择List*/
    public Map<String,Boolean > selectButtonList = new HashMap<String,Boolean >();
    public List<DownloadVideoInfo> vodLiveCacheList;
    public Context context;
    private DownloadVideoService.DownloadBinder binder;

    public VideoDownLoadManager_WXDownloadingAdapter(Context context, List<DownloadVideoInfo> vodLiveCacheList) {
        this.context=context;
        this.vodLiveCacheList=vodLiveCacheList;
    }

    /**
     * Marks are cleared both when the checkbox column is shown and when it is hidden, so each
     * selection session starts with every current title set to false.
     */
    public void showOrHiddenSelectButtonLayout(Boolean show){
        isShowSelectButtonLayout = show;
        cancleSelectAll();
    }

    /**
     * Only titles in the current list are written; entries for titles no longer in the list stay
     * in the map unchanged.
     */
    public void selectAll()
    {
        for (int i=0;i<vodLiveCacheList.size();i++)
        {
            selectButtonList.put(vodLiveCacheList.get(i).getTitle(), true);
        }
    }

    public void cancleSelectAll()
    {
        for (int i=0;i<vodLiveCacheList.size();i++)
        {
            selectButtonList.put(vodLiveCacheList.get(i).getTitle(), false);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, so the list view asks for no rows and getView is not
        // reached with a null list.
        if(vodLiveCacheList!=null&&vodLiveCacheList.size()!=0){
            return vodLiveCacheList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return vodLiveCacheList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when the list is replaced or reordered.
        return position;
    }

    /**
     * Replaces the backing list and then redraws. The selection map is not reset, so checked
     * states carry over to items whose titles match, and new titles show unchecked.
     */
    public void notifyDataSetChanged(List<DownloadVideoInfo> downloadingList) {
        this.vodLiveCacheList = downloadingList;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows are inflated and their views looked up once; recycled rows reuse the holder
        // saved in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_downloading, null);
            viewHolder.iv_live = (ImageView) convertView.findViewById(R.id.iv_live);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_live_title);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            viewHolder.speed = (TextView) convertView.findViewById(R.id.tv_speed);
            viewHolder.progress = (TextView) convertView.findViewById(R.id.tv_progress);
            viewHolder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
            viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            viewHolder.iv_select=(ImageView)convertView.findViewById(R.id.iv_select) ;
            viewHolder.ll_select=(LinearLayout)convertView.findViewById(R.id.ll_select) ;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DownloadVideoInfo vodLiveCache = vodLiveCacheList.get(position);
        viewHolder.tv_title.setText(vodLiveCache.getTitle());
        viewHolder.progressBar.setProgress(vodLiveCache.getProgress());
        // A progress text of "0" hides the speed field entirely; any other text is shown as is.
        if(vodLiveCache.getProgressText().equals("0")){
            viewHolder.speed.setVisibility(View.GONE);
        }else {
            viewHolder.speed.setVisibility(View.VISIBLE);
            viewHolder.speed.setText(vodLiveCache.getProgressText()+"");
        }
        // For example, a progress of 42 shows "42%", and the same value drives the bar above.
        viewHolder.progress.setText(vodLiveCache.getProgress()+"%");
        if( isShowSelectButtonLayout)
        {
            viewHolder.ll_select.setVisibility(View.VISIBLE);
            // This reads the map entry for the title; a title added since the layout was shown has
            // none yet and shows unchecked.
            if(Boolean.TRUE.equals(selectButtonList.get(vodLiveCache.getTitle())))
            {
                viewHolder.iv_select.setBackgroundResource(R.drawable.img_down_select);
            }
            else
            {
                viewHolder.iv_select.setBackgroundResource(R.drawable.img_down_unselect);
            }
        }else
        {
            viewHolder.ll_select.setVisibility(View.GONE);
        }
        // Only the four listed statuses set the icon and label; for any other value neither view
        // is touched, so a recycled row keeps what it showed for its previous item.
        switch (vodLiveCache.getStatus()){
            case Downloader.DOWNLOAD:
                viewHolder.iv_state.setImageResource(R.drawable.live_download);
                viewHolder.tv_state.setText("下载中");
                break;
            case 0:
                viewHolder.iv_state.setImageResource(R.drawable.icon_redown);
                viewHolder.tv_state.setText("重新连接");
                break;
            case Downloader.WAIT:
                viewHolder.iv_state.setImageResource(R.drawable.icon_wait);
                viewHolder.tv_state.setText("等待中");
                break;
            case Downloader.PAUSE:
                viewHolder.iv_state.setImageResource(R.drawable.live_pause);
                viewHolder.tv_state.setText("暂停");
                break;
        }
        // The cover is requested on every bind; the placeholder shows until it loads, and the
        // RESULT strategy caches the resized image on disk rather than the source.
        Glide.with(context)
                .load(vodLiveCache.getVcpic())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.mipmap.load_default)
                .into(viewHolder.iv_live);
        return convertView;
    }

    /**
     * Holds the row's child views so that findViewById runs only when a row is first inflated.
     */
    class ViewHolder{
        ImageView iv_select;
        LinearLayout ll_select;
        ImageView iv_live;
        TextView tv_title;
        ProgressBar progressBar;
        TextView speed;
        TextView progress;
        ImageView iv_state;
        TextView tv_state;
    }

}
