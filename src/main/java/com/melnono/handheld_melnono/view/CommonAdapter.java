/*
 * Backs a ListView with a list of items that all share one row layout. getView inflates a row only
 * when the list offers no recycled view, and stores a ViewHolder as that view's tag; a recycled
 * view reuses its holder. The subclass's convert then fills the row for its item. The ViewHolder
 * caches each child view it finds by id, so binding the row again skips findViewById.
 */
package com.melnono.handheld_melnono.view;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * A list adapter whose rows are one layout, filled by convert() through a ViewHolder.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    /**
     * Not final, because setDataAndNotify replaces the whole list; a null list shows no rows.
     */
    private List<T> data;
    private final int layoutId;

    public CommonAdapter(List<T> data, int layoutId) {
        this.data = data;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    public void setDataAndNotify(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout params without adding it, because the ListView adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder that was set as its tag when this adapter inflated
            // it.
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }

    /** A row's views, looked up once by id. */
    public class ViewHolder {
        private final View convertView;
        private final SparseArray<View> views = new SparseArray<>();

        ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        public View getConvertView() {
            return convertView;
        }

        public View getView(int id) {
            // SparseArray returns null for an id it has not seen, which starts one lookup. An id
            // missing from the row stores null, so it is looked up again on the next call.
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        public void setText(int id, String text) {
            ((TextView) getView(id)).setText(text);
        }

        public void setViewVisibility(int id, int visibility) {
            getView(id).setVisibility(visibility);
        }

        public void setViewImageResource(int id, int resId) {
            ((ImageView) getView(id)).setImageResource(resId);
        }

        public void setSeekBarProgress(int id, int progress) {
            ((ProgressBar) getView(id)).setProgress(progress);
        }
    }
}
