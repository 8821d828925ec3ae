/*
 * Loads the home screen's header content and news list in one background pass. doInBackground
 * takes the first three videos after sorting and downloads their thumbnails, then asks the Runner
 * for news items, sorts them and fetches an image for the first one. onPostExecute fills the
 * header view taken from HomeActivity: the first news item becomes the top story, the remaining
 * items go to a NewsAdapter on the pull-to-refresh list, and the video thumbnails are rebuilt in
 * videos_layout. onPreExecute must have stored the list and header views, because both branches of
 * onPostExecute use them.
 */
package com.zenvalia.android.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.android.R;
import com.zenvalia.android.activities.HomeActivity;
import com.zenvalia.android.activities.NewsViewerActivity;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.NewsItem;
import com.zenvalia.android.models.VideoItem;
import com.zenvalia.android.tasks.LatestVideosDownloadTask.LatestVideoItem;
import com.zenvalia.android.ui.NewsAdapter;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;

public class HomeContentDownloadTask extends AsyncTask<Object,Void, ArrayList<NewsItem>>{
 
	private Bitmap mTopStoryBitmap;
	private Activity mActivity;
	private Runner mRunner;
	/**
	 * Chooses the analytics event sent when the top story is tapped: 1 tracks home latest news, 2
	 * sports latest news, and any other value sends nothing.
	 */
	private int from;
	private GoogleAnalyticsTracker tracker;
	private String sportName, leagueName;
	private Exception mException;
	private VideoItem[] mItems;
	/**
	 * Decoded once in the constructor and used as the thumbnail of any video whose download fails.
	 */
	private Bitmap mMissingBitmap;
	/**
	 * Written in doInBackground before the news is fetched, and read only in the success branch of
	 * onPostExecute.
	 */
	private LatestVideoItem[] latestVideos;
	View headerView;
    PullToRefreshListView mPullToRefreshListView;	
	ListView lv_news;
	
	/**
	 * Supplies this screen's news items; run is called on the background thread, and anything it
	 * throws ends the whole load as an error.
	 */
	public static abstract class Runner {
		public abstract NewsItem[] run() throws Exception;
	}
	
	public HomeContentDownloadTask(GoogleAnalyticsTracker tracker, int from, Activity activity, Runner runner) {
		mActivity = activity;
		mRunner = runner;
		this.from = from;
		this.tracker = tracker;
		mMissingBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.default_image);
	}
	
	
	/**
	 * Like the shorter constructor, but also keeps the sport and league names that are passed to
	 * NewsAdapter and NewsViewerActivity; the shorter one leaves them null.
	 */
	public HomeContentDownloadTask(GoogleAnalyticsTracker tracker, int from, Activity activity, Runner runner, String sportName, String leagueName) {
		mActivity = activity;
		mRunner = runner;
		this.from = from;
		this.tracker = tracker;
		this.sportName = sportName;
		this.leagueName = leagueName;
		mMissingBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.default_image);
	}
	
	
	@Override
	protected ArrayList<NewsItem> doInBackground(Object... args) {
		ArrayList<NewsItem> items = null;
		
		try { 
			// get 3 latest videos
			VideoItem[] videos = ESPNStar.getLatestVideos(true);
			
			// getLatestVideos is given true on every load here, whereas LatestVideosDownloadTask
			// passes its caller's flag; sorting decides which three videos are shown.
			Arrays.sort(videos, new VideoItem.Comparator());
			
			// Up to three slots; a feed with fewer videos fills fewer.
			LatestVideoItem[] latestVideoItems = new LatestVideoItem[Math.min(3, videos.length)];
			for(int i = 0; i < latestVideoItems.length; i++) {
				VideoItem item = videos[i];
				// A failed thumbnail is recorded on its own item with the placeholder and the
				// exception instead of aborting, so one bad URL still leaves the video in the row.
				try {
					// Reading the URL this way closes its stream.
					byte[] binary = IOUtils.toByteArray(new URL(item.getThumbnail()));
					Bitmap b = BitmapFactory.decodeByteArray(binary, 0, binary.length);
					
					latestVideoItems[i] = new LatestVideoItem(item,b);
					System.gc();
				}
				catch(Exception e) {
					latestVideoItems[i] = new LatestVideoItem(item, mMissingBitmap, e);
				}
			}
			
			latestVideos = latestVideoItems;
			
			// set up the news
			NewsItem[] newsItems = mRunner.run();
			
			Arrays.sort(newsItems, new NewsItem.Comparator());
			
			// Only the first item after sorting gets a downloaded image, because it becomes the
			// top story. If that image fails, the top story shows the default image.
			if(newsItems.length > 0) {
				mTopStoryBitmap = NewsDownloadTask.fetchTopStoryImage(newsItems[0]);
			}
			
			items = new ArrayList<NewsItem>();
			
			for(int i = 0 ; i < newsItems.length; i ++)
			{
				items.add(newsItems[i]);
			}
		}
		catch(Exception e) {
			// Any failure outside the per-thumbnail catch ends here, including one from the
			// Runner; items then stays null, while latestVideos may already be set.
			mException = e;
		}
		
		return items;
	}
	

	
	@Override
	protected void onPreExecute() {
		try
		{
			mPullToRefreshListView = (PullToRefreshListView)mActivity.findViewById(R.id.listview);
			lv_news = mPullToRefreshListView.getRefreshableView();
			// The cast requires the activity to be a HomeActivity; if it or a view lookup fails,
			// the exception is only printed and later fields may stay null.
			headerView =  ((HomeActivity)mActivity).getHeaderView();
			
			Log.d("","headerview is null");
			
			// The news and video areas both start in their loading state, and onPostExecute turns
			// each loading view off again.
			headerView.findViewById(R.id.newsErrorText).setVisibility(View.GONE);
			headerView.findViewById(R.id.newsContentLinearLayout).setVisibility(View.GONE);
			headerView.findViewById(R.id.news_loading).setVisibility(View.VISIBLE);
			
			headerView.findViewById(R.id.videos_layout).setVisibility(View.GONE);
			headerView.findViewById(R.id.video_error).setVisibility(View.GONE);
			headerView.findViewById(R.id.video_loading).setVisibility(View.VISIBLE);	
			headerView.findViewById(R.id.videoLinearLayout).setVisibility(View.VISIBLE);

			lv_news.setDividerHeight(0);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPostExecute(ArrayList<NewsItem> items) {
		// update the news view
		
		mPullToRefreshListView.onRefreshComplete();
		
		// On failure both halves of the header show the error text, and an empty NewsAdapter
		// replaces any earlier list so that old items do not stay on screen.
		if(mException != null) {
			Log.e("NewsDownloadTask", "Failed to load", mException);
			TextView errorTextView = ((TextView)headerView.findViewById(R.id.newsErrorText));
			errorTextView.setText(mActivity.getString(R.string.error));
			
			headerView.findViewById(R.id.newsErrorText).setVisibility(View.VISIBLE);
			headerView.findViewById(R.id.news_loading).setVisibility(View.GONE);
			
			final NewsAdapter adapter = new NewsAdapter(mActivity, new ArrayList<NewsItem>(), from, sportName, leagueName, tracker);
			lv_news.setAdapter(adapter);
			
			// update the latest videos view
			errorTextView = ((TextView)headerView.findViewById(R.id.video_error));
			errorTextView.setText(mActivity.getString(R.string.error));
			errorTextView.setVisibility(View.VISIBLE);
			headerView.findViewById(R.id.video_loading).setVisibility(View.GONE);
		}
		else {
			// Update News
			headerView.findViewById(R.id.news_loading).setVisibility(View.GONE);
			// An empty news result has no top story: the news area says so, and the videos below
			// are still shown.
			if(items.isEmpty()) {
				TextView errorTextView = ((TextView)headerView.findViewById(R.id.newsErrorText));
				errorTextView.setText(mActivity.getString(R.string.no_content));
				errorTextView.setVisibility(View.VISIBLE);
			} else {
				headerView.findViewById(R.id.newsContentLinearLayout).setVisibility(View.VISIBLE);
				
				// The first item is taken out as the top story; the rest go to the list adapter.
				final NewsItem item = items.get(0);
			
				// With five sorted items, item 0 fills the header and the list adapter receives
				// items 1 to 4, now at indexes 0 to 3.
				items.remove(0);
			
				// A null result from fetchTopStoryImage falls back to the default image.
				if(mTopStoryBitmap != null)
					((ImageView)headerView.findViewById(R.id.topStoryImageView)).setImageBitmap(mTopStoryBitmap);
				else
					((ImageView)headerView.findViewById(R.id.topStoryImageView)).setImageResource(R.drawable.default_image);
			
				// NewsItem title
				((TextView)headerView.findViewById(R.id.topStoryTitleTextView)).setText(item.getTitle());
			
				// NewsItem date
				SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
				((TextView)headerView.findViewById(R.id.topStoryDateTextView)).setText(dateFormat.format(item.getPubDate()));
			
				// NewsItem description
				((TextView)headerView.findViewById(R.id.topStorySummaryTextView)).setText(String.format("%s MORE", item.getDescription()), TextView.BufferType.SPANNABLE);
				// Passing BufferType.SPANNABLE to setText is what makes getText return a
				// Spannable, so this cast depends on the call above it.
				Spannable readmoreSpanText = (Spannable)((TextView)headerView.findViewById(R.id.topStorySummaryTextView)).getText();
				// The text ends in " MORE", so its last four characters are the word MORE; for the
				// description "Abc" the text is "Abc MORE", length 8, and both spans cover indexes
				// 4 to 8, giving 12 dip text in the more_link color.
				readmoreSpanText.setSpan(new AbsoluteSizeSpan(12, true), readmoreSpanText.length()-4, readmoreSpanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				readmoreSpanText.setSpan(new ForegroundColorSpan(headerView.getResources().getColor(R.color.more_link)), readmoreSpanText.length()-4, readmoreSpanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
				headerView.findViewById(R.id.topStoryLayout).setOnClickListener(
						new View.OnClickListener() {
						
							@Override
							public void onClick(View v) {	
								// The listener captures item, so each tap tracks and opens the
								// story that was on top when this load finished.
								switch(from){
									case 1:
										tracker.trackEvent(mActivity.getString(R.string.event_type_view), "home latest news", item.getTitle(), 0);
										break;
									
									case 2:
										tracker.trackEvent(mActivity.getString(R.string.event_type_view), "sports latest news", item.getTitle(), 0);
										break;

									default:
						
								}
							
								// The sport and league extras are null when the shorter
								// constructor built this task.
								Intent i = new Intent(mActivity, NewsViewerActivity.class);
								i.putExtra(NewsViewerActivity.EXTRA_NEWS_ITEM_ID, item);
								i.putExtra(NewsViewerActivity.EXTRA_NEWS_SPORTNAME, sportName);
								i.putExtra(NewsViewerActivity.EXTRA_NEWS_LEAGUENAME, leagueName);
								mActivity.startActivity(i);
							}

						});
			}
			
			// Update Videos
			LinearLayout videosLayout = (LinearLayout)headerView.findViewById(R.id.videos_layout);	
			// Clearing the old thumbnails first keeps a repeated load from adding a second set of
			// videos.
			videosLayout.removeViews(0,videosLayout.getChildCount());
			
			for(final LatestVideoItem latestVideo : latestVideos) {
				Bitmap b = latestVideo.getThumbnail();
				
				View view = mActivity.getLayoutInflater().inflate(R.layout.latest_video, null);
				// Zero width with weight 1 gives each thumbnail an equal share of the row, so
				// three videos get a third each.
				view.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f));
				
				ImageView image = (ImageView)view.findViewById(R.id.image);
				// After a failed download b is the placeholder; it can still be null if
				// decodeByteArray could not decode the bytes, since BitmapFactory returns null in
				// that case.
				if(b != null)
					image.setImageBitmap(b);
				else
					image.setImageResource(R.drawable.default_image);
					
				image.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						if(latestVideo.getError() != null) {
							String message = String.valueOf(latestVideo.getError());
							message += "\n\n";
							message += latestVideo.getVideoItem().getName();
							message += "\n";
							message += latestVideo.getVideoItem().getThumbnail();
							
							new AlertDialog.Builder(mActivity)
							.setTitle("Thumbnail Error")
							.setMessage(message)
							.setPositiveButton(android.R.string.ok, null)
							.show();
							
							return true;
						}
						// Returning false for a video without an error leaves the long press
						// unconsumed.
						return false;
					}
				});
				
				String name = latestVideo.getVideoItem().getName();
				// The prefix is 14 characters long, so substring(14) keeps the text after it:
				// "SportsCenter: Recap" becomes "Recap".
				if(name.startsWith("SportsCenter: "))
					name = name.substring(14);
				
				TextView text = ((TextView)view.findViewById(R.id.text));
				text.setText(name);
				
				videosLayout.addView(view);
			}
			
			// Built in the same order as the thumbnails, so getItems indexes match on-screen
			// positions; it stays null until a successful onPostExecute.
			VideoItem[] videoItems = new VideoItem[latestVideos.length];
			
			for(int i = 0; i < latestVideos.length; i++) {
				videoItems[i] = latestVideos[i].getVideoItem();
			}
			
			mItems = videoItems;
			
			videosLayout.setVisibility(View.VISIBLE);
			headerView.findViewById(R.id.video_loading).setVisibility(View.GONE);	

            NewsAdapter adapter = new NewsAdapter(mActivity, items, from, sportName, leagueName, tracker);
            lv_news.setAdapter(adapter);

		}
	}

	public VideoItem[] getItems() {
		return mItems;
	}
}
