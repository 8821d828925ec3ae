/*
 * WebView that can scroll its content so that the content's center lines up with the view's
 * center.
 */
package com.zenvalia.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CenterImageWebView extends WebView {
	
	public CenterImageWebView(Context context) {
		super(context);
	}

    public CenterImageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public CenterImageWebView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void centerContent() {
       
        // Half of the content's excess over the view: content 1000 wide in a 400-wide view gives
        // an offset of 300.
        int offsetX =   (computeHorizontalScrollRange() - getWidth())/2;
       int offsetY =  (computeVerticalScrollRange() - getHeight())/2;
        
       scrollTo(offsetX,offsetY);
    }
}
