/*
 * Renders a sport's standings as HTML in a pull-to-refresh WebView. The task created for
 * SportSubActivity fetches the standings in the background, then groups them, builds a Mustache
 * context with the raw stylesheet and body classes, renders the raw sport_standings template and
 * loads the result into the WebView. Formula One data becomes two titled groups and all other data
 * one untitled group. Pulling the view forces a refetch through refresh(true).
 */
package com.zenvalia.android.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.R;
import com.zenvalia.android.models.F1StandingItem;
import com.zenvalia.android.models.StandingItem;
import com.zenvalia.android.util.GuiUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.samskivert.mustache.Mustache;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Displays standings
 *
 */
public class SportStandingsActivity extends SportSubActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The base onCreate has already set the content view, so the view can be found here.
        PullToRefreshWebView pullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.webView);
        
        pullRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	// refresh ignores the request while the previous task is still running.
            	refresh(true);
            }
       }); 
    }

    @Override
    protected int getContentView() {
        // This layout must contain the webView, loading_layout, errorText and ad_view ids used by
        // SportSubActivity.
        return R.layout.activity_sport_scores_page;
    }

    @Override
    protected AsyncTask<?, ?, ?> createTask(final boolean forceRefresh) {
        return new AsyncTask<Object, Void, StandingItem[]>() {
            // Written in doInBackground and read in onPostExecute to choose the error branch.
            private Exception mException;

            @Override
            protected void onPreExecute() {
                getLoadingView().setVisibility(View.VISIBLE);
            	getWebView().setVisibility(View.GONE);
                getErrorTextView().setVisibility(View.GONE);
                // Blanks the page so stale standings are not shown when the view reappears.
                getWebView().loadData("", "text/html", "utf-8");
            }

            @Override
            protected StandingItem[] doInBackground(final Object... params) {
                final StandingItem[] standings;
                try {
                    // forceRefresh is true from pull-to-refresh or the menu and false for the
                    // automatic load in onStart.
                    standings = getSport().getStandings(forceRefresh);
                } catch (final Exception ex) {
                    mException = ex;
                    // A null result is never read, because onPostExecute checks mException first.
                    return null;
                }
                return standings;
            }

            @Override
            protected void onPostExecute(final StandingItem[] items) {
                getLoadingView().setVisibility(View.GONE);
                if (mException != null) {
                    Log.e("SportStandingsActivity", "Failed to load", mException);
                    getErrorTextView().setText(getString(R.string.error));
                    getErrorTextView().setVisibility(View.VISIBLE);
                } else if (items.length == 0) {
                    Log.e("SportStandingsActivity","No items");
                    getErrorTextView().setText(getString(R.string.no_content));
                    getErrorTextView().setVisibility(View.VISIBLE);
                } else {
                    // group standings for the template
                    final Object[] groups;
                    // Only items[0] is used here; its driver and team lists become two separate
                    // groups.
                    if (items.length > 0 && items[0] instanceof F1StandingItem) {
                        groups = new Object[] {
                                new Object() {
                                    public String groupTitle = "Driver Standings";
                                    public Object standings = ((F1StandingItem) items[0])
                                            .getDriverItems();
                                },
                                new Object() {
                                    public String groupTitle = "Team Standings";
                                    public Object standings = ((F1StandingItem) items[0])
                                            .getTeamItems();
                                },
                        };
                    } else {
                        groups = new Object[] {
                                new Object() {
                                    public String groupTitle = "";
                                    // The whole array becomes one group with an empty title.
                                    public Object standings = items;
                                }
                        };
                    }

                    final boolean isFavorites = getIntent().getBooleanExtra(
                            SportScoresActivity.EXTRA_IS_FAVORITES, false);
                    // Joined with spaces for the template, so a favorites view of Formula One data
                    // gives "favorites multi_groups" and neither case gives "".
                    final List<String> bodyClasses = new ArrayList<String>();
                    if (isFavorites) {
                        bodyClasses.add("favorites");
                    }
                    if (groups.length > 1) {
                        bodyClasses.add("multi_groups");
                    }

                    final Object context = new Object() {
                        public Object standingGroups = groups;
                        // The stylesheet is inlined into the page rather than linked.
                        public String css = GuiUtil.readRawResource(SportStandingsActivity.this,
                                R.raw.scores_stylesheet);
                        public String bodyClass = StringUtils.join(bodyClasses, " ");
                    };

                    final InputStream stream = getResources().openRawResource(R.raw.sport_standings);
                    // The template is compiled on every load from the raw resource stream.
                    final String html = Mustache.compiler()
                            .compile(new InputStreamReader(stream)).execute(context);
                    IOUtils.closeQuietly(stream);
                    // A null base URL means the page can only use the inlined CSS and markup.
                    getWebView().loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                    getWebView().setVisibility(View.VISIBLE);
                }
            }
        };
    }
    
    @Override
   	protected void onResume() {
   		super.onResume();
   		Log.d("ESPN", "current activity onresume: SportStandingsActivity");
   		ESPNStarApplication app = (ESPNStarApplication)getApplication();
   		// Entry 56 is used for every sport; the page name then ends in ":standings", as in
   		// ":tennis:standings".
   		tracker.trackPageView(app.trackPageArray[56]);
   		sendPageViewOmniture(":" + sportName.toLowerCase() 
   				 + (leagueName != null ? ":"+leagueName.toLowerCase() : "") 
   				 + ":standings");
   	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Intentionally does not save state
    }

}
