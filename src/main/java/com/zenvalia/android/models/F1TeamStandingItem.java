package com.zenvalia.android.models;

/**
 * Holds one team's standings row as immutable strings. The subtitle is always empty, because the
 * team name already serves as the title.
 */
public class F1TeamStandingItem implements StandingItem {
    private final String mTeamId;
    private final String mRank;
    private final String mPoints;
    private final String mTeamName;

    public F1TeamStandingItem(String teamId, String rank, String points, String teamName) {
        mTeamId = teamId;
        mRank = rank;
        mPoints = points;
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
        return mTeamName;
    }

    @Override
    public String getSubtitle() {
        return "";
    }
}
