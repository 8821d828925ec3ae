/*
 * Loads a news list on a background thread and shows it in a pull-to-refresh list whose header
 * holds the top story. onPreExecute finds the list and the activity's header and shows the loading
 * state. doInBackground asks the Runner for items, sorts them and downloads the first item's
 * image. onPostExecute then either shows error or no-content text, or fills the header from the
 * first item and gives the rest to a NewsAdapter. Results cross from the background thread to the
 * UI thread through mTopStoryBitmap and mException.
 */
package com.zenvalia.android.tasks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.android.R;
import com.zenvalia.android.activities.NewsViewerActivity;
import com.zenvalia.android.activities.SportNewsActivity;
import com.zenvalia.android.models.NewsItem;
import com.zenvalia.android.ui.NewsAdapter;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.io.IOUtils;

public class NewsDownloadTask extends AsyncTask<Object, Void, ArrayList<NewsItem>>{
	private Activity mActivity;
	private Runner mRunner;
	/**
	 * Set only when doInBackground fails; onPostExecute checks it first because the result is then
	 * null.
	 */
	private Exception mException;
	/**
	 * Decoded in the background so onPostExecute, on the UI thread, only assigns it; stays null
	 * when there are no items or the image cannot be fetched.
	 */
	private Bitmap mTopStoryBitmap;
    PullToRefreshListView mPullToRefreshListView;
    View headerView;
    /**
     * Chooses the analytics label on a top-story tap: 1 for home, 2 for sports, and any other
     * value sends no event. It is also passed to NewsAdapter, which uses it the same way.
     */
    private int from;
    private GoogleAnalyticsTracker tracker;
    private String sportName,leagueName;
    ListView lv_news;
	public NewsDownloadTask(GoogleAnalyticsTracker tracker, int from, Activity activity, Runner runner,String sportName,String leagueName){
		mActivity = activity;
		mRunner = runner;
		this.from = from;
		this.tracker = tracker;
		this.sportName = sportName;
		this.leagueName = leagueName;
	}
	/**
	 * Leaves sportName and leagueName null; they then reach NewsAdapter and the viewer intent
	 * extras as null.
	 */
	public NewsDownloadTask(GoogleAnalyticsTracker tracker, int from, Activity activity, Runner runner){
		mActivity = activity;
		mRunner = runner;
		this.from = from;
		this.tracker = tracker;
		
	}
	
	/**
	 * The top story's image, or null when it cannot be fetched or decoded (decodeByteArray returns
	 * null for data it cannot decode); the header then shows the default image.
	 */
	static Bitmap fetchTopStoryImage(NewsItem topStory) {
		try {
			byte[] image = IOUtils.toByteArray(new URL(topStory.getImageSrc()));
			return BitmapFactory.decodeByteArray(image, 0, image.length);
		} catch (Exception e) {
			Log.e("NewsDownloadTask", "Top story image failed", e);
			return null;
		}
	}

	@Override
	protected ArrayList<NewsItem> doInBackground(Object... params) {
		try {
			// Any exception from the runner or from sorting is stored in mException and reported
			// in onPostExecute instead of escaping the background thread.
			NewsItem[] newsItems = mRunner.run();
            // After sorting, index 0 is the top story, both for the image download here and for
            // the header in onPostExecute.
            Arrays.sort(newsItems, new NewsItem.Comparator());
            
            // An empty array skips the image download; onPostExecute then shows the no-content
            // text.
            if (newsItems.length > 0) {
            	mTopStoryBitmap = fetchTopStoryImage(newsItems[0]);
            }
            
			ArrayList<NewsItem> ret = new ArrayList<NewsItem>();
			Collections.addAll(ret, newsItems);
            return ret;
		} catch (Exception e) {
			mException = e;
			return null;
		}
	}
	
	@Override
	protected void onPreExecute() {
        // Requires mActivity to be a SportNewsActivity whose layout has R.id.listview. The header
        // is reset to the loading state, hiding error and content left from an earlier run.
        mPullToRefreshListView = (PullToRefreshListView) mActivity.findViewById(R.id.listview);
        lv_news = mPullToRefreshListView.getRefreshableView();
        headerView = ((SportNewsActivity)mActivity).getHeaderView();
        headerView.setId(R.id.news_list_header);
        headerView.findViewById(R.id.newsErrorText).setVisibility(View.GONE);
        headerView.findViewById(R.id.newsContentLinearLayout).setVisibility(View.GONE);
        headerView.findViewById(R.id.news_loading).setVisibility(View.VISIBLE);
       
        lv_news.setDividerHeight(0);
	}

	@Override
	protected void onPostExecute(ArrayList<NewsItem> newsItems) {

		// Ends the refresh indicator in both outcomes.
		mPullToRefreshListView.onRefreshComplete();
		// With no exception the list is non-null; an empty one has no top story, so it shows the
		// no-content text the way a failure shows the error.
		if (mException != null || newsItems.isEmpty()) {
			Log.e("NewsDownloadTask", "Failed to load", mException);
			((TextView)headerView.findViewById(R.id.newsErrorText)).setText(mActivity.getString(mException != null ? R.string.error : R.string.no_content));
	        headerView.findViewById(R.id.newsErrorText).setVisibility(View.VISIBLE);
	        headerView.findViewById(R.id.news_loading).setVisibility(View.GONE);
	        // An empty adapter clears rows left from an earlier load.
	        NewsAdapter newsAdapter = new NewsAdapter(mActivity,
	        		new ArrayList<NewsItem>(),from,sportName,leagueName,tracker);
	        lv_news.setAdapter(newsAdapter);

		} else {
	        headerView.findViewById(R.id.news_loading).setVisibility(View.GONE);
	        headerView.findViewById(R.id.newsContentLinearLayout).setVisibility(View.VISIBLE);
            
			final NewsItem topStory = newsItems.get(0);
	        // The top story is removed so the list below the header does not show it a second
	        // time.
	        newsItems.remove(0);
	        
			if (mTopStoryBitmap != null) {
				((ImageView)headerView.findViewById(R.id.topStoryImageView)).setImageBitmap(mTopStoryBitmap);
			} else {
				((ImageView)headerView.findViewById(R.id.topStoryImageView)).setImageResource(R.drawable.default_image);
			}
			
			((TextView)headerView.findViewById(R.id.topStoryTitleTextView)).setText(topStory.getTitle());
			((TextView)headerView.findViewById(R.id.topStoryDateTextView)).setText(new SimpleDateFormat("EEEE, MMMM dd, yyyy").format(topStory.getPubDate()));
			((TextView)headerView.findViewById(R.id.topStorySummaryTextView)).setText(String.format("%s MORE", topStory.getDescription()), TextView.BufferType.SPANNABLE);
			
			// The text was set with BufferType.SPANNABLE, so getText returns a Spannable. The last
			// four characters are the appended "MORE": a description "Win" gives "Win MORE",
			// length 8, so both spans cover 4 to 8, sized 12 dip and tinted with
			// R.color.more_link.
			Spannable readmoreSpanText = (Spannable) ((TextView)headerView.findViewById(R.id.topStorySummaryTextView)).getText();
			readmoreSpanText.setSpan(new AbsoluteSizeSpan(12, true), readmoreSpanText.length() - 4, readmoreSpanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			readmoreSpanText.setSpan(new ForegroundColorSpan(headerView.getResources().getColor(R.color.more_link)), readmoreSpanText.length() - 4, readmoreSpanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			headerView.findViewById(R.id.topStoryLayout).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Same mapping as NewsAdapter: 1 logs under "home latest news", 2 under
					// "sports latest news", and other values log nothing before the viewer opens.
					switch (from) {
					case 1:
						tracker.trackEvent(
								mActivity.getString(R.string.event_type_view),
								"home latest news", topStory.getTitle(), 0);
					  break;
					case 2:
						tracker.trackEvent(
								mActivity.getString(R.string.event_type_view),
								"sports latest news", topStory.getTitle(), 0);
					  break;
					default:
						break;
					}
					
					// The whole NewsItem goes under the EXTRA_NEWS_ITEM_ID key, along with the
					// sport and league names.
					Intent intent = new Intent(mActivity, NewsViewerActivity.class);
					intent.putExtra(NewsViewerActivity.EXTRA_NEWS_ITEM_ID, topStory);
					intent.putExtra(NewsViewerActivity.EXTRA_NEWS_SPORTNAME, sportName);
					intent.putExtra(NewsViewerActivity.EXTRA_NEWS_LEAGUENAME, leagueName);
					mActivity.startActivity(intent);
				}
			});
			// This list no longer holds the top story.
			NewsAdapter newsAdapter = new NewsAdapter(mActivity,
					newsItems,from,sportName,leagueName,tracker);
			lv_news.setAdapter(newsAdapter);
		}
	}

	/**
	 * Supplies the news items. run is called on the background thread, and anything it throws ends
	 * up as the error text in the header.
	 */
	public static abstract class Runner {
		public abstract NewsItem[] run() throws Exception;
	}
}
