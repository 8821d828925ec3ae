/*
 * Downloads the first three videos after sorting, with their thumbnails, and builds them into a
 * freshly inflated latest_videos layout for HomeActivity. onPreExecute inflates that layout in its
 * loading state. doInBackground fetches and sorts the feed and downloads each thumbnail, keeping
 * the placeholder and the exception for any that fail. onPostExecute fills the layout with one
 * view per video and hands it to HomeActivity.setVideosLayout. LatestVideoItem carries each video
 * with its bitmap and download error from the background thread to the UI thread.
 */
package com.zenvalia.android.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.android.R;
import com.zenvalia.android.activities.HomeActivity;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.VideoItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URL;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;

public class LatestVideosDownloadTask extends AsyncTask<Object,Void, LatestVideosDownloadTask.LatestVideoItem[]> {
	private Activity mActivity;
	/**
	 * Passed straight to ESPNStar.getLatestVideos, so the caller decides whether the feed is
	 * refetched.
	 */
	private boolean mForceRefresh;
	private Bitmap mMissingBitmap;
	private Exception mException;
	/**
	 * Videos in display order, set only in a successful onPostExecute; null before that and after
	 * a failure.
	 */
	private VideoItem[] mItems;
	LinearLayout videosLayout;

	View headerView;
	PullToRefreshListView mPullToRefreshListView;
	ListView lv_news;

	public LatestVideosDownloadTask(Activity activity, boolean forceRefresh) {
		mActivity = activity;
		mForceRefresh = forceRefresh;
		mMissingBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.default_image);
	}
	
	public VideoItem[] getItems() {
		return mItems;
	}
	
	@Override
	protected void onPreExecute() {
        // Each run inflates its own layout with a null parent, so the layout is attached nowhere
        // until onPostExecute passes it to HomeActivity.
        videosLayout = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.latest_videos, null);
		videosLayout.findViewById(R.id.videos_layout).setVisibility(View.GONE);
		videosLayout.findViewById(R.id.video_error).setVisibility(View.GONE);
		videosLayout.findViewById(R.id.video_loading).setVisibility(View.VISIBLE);
	}
	
	@Override
	protected LatestVideoItem[] doInBackground(Object... args) {
		LatestVideoItem[] items = null;
		
		try {
			VideoItem[] videos = ESPNStar.getLatestVideos(mForceRefresh);
			
			Arrays.sort(videos, new VideoItem.Comparator());
			
			// Up to three slots; a feed with fewer videos fills fewer.
			items = new LatestVideoItem[Math.min(3, videos.length)];
			for(int i = 0; i < items.length; i++) {
				VideoItem item = videos[i];
				try {
					// Reading the URL this way closes its stream.
					byte[] binary = IOUtils.toByteArray(new URL(item.getThumbnail()));
					Bitmap b = BitmapFactory.decodeByteArray(binary, 0, binary.length);
					
					items[i] = new LatestVideoItem(item,b);
					System.gc();
				}
				catch(Exception e) {
					// One failed thumbnail does not fail the task: the item keeps its video, the
					// placeholder bitmap and the exception that is shown later on long press.
					items[i] = new LatestVideoItem(item, mMissingBitmap, e);
				}
			}
		}
		catch(Exception e) {
			// An error here, such as one from the feed fetch, skips the thumbnail loop;
			// onPostExecute checks mException before it reads the array.
			mException = e;
		}
		
		return items;
	}
	
	@Override
	protected void onPostExecute(LatestVideoItem[] videos) {
		// In this branch the layout is never passed to setVideosLayout; only the success branch
		// hands it to HomeActivity.
		if(mException != null) {
			Log.e("LatestVideosDownloadTask", "Failed to load", mException);
			TextView errorTextView = ((TextView)videosLayout.findViewById(R.id.video_error));
			errorTextView.setText(mActivity.getString(R.string.error));
			
			errorTextView.setVisibility(View.VISIBLE);
			videosLayout.findViewById(R.id.video_loading).setVisibility(View.GONE);
		}
		else {
			videosLayout.setId(R.id.latest_videos_header);
			
			// The loading view is hidden while it is still there: the next line removes every
			// child of the inflated layout, including the loading and error views, before the
			// thumbnails are added.
			videosLayout.findViewById(R.id.video_loading).setVisibility(View.GONE);
			videosLayout.removeViews(0,videosLayout.getChildCount());
			
			for(final LatestVideoItem item : videos) {
				Bitmap b = item.getThumbnail();
				
				View view = mActivity.getLayoutInflater().inflate(R.layout.latest_video, null);
				// Width 0 with weight 1 splits the row equally among up to three thumbnails.
				view.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f));
				
				ImageView image = (ImageView)view.findViewById(R.id.image);
				if(b != null)
					image.setImageBitmap(b);
				else
					image.setImageResource(R.drawable.default_image);
					
				image.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						if(item.getError() != null) {
							String message = String.valueOf(item.getError());
							message += "\n\n";
							message += item.getVideoItem().getName();
							message += "\n";
							message += item.getVideoItem().getThumbnail();
							
							new AlertDialog.Builder(mActivity)
							.setTitle("Thumbnail Error")
							.setMessage(message)
							.setPositiveButton(android.R.string.ok, null)
							.show();
							
							return true;
						}
						// Long presses are consumed only when there is an error to show.
						return false;
					}
				});
				
				String name = item.getVideoItem().getName();
				// "SportsCenter: " is 14 characters, so substring(14) leaves only the title that
				// follows it.
				if(name.startsWith("SportsCenter: "))
					name = name.substring(14);
				
				TextView text = ((TextView)view.findViewById(R.id.text));
				text.setText(name);
				
				videosLayout.addView(view);
			}
			
			VideoItem[] videoItems = new VideoItem[videos.length];
			
			for(int i = 0; i < videos.length; i++) {
				videoItems[i] = videos[i].getVideoItem();
			}
			
			mItems = videoItems;
			
			videosLayout.setVisibility(View.VISIBLE);

			((HomeActivity)mActivity).setVideosLayout(videosLayout);
		}
	}
	
	/**
	 * Pairs a video with its thumbnail and, if the download failed, the exception; the
	 * two-argument constructor leaves the error null, which the long-press handlers treat as
	 * success.
	 */
	public static class LatestVideoItem {
		private VideoItem mVideoItem;
		private Bitmap mThumbnail;
		private Throwable mError;
		
		public LatestVideoItem(VideoItem videoItem, Bitmap thumbnail) {
			this(videoItem, thumbnail, null);
		}
		
		public LatestVideoItem(VideoItem videoItem, Bitmap thumbnail, Throwable error) {
			mVideoItem = videoItem;
			mThumbnail = thumbnail;
			mError = error;
		}
		
		public VideoItem getVideoItem() {
			return mVideoItem;
		}
		
		public Bitmap getThumbnail() {
			return mThumbnail;
		}
		
		public Throwable getError() {
			return mError;
		}
	}
}
