/*
 * Runs the home screen. On creation it reads the active network once and sends launch events to
 * two analytics channels, tracker and s. It then builds a pull-to-refresh news list with a header
 * view and an adapter that starts out empty, and starts a home content download. Each of the three
 * download tasks is kept in a field and replaced only when that field is null or the task has
 * finished, so a refresh asked for while a task is running does nothing. The home content task's
 * status also decides what onStart and onStop do, and whether the refresh menu item is enabled.
 */
package com.zenvalia.android.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.R;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.NewsItem;
import com.zenvalia.android.models.VideoItem;
import com.zenvalia.android.tasks.HomeContentDownloadTask;
import com.zenvalia.android.tasks.LatestVideosDownloadTask;
import com.zenvalia.android.tasks.NewsDownloadTask;
import com.zenvalia.android.tasks.UpdatedFeedsDownloadTask;
import com.zenvalia.android.ui.NewsAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class HomeActivity extends TrackActivity{

    /**
     * Current news download. refreshNews replaces it only when it is null or finished.
     */
    private NewsDownloadTask mNewsTask;
    /**
     * Current home content download. Its status gates refreshContent, onStart, onStop and the
     * refresh menu item, and its getItems array is what onLatestVideoClick indexes into.
     */
    private HomeContentDownloadTask mHomeContentTask;
    private LatestVideosDownloadTask mVideoTask;
    /**
     * Set by getNetwork. It stays null when there is no connected network.
     */
    String whatNetwork;
    boolean isConnection = false;
    View headerView;
    ListView lv_news;
    private View videosLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Log.d("ESPN", "current activity: HomeActivity");
        findViewById(R.id.title_logo).setClickable(false);
        findViewById(R.id.title_text).setVisibility(View.GONE);
        findViewById(R.id.title_text_line).setVisibility(View.GONE);
        // This must run before the launch events below, because two of them read isConnection and
        // whatNetwork.
        getNetwork();

		String category = getString(R.string.event_type_launch);
		tracker.trackEvent(category, "Launch", "", 0);

		category = getString(R.string.event_type_launch);
		tracker.trackEvent(category, "Launch - android", "", 0);

		category = getString(R.string.event_type_launch);
		tracker.trackEvent(category, "Launch - video-lite", "", 0);

		category = getString(R.string.event_type_launch);
		tracker.trackEvent(category, "Launch - video-include", "", 0);

		category = getString(R.string.event_type_launch);
		tracker.trackEvent(category, "Launch - network", isConnection ? "Yes"
				: "No", 0);

		category = getString(R.string.event_type_launch);
		// When the device is offline, whatNetwork is still null here and that null is sent as the
		// value.
		tracker.trackEvent(category, "Launch - connection", whatNetwork, 0);

		category = getString(R.string.event_type_launch);
		tracker.trackEvent(category, "Launch - device", Build.MODEL, 0);

		PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		Log.d("", "tmp mPullToRefreshListView" + pullToRefreshListView);
		lv_news = pullToRefreshListView.getRefreshableView();

		// The header is inflated with no parent and added before setAdapter, which older ListView
		// versions require for header views.
		headerView = getLayoutInflater().inflate(
				R.layout.news_stories, null);
		headerView.setId(R.id.news_list_header);
		lv_news.addHeaderView(headerView);
		// initialize the news adapter with empty news items list
		NewsAdapter adapter = new NewsAdapter(this,
				new ArrayList<NewsItem>(), 1, null, null, tracker);
		// The adapter starts with an empty list, so the list shows only the header until content
		// arrives.
		lv_news.setAdapter(adapter);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull forces fresh data, but if the home task is still running
                        // refreshContent does nothing.
                        refreshContent(true);
                    }
                });

		sendOmnitureData();
		// The first load is not forced, so ESPNStar.getLatestNews decides whether to fetch fresh
		// data.
		refreshContent(false);

		// This task is not kept in a field, so onStop never cancels it.
		new UpdatedFeedsDownloadTask().execute();
	}

	public View getHeaderView() {
		return headerView;
	}

    @Override
	public void onStart() {
		super.onStart();

		// Right after onCreate the task exists and is still running, so refreshContent is called
		// but skips. After onStop has cancelled it and set it to null, a new unforced download
		// starts. A task that already finished is left alone and is not reloaded.
		if (mHomeContentTask == null
				|| mHomeContentTask.getStatus() != AsyncTask.Status.FINISHED) {
			refreshContent(false);
		}
	}

    @Override
	protected void onResume() {
		Log.d("ESPN", "onresume");
		super.onResume();

		ESPNStarApplication app = ((ESPNStarApplication) getApplication());
		// Sends the page-view name stored at index 0 of the application's trackPageArray.
		tracker.trackPageView(app.trackPageArray[0]);

		sendPageViewOmniture(":home");
	}

    @Override
	protected void onStop() {
		super.onStop();

		if (mHomeContentTask != null
				&& mHomeContentTask.getStatus() != AsyncTask.Status.FINISHED) {
			// Passing true lets the running background work be interrupted. Setting the field to
			// null below is what lets onStart create a fresh task.
			mHomeContentTask.cancel(true);
			mHomeContentTask = null;
		}
	}

	/**
	 * Sends launch events through the shared s object. prop1 names the event and prop2 holds its
	 * value, and each trackLink reports whatever props were set just before it, so every
	 * assignment must come right before its own call.
	 */
	public void sendOmnitureData() {
		s.prop1 = "Launch";
		s.prop2 = "";
		s.trackLink("", "o", "Launch settings");

		s.prop1 = "Launch - android";
		s.prop2 = "";
		s.trackLink("", "o", "Launch settings");

		s.prop1 = "Launch - video-include";
		s.prop2 = "";
		s.trackLink("", "o", "Launch settings");

		TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tel.getNetworkOperatorName();

		s.prop1 = "Launch - network";
		s.prop2 = "";
		s.trackLink("", "o", "Launch settings");

		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			String connection;

			// If there is no active network, networkInfo is null. The exception is swallowed, so the
			// connection event is skipped and the device event below still goes out.
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				connection = "wifi";
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				connection = "3G";
			} else {
				// Any network type other than Wi-Fi or mobile is reported as "EDGE".
				connection = "EDGE";
			}

			s.prop1 = "Launch - connection";
			s.prop2 = "" + connection;
			s.trackLink("", "o", "Launch settings");
		} catch (Exception e) {
		}

		s.prop1 = "Launch - device";
		s.prop2 = "" + Build.MODEL;
		s.trackLink("", "o", "Launch settings");
	}

	/**
	 * Reuses the shared s fields: prop1 names the click and prop2 carries the tab label. pageName
	 * is cleared before the link is sent.
	 */
	public void sendTabButtonClick(String tab) {
		s.prop1 = "Click - Main tab";
		s.prop2 = tab;
		s.pageName = null;
		s.trackLink("", "o", "Menu");
	}

	public void sendLatestVideoClick(String tab) {
		s.prop1 = "Click - Latest video";
		s.prop2 = tab;
		s.pageName = null;
		s.trackLink("", "o", "Media");
	}

	/**
	 * The user is already on the home screen, so there is nothing to open.
	 */
	public void onHomeClick(View view) {
		// do nothing
	}

	public void onSportsClick(View view) {

		String category = getString(R.string.event_type_click);
		tracker.trackEvent(category, "Click - Main tab", "Sports", 0);
		sendTabButtonClick("Sports");

		Intent intent = new Intent(this, SportsActivity.class);
		startActivity(intent);
	}

	public void onFavoritesClick(View view) {

		String category = getString(R.string.event_type_click);
		tracker.trackEvent(category, "Click - Main tab", "Favorites", 0);
		sendTabButtonClick("Favorites");

		Intent intent = new Intent(this, FavoritesActivity.class);
		startActivity(intent);
	}

	public void onGalleryClick(View view) {

		String category = getString(R.string.event_type_click);
		tracker.trackEvent(category, "Click - Main tab", "Media", 0);
		sendTabButtonClick("Media");

		Intent intent = new Intent(this, GalleryActivity.class);
		startActivity(intent);
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.feed_menu, menu);
		return true;
	}

    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Refresh stays disabled until a home content task exists and has finished, so it is off
		// during the first load and while any refresh is running.
		MenuItem refreshItem = menu.findItem(R.id.refresh);
		refreshItem
				.setEnabled(mHomeContentTask != null
						&& mHomeContentTask.getStatus() == AsyncTask.Status.FINISHED);
		return true;
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean acted = true;
		Log.d("", "tmp onOptionsItemSelected");
		if (item.getItemId() == R.id.refresh) {
			tracker.trackEvent(getString(R.string.event_type_menu),
					"home menu", "refresh clicked", 0);
			// Forces fresh data. If a task is still running, refreshContent ignores the request.
			refreshContent(true);
		} else {
			acted = false;
		}
		return acted;
	}

	public void onLatestVideoClick(View view) {

		// The clicked view's position among its parent's children picks the item. For example, the
		// third child maps to getItems()[2], which assumes the children are laid out in the same
		// order as the task's items.
		VideoItem item = mHomeContentTask.getItems()[((ViewGroup) view
                .getParent()).indexOfChild(view)];

		String category = getString(R.string.event_type_view);
		tracker.trackEvent(category, "Click - Latest video", item.getName(), 0);
		sendLatestVideoClick(item.getName());

		Log.d("", " testing video category " + item.getCategory());

		Intent intent = new Intent(this, VideoPlaybackActivity.class);
		intent.putExtra(VideoPlaybackActivity.VIDEO_ITEM_EXTRA, item);
		startActivity(intent);
	}

	/**
	 * forceRefresh is final so the anonymous Runner can read it when the task calls run.
	 */
	private void refreshNews(final boolean forceRefresh) {
		if (mNewsTask == null || mNewsTask.getStatus() == AsyncTask.Status.FINISHED) {
			mNewsTask = new NewsDownloadTask(tracker, 1, this,
					new NewsDownloadTask.Runner() {
                        @Override
                        public NewsItem[] run() throws Exception {
                            return ESPNStar.getLatestNews(forceRefresh);
                        }
                    });
			mNewsTask.execute();
		}
	}

	/**
	 * Uses the same gate as refreshNews: a new task starts only when the field is null or the last
	 * task has finished.
	 */
	private void refreshVideo(final boolean forceRefresh) {
		if (mVideoTask == null || mVideoTask.getStatus() == AsyncTask.Status.FINISHED) {
			mVideoTask = new LatestVideosDownloadTask(this, forceRefresh);
			mVideoTask.execute();
		}
	}

	/**
	 * Maps a connected network to "WiFi", "3G" or "EDGE". Any type other than Wi-Fi or mobile
	 * becomes "EDGE".
	 */
	private void getNetwork() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
		if (networkinfo != null && networkinfo.isConnected()) {
			isConnection = true;
			if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
				whatNetwork = "WiFi";
			} else if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				whatNetwork = "3G";
			} else {
				whatNetwork = "EDGE";
			}
		} else {
			// whatNetwork is not reset here, so it keeps its earlier value, which is null on the
			// first call.
			isConnection = false;
		}
	}

	/**
	 * Storing the layout also starts a forced news download, unless one is already running.
	 */
	public void setVideosLayout(View videosLayout) {
		this.videosLayout = videosLayout;
		refreshNews(true);
	}

	public View getVideosLayout() {
		return this.videosLayout;
	}

	/**
	 * The Runner passes forceRefresh on to ESPNStar.getLatestNews. The null-or-finished check
	 * keeps at most one home task at a time.
	 */
	private void refreshContent(final boolean forceRefresh) {
		Log.d("", "tmp refreshContent");
		if (mHomeContentTask == null
				|| mHomeContentTask.getStatus() == AsyncTask.Status.FINISHED) {
			Log.d("", "tmp execute task");
			mHomeContentTask = new HomeContentDownloadTask(tracker, 1, this,
					new HomeContentDownloadTask.Runner() {
                        @Override
                        public NewsItem[] run() throws Exception {
                            return ESPNStar.getLatestNews(forceRefresh);
                        }
                    });
			mHomeContentTask.execute();
		}
	}
}
