// Working replacement for the pull-to-refresh library's list form: PullToRefreshBase around a
// ListView, which is built with the wrapper's XML attributes. A pull starts when the list shows its
// first item with that item's top at the list's top padding (or the list is empty).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // No android.R.id.list id here, unlike the library's list.
        return new ListView(context, attrs);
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
