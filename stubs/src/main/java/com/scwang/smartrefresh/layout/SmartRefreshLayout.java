// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the members this project calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content view (its XML child) between a header and a footer row. Pulling the content
 * down from its top shows the header; released past 60dp it refreshes (the refresh listener
 * fires) until finishRefresh(). Pulling up at the bottom, or scrolling a RecyclerView content to
 * its end, loads more (the load-more listener fires) until finishLoadMore().
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private View header;
    private View footer;
    private View content;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private final int touchSlop;
    private final int releaseDistance;
    private float downY;
    private boolean pullingDown;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The release point is a fixed 60dp here, unlike SmartRefreshLayout, where it is the
        // header height times the header trigger rate.
        releaseDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        setRefreshHeader(new ClassicsHeader(context));
        setRefreshFooter(new ClassicsFooter(context));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) content = child;
        }
        removeView(footer);
        addView(footer);
        if (content == null) return;
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) startLoadMore();
                }
            });
        }
    }

    public RefreshLayout setRefreshHeader(View newHeader) {
        if (header != null) removeView(header);
        header = newHeader;
        header.setVisibility(refreshing ? VISIBLE : GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public RefreshLayout setRefreshFooter(View newFooter) {
        if (footer != null) removeView(footer);
        footer = newFooter;
        footer.setVisibility(loading ? VISIBLE : GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Hides the header at once, unlike the library, which closes it with an animation.
        refreshing = false;
        header.setVisibility(GONE);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        footer.setVisibility(GONE);
        return this;
    }

    private void startLoadMore() {
        if (!enableLoadMore || loading || refreshing) return;
        loading = true;
        footer.setVisibility(VISIBLE);
        setRowText(footer, ClassicsFooter.REFRESH_FOOTER_LOADING);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    private static void setRowText(View row, String text) {
        if (row instanceof TextView) ((TextView) row).setText(text);
    }

    private boolean contentCanScroll(int direction) {
        return content != null && content.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pullingDown = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && !loading) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && enableRefresh && !contentCanScroll(-1)) {
                pullingDown = true;
                return true;
            }
            if (-dy > touchSlop && !contentCanScroll(1)) startLoadMore();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullingDown) {
            onInterceptTouchEvent(ev);
            if (!pullingDown) return true;
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Only the header's visibility and text change here, unlike the library, which
                // moves the content down with the finger.
                header.setVisibility(dy > touchSlop ? VISIBLE : GONE);
                setRowText(header, dy >= releaseDistance
                        ? ClassicsHeader.REFRESH_HEADER_RELEASE : ClassicsHeader.REFRESH_HEADER_PULLING);
                return true;
            case MotionEvent.ACTION_UP:
                pullingDown = false;
                if (dy >= releaseDistance) {
                    refreshing = true;
                    setRowText(header, ClassicsHeader.REFRESH_HEADER_REFRESHING);
                    if (refreshListener != null) refreshListener.onRefresh(this);
                } else {
                    header.setVisibility(GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pullingDown = false;
                if (!refreshing) header.setVisibility(GONE);
                return true;
            default:
                return true;
        }
    }
}
