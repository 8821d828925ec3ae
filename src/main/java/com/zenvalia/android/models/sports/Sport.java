/*
 * Base model for a sport section: it holds feed URLs, a display order, a favourites flag and a
 * mutable list of leagues, and turns each URL into parsed items. Each fetch method downloads
 * through FeedDownloader with the caller's hard-load flag and hands the stream to a parser. News
 * and photos use fixed parsers, while results, schedule and standings go through protected factory
 * methods that pick a parser from mFeedsTemplate. Subclasses override these factories, or a whole
 * fetch method, to fix the parser regardless of template.
 */
package com.zenvalia.android.models.sports;

import com.zenvalia.android.models.NewsItem;
import com.zenvalia.android.models.PhotoGalleryItem;
import com.zenvalia.android.models.ResultItem;
import com.zenvalia.android.models.ScheduleItem;
import com.zenvalia.android.models.StandingItem;
import com.zenvalia.android.parsers.F1DriverStandingsParser;
import com.zenvalia.android.parsers.F1ResultsParser;
import com.zenvalia.android.parsers.F1ScheduleParser;
import com.zenvalia.android.parsers.FootballResultsParser;
import com.zenvalia.android.parsers.FootballScheduleParser;
import com.zenvalia.android.parsers.FootballStandingsParser;
import com.zenvalia.android.parsers.NewsParser;
import com.zenvalia.android.parsers.PhotoGalleryParser;
import com.zenvalia.android.parsers.ResultsParser;
import com.zenvalia.android.parsers.ScheduleParser;
import com.zenvalia.android.parsers.StandingsParser;
import com.zenvalia.android.parsers.TennisResultsParser;
import com.zenvalia.android.parsers.TennisScheduleParser;
import com.zenvalia.android.util.FeedDownloader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class Sport {

  /**
   * Template names are matched case-sensitively with equals against mFeedsTemplate, and any other
   * value yields no parser.
   */
  private static final String TEMPLATE_FOOTBALL = "football";
  private static final String TEMPLATE_TENNIS = "tennis";
  private static final String TEMPLATE_MOTORSPORTS = "motorsports";

  String mName;
  int mDisplayOrder;
  boolean mCanAddToFavorites = false;

  String mNewsUrl;
  String mGalleryUrl;
  String mResultsUrl;
  String mScheduleUrl;
  String mStandingsUrl;
  /**
   * Selects the parser family in the three factory methods; null or an unrecognised value makes
   * them return null.
   */
  String mFeedsTemplate;

  
  /**
   * Shared, mutable league list: getLeaguesList and getmLeagues hand out this same list, while
   * getLeagues returns a fresh array each call.
   */
  List<League> mLeagues;

  public Sport(String name) {
    mName = name;
    mLeagues = new ArrayList<League>();
  }

  /**
   * The constructors chain, each setting one more URL on top of the name and the empty league
   * list.
   */
  public Sport(String name, String newsUrl) {
    this(name);
    mNewsUrl = newsUrl;
  }

  public Sport(String name, String newsUrl, String galleryUrl) {
    this(name, newsUrl);
    mGalleryUrl = galleryUrl;
  }

  public String getId() {
    return getName();
  }

  public String getName() {
    return mName;
  }

  public String getNewsUrl() {
    return mNewsUrl;
  }

  public String getResultsUrl() {
    return mResultsUrl;
  }

  public String getStandingsUrl() {
    return mStandingsUrl;
  }

  public String getScheduleUrl() {
    return mScheduleUrl;
  }

  public String getGalleryUrl() {
    return mGalleryUrl;
  }

  public String getTitle() {
    return getName();
  }

  public void addLeague(League league) {
    mLeagues.add(league);
  }
  
  public void removeLeague(League league) {
    // List.remove uses equals, which neither Sport nor League overrides, so only the same League
    // instance is removed, and an absent one is ignored.
    mLeagues.remove(league);
  }

  public League[] getLeagues() {
    return mLeagues.toArray(new League[mLeagues.size()]);
  }
  
  public List<League> getLeaguesList() {
    return mLeagues;
  }

  public String getmFeedsTemplate() {
    return mFeedsTemplate;
  }

  public void setmFeedsTemplate(String mFeedsTemplate) {
    this.mFeedsTemplate = mFeedsTemplate;
  }

  /**
   * Linear search that returns the first league whose name equals leagueName exactly, or null when
   * none matches or the list is empty.
   */
  public League findLeague(String leagueName) {
    for (League league : mLeagues) {
      if (league.getLeagueName().equals(leagueName)) {
        return league;
      }
    }
    return null;
  }

  public NewsItem[] getLatestNews(boolean isHardload) throws Exception {
    InputStream is = FeedDownloader.get(getNewsUrl(), isHardload);
    NewsParser parser = new NewsParser(is);
    return parser.getItems();
  }

  public PhotoGalleryItem[] getPhotos(boolean isHardLoad) throws Exception {
    InputStream is = FeedDownloader.get(getGalleryUrl(), isHardLoad);
    PhotoGalleryParser parser = new PhotoGalleryParser(is);
    return parser.getGalleries();
  }

  /**
   * When the factory returns null, parser.getItems() throws NullPointerException, so results need
   * a known template or an overriding subclass.
   */
  public ResultItem[] getResults(boolean isHardLoad) throws Exception {
    InputStream is = FeedDownloader.get(getResultsUrl(), isHardLoad);
    ResultsParser parser = getResultsParser(is);
    return parser.getItems();
  }

  public ScheduleItem[] getSchedule(boolean isHardLoad) throws Exception {

    InputStream is = FeedDownloader.get(getScheduleUrl(), isHardLoad);
    // The same rule applies here: with no matching template and no override, the parser is null
    // and this line throws.
    ScheduleParser parser = getScheduleParser(is);
    return parser.getItems();
  }

  public StandingItem[] getStandings(boolean isHardLoad) throws Exception {

    // Reads the field through getmStandingsUrl, so an override of getStandingsUrl, as in F1, does
    // not change what is downloaded here.
    InputStream is = FeedDownloader.get(getmStandingsUrl(), isHardLoad);
    StandingsParser parser = getStandingsParser(is);
    return parser.getItems();
  }

  protected ResultsParser getResultsParser(InputStream is) throws Exception {
  
    if (mFeedsTemplate != null) {
      if (mFeedsTemplate.equals(TEMPLATE_TENNIS)) {
        return new TennisResultsParser(is);
      } else if (mFeedsTemplate.equals(TEMPLATE_FOOTBALL)) {
        return new FootballResultsParser(is);
      } else if (mFeedsTemplate.equals(TEMPLATE_MOTORSPORTS)) {
        return new F1ResultsParser(is);
      }
    }

    return null;
  }

  protected ScheduleParser getScheduleParser(InputStream is) throws Exception {
  
    if (mFeedsTemplate != null) {
      if (mFeedsTemplate.equals(TEMPLATE_TENNIS)) {
        return new TennisScheduleParser(is);
      } else if (mFeedsTemplate.equals(TEMPLATE_FOOTBALL)) {
        return new FootballScheduleParser(is);
      } else if (mFeedsTemplate.equals(TEMPLATE_MOTORSPORTS)) {
        return new F1ScheduleParser(is);
      }
    }

    return null;
  }

  protected StandingsParser getStandingsParser(InputStream is)
      throws Exception {
  
    if (mFeedsTemplate != null) {
      // Tennis and football templates share the football standings parser, and motorsports gets
      // only the driver standings parser, unlike F1.getStandings, which also reads team standings.
      if (mFeedsTemplate.equals(TEMPLATE_TENNIS) || mFeedsTemplate.equals(TEMPLATE_FOOTBALL)) {
        return new FootballStandingsParser(is);
      } else if (mFeedsTemplate.equals(TEMPLATE_MOTORSPORTS)) {
        return new F1DriverStandingsParser(is);
      }
    }

    return null;
  }
  
  public String getmName() {
    return mName;
  }

  public void setmName(String mName) {
    this.mName = mName;
  }

  public String getmNewsUrl() {
    return mNewsUrl;
  }

  public void setmNewsUrl(String mNewsUrl) {
    this.mNewsUrl = mNewsUrl;
  }

  public String getmGalleryUrl() {
    return mGalleryUrl;
  }

  public void setmGalleryUrl(String mGalleryUrl) {
    this.mGalleryUrl = mGalleryUrl;
  }

  public String getmStandingsUrl() {
    return mStandingsUrl;
  }

  public void setmStandingsUrl(String mStandingsUrl) {
    this.mStandingsUrl = mStandingsUrl;
  }

  public String getmScheduleUrl() {
    return mScheduleUrl;
  }

  public void setmScheduleUrl(String mScheduleUrl) {
    this.mScheduleUrl = mScheduleUrl;
  }

  public String getmResultsUrl() {
    return mResultsUrl;
  }

  public void setmResultsUrl(String mResultsUrl) {
    this.mResultsUrl = mResultsUrl;
  }

  public int getmDisplayOrder() {
    return mDisplayOrder;
  }

  public void setmDisplayOrder(int mDisplayOrder) {
    this.mDisplayOrder = mDisplayOrder;
  }

  public boolean ismCanAddToFavorites() {
    return mCanAddToFavorites;
  }

  public void setmCanAddToFavorites(boolean mCanAddToFavorites) {
    this.mCanAddToFavorites = mCanAddToFavorites;
  }
  
  public List<League> getmLeagues() {
    return mLeagues;
  }

  /**
   * Replaces the list wholesale, so later addLeague, removeLeague and findLeague calls act on the
   * list given here.
   */
  public void setmLeagues(List<League> mLeagues) {
    this.mLeagues = mLeagues;
  }

  @Override
  public String toString() {
    StringBuffer buff = new StringBuffer();
    
    // Output opens with Sport=[ and ends with the league list, whose elements print through their
    // own toString.
    buff.append("Sport=[").append("name=" + mName + ",")
        .append("displayOrder=" + mDisplayOrder + ", ")
        .append("canAddToFavorites=" + mCanAddToFavorites + ", ")
        .append("news=" + mNewsUrl + ", ")
        .append("gallery=" + mGalleryUrl + ", ")
        .append("results=" + mResultsUrl + ", ")
        .append("schedule=" + mScheduleUrl + ", ")
        .append("standings=" + mStandingsUrl + ", ")
        .append("Leagues=" + mLeagues + ", ");
    
    return buff.toString();
  }
  
}
