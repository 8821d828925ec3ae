/*
 * Opens the News tab from SportActivity's tab intent and waits for its header to show content. It
 * then checks the top story, the list rows below the header and the viewer intents a click on each
 * starts. Two more NewsDownloadTask runs with canned results then refill the same tab: first one
 * story whose image can't be fetched, then no stories at all.
 */
package com.zenvalia.android.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.android.Feeds;
import com.zenvalia.android.R;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.NewsItem;
import com.zenvalia.android.tasks.NewsDownloadTask;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The sport's News tab shows the top story and the other stories; each opens the viewer. A
 * missing top image shows the default one; no news says so.
 */
@RunWith(RobolectricTestRunner.class)
public class SportNewsActivityTest {

	@Test
	public void newsTabShowsTopStoryAndRowsThatOpenTheViewer() throws Exception {
		Feeds.serve();
		SportActivity sport = Robolectric.buildActivity(SportActivity.class,
				SportActivityTest.sportIntent("Football", "Premier League")).setup().get();
		final SportNewsActivity newsTab = Robolectric.buildActivity(SportNewsActivity.class,
				SportActivityTest.tab(sport, "News")).setup().get();
		final View header = newsTab.getHeaderView();
		// The header's content block turning VISIBLE is the signal used here that the news has
		// been shown.
		Feeds.await(() -> header.findViewById(R.id.newsContentLinearLayout).getVisibility() == View.VISIBLE);

		assertEquals("Premier League: Harbour City are champions", text(header, R.id.topStoryTitleTextView));
		ListView list = ((PullToRefreshListView) newsTab.findViewById(R.id.listview)).getRefreshableView();
		// The header makes the ListView wrap its adapter in a HeaderViewListAdapter. Unwrapping
		// gives positions that start at the first story after the top one, so the count of 3
		// excludes the header.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		String[] titles = { "Westmoor and Kingsbridge share six goals", "Eastbay keep a clean sheet at Lakeside",
				"Lakeside complete the signing of Tomas Ferre" };
		assertEquals(titles.length, rows.getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], text(rows.getView(i, null, list), android.R.id.text1));
		}

		header.findViewById(R.id.topStoryLayout).performClick();
		assertViewer(newsTab, "Premier League: Harbour City are champions");
		// The row comes from getView and is clicked directly, so no list item click fires. The
		// row's own click handling must start the viewer.
		rows.getView(1, null, list).performClick();
		assertViewer(newsTab, titles[1]);

		// A top story whose image can't be fetched shows with the default image.
		NewsItem story = ESPNStar.findSport("Football", "Premier League").getLatestNews(false)[0];
		story.setImageSrc("http://feeds.example/images/news/missing.png");
		// The Runner supplies the items the task delivers to newsTab, so the tab's rendering can
		// be driven with chosen results.
		new NewsDownloadTask(GoogleAnalyticsTracker.getInstance(), 2, newsTab, news(story)).execute();
		Feeds.await(() -> header.findViewById(R.id.newsContentLinearLayout).getVisibility() == View.VISIBLE);
		assertEquals(story.getTitle(), text(header, R.id.topStoryTitleTextView));
		// The image view must still hold a bitmap after the fetch fails; the expected width is
		// that of the default image.
		assertEquals(48, ((BitmapDrawable) ((ImageView) header.findViewById(R.id.topStoryImageView)).getDrawable())
				.getBitmap().getWidth());

		// No news at all says so.
		new NewsDownloadTask(GoogleAnalyticsTracker.getInstance(), 2, newsTab, news()).execute();
		Feeds.await(() -> header.findViewById(R.id.newsErrorText).getVisibility() == View.VISIBLE);
		assertEquals(newsTab.getString(R.string.no_content), text(header, R.id.newsErrorText));
	}

	/**
	 * Wraps the given items in a Runner; called with no arguments it returns an empty array, the
	 * no-news case.
	 */
	private static NewsDownloadTask.Runner news(final NewsItem... items) {
		return new NewsDownloadTask.Runner() {
			@Override
			public NewsItem[] run() {
				return items;
			}
		};
	}

	/**
	 * Pops the next started intent, so each click must be followed by exactly one call. It checks
	 * the intent opens the viewer with the clicked item and with both sport names as extras.
	 */
	private static void assertViewer(SportNewsActivity news, String title) {
		Intent viewer = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(title, ((NewsItem) viewer.getParcelableExtra(NewsViewerActivity.EXTRA_NEWS_ITEM_ID)).getTitle());
		assertEquals("Football", viewer.getStringExtra(NewsViewerActivity.EXTRA_NEWS_SPORTNAME));
		assertEquals("Premier League", viewer.getStringExtra(NewsViewerActivity.EXTRA_NEWS_LEAGUENAME));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
