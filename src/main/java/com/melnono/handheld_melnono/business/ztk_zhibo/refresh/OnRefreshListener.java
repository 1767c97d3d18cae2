package com.melnono.handheld_melnono.business.ztk_zhibo.refresh;

/** What a RefreshListView asks its owner for. */
public interface OnRefreshListener {
    /** The list was pulled down past its header and let go. */
    void onDownPullRefresh();

    /** The list was scrolled to its end. */
    void onLoadingMore();
}
