package com.zenvalia.android.tasks;

import static org.junit.Assert.assertEquals;

import com.zenvalia.android.Feeds;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.GalleryItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The media grids leave out items without a thumbnail. */
@RunWith(RobolectricTestRunner.class)
public class GalleryDownloadTaskTest {

	private static List<String> names(List<GalleryItem> items) {
		List<String> names = new ArrayList<String>();
		for (GalleryItem item : items) {
			names.add(item.getName());
		}
		return names;
	}

	@Test
	public void adjacentClipsWithoutThumbnailsAreBothLeftOut() {
		Feeds.serve();
		// Two clips in a row without a thumbnail (element missing, element empty) both go; the
		// photo and video grids show the single-item cases.
		String videosUrl = ESPNStar.getAllVideosUrl();
		// Points the video grid at a feed with two thumbless clips in a row; the URL is static and
		// other tests read it, so finally restores it.
		ESPNStar.setAllVideosUrl("http://feeds.example/mobile/videos/thumbless.xml");
		try {
			// Only the two clips with thumbnails remain, newest first.
			assertEquals("[With thumbnail, newer, With thumbnail, older]",
					names(new GalleryDownloadTask(null, null, GalleryItem.GALLERY_TYPE_VIDEO, true).doInBackground()).toString());
		} finally {
			ESPNStar.setAllVideosUrl(videosUrl);
		}
	}
}
