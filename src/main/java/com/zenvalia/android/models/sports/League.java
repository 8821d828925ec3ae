/*
 * Sub-entry of a Sport that carries its own league name, which becomes its title and part of its
 * id. Sport keeps leagues in its list and findLeague matches on this name. The parsers here are
 * always the football ones, which replaces Sport's choice by feeds template.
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
public class League extends Sport {

  String mLeagueName;

  public League(String sportName, String leagueName) {
    super(sportName);
    this.mLeagueName = leagueName;
  }

  public String getLeagueName() {
    return mLeagueName;
  }

  @Override
  public String getTitle() {
    return getLeagueName();
  }

  @Override
  public String getId() {
    // Joins sport and league names with a hyphen, for example Football and Cup giving
    // Football-Cup, so same-named leagues of different sports get different ids.
    return getName() + "-" + getLeagueName();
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

  @Override
  public String toString() {
    // Prints the league name rather than the sport name and leaves out the league list.
    StringBuffer buff = new StringBuffer();
    
    buff.append("League=[").append("name=" + mLeagueName + ",")
        .append("displayOrder=" + mDisplayOrder + ", ")
        .append("canAddToFavorites=" + mCanAddToFavorites + ", ")
        .append("news=" + mNewsUrl + ", ")
        .append("gallery=" + mGalleryUrl + ", ")
        .append("results=" + mResultsUrl + ", ")
        .append("schedule=" + mScheduleUrl + ", ")
        .append("standings=" + mStandingsUrl + ", ");
    
    return buff.toString();
  }
  
  
}
