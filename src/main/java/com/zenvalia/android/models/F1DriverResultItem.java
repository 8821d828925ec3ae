/*
 * Holds one driver's line in a race result as immutable strings. It exposes only a few of them
 * through the ResultParticipantItem display methods: rank and names as the name, team name as the
 * details and race time as the score. The other fields are stored but never read in this class.
 */
package com.zenvalia.android.models;

public class F1DriverResultItem extends ResultParticipantItem {
    private final String mId;
    private final String mFirstName;
    private final String mLastName;
    private final String mInitials;
    private final String mAbbreviation;
    private final String mTeamId;
    private final String mTeamName;
    private final String mRank;
    private final String mGapToLeader;
    private final String mGapToCarInFront;
    private final String mPoints;
    private final String mRaceTime;

    public F1DriverResultItem(String id,
            String firstName,
            String lastName,
            String initials,
            String abbreviation,
            String teamId,
            String teamName,
            String rank,
            String gapToLeader,
            String gapToCarInFront,
            String points,
            String raceTime) {
        mId = id;
        mFirstName = firstName;
        mLastName = lastName;
        mInitials = initials;
        mAbbreviation = abbreviation;
        mTeamId = teamId;
        mTeamName = teamName;
        mRank = rank;
        mGapToLeader = gapToLeader;
        mGapToCarInFront = gapToCarInFront;
        mPoints = points;
        mRaceTime = raceTime;
    }

    @Override
    public String getName() {
        // Rank comes first, so rank "3", first "A" and last "B" give "3 A B". A null part prints
        // as "null".
        return String.format("%s %s %s", mRank, mFirstName, mLastName);
    }

    @Override
    public String getDetails() {
        return mTeamName;
    }

    @Override
    public String getScore() {
        return mRaceTime;
    }
}
