/*
 * Draws a centred row of small round dots, one per page, with the dot for the current page in
 * white and the others in grey. setPageCount has to run first, because it rebuilds the children as
 * PageDot views. setCurrentPage then walks those children and marks only the dot whose index
 * matches. Each dot keeps its own active flag and repaints itself when that flag changes.
 */
package com.zenvalia.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class PageIndicator extends LinearLayout {

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public PageIndicator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    /**
     * Removes all existing dots before adding new ones, so two calls with 3 leave 3 dots, not 6. A
     * count of zero or less leaves the row empty.
     */
    public void setPageCount(int pages) {
        while (getChildCount() > 0) {
            removeViewAt(0);
        }

        for (int i = 0; i < pages; i++) {
            // The sizes are raw pixels and are not scaled for screen density: each dot is 9x9 with
            // 2 on every side, so it takes 13 pixels along the row.
            final LayoutParams params = new LayoutParams(9, 9);
            params.setMargins(2, 2, 2, 2);

            final PageDot page = new PageDot(getContext());
            page.setLayoutParams(params);
            addView(page);
        }
    }

    /**
     * An index outside 0 to count-1, such as -1, leaves every dot inactive.
     */
    public void setCurrentPage(int current) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            PageDot dot = (PageDot) getChildAt(i);
            dot.setActive(i == current);
        }
    }

    private class PageDot extends View {
        boolean mActive;

        public PageDot(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public PageDot(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public PageDot(Context context) {
            super(context);
        }

        public void setActive(boolean active) {
            this.mActive = active;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(mActive ? Color.WHITE : Color.parseColor("#808285"));

            // The radius is half the width: in a 9x9 dot, integer division gives centre (4, 4) and
            // radius 4, which fits inside the box.
            int x = getWidth() / 2;
            int y = getHeight() / 2;
            canvas.drawCircle(x, y, x, paint);
        }
    }
}
