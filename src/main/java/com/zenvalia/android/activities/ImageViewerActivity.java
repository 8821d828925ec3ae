/*
 * Shows one photo that was passed in the intent. It fills in the caption from the item's name and
 * description, then downloads the image from the item's path on a background thread while a
 * loading layout is shown. When the download ends it either shows the image or reports the error
 * and closes the screen. A tap handler fades the caption in and out, and the menu shares the
 * item's link.
 */
package com.zenvalia.android.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.R;
import com.zenvalia.android.models.PhotoItem;
import com.zenvalia.android.util.GuiUtil;

import java.io.InputStream;
import java.net.URL;

public class ImageViewerActivity extends TrackActivity {

	public static final String PHOTO_ITEM_EXTRA = "com.zenvalia.android.ImageViewerActivity.PHOTO_ITEM_EXTRA";
	private PhotoItem mItem;
	private boolean mFullscreen = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_viewer);
		Log.d("ESPN", "current activity: ImageViewerActivity");

		Intent intent = getIntent();

		// The extra is required: it is read without a null check and is used right away below.
		mItem = intent.getParcelableExtra(PHOTO_ITEM_EXTRA);

		TextView tv = (TextView) findViewById(R.id.title);
		// The caption is parsed as HTML, with the name in bold and the description on the next
		// line.
		tv.setText(Html.fromHtml("<b>" + mItem.getName() + "</b><br/>"
				+ mItem.getDescription()));

		new AsyncTask<Void, Void, Bitmap>() {

			// Set on the background thread and read in onPostExecute, which runs on the UI thread
			// after the background work ends.
			private Exception mException;

			@Override
			protected void onPreExecute() {
				findViewById(R.id.image_container).setVisibility(View.GONE);
				findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
			}

			@Override
			protected Bitmap doInBackground(final Void... params) {
				Bitmap bmp = null;
				try {
					// Any failure here, such as a malformed path or an I/O error, is caught below
					// and recorded, leaving bmp null.
					InputStream is = new URL(mItem.getPath()).openStream();
					try {
						bmp = BitmapFactory.decodeStream(is);
					} finally {
						// The stream is closed even when decoding throws.
						is.close();
					}
				} catch (Exception e) {
					mException = e;
				}
				return bmp;
			}

			@Override
			protected void onPostExecute(final Bitmap bmp) {
				if (mException != null) {
					GuiUtil.showErrorAndFinish(ImageViewerActivity.this,
							mException);
				} else if (bmp == null) {
					GuiUtil.showErrorAndFinish(ImageViewerActivity.this,
							new Exception("Failed to load image"));
				} else {
					ImageView imageView = (ImageView) findViewById(R.id.image);
					imageView.setImageBitmap(bmp);
					findViewById(R.id.loading_layout)
							.setVisibility(View.GONE);
					findViewById(R.id.image_container).setVisibility(
							View.VISIBLE);
				}
			}
		}.execute();

	}

	public void toggleFullscreen(final View view) {
		// Each call flips the state. The caption fades out and is hidden when entering fullscreen,
		// and fades back in otherwise.
		mFullscreen = !mFullscreen;
		if (mFullscreen) {
			findViewById(R.id.title).startAnimation(
					AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			findViewById(R.id.title).setVisibility(View.GONE);
		} else {
			findViewById(R.id.title).startAnimation(
					AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			findViewById(R.id.title).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Only share is handled. Any other item returns false, so the framework keeps processing
		// it.
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.share:

			// Sends the item's link as plain text with its name as the subject, shown through a
			// chooser.
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(android.content.Intent.EXTRA_TEXT, mItem.getLink());
			share.putExtra(android.content.Intent.EXTRA_SUBJECT,
					mItem.getName());
			share = Intent.createChooser(share,
					getString(R.string.choosertitle_sharevia));
			startActivity(share);
			result = true;
			break;
		}
		return result;
	}

    @Override
	protected void onResume() {

		super.onResume();

		ESPNStarApplication app = ((ESPNStarApplication) getApplication());
		// Reports the page-view name stored at index 51 of trackPageArray.
		tracker.trackPageView(app.trackPageArray[51]);

		sendPageViewOmniture(":ImageViewerActivity");
	}

}
