/*
 * Shows a web page from ESPNStar.getEspnTvUrl with JavaScript on, plus an ad banner below it.
 * Links ending in common video extensions are not loaded in the web view; they open in
 * VideoPlaybackActivity instead. The ad view is rebuilt on creation and on each configuration
 * change, its container is hidden in landscape, and its pause, resume and destroy calls follow the
 * activity's lifecycle.
 */
package com.zenvalia.android.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.R;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.VideoItem;
import com.zenvalia.android.util.GuiUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class MoreMediaActivity extends TrackActivity {

	private PublisherAdView adView;
	private ViewGroup viewGroup;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_media);
		Log.d("ESPN", "current activity: MoreMediaActivity");
		WebView webView = (WebView) findViewById(R.id.webView);
		WebViewClient webClient = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					final String url) {
				boolean result = false;
				// For example, a link ending in ".mp4" goes to playRTSPFeed and returns true, so
				// the web view does not load it. Every other link gets the default handling.
				if (url.endsWith(".mp4") || url.endsWith(".3gp")
						|| url.endsWith(".sdp") || url.endsWith(".rtsp")) {
					playRTSPFeed(url);
					result = true;
				} else {
					result = super.shouldOverrideUrlLoading(view, url);
				}
				return result;
			}
		};

		String url = ESPNStar.getEspnTvUrl();
		webView.setWebViewClient(webClient);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.loadUrl(url);

		// The container must be found before initAdViews, which adds the ad view to it.
		viewGroup = (ViewGroup) findViewById(R.id.ad_view);
		initAdViews();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		initAdViews();
	}

	@Override
	protected void onDestroy() {
		// adView is always set by initAdViews during onCreate, so it exists here.
		adView.destroy();
		super.onDestroy();
	}

	public void playRTSPFeed(final String feedUrl) {

		// Only the path is set on this item, so other item fields carry their defaults.
		VideoItem item = new VideoItem();
		item.setPath(feedUrl);

		Intent intent = new Intent(this, VideoPlaybackActivity.class);
		intent.putExtra(VideoPlaybackActivity.VIDEO_ITEM_EXTRA, item);
		startActivity(intent);
	}

    @Override
	protected void onResume() {
		super.onResume();
		adView.resume();
		ESPNStarApplication app = ((ESPNStarApplication) getApplication());
		tracker.trackPageView(app.trackPageArray[52]);

		sendPageViewOmniture(":MoreMediaActivity");
	}

	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
	}

	void initAdViews() {
		// Removes and destroys the previous ad view before adding the new one, so rotations do
		// not stack ad views in the container.
		if (adView != null && viewGroup != null) {
			viewGroup.removeView(adView);
			adView.destroy();
		}

		adView = new PublisherAdView(this);
		GuiUtil.getUnitId(this, adView, "Media", null);

		viewGroup.addView(adView);
		// In landscape the container is hidden, but the ad is still created and loaded.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			viewGroup.setVisibility(View.GONE);
		} else {
			viewGroup.setVisibility(View.VISIBLE);
		}
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// mAdviewClick is true only while an ad is open, set by these two callbacks.
				mAdviewClick = false;
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				mAdviewClick = true;
			}
		});

		adView.loadAd(new PublisherAdRequest.Builder().build());
	}

}
