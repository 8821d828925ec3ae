// Working replacement for the pull-to-refresh library's grid form: PullToRefreshBase around a
// GridView built with the wrapper's XML attributes, so numColumns, spacing and the like reach the
// grid. A pull starts when the grid shows its first row at its top (or the grid is empty).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new GridView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isAbsListAtTop(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isAbsListAtBottom(getRefreshableView());
    }
}
