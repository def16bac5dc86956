// Stand-in for SmoothRefreshLayout 1.6 (me.dkzwm.widget.srl), under the obfuscated names the code uses:
// h = OnRefreshListener (a(isRefresh) = onRefreshBegin, b(isSuccessful) = onRefreshComplete),
// a(long) = refreshComplete(delay), getState()/a(int, boolean) = the content state (0 = content) and setState.
// Here it is a plain ViewGroup: the content fills it, the header waits above it and the footer below it.
// Pulling the content down past the header (or up past the footer) starts a refresh (or a load-more);
// reaching the bottom starts a load-more when auto load-more is on. Nothing else is animated.
package me.dkzwm.widget.srl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Every offset change jumps straight to its new layout through requestLayout, with none of the
 * library's scroll animation. The header and footer only sit beside the content here and are never
 * told of the pull's progress or the status.
 */
public class SmoothRefreshLayout extends ViewGroup {

    /**
     * OnRefreshListener
     */
    public interface h {
        /**
         * onRefreshBegin: true for a pull-down refresh, false for a load-more
         */
        void a(boolean isRefresh);

        /**
         * onRefreshComplete
         */
        void b(boolean isSuccessful);
    }

    private static final int STATUS_NONE = 0;
    private static final int STATUS_REFRESHING = 1;
    private static final int STATUS_LOADING_MORE = 2;

    private View headerView;
    private View footerView;
    private h listener;
    private int state;
    private int status = STATUS_NONE;
    private boolean disableRefresh;
    private boolean disableLoadMore;
    private boolean keepRefreshView;
    private boolean scrollToBottomAutoLoadMore;
    private float ratioOfHeaderHeightToRefresh = 1.1f;
    private float ratioOfFooterHeightToRefresh = 1.1f;
    private float offsetRatioToKeepRefreshView = 1f;

    // > 0: the content is pulled down by this many pixels; < 0: pulled up
    private int offset;
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private boolean draggingDown;

    private final ViewTreeObserver.OnScrollChangedListener scrollListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    View content = getContentView();
                    if (scrollToBottomAutoLoadMore && canLoadMore() && content != null
                            && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
                        begin(false);
                    }
                }
            };

    public SmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(h listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    /**
     * setState(state, animate)
     */
    public void a(int state, boolean animate) {
        // Only stores the state, ignoring the animate flag and swapping in no state view, unlike
        // the library, which shows the view for the new state.
        this.state = state;
    }

    /**
     * refreshComplete(delay): the header or footer goes away after the delay
     */
    public void a(long delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (status == STATUS_NONE) {
                    return;
                }
                status = STATUS_NONE;
                // Drops the header or footer at once instead of scrolling it back as the library
                // does.
                setOffset(0);
                if (listener != null) {
                    listener.b(true);
                }
            }
        }, delay);
    }

    public void setDisableRefresh(boolean disable) {
        this.disableRefresh = disable;
    }

    public void setDisableLoadMore(boolean disable) {
        this.disableLoadMore = disable;
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooterView(View footer) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEnableKeepRefreshView(boolean enable) {
        this.keepRefreshView = enable;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        this.ratioOfHeaderHeightToRefresh = ratio;
    }

    public void setRatioOfFooterHeightToRefresh(float ratio) {
        this.ratioOfFooterHeightToRefresh = ratio;
    }

    public void setOffsetRatioToKeepRefreshViewWhileLoading(float ratio) {
        this.offsetRatioToKeepRefreshView = ratio;
    }

    public void setEnableScrollToBottomAutoLoadMore(boolean enable) {
        this.scrollToBottomAutoLoadMore = enable;
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    private boolean canRefresh() {
        return !disableRefresh && headerView != null && status == STATUS_NONE;
    }

    private boolean canLoadMore() {
        return !disableLoadMore && footerView != null && status == STATUS_NONE;
    }

    private void begin(boolean isRefresh) {
        status = isRefresh ? STATUS_REFRESHING : STATUS_LOADING_MORE;
        int keep = 0;
        if (keepRefreshView) {
            keep = isRefresh ? (int) (headerView.getMeasuredHeight() * offsetRatioToKeepRefreshView)
                    : -(int) (footerView.getMeasuredHeight() * offsetRatioToKeepRefreshView);
        }
        // Jumps straight to the kept height, or to 0 when keeping is off, without the library's
        // scroll.
        setOffset(keep);
        if (listener != null) {
            listener.a(isRefresh);
        }
    }

    private void setOffset(int offset) {
        if (this.offset != offset) {
            this.offset = offset;
            requestLayout();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (child != headerView && child != footerView) {
                width = Math.max(width, child.getMeasuredWidth());
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        int bottom = getMeasuredHeight() - getPaddingBottom() + offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child == headerView) {
                child.layout(left, top - h, left + w, top);
            } else if (child == footerView) {
                child.layout(left, bottom, left + w, bottom + h);
            } else {
                child.layout(left, top, left + w, top + h);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = startsDrag(ev.getY() - downY);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canRefresh() || canLoadMore();
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging) {
                    dragging = startsDrag(dy);
                }
                if (dragging) {
                    // half the finger's way, on the side the drag started
                    int pulled = (int) (dy / 2);
                    // A fixed half-rate pull with no resistance setting, unlike the library; for
                    // example, a 300 px drag down moves the content 150 px.
                    setOffset(draggingDown ? Math.max(pulled, 0) : Math.min(pulled, 0));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean startsDrag(float dy) {
        View content = getContentView();
        if (content == null || Math.abs(dy) <= touchSlop) {
            return false;
        }
        draggingDown = dy > 0;
        if (draggingDown) {
            return canRefresh() && !content.canScrollVertically(-1);
        }
        return canLoadMore() && !content.canScrollVertically(1);
    }

    private void release() {
        if (offset > 0 && offset >= headerView.getMeasuredHeight() * ratioOfHeaderHeightToRefresh) {
            begin(true);
        } else if (offset < 0 && -offset >= footerView.getMeasuredHeight() * ratioOfFooterHeightToRefresh) {
            begin(false);
        } else {
            // Below the threshold the content snaps back with no animation, unlike the library;
            // for example, a 100 px header with ratio 1.1 needs an offset of 110 px, which is a
            // 220 px drag.
            setOffset(0);
        }
    }
}
