/*
 * Shows one news article passed in the starting intent, with a banner ad below it and page-view
 * tracking. onCreate reads the item and the optional sport and league names, and fills in the
 * title, the formatted publish date and the HTML body. It then downloads the article image off the
 * UI thread, falling back to a bundled image. initAdViews builds the ad view, and the pause,
 * resume and destroy overrides act on whichever ad view it last created. onResume and the share
 * menu both read the stored item and names.
 */
package com.zenvalia.android.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.R;
import com.zenvalia.android.models.NewsItem;
import com.zenvalia.android.models.sports.Sport;
import com.zenvalia.android.util.GuiUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.net.URL;
import java.text.SimpleDateFormat;

import org.apache.commons.io.IOUtils;

public class NewsViewerActivity extends TrackActivity
{
	/**
	 * Replaced on every initAdViews call, so the lifecycle overrides act on the current instance.
	 */
	private PublisherAdView adView;
	/**
	 * Container for the ad; it must be set before initAdViews, which adds to it and toggles its
	 * visibility.
	 */
	private ViewGroup viewGroup;

	NewsItem mItem;
	Sport mSport;
	String sportName;
	String leagueName;

	public static final String EXTRA_NEWS_ITEM_ID = "com.zenvalia.android.EXTRA_NEWS_ITEM_ID";
	public static final String EXTRA_NEWS_SPORTNAME = "com.zenvalia.android.EXTRA_NEWS_SPORTNAME";
	public static final String EXTRA_NEWS_LEAGUENAME = "com.zenvalia.android.EXTRA_NEWS_LEAGUENAME";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_viewer);
		Log.d("ESPN", "current activity: NewsViewerActivity");

		// remove title textbox and textline UI
		findViewById(R.id.title_text).setVisibility(View.GONE);
		findViewById(R.id.title_text_line).setVisibility(View.GONE);

		// The intent must carry the item under this key, because the title, date, body, image URL,
		// sharing and tracking all dereference it.
		mItem = getIntent().getParcelableExtra(EXTRA_NEWS_ITEM_ID);
		sportName = getIntent().getStringExtra(EXTRA_NEWS_SPORTNAME);
		leagueName = getIntent().getStringExtra(EXTRA_NEWS_LEAGUENAME);

		sendPageViewOmnitureTracker();

		// Set text fields.
		((TextView)findViewById(R.id.textView)).setText(mItem.getTitle());
		((TextView)findViewById(R.id.dateTextView)).setText((new SimpleDateFormat("EEEE, MMMM dd, yyyy")).format(mItem.getPubDate()));
		WebView wv = ((WebView)findViewById(R.id.webView));
		wv.loadDataWithBaseURL(null, mItem.getBody(), "text/html", "utf-8", null);

		// asynctask to download the image.
		new AsyncTask<Void, Void, Bitmap>()
		{
			@Override
			protected void onPreExecute()
			{
				// The spinner stands in for the image while the download runs.
				findViewById(R.id.imageView).setVisibility(View.GONE);
				findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
			}

			@Override
			protected Bitmap doInBackground(Void... arg0)
			{
				Bitmap b = null;

				// Any failure, from a bad or missing URL to a network error, is swallowed and
				// leaves b null; bytes that cannot be decoded also give null from decodeByteArray.
				try { byte[] image = IOUtils.toByteArray(new URL(mItem.getImageSrc())); b = BitmapFactory.decodeByteArray(image, 0, image.length); } catch (Exception e) { }

				return b;
			}

			@Override
			protected void onPostExecute(Bitmap result)
			{
				ImageView iv = (ImageView)findViewById(R.id.imageView);
				iv.setVisibility(View.VISIBLE);

				// A null bitmap means the download or decode failed, so the bundled large default
				// image is shown instead.
				if (result == null) iv.setImageResource(R.drawable.default_image_large);
				else iv.setImageBitmap(result);

				findViewById(R.id.loading_progress).setVisibility(View.GONE);
			}
		}.execute();

		// Assigned before initAdViews because that method adds the new ad view to this container.
		viewGroup = (LinearLayout) findViewById(R.id.ad_view);
		initAdViews();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Rebuilds the ad so the container's visibility matches the new orientation.
		initAdViews();
	}

	public void sendPageViewOmnitureTracker()
	{
		// omniture tracking
		s.prop1 = "View - News article";
		// The article title becomes the second tracking property, so this must run after mItem is
		// read from the intent.
		s.prop2 = mItem.getTitle();
		s.trackLink("", "o", "View");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.news_viewer_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.share:
				// Shares the article link as plain text with its title as the subject; wrapping
				// the intent in a chooser asks the user for a target each time.
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(android.content.Intent.EXTRA_TEXT, mItem.getLink());
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, mItem.getTitle());
				i = Intent.createChooser(i, getString(R.string.choosertitle_sharevia));
				startActivity(i);
				return true;
			default:
				// Returning false leaves items this activity does not handle to other handlers.
				return false;
		}
	}

	public void onHomeClick(View v)
	{
		GuiUtil.goHome(this);
	}

	@Override
	protected void onDestroy()
	{
		// Destroys the ad view last created by initAdViews before the activity is torn down.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		adView.resume();

		ESPNStarApplication espnApp = (ESPNStarApplication) getApplication();
		tracker.trackPageView(espnApp.trackPageArray[53]);

		// call omniture page view track function
		if( sportName != null )
		{
		// Example: sport Cricket and league IPL give :sports:cricket:ipl:NewsViewer; with no
		// league the middle segment is dropped, giving :sports:cricket:NewsViewer.
		String pageName = ":sports:" + sportName.toLowerCase()
						+ ((leagueName != null) ?  (":"+leagueName.toLowerCase()) : "")
						+ ":NewsViewer";
		sendPageViewOmniture( pageName );
		}
		else
		{
			// Without a sport name, the page is tracked under the home section.
			sendPageViewOmniture( ":home:" + "NewsViewer" );
		}
	}

	/**
	 * Creates a fresh ad view each call; removing and destroying the previous one keeps only one
	 * ad in the container.
	 */
	void initAdViews() {
		if (adView != null) {
			if (viewGroup != null) viewGroup.removeView(adView);
			adView.destroy();
		}
		adView = new PublisherAdView(this);

		// The new view and the sport and league names go to GuiUtil.getUnitId before the view is
		// added and the request is loaded.
		GuiUtil.getUnitId(this, adView, sportName, leagueName);

		viewGroup.addView(adView);
		
		// Landscape hides the whole ad container and any other orientation shows it; the ad is
		// still created and loaded either way.
		if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
			viewGroup.setVisibility(View.GONE);
		} else {
			viewGroup.setVisibility(View.VISIBLE);
		}
		// Tracks whether the ad's overlay is open through the inherited mAdviewClick flag: true on
		// open, false on close.
		adView.setAdListener(new AdListener() {
		      @Override
		      public void onAdClosed() {
		        super.onAdClosed();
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
