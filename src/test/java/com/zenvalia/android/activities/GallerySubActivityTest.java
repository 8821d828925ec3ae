/*
 * Tests the photo and video grids that the media tab host opens. openGrid builds the host, then
 * the grid activity for one tab, and waits until every visible cell shows an image. It then checks
 * that the number of thumbnails with a load error is exactly the expected one. The grid activity
 * is kept in a field so that each test can read the activity it started from a tap. Tests then
 * check item order, the error dialog shown on a long press, and the intents recorded for the
 * viewer and the player.
 */
package com.zenvalia.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenvalia.android.Feeds;
import com.zenvalia.android.R;
import com.zenvalia.android.models.GalleryItem;
import com.zenvalia.android.models.PhotoItem;
import com.zenvalia.android.models.VideoItem;
import com.zenvalia.android.ui.GalleryAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The photo and video grids of the media tabs. */
@RunWith(RobolectricTestRunner.class)
public class GallerySubActivityTest {

	/**
	 * Set by openGrid and read afterwards to get the intent started by a tapped cell.
	 */
	private GallerySubActivity sub;

	/**
	 * thumbnails is the exact number of cells expected. failed is the exact number of thumbnails
	 * expected to have an error. For example, openGrid("Photos", 5, 1) passes only if exactly one
	 * of the five cells reports an error.
	 */
	private GridView openGrid(String tabTag, final int thumbnails, int failed) throws Exception {
		Feeds.serve();
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		sub = Robolectric.buildActivity(GallerySubActivity.class,
				GalleryActivityTest.tab(gallery, tabTag)).setup().get();
		final GridView grid = ((PullToRefreshGridView) sub.findViewById(R.id.grid)).getRefreshableView();
		// Done when every cell shows a downloaded (or broken) thumbnail instead of the placeholder.
		Feeds.await(() -> {
			if (grid.getChildCount() != thumbnails) {
				return false;
			}
			for (int i = 0; i < thumbnails; i++) {
				// A cell that is not yet an ImageView still shows the placeholder.
				if (!(grid.getChildAt(i) instanceof ImageView)) {
					return false;
				}
			}
			return true;
		});
		for (int i = 0; i < thumbnails; i++) {
			// Even a cell whose thumbnail failed holds a bitmap, so only the adapter's error tells
			// the two apart.
			assertNotNull(((BitmapDrawable) ((ImageView) grid.getChildAt(i)).getDrawable()).getBitmap());
			if (((GalleryAdapter) grid.getAdapter()).getThumbnailError(item(grid, i)) != null) {
				// Counting down from the expected number means too few or too many errors both
				// leave a non-zero result.
				failed--;
			}
		}
		assertEquals(0, failed);
		return grid;
	}

	private static GalleryItem item(GridView grid, int position) {
		return (GalleryItem) grid.getAdapter().getItem(position);
	}

	@Test
	public void photoGridOpensTheViewerAndLongPressShowsAFailedThumbnailsError() throws Exception {
		GridView grid = openGrid("Photos", 5, 1);
		assertEquals("Harbour City lift the trophy", item(grid, 0).getName());
		assertEquals("Broken photo", item(grid, 4).getName());

		// A thumbnail that loaded has no error to show; the broken one has.
		assertFalse(grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0));
		assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(4), 4, 4));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.contains("FileNotFoundException"));
		// The message ends with the item's name, a newline and the thumbnail URL that failed.
		assertTrue(message, message.endsWith("Broken photo\nhttp://feeds.example/images/gallery/missing_t.png"));

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent viewer = shadowOf(sub).getNextStartedActivity();
		assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
		PhotoItem photo = viewer.getParcelableExtra(ImageViewerActivity.PHOTO_ITEM_EXTRA);
		assertEquals("Harbour City lift the trophy", photo.getName());
	}

	@Test
	public void videoGridShowsClipsWithThumbnailsNewestFirstAndOpensThePlayer() throws Exception {
		GridView grid = openGrid("Videos", 4, 0);
		assertEquals("SportsCenter: Harbour City are champions", item(grid, 0).getName());
		assertEquals("Kestrels v Falcons: day three", item(grid, 3).getName());

		// The second cell, not the first, is the clip with the v3 path.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent player = shadowOf(sub).getNextStartedActivity();
		assertEquals(VideoPlaybackActivity.class.getName(), player.getComponent().getClassName());
		VideoItem video = player.getParcelableExtra(VideoPlaybackActivity.VIDEO_ITEM_EXTRA);
		assertEquals("http://feeds.example/videos/v3.mp4", video.getPath());
	}
}
