// Stand-in for the BGA refresh layout library's container: pull down to refresh, reach the list's end to load more.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class BGARefreshLayout extends LinearLayout {
    /** How far, in dp, a finger pulls the list past its top or end to start a refresh or a load. */
    private static final int PULL_DISTANCE = 60;
    private BGARefreshLayoutDelegate delegate;
    private BGARefreshViewHolder refreshViewHolder;
    private RecyclerView recyclerView;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * This stub only stores the holder, while the library's layout also adds the holder's header
     * view.
     */
    public void setRefreshViewHolder(BGARefreshViewHolder refreshViewHolder) {
        this.refreshViewHolder = refreshViewHolder;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView)
                recyclerView = (RecyclerView) getChildAt(i);
        }
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (dy > 0 && !view.canScrollVertically(1))
                        beginLoadingMore();
                }
            });
        }
    }

    /** A pull down at the list's top refreshes; a pull up at its end loads more. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && recyclerView != null) {
            float pulled = (event.getY() - downY) / getResources().getDisplayMetrics().density;
            if (pulled > PULL_DISTANCE && !recyclerView.canScrollVertically(-1))
                beginRefreshing();
            else if (pulled < -PULL_DISTANCE && !recyclerView.canScrollVertically(1))
                beginLoadingMore();
        }
        return super.dispatchTouchEvent(event);
    }

    public void beginRefreshing() {
        if (refreshing)
            return;
        refreshing = true;
        if (delegate != null)
            delegate.onBGARefreshLayoutBeginRefreshing(this);
    }

    private void beginLoadingMore() {
        if (refreshing || loadingMore || delegate == null || (refreshViewHolder != null && !refreshViewHolder.isLoadingMoreEnabled()))
            return;
        loadingMore = delegate.onBGARefreshLayoutBeginLoadingMore(this);
    }

    /**
     * In this stub ending a refresh only clears the flag, while the library's layout also hides
     * its refresh header.
     */
    public void endRefreshing() {
        refreshing = false;
    }

    public void endLoadingMore() {
        loadingMore = false;
    }

    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }
}
