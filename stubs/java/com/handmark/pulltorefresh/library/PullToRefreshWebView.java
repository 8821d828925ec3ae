// Working replacement for the pull-to-refresh library's web form: PullToRefreshBase around a
// WebView built with the wrapper's XML attributes. A pull down starts when the page is scrolled to
// its top (scrollY == 0).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new WebView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected boolean isReadyForPullUp() {
        WebView view = getRefreshableView();
        float contentHeight = view.getContentHeight() * view.getScale();
        return view.getScrollY() >= Math.floor(contentHeight) - view.getHeight();
    }
}
