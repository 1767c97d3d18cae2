/*
 * Adds pull-to-refresh and load-more to a ListView using two text rows it creates itself. A pull
 * is armed in onInterceptTouchEvent when the list is at its top and tracked in onTouchEvent. It is
 * reported through OnRefreshListener once the finger ends at least pullDistance below where it
 * went down. Coming to rest with the last row visible reports a load-more. The refreshing and
 * loadingMore flags block repeat reports until the owner calls hideHeaderView or hideFooterView.
 */
package com.melnono.handheld_melnono.business.ztk_zhibo.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down header and a load-more footer. The header is its first row, so an
 * adapter position is the data index + 1.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    private final TextView headerText;
    private final TextView footerText;
    /**
     * This is 60dp in pixels, e.g. 120 at density 2. It is both the pull threshold and, a quarter
     * of it, each row's top and bottom padding.
     */
    private final int pullDistance;
    protected boolean pullRefreshEnable = true;
    protected boolean pullLoadEnable = true;
    private OnRefreshListener listener;
    /**
     * The Y of the down that armed a pull, or -1 when no pull is armed.
     */
    private float downY = -1;
    private boolean refreshing;
    private boolean loadingMore;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set before addRow runs, since addRow reads it for the padding.
        pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
        headerText = addRow(context, true);
        footerText = addRow(context, false);
        footerText.setText("正在加载...");
        setOnScrollListener(this);
    }

    private TextView addRow(Context context, boolean header) {
        LinearLayout row = new LinearLayout(context);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, pullDistance / 4, 0, pullDistance / 4);
        text.setVisibility(GONE);
        row.addView(text, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (header) {
            addHeaderView(row, null, false);
        } else {
            addFooterView(row, null, false);
        }
        return text;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Every down passes here, also one that a row or header then takes itself; the pull starts here. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Arms only when the header row is the first visible one, pulling is enabled and no
            // refresh is running; otherwise -1 keeps the move and up branches idle.
            downY = pullRefreshEnable && getFirstVisiblePosition() == 0 && !refreshing ? ev.getY() : -1;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0 && ev.getY() - downY > 0) {
                    headerText.setVisibility(VISIBLE);
                    // With pullDistance 120, a pull of 100px shows the pull text and one of 130px
                    // shows the release text.
                    headerText.setText(ev.getY() - downY >= pullDistance ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both up and cancel end the pull. A far enough one with a listener marks
                // refreshing, and the event is consumed without passing to ListView.
                if (downY >= 0 && ev.getY() - downY >= pullDistance && listener != null) {
                    refreshing = true;
                    headerText.setText("正在刷新...");
                    downY = -1;
                    listener.onDownPullRefresh();
                    return true;
                }
                downY = -1;
                // While a refresh runs, the header keeps its refreshing text until hideHeaderView.
                if (!refreshing) {
                    headerText.setVisibility(GONE);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so the last position is the footer row: with 10
        // data rows the count is 12 and the footer sits at 11.
        if (scrollState == SCROLL_STATE_IDLE && pullLoadEnable && !loadingMore && listener != null
                && getLastVisiblePosition() == getCount() - 1) {
            loadingMore = true;
            footerText.setVisibility(VISIBLE);
            listener.onLoadingMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void hideHeaderView() {
        refreshing = false;
        headerText.setVisibility(GONE);
    }

    public void hideFooterView() {
        loadingMore = false;
        footerText.setVisibility(GONE);
    }
}
