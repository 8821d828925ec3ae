// Working replacement for the pull-to-refresh library's base view: a vertical LinearLayout that
// holds one refreshable view (made by createRefreshableView from the same XML attributes). When
// that view is scrolled to its top and the finger drags down further than PULL_THRESHOLD_DP, the
// release sets the view refreshing and calls the OnRefreshListener (onRefresh) and/or the
// OnRefreshListener2 (onPullDownToRefresh). With an OnRefreshListener2 set, the same drag upwards
// at the bottom calls onPullUpToRefresh. onRefreshComplete() ends the refreshing state. While the
// finger drags, the content follows at half the distance; no header graphics, no app resources.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Minimum finger travel, in dp, from the touch-down point for a release to refresh. */
    public static final int PULL_THRESHOLD_DP = 64;

    /** Called when the user pulls down at the top and lets go. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Called for a pull down at the top or a pull up at the bottom. */
    public interface OnRefreshListener2 {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    private static final int NONE = 0;
    private static final int DOWN = 1;
    private static final int UP = 2;

    private final T mRefreshableView;
    private final int mTouchSlop;
    private final float mPullThreshold;

    private OnRefreshListener mOnRefreshListener;
    private OnRefreshListener2 mOnRefreshListener2;
    private boolean mRefreshing;

    private float mInitialX;
    private float mInitialY;
    private boolean mTouchStarted;
    private int mPull = NONE;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullThreshold = PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density;
        mRefreshableView = createRefreshableView(context, attrs);
        // The XML id belongs to this wrapper (the app finds the wrapper by it); the inner view must
        // not carry the same id.
        mRefreshableView.setId(View.NO_ID);
        addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /** Makes the wrapped view; called once from the constructor with the wrapper's attributes. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its very top, so a pull down may start. */
    protected abstract boolean isReadyForPullDown();

    /** True when the wrapped view shows its very bottom, so a pull up may start. */
    protected abstract boolean isReadyForPullUp();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Unlike the library, which clears the other listener when one is set, both are kept here and
     * a pull down calls both.
     */
    public void setOnRefreshListener(OnRefreshListener2 listener) {
        mOnRefreshListener2 = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** Ends the refreshing state started by a pull. */
    public void onRefreshComplete() {
        mRefreshing = false;
        scrollTo(0, 0);
    }

    private boolean hasListener() {
        return mOnRefreshListener != null || mOnRefreshListener2 != null;
    }

    private void onTouchDown(MotionEvent ev) {
        mInitialX = ev.getX();
        mInitialY = ev.getY();
        mTouchStarted = true;
        mPull = NONE;
    }

    /** Decides from a move whether a pull starts; returns true if one is under way. */
    private boolean checkPullStart(MotionEvent ev) {
        if (mPull != NONE) {
            return true;
        }
        if (!mTouchStarted || mRefreshing || !isEnabled() || !hasListener()) {
            return false;
        }
        float dy = ev.getY() - mInitialY;
        float dx = ev.getX() - mInitialX;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        if (dy > 0 && isReadyForPullDown()) {
            mPull = DOWN;
        } else if (dy < 0 && mOnRefreshListener2 != null && isReadyForPullUp()) {
            mPull = UP;
        }
        return mPull != NONE;
    }

    private void endTouch() {
        mTouchStarted = false;
        mPull = NONE;
        if (!mRefreshing) {
            scrollTo(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkPullStart(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The child had the whole gesture; no pull took place.
                mTouchStarted = false;
                mPull = NONE;
                return false;
            default:
                return mPull != NONE;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the child did not take the touch.
                onTouchDown(ev);
                return isEnabled() && hasListener();
            case MotionEvent.ACTION_MOVE:
                if (checkPullStart(ev)) {
                    scrollTo(0, (int) -((ev.getY() - mInitialY) / 2));
                    return true;
                }
                return mTouchStarted;
            case MotionEvent.ACTION_UP: {
                int pull = mPull;
                float distance = Math.abs(ev.getY() - mInitialY);
                endTouch();
                if (pull != NONE && distance > mPullThreshold && !mRefreshing) {
                    startRefresh(pull);
                }
                return pull != NONE;
            }
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                return false;
            default:
                return mPull != NONE;
        }
    }

    private void startRefresh(int pull) {
        mRefreshing = true;
        scrollTo(0, 0);
        if (pull == DOWN) {
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh();
            }
            if (mOnRefreshListener2 != null) {
                mOnRefreshListener2.onPullDownToRefresh();
            }
        } else if (mOnRefreshListener2 != null) {
            mOnRefreshListener2.onPullUpToRefresh();
        }
    }

    // Shared checks for the list and grid forms.

    static boolean isAbsListAtTop(AbsListView view) {
        Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty() || view.getChildCount() == 0) {
            return true;
        }
        return view.getFirstVisiblePosition() == 0
                && view.getChildAt(0).getTop() >= view.getListPaddingTop();
    }

    static boolean isAbsListAtBottom(AbsListView view) {
        Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty() || view.getChildCount() == 0) {
            return true;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        return view.getLastVisiblePosition() == adapter.getCount() - 1
                && last.getBottom() <= view.getHeight() - view.getListPaddingBottom();
    }
}
