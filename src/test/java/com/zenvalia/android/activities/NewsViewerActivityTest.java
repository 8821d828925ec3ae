/*
 * Opens NewsViewerActivity with a parcelled NewsItem, as a list row does, and waits for its
 * loading view to go. It then checks the title, the formatted date, the body HTML and the image,
 * and that share starts a chooser around a send intent with the story's link. A second story whose
 * image the server lacks must show the default large drawable.
 */
package com.zenvalia.android.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.android.Feeds;
import com.zenvalia.android.R;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.NewsItem;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.RuntimeEnvironment;

/** The news viewer shows the story, its image (or the default one) and shares the link. */
@RunWith(RobolectricTestRunner.class)
public class NewsViewerActivityTest {

	@Test
	public void showsTheStoryWithItsImageOrTheDefaultAndSharesTheLink() throws Exception {
		Feeds.serve();
		NewsItem[] news = ESPNStar.getLatestNews(false);
		// Sorting with NewsItem.Comparator fixes which story is news[0], so the title and link
		// asserted below always belong to one known item.
		Arrays.sort(news, new NewsItem.Comparator());
		final NewsViewerActivity viewer = open(news[0]);
		// Feeds.await polls until the progress view reports GONE, so the checks below run only
		// after the viewer has finished loading.
		Feeds.await(() -> viewer.findViewById(R.id.loading_progress).getVisibility() == View.GONE);

		assertEquals("Harbour City clinch the title on the final day", text(viewer, R.id.textView));
		assertEquals("Monday, June 10, 2024", text(viewer, R.id.dateTextView));
		assertEquals(news[0].getBody(), shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
		ImageView image = (ImageView) viewer.findViewById(R.id.imageView);
		// Reading the bitmap's width shows that the downloaded image itself reached the view, not
		// just some drawable.
		assertEquals(32, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		Menu menu = new RoboMenu(viewer);
		// onCreateOptionsMenu fills a RoboMenu so that the share item can be found and passed to
		// onOptionsItemSelected, as a tap on it would.
		viewer.onCreateOptionsMenu(menu);
		viewer.onOptionsItemSelected(menu.findItem(R.id.share));
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("http://feeds.example/news/news-1001.html", send.getStringExtra(Intent.EXTRA_TEXT));

		// An image the server does not have: the default large image.
		news[1].setImageSrc("http://feeds.example/images/news/missing.png");
		final NewsViewerActivity broken = open(news[1]);
		Feeds.await(() -> broken.findViewById(R.id.loading_progress).getVisibility() == View.GONE);
		ImageView fallback = (ImageView) broken.findViewById(R.id.imageView);
		assertEquals(R.drawable.default_image_large, shadowOf(fallback.getDrawable()).getCreatedFromResId());
	}

	/** Starts the viewer as a list row does, its extras parcelled as between activities. */
	private static NewsViewerActivity open(NewsItem item) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsViewerActivity.class);
		intent.putExtra(NewsViewerActivity.EXTRA_NEWS_ITEM_ID, item);
		// Writing the intent out and reading it back runs NewsItem through its Parcelable code, as
		// a start across activities does.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Without rewinding to position 0, createFromParcel would read from the end of the written
		// data.
		parcel.setDataPosition(0);
		return Robolectric.buildActivity(NewsViewerActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
	}

	private static String text(NewsViewerActivity viewer, int id) {
		return ((TextView) viewer.findViewById(id)).getText().toString();
	}
}
