package com.zenvalia.android.models;

import org.apache.commons.lang.StringUtils;

/**
 * Holds one driver's standings row as immutable strings. Rank is shown as the order, the full name
 * as the title and the team in brackets as the subtitle.
 */
public class F1DriverStandingItem implements StandingItem {
    private final String mDriverId;
    private final String mRank;
    private final String mPoints;
    private final String mFirstName;
    private final String mLastName;
    private final String mTeamId;
    private final String mTeamName;

    public F1DriverStandingItem(String driverId,
            String rank,
            String points,
            String firstName,
            String lastName,
            String teamId,
            String teamName) {

        mDriverId = driverId;
        mRank = rank;
        mPoints = points;
        mFirstName = firstName;
        mLastName = lastName;
        mTeamId = teamId;
        mTeamName = teamName;
    }

    @Override
    public String getOrder() {
        return mRank;
    }

    @Override
    public String getPoints() {
        return mPoints;
    }

    @Override
    public String getTitle() {
        return String.format("%s %s", mFirstName, mLastName);
    }

    @Override
    public String getSubtitle() {
        // Gives "(Team)" for team name "Team". A null or empty team gives "" so no empty brackets
        // appear.
        return StringUtils.isNotEmpty(mTeamName) ? String.format("(%s)", mTeamName) : "";
    }
}
