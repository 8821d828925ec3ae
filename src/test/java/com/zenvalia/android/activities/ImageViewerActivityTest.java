/*
 * Tests the photo viewer, started with a PhotoItem extra the same way the photo grid starts it.
 * The open helper serves the feeds, finds the named photo in one of the all-photos galleries and
 * builds the viewer from an intent that carries it. One test waits for the image, toggles the
 * caption by tapping and checks the shared link. The other waits for the error dialog and checks
 * that the viewer finishes only after its button is pressed.
 */
package com.zenvalia.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.android.Feeds;
import com.zenvalia.android.R;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.PhotoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The photo viewer, as the photo grid opens it. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {

	/** The viewer started as GallerySubActivity starts it, for the all-photos feed's photo. */
	private static ImageViewerActivity open(String name) throws Exception {
		Feeds.serve();
		// Names starting with "Broken" are looked up in the second gallery of the feed, and all
		// others in the first.
		for (PhotoItem photo : ESPNStar.getLatestPhotos(true)[name.startsWith("Broken") ? 1 : 0].getPhotos()) {
			if (photo.getName().equals(name)) {
				Intent intent = new Intent().putExtra(
						ImageViewerActivity.PHOTO_ITEM_EXTRA, photo);
				return Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
			}
		}
		// An unknown name fails the test instead of opening an empty viewer.
		throw new AssertionError(name);
	}

	@Test
	public void showsThePhotoTapTogglesTheCaptionAndShareSendsTheLink() throws Exception {
		final ImageViewerActivity viewer = open("Harbour City lift the trophy");
		TextView caption = (TextView) viewer.findViewById(R.id.title);
		assertEquals("Harbour City lift the trophy\nCaptain Ana Silva raises the cup at Harbour Park.",
				caption.getText().toString());
		// The image loads in the background, so the test waits until its container is shown.
		Feeds.await(() -> viewer.findViewById(R.id.image_container).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, viewer.findViewById(R.id.loading_layout).getVisibility());
		assertNotNull(((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.image)).getDrawable()).getBitmap());

		// Each tap on the viewer flips the caption between gone and visible.
		viewer.findViewById(R.id.image_viewer).performClick();
		assertEquals(View.GONE, caption.getVisibility());
		viewer.findViewById(R.id.image_viewer).performClick();
		assertEquals(View.VISIBLE, caption.getVisibility());

		// clickMenuItem returns true only if the activity handled the share item.
		assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		// The started intent is a chooser that wraps the actual send intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("http://feeds.example/images/gallery/item501", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aPhotoThatCannotLoadShowsTheErrorAndFinishes() throws Exception {
		final ImageViewerActivity viewer = open("Broken photo");
		Feeds.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("gallery/missing.png"));
		// The viewer stays open while the error dialog shows.
		assertFalse(viewer.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Finishing follows the button press, so the test waits for it instead of asserting at
		// once.
		Feeds.await(viewer::isFinishing);
	}
}
