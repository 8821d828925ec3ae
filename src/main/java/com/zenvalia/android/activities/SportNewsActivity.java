/*
 * Shows the News tab as a pull-to-refresh list with a header view above a NewsAdapter that starts
 * out empty. A pull calls the inherited refresh(true), and createTask supplies a NewsDownloadTask
 * whose runner fetches the sport's latest news with the given refresh flag. onResume maps from to
 * a page-view index and sends a path ending in ":news".
 */
package com.zenvalia.android.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.R;
import com.zenvalia.android.models.NewsItem;
import com.zenvalia.android.tasks.NewsDownloadTask;
import com.zenvalia.android.ui.NewsAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class SportNewsActivity extends SportSubActivity {
	View headerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	// The pull-to-refresh widget wraps the list; the header and adapter go on the inner
    	// ListView that getRefreshableView() returns.
    	PullToRefreshListView  pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		 Log.d("","tmp mPullToRefreshListView" + pullToRefreshListView );
		   ListView lv_news = pullToRefreshListView.getRefreshableView();
		   // Set a listener to be invoked when the list should be refreshed.
		   pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				SportNewsActivity.this.refresh(true);
			}
		});
		  
		  
		   // The header is inflated with no parent, given a fixed id, exposed through
		   // getHeaderView, and added before setAdapter, because older ListView versions reject
		   // headers added after an adapter.
		   headerView = getLayoutInflater().inflate(R.layout.news_stories, null);
		   headerView.setId(R.id.news_list_header);
		   lv_news.addHeaderView(headerView);
		   // The adapter starts with an empty list, and sportName is passed in both name slots.
		   NewsAdapter newsadapter = new NewsAdapter(this, new ArrayList<NewsItem>(), 2,sportName,sportName, tracker);

		   lv_news.setAdapter(newsadapter);
    }
    
	public View getHeaderView() {
		return headerView;
	}

    @Override
    protected int getContentView() {
        return R.layout.activity_sport_news;
    }

    @Override
    protected AsyncTask<?, ?, ?> createTask(final boolean forceRefresh) {
        // The runner passes forceRefresh through unchanged, so a pull (true) and a normal load can
        // differ in what getLatestNews does.
        return new NewsDownloadTask(tracker, 2, this,
                new NewsDownloadTask.Runner() {
                    @Override
                    public NewsItem[] run() throws Exception {
                        return getSport().getLatestNews(forceRefresh);
                    }
                }, sportName, leagueName);
    }
    
    @Override
	protected void onResume() {
		super.onResume();

		Log.d("ESPN", "current activity onResume: SportNewsActivity from="+ from);
		ESPNStarApplication app = (ESPNStarApplication) getApplication();
        // Codes 1 to 6 map to the consecutive indices 22 to 27, and codes 7 to 13 to the indices
        // listed below (from 13 gives 48); any other value sends no page view.
        switch (from) {
            case 1:
                tracker.trackPageView(app.trackPageArray[22]);
                break;
            case 2:
                tracker.trackPageView(app.trackPageArray[23]);
                break;
            case 3:
                tracker.trackPageView(app.trackPageArray[24]);
                break;
            case 4:
                tracker.trackPageView(app.trackPageArray[25]);
                break;
            case 5:
                tracker.trackPageView(app.trackPageArray[26]);
                break;
            case 6:
                tracker.trackPageView(app.trackPageArray[27]);
                break;
            case 7:
                tracker.trackPageView(app.trackPageArray[31]);
                break;
            case 8:
                tracker.trackPageView(app.trackPageArray[35]);
                break;
            case 9:
                tracker.trackPageView(app.trackPageArray[38]);
                break;
            case 10:
                tracker.trackPageView(app.trackPageArray[41]);
                break;
            case 11:
                tracker.trackPageView(app.trackPageArray[43]);
                break;
            case 12:
                tracker.trackPageView(app.trackPageArray[45]);
                break;
            case 13:
                tracker.trackPageView(app.trackPageArray[48]);
                break;
        }
		
        // sportName must be non-null, while a null league is left out. Example: football with "La
        // Liga" gives ":football:la liga:news", and Tennis with no league gives ":tennis:news".
        sendPageViewOmniture(":" + sportName.toLowerCase()
		        + (leagueName != null ? (":" + leagueName.toLowerCase()) : "")
		        + ":news");
	}
}
