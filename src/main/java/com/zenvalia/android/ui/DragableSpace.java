package com.zenvalia.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.zenvalia.android.R;

/**
 * Horizontal pager: the children sit side by side, each as wide as this view, and a horizontal
 * drag moves between them. On release it snaps to the next page for a fast fling, otherwise to
 * the page that shows more than half. The listener hears the page each snap ends on.
 */
public class DragableSpace extends ViewGroup {

    /**
     * Told the page a snap goes to. A negative value means there is no page.
     */
    public interface OnSpaceSelectedListener {
        void onSpaceSelected(int space);
    }

    // Pixels per second a fling needs to turn the page.
    private static final int SNAP_VELOCITY = 1000;
    // Longest page-turn animation, in milliseconds.
    private static final int MAX_SNAP_DURATION = 600;

    /**
     * REST while no drag is under way; SCROLLING once this view owns the gesture.
     */
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mTouchState = TOUCH_STATE_REST;
    private float mLastMotionX;
    private float mLastMotionY;

    private int mCurrentScreen = 0;
    private OnSpaceSelectedListener mOnSpaceSelectedListener;

    public DragableSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        // A move must go farther than this many pixels before it counts as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The page shown first comes from the default_screen attribute (0 when absent).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragableSpace);
        mCurrentScreen = a.getInt(R.styleable.DragableSpace_default_screen, 0);
        a.recycle();
    }

    public void setOnSpaceSelectedListener(OnSpaceSelectedListener listener) {
        mOnSpaceSelectedListener = listener;
    }

    /**
     * The page shown, kept within the pages there are; -1 when there are none.
     */
    public int getCurrentScreen() {
        final int count = getChildCount();
        if (count == 0) {
            return -1;
        }
        // A stale index is clamped for the caller: with 3 pages, a stored 5 reads as 2.
        return Math.max(0, Math.min(mCurrentScreen, count - 1));
    }

    /**
     * Scrolls to the page (kept within the pages there are) and tells the listener. Does nothing
     * when there are no pages.
     */
    public void snapToScreen(int whichScreen) {
        final int count = getChildCount();
        if (count == 0) {
            return;
        }
        whichScreen = Math.max(0, Math.min(whichScreen, count - 1));
        mCurrentScreen = whichScreen;

        // Page 2 in a 480 px wide view starts at 960.
        final int newX = whichScreen * getWidth();
        final int delta = newX - getScrollX();
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // The animation lasts one millisecond per pixel, capped at 600. A 200 px move takes 200
        // ms, and a full 1080 px page takes 600 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0,
                Math.min(Math.abs(delta), MAX_SNAP_DURATION));
        invalidate();

        // The listener is called as the snap starts, with the page it will end on, before the
        // animation runs.
        if (mOnSpaceSelectedListener != null) {
            mOnSpaceSelectedListener.onSpaceSelected(whichScreen);
        }
    }

    /**
     * Snaps to the page that fills more than half of the view.
     */
    private void snapToDestination() {
        final int width = getWidth();
        // The width is zero before the first layout. Snapping to the current page avoids dividing
        // by zero.
        if (width == 0) {
            snapToScreen(mCurrentScreen);
            return;
        }
        // Rounds to the nearest page. With a width of 480, scrollX 250 gives (250 + 240) / 480 =
        // 1, and scrollX 230 gives 0.
        snapToScreen((getScrollX() + width / 2) / width);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Every page is exactly as wide as this view.
        final int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxChildHeight = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Children get the parent's height spec unchanged, so the tallest child decides the
            // wrap height.
            child.measure(childWidthSpec, heightMeasureSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(maxChildHeight, heightSize);
        } else {
            height = maxChildHeight;
        }
        setMeasuredDimension(width, Math.max(height, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;
        final int count = getChildCount();

        int childLeft = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // A GONE page is not laid out but still keeps its slot, so page i always starts at i
            // times the width.
            if (child.getVisibility() != View.GONE) {
                child.layout(childLeft, 0, childLeft + width, height);
            }
            childLeft += width;
        }

        // After pages were removed or the size changed, show the current page again.
        if (count > 0) {
            mCurrentScreen = Math.max(0, Math.min(mCurrentScreen, count - 1));
        } else {
            mCurrentScreen = 0;
        }
        // The scroll position is left alone while an animation or drag is running, so a layout
        // pass does not make the page jump.
        if (mScroller.isFinished() && mTouchState == TOUCH_STATE_REST) {
            scrollTo(mCurrentScreen * width, 0);
        }
    }

    @Override
    public void computeScroll() {
        // Called during drawing. postInvalidate keeps the frames coming until the scroller
        // finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // Once a drag is under way, moves are taken at once without the slop check.
        if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
            return true;
        }

        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // The tracker starts at the down event, so the fling velocity covers the whole
            // gesture.
            obtainVelocityTracker().addMovement(ev);
            mLastMotionX = x;
            mLastMotionY = y;
            // A touch during a page-turn takes the drag over at once.
            mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
            break;

        case MotionEvent.ACTION_MOVE:
            obtainVelocityTracker().addMovement(ev);
            final float xDiff = Math.abs(x - mLastMotionX);
            final float yDiff = Math.abs(y - mLastMotionY);
            // Only a mostly horizontal move is taken from the page, so pages still scroll
            // vertically.
            if (xDiff > mTouchSlop && xDiff > yDiff) {
                mTouchState = TOUCH_STATE_SCROLLING;
                mLastMotionX = x;
            }
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            mTouchState = TOUCH_STATE_REST;
            releaseVelocityTracker();
            break;
        }

        // Returning true takes the rest of the gesture away from the children.
        return mTouchState != TOUCH_STATE_REST;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        obtainVelocityTracker().addMovement(event);

        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        final float x = event.getX();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            mLastMotionX = x;
            break;

        case MotionEvent.ACTION_MOVE:
            mTouchState = TOUCH_STATE_SCROLLING;
            // Positive when the finger moves left, which scrolls toward later pages. The cast
            // drops the fraction.
            final int deltaX = (int) (mLastMotionX - x);
            // Keeps the fraction that was not scrolled for the next move.
            mLastMotionX -= deltaX;
            // Keeps the scroll between the first and last page. Three pages of 480 px give a
            // maximum of 960.
            final int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
            final int newX = Math.max(0, Math.min(getScrollX() + deltaX, maxX));
            scrollTo(newX, 0);
            break;

        case MotionEvent.ACTION_UP:
            // Never null here, because the top of this method obtained it.
            final VelocityTracker velocityTracker = mVelocityTracker;
            // 1000 gives pixels per second, the unit of SNAP_VELOCITY.
            velocityTracker.computeCurrentVelocity(1000);
            final int velocityX = (int) velocityTracker.getXVelocity();

            if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
                // Fling right: previous page.
                snapToScreen(mCurrentScreen - 1);
            } else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
                // Fling left: next page.
                snapToScreen(mCurrentScreen + 1);
            } else {
                snapToDestination();
            }
            releaseVelocityTracker();
            mTouchState = TOUCH_STATE_REST;
            break;

        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture has no fling, so the page is chosen by position alone.
            snapToDestination();
            releaseVelocityTracker();
            mTouchState = TOUCH_STATE_REST;
            break;
        }

        return true;
    }

    private VelocityTracker obtainVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        return mVelocityTracker;
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            // Returned to the shared pool, so the field must be cleared before a new gesture
            // obtains another.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
