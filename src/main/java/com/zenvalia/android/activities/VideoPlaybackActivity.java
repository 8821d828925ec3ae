package com.zenvalia.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.R;
import com.zenvalia.android.models.VideoItem;

/**
 * Plays the path of the VideoItem it is started with, with the standard media controls.
 */
public class VideoPlaybackActivity extends TrackActivity {

	// The key keeps the ImageViewerActivity prefix that every caller puts.
	public static final String VIDEO_ITEM_EXTRA = "com.zenvalia.android.ImageViewerActivity.VIDEO_ITEM_EXTRA";
	private VideoItem mItem;
	private VideoView mVideoView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);
		Log.d("ESPN", "current activity: VideoPlaybackActivity");

		Intent intent = getIntent();
		// Null when the intent carries no VIDEO_ITEM_EXTRA or it holds no VideoItem.
		mItem = intent.getParcelableExtra(VIDEO_ITEM_EXTRA);

		// Without an item or a path there is nothing to play, so the screen closes.
		if (mItem == null || TextUtils.isEmpty(mItem.getPath())) {
			Log.e("ESPN", "VideoPlaybackActivity: no video to play");
			finish();
			return;
		}

		// The layout must contain a VideoView with the videoHolder id, or the cast fails.
		mVideoView = (VideoView) findViewById(R.id.videoHolder);
		MediaController mediaController = new MediaController(this);
		// Anchored to the video view, so the controls appear over the video.
		mediaController.setAnchorView(mVideoView);
		mVideoView.setMediaController(mediaController);
		// The path is the full video URL (http, or rtsp from the more-media page).
		mVideoView.setVideoURI(Uri.parse(mItem.getPath()));
		mVideoView.requestFocus();
		// start may come before the video is prepared; the view begins playing as soon as it is.
		mVideoView.start();
	}

	@Override
	protected void onResume() {
		super.onResume();

		ESPNStarApplication app = ((ESPNStarApplication) getApplication());
		// Index 57 is the page name no other screen uses.
		tracker.trackPageView(app.trackPageArray[57]);

		// The page name begins with a colon.
		sendPageViewOmniture(":VideoPlaybackActivity");
	}

}
