/*
 * Takes the first served video after sorting, so the pick is fixed, and puts it in an intent. The
 * intent is parcelled and read back, as between activities, and the player is started from that
 * copy. The test checks that the player stays open, and that its VideoView got the item's path and
 * was told to start.
 */
package com.zenvalia.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.widget.VideoView;

import com.zenvalia.android.Feeds;
import com.zenvalia.android.R;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.VideoItem;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** The player plays the path of the VideoItem it is started with. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackActivityTest {

	@Test
	public void playsTheVideoItemsPath() throws Exception {
		Feeds.serve();
		VideoItem[] videos = ESPNStar.getLatestVideos(false);
		Arrays.sort(videos, new VideoItem.Comparator());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlaybackActivity.class);
		intent.putExtra(VideoPlaybackActivity.VIDEO_ITEM_EXTRA, videos[0]);
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Rewinding to position 0 is required; otherwise createFromParcel would read past the
		// written data.
		parcel.setDataPosition(0);

		VideoPlaybackActivity player = Robolectric.buildActivity(VideoPlaybackActivity.class,
				Intent.CREATOR.createFromParcel(parcel)).setup().get();
		assertFalse(player.isFinishing());
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoHolder));
		assertEquals("http://feeds.example/videos/v1.mp4", video.getVideoURIString());
		// START is the state the VideoView shadow records once start() has been called on the
		// view.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
