/*
 * Opens, as a browsable intent, an intent URI handed in by web page script.
 */
package com.zenvalia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.net.URISyntaxException;

public class ESPNStarJavascriptInterface {
	
	Context mContext;
	public ESPNStarJavascriptInterface(Context context) {
		mContext = context;
	}

	public void startActivity(String url) {
		try {
			Intent intent = Intent.parseUri(url, 0);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			// With component and selector cleared, only the implicit fields pick the target. A
			// malformed URI is logged and ignored, and only URISyntaxException is caught here.
			intent.setComponent(null);
			intent.setSelector(null);
			mContext.startActivity(intent);
		} catch(URISyntaxException ex) {
			Log.e(getClass().toString(), "Error in WebView startActivity", ex);
		}
	}
}
