/*
 * Football competition whose news address is built from a per-league path, with its schedule,
 * results and standings read by the football parsers.
 */
package com.zenvalia.android.models.sports;

import com.zenvalia.android.parsers.FootballResultsParser;
import com.zenvalia.android.parsers.FootballScheduleParser;
import com.zenvalia.android.parsers.FootballStandingsParser;
import com.zenvalia.android.parsers.ResultsParser;
import com.zenvalia.android.parsers.ScheduleParser;
import com.zenvalia.android.parsers.StandingsParser;

import java.io.InputStream;

@SuppressWarnings("serial")
public class FootballLeague extends League {
  
  /**
   * Each %s is filled by String.format: the news format takes the league news path, and the feed
   * formats carry a competition id in their query string.
   */
  private static final String NEWS_URL_FORMAT = "http://www.sportsportal.example/mobi/%s-rss-v4";
  private static final String GALLERY_URL = "http://www.sportsportal.example/mobi/gallery/footballgallery";
  private static final String FIXTURES_URL_FORMAT = "http://rss.feedhost.example/feeds/rssfixtures?sportId=1&competitionId=%s";
  private static final String RESULTS_URL_FORMAT = "http://rss.feedhost.example/feeds/rssresults?sportId=1&competitionId=%s";
  private static final String STANDINGS_URL_FORMAT = "http://rss.feedhost.example/feeds/rssstandings?sportId=1&competitionId=%s";
  
  private String mLeagueNewsPath;
  private String mLeagueId;
  private Boolean mHasSchedule;
  
  /**
   * The sport name is fixed to Football, so League.getId yields, for example, Football-Cup for a
   * league named Cup.
   */
  public FootballLeague(String leagueName, String leagueNewsPath, String leagueId, Boolean hasSchedule) {
    super("Football", leagueName);
    mLeagueNewsPath = leagueNewsPath;
    mLeagueId = leagueId;
    mHasSchedule = hasSchedule;
  }
  
  @Override
  public String getNewsUrl() {
    return String.format(NEWS_URL_FORMAT, mLeagueNewsPath);
  }

  @Override
  protected ScheduleParser getScheduleParser(InputStream is) throws Exception {
    return new FootballScheduleParser(is);
  }

  @Override
  protected ResultsParser getResultsParser(InputStream is) throws Exception {
    return new FootballResultsParser(is);
  }

  @Override
  protected StandingsParser getStandingsParser(InputStream is) throws Exception {
    return new FootballStandingsParser(is);
  }
  
  
}
