/*
 * Shows the Schedule tab through the same loading, error and render flow as the results page, but
 * fetches getSport().getSchedule. Before rendering, it groups runs of items with the same display
 * date into ScheduleDayItem buckets, which the sport_schedules template lists with the shared
 * stylesheet and a favorites body class.
 */
package com.zenvalia.android.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.R;
import com.zenvalia.android.models.ScheduleItem;
import com.zenvalia.android.util.GuiUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class SportScheduleActivity extends SportSubActivity {
    /**
     * Holds the items that share one display date; the list is built inside this class and filled
     * through getItems().
     */
    private class ScheduleDayItem {
        private String mDay;
        private List<ScheduleItem> mItems;

        public ScheduleDayItem(String day) {
            mDay = day;
            mItems = new ArrayList<ScheduleItem>();
        }

        public String getDay() {
            return mDay;
        }

        public List<ScheduleItem> getItems() {
            return mItems;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        PullToRefreshWebView pullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.webView);
        pullRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				SportScheduleActivity.this.refresh(true);
				
			}
		});
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_sport_scores_page;
    }

    @Override
    protected AsyncTask<?, ?, ?> createTask(final boolean forceRefresh) {
        return new AsyncTask<Object,Void,ScheduleItem[]>() {
            // Written on the background thread and read in onPostExecute; a new task, and so a new
            // field, is made for each load.
            private Exception mException;


            @Override
            protected void onPreExecute() {
                // Shows the spinner and blanks the web view so the previous schedule is not seen
                // while loading.
                getLoadingView().setVisibility(View.VISIBLE);
                getErrorTextView().setVisibility(View.GONE);
                getWebView().setVisibility(View.GONE);

                // clear existing content
                getWebView().loadData("", "text/html", "utf-8");
            }

            @Override
            protected ScheduleItem[] doInBackground(Object... unused) {
                ScheduleItem[] result = null;
                try {
                    // On failure the result stays null; onPostExecute tests mException before it
                    // touches the array.
                    result = getSport().getSchedule(forceRefresh);
                } catch(Exception e) {
                    mException = e;
                }
                return result;
            }

            @Override
            protected void onPostExecute(final ScheduleItem[] schedule) {
                getLoadingView().setVisibility(View.GONE);

                if (mException != null) {
                    Log.e("SportScheduleActivity", "Failed to load", mException);
                    getErrorTextView().setText(getString(R.string.error));
                    getErrorTextView().setVisibility(View.VISIBLE);
                } else if (schedule.length == 0) {
                    Log.e("SportScheduleActivity", "No items");
                    getErrorTextView().setText(getString(R.string.no_content));
                    getErrorTextView().setVisibility(View.VISIBLE);
                } else {
                    // group the items by unique day
                    final List<ScheduleDayItem> scheduleDays = new ArrayList<ScheduleDayItem>();
                    // Only adjacent items with equal display dates merge, so order matters: dates
                    // A, A, B, A give three buckets, A(2), B(1) and A(1).
                    ScheduleDayItem currentDay = null;
                    for(ScheduleItem item : schedule) {
                        if (currentDay == null
                                || !currentDay.getDay().equals(item.getDisplayDate())) {
                            // When the date changes, the finished bucket is stored before a new
                            // one starts.
                            if (currentDay != null) {
                                scheduleDays.add(currentDay);
                            }
                            currentDay = new ScheduleDayItem(item.getDisplayDate());
                        }
                        currentDay.getItems().add(item);
                    }
                    // The last bucket is never stored inside the loop, so it must be added here or
                    // the final day would vanish.
                    if (currentDay != null) {
                        scheduleDays.add(currentDay);
                    }

                    // A missing extra defaults to false, which leaves bodyClass empty.
                    final boolean isFavorites = getIntent().getBooleanExtra(SportScoresActivity.EXTRA_IS_FAVORITES, false);

                    InputStream templateStream = getResources().openRawResource(R.raw.sport_schedules);
                    Template tmpl = Mustache.compiler().compile(new InputStreamReader(templateStream));
                    IOUtils.closeQuietly(templateStream);
                    // Unlike results, the template gets no sport-type flags, only the day buckets,
                    // the inlined stylesheet and the body class.
                    String html = tmpl.execute(new Object() {
                        public Object days = scheduleDays;
                        public String css = GuiUtil.readRawResource(SportScheduleActivity.this, R.raw.scores_stylesheet);
                        public String bodyClass = isFavorites ? "favorites" : "";
                    });
                    getWebView().loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                    getWebView().setVisibility(View.VISIBLE);
                }
            }
        };
    }


    /**
     * Skipping super discards the framework's view state as well.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing is saved.
    }
    
    
    @Override
	protected void onResume() {
		super.onResume();

		Log.d("ESPN", "current activity onresume: SportScheduleActivity");
		ESPNStarApplication app = (ESPNStarApplication) getApplication();
		// Uses index 55 for every sport; Cricket with no league sends ":cricket:schedule".
		tracker.trackPageView(app.trackPageArray[55]);
        sendPageViewOmniture((":"+ sportName.toLowerCase()
                + (leagueName != null ? (":" + leagueName.toLowerCase())
                        : "")) + ":schedule");
	}

}
