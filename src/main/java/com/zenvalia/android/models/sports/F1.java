/*
 * Motorsport entry whose results and schedule are read with F1-specific parsers, while its
 * standings combine two feeds. getStandings downloads the team standings feed, then the driver
 * standings feed, parses each with its own parser and wraps both arrays in one F1StandingItem. The
 * base class's single standings URL and parser factory are bypassed, so both dedicated URLs must
 * be set through their setters before getStandings is called.
 */
package com.zenvalia.android.models.sports;

import android.util.Log;

import com.zenvalia.android.models.F1StandingItem;
import com.zenvalia.android.models.StandingItem;
import com.zenvalia.android.parsers.F1DriverStandingsParser;
import com.zenvalia.android.parsers.F1ResultsParser;
import com.zenvalia.android.parsers.F1ScheduleParser;
import com.zenvalia.android.parsers.F1TeamStandingsParser;
import com.zenvalia.android.parsers.ResultsParser;
import com.zenvalia.android.parsers.ScheduleParser;
import com.zenvalia.android.parsers.StandingsParser;
import com.zenvalia.android.util.FeedDownloader;

import java.io.InputStream;

@SuppressWarnings("serial")
public class F1 extends Sport {

  /**
   * Team and driver feed addresses stay null until their setters run, and are passed unchanged to
   * FeedDownloader.
   */
  private String mTeamStandingsUrl;
  private String mDriverStandingsUrl;
  
  public F1() {
    super("Motorsports");
  }

  @Override
  protected ResultsParser getResultsParser(InputStream is) throws Exception {
    return new F1ResultsParser(is);
  }

  @Override
  protected ScheduleParser getScheduleParser(InputStream is) throws Exception {
    return new F1ScheduleParser(is);
  }

  @Override
  public String getStandingsUrl() {
    // Returns a fixed literal, not mStandingsUrl, because standings here are read from the two
    // dedicated URLs instead.
    return "HACK";
  }

  @Override
  protected StandingsParser getStandingsParser(InputStream is)
      throws Exception {

    // No single standings parser is offered, since getStandings builds the team and driver parsers
    // itself.
    return null;
  }

  @Override
  public StandingItem[] getStandings(boolean isHard)
      throws Exception {
    
    Log.d("", "tmp standings url = " + getmTeamStandingsUrl());
    
    // Only this first download follows the caller's hard-load flag; the driver feed below always
    // passes false.
    InputStream is = FeedDownloader.get(getmTeamStandingsUrl(),
        isHard);
    
    StandingsParser parser = new F1TeamStandingsParser(is);
    
    StandingItem[] teamRaceStandings = parser.getItems();
    

    is = FeedDownloader.get(getmDriverStandingsUrl(),
        false);
    parser = new F1DriverStandingsParser(is);
    
    StandingItem[] driverRaceStandings = parser.getItems();
    
    // The result is always a one-element array holding both tables, so callers read index 0 to
    // reach team and driver standings.
    return new StandingItem[] {new F1StandingItem(teamRaceStandings,
        driverRaceStandings)};
    
  }

  public String getmTeamStandingsUrl() {
    return mTeamStandingsUrl;
  }

  public void setmTeamStandingsUrl(String mTeamStandingsUrl) {
    this.mTeamStandingsUrl = mTeamStandingsUrl;
  }

  public String getmDriverStandingsUrl() {
    return mDriverStandingsUrl;
  }

  public void setmDriverStandingsUrl(String mDriverStandingsUrl) {
    this.mDriverStandingsUrl = mDriverStandingsUrl;
  }
  
  @Override
  public String toString() {
    StringBuffer buff = new StringBuffer();
    
    buff.append("Sport=[").append("name=" + mName + ",")
        .append("displayOrder=" + mDisplayOrder + ", ")
        .append("canAddToFavorites=" + mCanAddToFavorites + ", ")
        .append("news=" + mNewsUrl + ", ")
        .append("gallery=" + mGalleryUrl + ", ")
        .append("results=" + mResultsUrl + ", ")
        .append("schedule=" + mScheduleUrl + ", ")
        .append("standings=" + mStandingsUrl + ", ")
        .append("team standings=" + mTeamStandingsUrl + ", ")
        .append("driver standings=" + mDriverStandingsUrl + ", ")
        .append("Leagues=" + mLeagues + ", ");
    
    return buff.toString();
  }
}
