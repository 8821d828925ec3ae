/*
 * Holds one football match result, filled through setters. getParticipants turns the stored teams,
 * scorers and one combined score string into two participant rows.
 */
package com.zenvalia.android.models;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FootballResultItem implements ResultItem {
    private String mId;
    private String mHomeTeam;
    private String mHomeScorers;
    private String mAwayTeam;
    private String mAwayScorers;
    private String mResult;
    private Date mDateTime;

    public void setId(String id) {
        mId = id;
    }

    public void setHomeTeamName(String homeTeam) {
        mHomeTeam = homeTeam;
    }

    public void setHomeTeamScorers(String homeScorers) {
        mHomeScorers = homeScorers;
    }

    public void setAwayTeamName(String awayTeam) {
        mAwayTeam = awayTeam;
    }

    public void setAwayTeamScorers(String awayScorers) {
        mAwayScorers = awayScorers;
    }

    public void setResult(String result) {
        mResult = result;
    }

    public void setDateTime(Date dateTime) {
        mDateTime = dateTime;
    }

    @Override
    public String getDisplayDate() {
        return new SimpleDateFormat("EEEE, MMMM dd, y").format(mDateTime);
    }

    @Override
    public String getEventName() {
        return "";
    }

    @Override
    public String getEventDetails() {
        return "";
    }

    /**
     * Splitting "2-1" on "-" gives the home score "2" at index 0 and the away score "1" at index
     * 1. mResult must be set and contain a "-", or index 1 does not exist and the call throws.
     */
    @Override
    public ResultParticipantItem[] getParticipants() {
        // Result is "home-away"
        return new ResultParticipantItem[] {
                new ResultParticipantItem(mHomeTeam, mHomeScorers, mResult.split("-")[0]),
                new ResultParticipantItem(mAwayTeam, mAwayScorers, mResult.split("-")[1])
        };
    }
}
