/*
 * Runs the news, video and photo gallery parsers over served feed documents and checks item
 * counts, the fields each item takes and the order the items' comparators give. For news and video
 * it also passes a tiny inline document whose date cannot be read and expects a RuntimeException
 * from the constructor, so one bad date fails the whole parse. The photo check shows how the image
 * path, thumbnail and link URLs come out of a gallery entry.
 */
package com.zenvalia.android.parsers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.zenvalia.android.Feeds;
import com.zenvalia.android.models.NewsItem;
import com.zenvalia.android.models.PhotoGalleryItem;
import com.zenvalia.android.models.PhotoItem;
import com.zenvalia.android.models.VideoItem;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The news, video and photo feed parsers on the served documents, and their bad-date errors. */
@RunWith(RobolectricTestRunner.class)
public class FeedParsersTest {

	@Test
	public void newsParserReadsItemsThatSortNewestFirst() throws Exception {
		NewsItem[] news = new NewsParser(Feeds.document("mobile/news/latest.xml")).getItems();
		assertEquals(6, news.length);
		// The comparator puts the newest item first, so after sorting news-1001 is the one
		// carrying the latest date, asserted below.
		Arrays.sort(news, new NewsItem.Comparator());
		assertArrayEquals(new Object[] { "news-1001", "news-1002", "news-1003", "news-1004", "news-1005", "news-1006" },
				Arrays.stream(news).map(NewsItem::getGuid).toArray());
		assertEquals(Date.from(Instant.parse("2024-06-10T18:45:00Z")), news[0].getPubDate());
		assertEquals("http://feeds.example/images/news/title.png", news[0].getImageSrc());

		// Parsing happens in the constructor: a pubDate of "yesterday" throws while the parser is
		// being built, before getItems is ever reached.
		assertThrows(RuntimeException.class, () -> new NewsParser(xml("<channel><item><pubDate>yesterday</pubDate></item></channel>")));
	}

	@Test
	public void videoParserReadsClipsThatSortNewestFirst() throws Exception {
		VideoItem[] videos = new VideoGalleryParser(Feeds.document("mobile/videos/latest.xml")).getVideos();
		assertEquals(5, videos.length);
		Arrays.sort(videos, new VideoItem.Comparator());
		// The content ids do not sort in numeric order: v3 comes before v2, so the order follows
		// the event date, not the id.
		assertArrayEquals(new Object[] { "v1", "v3", "v2", "v4", "v5" },
				Arrays.stream(videos).map(VideoItem::getContentId).toArray());
		assertEquals("http://feeds.example/images/videos/v1.png", videos[0].getThumbnail());
		assertEquals("Football", videos[0].getCategory());
		assertEquals(Date.from(Instant.parse("2024-06-10T19:00:00Z")), videos[0].getEventDate());
		// The fifth clip has no thumbnail and reads as an empty string, unlike the photo parser,
		// which leaves an empty thumbnail null.
		assertEquals("", videos[4].getThumbnail());

		// A day/month/year date with no time is rejected for eventdatetime and makes the
		// constructor throw.
		assertThrows(RuntimeException.class, () -> new VideoGalleryParser(xml("<rss><DocumentElement><clip><eventdatetime>10/06/2024"
				+ "</eventdatetime></clip></DocumentElement></rss>")));
	}

	@Test
	public void photoParserReadsGalleriesWithImageHostPathsAndLinks() throws Exception {
		PhotoGalleryItem[] galleries = new PhotoGalleryParser(Feeds.document("mobile/photos/latest.xml")).getGalleries();
		assertEquals(2, galleries.length);
		PhotoItem[] photos = galleries[0].getPhotos();
		assertEquals(3, photos.length);
		assertEquals(3, galleries[1].getPhotos().length);
		// Only the full image path keeps the item-id query; the thumbnail and the link carry none.
		assertEquals("http://feeds.example/images/gallery/trophy.png?ITEM_ENT_ID=501", photos[0].getPath());
		assertEquals("http://feeds.example/images/gallery/trophy_t.png", photos[0].getThumbnail());
		assertEquals("http://feeds.example/images/gallery/item501", photos[0].getLink());
		// An empty thumbnail is left unset.
		assertNull(photos[2].getThumbnail());
	}


	/**
	 * Wraps an inline document as bytes in the platform's default charset, which is enough for the
	 * plain ASCII test documents.
	 */
	private static InputStream xml(String document) {
		return new ByteArrayInputStream(document.getBytes());
	}
}
