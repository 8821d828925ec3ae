/*
 * Shows the Results tab as a pull-to-refresh web view filled with HTML rendered from a Mustache
 * template. createTask returns an AsyncTask that shows the loading view, fetches
 * getSport().getResults off the UI thread, then shows an error text, a no-content text or the
 * rendered page. The template gets flags from the sport's type and from the favorites extra.
 */
package com.zenvalia.android.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.R;
import com.zenvalia.android.models.ResultItem;
import com.zenvalia.android.models.sports.F1;
import com.zenvalia.android.models.sports.FootballLeague;
import com.zenvalia.android.util.GuiUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;

public class SportResultsActivity extends SportSubActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        PullToRefreshWebView pullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.webView);
        // A pull calls the inherited refresh(true), so the fetch below runs with forceRefresh
        // true.
        pullRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				SportResultsActivity.this.refresh(true);
				
			}
		});
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_sport_scores_page;
    }

    @Override
    protected AsyncTask<?, ?, ?> createTask(final boolean forceRefresh) {
        return new AsyncTask<Object,Void,ResultItem[]>() {
            // Set in doInBackground and read in onPostExecute; each task from createTask has its
            // own, so an old failure never carries over to the next load.
            private Exception mException;


            @Override
            protected void onPreExecute() {
                // Hides the error text and the old page and shows the spinner; loading empty data
                // blanks the view so old results can't flash when it is shown again.
                getLoadingView().setVisibility(View.VISIBLE);
                getErrorTextView().setVisibility(View.GONE);
                getWebView().setVisibility(View.GONE);

                // clear existing content
                getWebView().loadData("", "text/html", "utf-8");
            }

            @Override
            protected ResultItem[] doInBackground(Object... unused) {
                ResultItem[] result = null;
                try {
                    // On an exception the result stays null; onPostExecute checks mException
                    // first.
                    result = getSport().getResults(forceRefresh);
                } catch(Exception e) {
                    mException = e;
                }
                return result;
            }

            @Override
            protected void onPostExecute(final ResultItem[] scores) {
                getLoadingView().setVisibility(View.GONE);

                // The checks run in order: failure first, then an empty array, then rendering.
                if (mException != null) {
                    Log.e("SportsResultsActivity", "Failed to load", mException);
                    getErrorTextView().setText(getString(R.string.error));
                    getErrorTextView().setVisibility(View.VISIBLE);
                } else if (scores.length == 0) {
                    Log.e("SportsResultsActivity", "No items");
                    getErrorTextView().setText(getString(R.string.no_content));
                    getErrorTextView().setVisibility(View.VISIBLE);
                } else {
                    // The key is defined in SportScoresActivity; when it is absent the default is
                    // false, so bodyClass is empty.
                    final boolean isFavorites = getIntent().getBooleanExtra(SportScoresActivity.EXTRA_IS_FAVORITES, false);

                    InputStream templateStream = getResources().openRawResource(R.raw.sport_results);
                    // The template is compiled from the raw resource on every load; compiling
                    // reads the whole reader, so the stream can be closed before execute, and
                    // closeQuietly ignores close errors.
                    Template tmpl = Mustache.compiler().compile(new InputStreamReader(templateStream));
                    IOUtils.closeQuietly(templateStream);
                    // The template reads the public fields of this object by name: largeScore is
                    // true only for a FootballLeague, singleLine only for F1, and the stylesheet
                    // is inlined as css.
                    String html = tmpl.execute(new Object() {
                        public Object results = scores;
                        public boolean largeScore = getSport() instanceof FootballLeague;
                        public boolean singleLine = getSport() instanceof F1;
                        public String css = GuiUtil.readRawResource(SportResultsActivity.this, R.raw.scores_stylesheet);
                        public String bodyClass = isFavorites ? "favorites" : "";
                    });
                    getWebView().loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                    getWebView().setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * Not calling super also drops the framework's saved view state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing is saved.
    }
    
    
    @Override
    protected void onResume() {
    	super.onResume();

    	Log.d("ESPN", "current activity: SportResultsActivity");
    	ESPNStarApplication app = (ESPNStarApplication) getApplication();
    	// Uses index 54 whatever the sport. The path becomes, for example, ":football:la
    	// liga:results", or ":tennis:results" without a league.
    	tracker.trackPageView(app.trackPageArray[54]);
        sendPageViewOmniture((":"+ sportName.toLowerCase()
                + (leagueName !=null ? (":"+ leagueName.toLowerCase()) : "")) + ":results");
    }

}
