/*
 * Tests the home screen, whose list header holds the top story, the latest videos and the news
 * status views. Each test calls Feeds.serve(), builds HomeActivity and waits until the header
 * shows its news content or an error. The tests check the shown texts and bitmap widths, and which
 * activity each tap starts, read from the intents that Robolectric records. They also reload
 * through the menu and a pull gesture, and inject news lists by running HomeContentDownloadTask
 * with a fixed Runner. One test swaps the all-news URL for an unreachable one and restores it
 * afterwards.
 */
package com.zenvalia.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.android.Feeds;
import com.zenvalia.android.R;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.NewsItem;
import com.zenvalia.android.models.VideoItem;
import com.zenvalia.android.tasks.HomeContentDownloadTask;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** The home screen with the feeds served, with the news feed unreachable, with no news or no top image. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void showsTopStoryVideosAndRowsThatOpenTheirScreensAndReloads() throws Exception {
		Feeds.serve();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final View header = home.getHeaderView();
		// The content loads in the background, so every check below waits until the news layout is
		// visible.
		Feeds.await(() -> header.findViewById(R.id.newsContentLinearLayout).getVisibility() == View.VISIBLE);

		// A width of 32 identifies the served top image. The default image used when loading fails
		// is 48 wide, as checked at the end of the file.
		assertEquals(32, width(header.findViewById(R.id.topStoryImageView)));
		assertEquals("Harbour City clinch the title on the final day", text(header, R.id.topStoryTitleTextView));
		assertEquals("Monday, June 10, 2024", text(header, R.id.topStoryDateTextView));
		assertEquals("Harbour City beat Northport United 3-1 to win the Premier League by two points. MORE",
				text(header, R.id.topStorySummaryTextView));

		ViewGroup videos = (ViewGroup) header.findViewById(R.id.videos_layout);
		String[] labels = { "Harbour City are champions", "Riverside Open: Castell into the final",
				"Coastal Grand Prix highlights" };
		assertEquals(labels.length, videos.getChildCount());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], text(videos.getChildAt(i), R.id.text));
			assertEquals(24, width(videos.getChildAt(i).findViewById(R.id.image)));
		}

		PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.listview);
		ListView list = pull.getRefreshableView();
		// The list has a header, so its adapter is a HeaderViewListAdapter. The wrapped adapter
		// counts only the news rows.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(5, rows.getCount());
		// Passing null as the reused view makes the adapter inflate a fresh row.
		assertEquals("Ria Castell reaches the Riverside Open final", text(rows.getView(0, null, list), android.R.id.text1));

		// The top story and a row open the news viewer with their item.
		header.findViewById(R.id.topStoryLayout).performClick();
		assertEquals("news-1001", newsItem(home).getGuid());
		// Each call to newsItem consumes one recorded intent, so each tap is checked against its
		// own intent.
		rows.getView(1, null, list).performClick();
		assertEquals("news-1003", newsItem(home).getGuid());

		// A latest video opens the player with its item.
		videos.getChildAt(1).performClick();
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoPlaybackActivity.class.getName(), play.getComponent().getClassName());
		VideoItem video = play.getParcelableExtra(VideoPlaybackActivity.VIDEO_ITEM_EXTRA);
		assertEquals("http://feeds.example/videos/v3.mp4", video.getPath());

		// The three buttons.
		home.findViewById(R.id.home_btn_sports).performClick();
		assertEquals(SportsActivity.class.getName(), next(home));
		home.findViewById(R.id.home_btn_favorites).performClick();
		assertEquals(FavoritesActivity.class.getName(), next(home));
		((ViewGroup) home.findViewById(R.id.home_btn_sports).getParent()).getChildAt(2).performClick();
		assertEquals(GalleryActivity.class.getName(), next(home));

		// Menu Refresh and a pull each load the content again.
		Menu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		// The refresh item is checked after onPrepareOptionsMenu, since that is where its enabled
		// state is set before the menu shows.
		home.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.refresh).isEnabled());
		home.onOptionsItemSelected(menu.findItem(R.id.refresh));
		// The loading view shows at once, before the reload finishes.
		assertEquals(View.VISIBLE, header.findViewById(R.id.news_loading).getVisibility());
		Feeds.await(() -> header.findViewById(R.id.newsContentLinearLayout).getVisibility() == View.VISIBLE);
		// Pressing at y=10 and dragging to y=400, a pull of 390 pixels, triggers the list's
		// pull-to-refresh.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 400, 0));
		assertEquals(View.VISIBLE, header.findViewById(R.id.news_loading).getVisibility());
		// The pull is done only when the content is back and the list has stopped refreshing.
		Feeds.await(() -> header.findViewById(R.id.newsContentLinearLayout).getVisibility() == View.VISIBLE
				&& !pull.isRefreshing());
	}

	@Test
	public void showsTheErrorWhenTheNewsFeedIsUnreachable() throws Exception {
		Feeds.serve();
		String newsUrl = ESPNStar.getAllNewsUrl();
		// Background work left by an earlier test (a plist download) must not reset the URL below.
		FutureTask<Void> drained = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(drained);
		drained.get();
		ESPNStar.setAllNewsUrl("http://feeds.example/mobile/news/missing.xml");
		try {
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			final View header = home.getHeaderView();
			Feeds.await(() -> header.findViewById(R.id.newsErrorText).getVisibility() == View.VISIBLE);
			assertEquals(home.getString(R.string.error), text(header, R.id.newsErrorText));
			// The video area shows the same error text as the news area.
			assertEquals(home.getString(R.string.error), text(header, R.id.video_error));
		} finally {
			// Restores the URL even if an assertion fails, so later tests read the served feed.
			ESPNStar.setAllNewsUrl(newsUrl);
		}
	}

	@Test
	public void showsTheVideosWhenTheNewsIsEmptyAndTheDefaultImageWhenTheTopOneIsMissing() throws Exception {
		Feeds.serve();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final View header = home.getHeaderView();
		Feeds.await(() -> header.findViewById(R.id.newsContentLinearLayout).getVisibility() == View.VISIBLE);

		// No news: the news area says so and the videos still show.
		new HomeContentDownloadTask(GoogleAnalyticsTracker.getInstance(), 1, home, news()).execute();
		Feeds.await(() -> header.findViewById(R.id.newsErrorText).getVisibility() == View.VISIBLE);
		assertEquals(home.getString(R.string.no_content), text(header, R.id.newsErrorText));
		assertEquals(View.GONE, header.findViewById(R.id.newsContentLinearLayout).getVisibility());
		ViewGroup videos = (ViewGroup) header.findViewById(R.id.videos_layout);
		assertEquals(View.VISIBLE, videos.getVisibility());
		assertEquals(3, videos.getChildCount());

		// A top story whose image can't be fetched shows with the default image.
		NewsItem story = ESPNStar.getLatestNews(false)[0];
		story.setImageSrc("http://feeds.example/images/news/missing.png");
		new HomeContentDownloadTask(GoogleAnalyticsTracker.getInstance(), 1, home, news(story)).execute();
		Feeds.await(() -> header.findViewById(R.id.newsContentLinearLayout).getVisibility() == View.VISIBLE);
		assertEquals(story.getTitle(), text(header, R.id.topStoryTitleTextView));
		assertEquals(48, width(header.findViewById(R.id.topStoryImageView)));
	}

	/**
	 * Returns the given array unchanged. With no arguments the varargs array is empty.
	 */
	private static HomeContentDownloadTask.Runner news(final NewsItem... items) {
		return new HomeContentDownloadTask.Runner() {
			@Override
			public NewsItem[] run() {
				return items;
			}
		};
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Identifies an image by the width of its bitmap. This fails if the drawable is not a
	 * BitmapDrawable.
	 */
	private static int width(View image) {
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getWidth();
	}

	private static String next(HomeActivity home) {
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	private static NewsItem newsItem(HomeActivity home) {
		// Each call consumes the next recorded intent and checks that it targets the news viewer.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsViewerActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getParcelableExtra(NewsViewerActivity.EXTRA_NEWS_ITEM_ID);
	}
}
