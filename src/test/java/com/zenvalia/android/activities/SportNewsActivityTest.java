package com.zenvalia.android.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.android.Feeds;
import com.zenvalia.android.R;
import com.zenvalia.android.models.NewsItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the sport's News tab shows the top story and the other stories; each opens the viewer. */
@RunWith(RobolectricTestRunner.class)
public class SportNewsActivityTest {

	@Test
	public void newsTabShowsTopStoryAndRowsThatOpenTheViewer() throws Exception {
		Feeds.serve();
		SportActivity sport = Robolectric.buildActivity(SportActivity.class,
				SportActivityTest.sportIntent("Football", "Premier League")).setup().get();
		final SportNewsActivity news = Robolectric.buildActivity(SportNewsActivity.class,
				SportActivityTest.tab(sport, "News")).setup().get();
		final View header = news.getHeaderView();
		Feeds.await(() -> header.findViewById(R.id.newsContentLinearLayout).getVisibility() == View.VISIBLE);

		assertEquals("Premier League: Harbour City are champions", text(header, R.id.topStoryTitleTextView));
		ListView list = ((PullToRefreshListView) news.findViewById(R.id.listview)).getRefreshableView();
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		String[] titles = { "Westmoor and Kingsbridge share six goals", "Eastbay keep a clean sheet at Lakeside",
				"Lakeside complete the signing of Tomas Ferre" };
		assertEquals(titles.length, rows.getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], text(rows.getView(i, null, list), android.R.id.text1));
		}

		header.findViewById(R.id.topStoryLayout).performClick();
		assertViewer(news, "Premier League: Harbour City are champions");
		rows.getView(1, null, list).performClick();
		assertViewer(news, titles[1]);
	}

	private static void assertViewer(SportNewsActivity news, String title) {
		Intent viewer = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(title, ((NewsItem) viewer.getParcelableExtra("com.zenvalia.android.EXTRA_NEWS_ITEM_ID")).getTitle());
		assertEquals("Football", viewer.getStringExtra("com.zenvalia.android.EXTRA_NEWS_SPORTNAME"));
		assertEquals("Premier League", viewer.getStringExtra("com.zenvalia.android.EXTRA_NEWS_LEAGUENAME"));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
