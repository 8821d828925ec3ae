package com.zenvalia.android.models;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds a scheduled football match as a mutable bean. The display methods build the title from
 * both team names and derive the date and time from the kickoff.
 */
public class FootballScheduleItem implements ScheduleItem {
    private String mId;
    private String mHomeTeamId;
    private String mHomeTeamName;
    private String mAwayTeamId;
    private String mAwayTeamName;
    private Date mKickoff;

    public FootballScheduleItem() {
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getHomeTeamId() {
        return mHomeTeamId;
    }

    public void setHomeTeamId(String id) {
        mHomeTeamId = id;
    }

    public String getHomeTeamName() {
        return mHomeTeamName;
    }

    public void setHomeTeamName(String homeTeamName) {
        mHomeTeamName = homeTeamName;
    }

    public String getAwayteamId() {
        return mAwayTeamId;
    }

    public void setAwayTeamId(String id) {
        mAwayTeamId = id;
    }

    public String getAwayTeamName() {
        return mAwayTeamName;
    }

    public void setAwayTeamName(String awayTeamName) {
        mAwayTeamName = awayTeamName;
    }

    public Date getKickoff() {
        return mKickoff;
    }

    public void setKickoff(Date kickoff) {
        mKickoff = kickoff;
    }

    @Override
    public String getDisplayDate() {
        return new SimpleDateFormat("EEEE, MMMM dd, y").format(mKickoff);
    }

    @Override
    public String getTitle() {
        // Gives "Home vs Away" for those two team names. A name that is unset prints as "null".
        return String.format("%s vs %s", mHomeTeamName, mAwayTeamName);
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public String getTime() {
        // A 24-hour clock in the default time zone. setKickoff must be called first, because
        // formatting a null Date throws.
        return new SimpleDateFormat("HH:mm").format(mKickoff);
    }
}
