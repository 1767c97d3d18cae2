/*
 * Adapts RefreshListView to an IXListViewListener style. It sets the parent's pullRefreshEnable
 * and pullLoadEnable flags and forwards the parent's down-pull and load-more callbacks to
 * onRefresh and onLoadMore. A caller ends each one by hiding the header or the footer.
 */
package com.melnono.handheld_melnono.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melnono.handheld_melnono.business.ztk_zhibo.refresh.OnRefreshListener;
import com.melnono.handheld_melnono.business.ztk_zhibo.refresh.RefreshListView;

/**
 * A pull-to-refresh list (refresh header at position 0, load-more footer) whose pull and load-more
 * can each be turned off.
 */
public class XListView extends RefreshListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /**
     * The listener is captured in the anonymous OnRefreshListener, so each call to this method
     * wraps the listener passed in.
     */
    public void setXListViewListener(final IXListViewListener listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onDownPullRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onLoadingMore() {
                listener.onLoadMore();
            }
        });
    }

    /**
     * Call this once a refresh's data has arrived; stopLoadMore below does the same for load-more
     * by hiding the footer.
     */
    public void stopRefresh() {
        hideHeaderView();
    }

    public void stopLoadMore() {
        hideFooterView();
    }
}
