/*
 * Tennis entry whose results and schedule always use the tennis parsers, whatever mFeedsTemplate
 * says. Standings still fall back to Sport's template-based choice, so they need a feeds template
 * to be set.
 */
package com.zenvalia.android.models.sports;

import com.zenvalia.android.parsers.ResultsParser;
import com.zenvalia.android.parsers.ScheduleParser;
import com.zenvalia.android.parsers.TennisResultsParser;
import com.zenvalia.android.parsers.TennisScheduleParser;

import java.io.InputStream;

@SuppressWarnings("serial")
public class Tennis extends Sport {

  public Tennis() {
    super("Tennis");
  }

  /**
   * These overrides widen the factory methods to public, so callers outside the package can get a
   * tennis parser for any stream.
   */
  @Override
  public ResultsParser getResultsParser(InputStream is) throws Exception {
    return new TennisResultsParser(is);
  }
  
  @Override
  public ScheduleParser getScheduleParser(InputStream is) throws Exception {
    return new TennisScheduleParser(is);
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
        .append("Leagues=" + mLeagues + ", ");
    
    return buff.toString();
  }
  
  
}
