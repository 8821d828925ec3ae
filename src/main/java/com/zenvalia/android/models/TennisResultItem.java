/*
 * Models one tennis match result and presents it through the generic ResultItem view. Two Side
 * objects are filled through setters, each holding one or two Players and a list of Sets kept in
 * the order added. getParticipants builds one row per side: the row names a singles player or a
 * doubles pair and joins that side's set game counts in set-number order. The game date and both
 * sides, each with at least a first player, must be set before the ResultItem getters run, because
 * those getters dereference them directly.
 */
package com.zenvalia.android.models;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class TennisResultItem implements ResultItem {

    private String mTournamentId;
    private String mTournamentType;
    private String mTournamentName;
    private Date mGameDate;
    private String mGameId;
    private String mCompetitionType;
    private String mRoundName;
    private String mCourt;
    private Side mSideOne;
    private Side mSideTwo;

    public void setTournamentType(String tournamentType) {
        this.mTournamentType = tournamentType;
    }

    public void setTournamentName(String tournamentName) {
        this.mTournamentName = tournamentName;
    }

    public void setGameDate(Date gameDate) {
        this.mGameDate = gameDate;
    }

    public void setGameId(String gameId) {
        this.mGameId = gameId;
    }

    public void setCompetitionType(String competitionType) {
        this.mCompetitionType = competitionType;
    }

    public void setRoundName(String roundName) {
        this.mRoundName = roundName;
    }

    public void setCourt(String court) {
        this.mCourt = court;
    }

    public void setSideOne(Side sideOne) {
        this.mSideOne = sideOne;
    }

    public void setSideTwo(Side sideTwo) {
        this.mSideTwo = sideTwo;
    }

    public void setTournamentId(String tournamentId) {
        this.mTournamentId = tournamentId;
    }

    @Override
    public String getDisplayDate() {
        // Formats the full weekday and month names, a two-digit day and the full year, using the
        // default locale. A new formatter is built on every call.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM dd, y");
        return dateFormat.format(mGameDate);
    }

    @Override
    public String getEventName() {
        return this.mTournamentName;
    }

    @Override
    public String getEventDetails() {
        // Competition type "Singles" and round "Final" give "Singles, Final"; a field that is null
        // prints as "null".
        return String.format("%s, %s", mCompetitionType, mRoundName);
    }

    @Override
    public ResultParticipantItem[] getParticipants() {
        // Side one always comes first as the home row and side two second as the away row; the
        // details text is empty in both.
        return new ResultParticipantItem[]{new ResultParticipantItem(getHomeTeamName(), "", getHomeTeamScore()),
                new ResultParticipantItem(getAwayTeamName(), "", getAwayTeamScore())};
    }

    private String getHomeTeamName() {

        // A null second player marks a singles side. Otherwise both full names are joined, giving
        // "First Last, First Last".
        if (mSideOne.getPlayerTwo() == null) {
            return mSideOne.getPlayerOne().getFullName();
        }

        return String.format("%s, %s", mSideOne.getPlayerOne().getFullName(), mSideOne.getPlayerTwo().getFullName());
    }

    private String getHomeTeamScore() {
        String homeTeamScore;

        // getSets returns the sets already sorted by number, so the joined string follows set
        // order.
        Side.Set[] sets = mSideOne.getSets();
        String[] gameScores = new String[sets.length];
        for (int i = 0; i < sets.length; i++) {
            gameScores[i] = sets[i].getGames();
        }

        // Sets with games "6", "3" and "7" give "6 | 3 | 7". A side with no sets gives an empty
        // string, and a null game count joins as empty text.
        homeTeamScore = StringUtils.join(gameScores, " | ");

        return homeTeamScore;
    }

    private String getAwayTeamName() {

        // Same singles-or-doubles rule as getHomeTeamName, applied to side two.
        if (mSideTwo.getPlayerTwo() == null) {
            return mSideTwo.getPlayerOne().getFullName();
        }

        return String.format("%s, %s", mSideTwo.getPlayerOne().getFullName(), mSideTwo.getPlayerTwo().getFullName());
    }

    private String getAwayTeamScore() {
        String awayTeamScore;

        // Same joining as getHomeTeamScore, applied to side two, so both rows use the same " | "
        // layout.
        Side.Set[] sets = mSideTwo.getSets();
        String[] gameScores = new String[sets.length];
        for (int i = 0; i < sets.length; i++) {
            gameScores[i] = sets[i].getGames();
        }

        awayTeamScore = StringUtils.join(gameScores, " | ");

        return awayTeamScore;
    }

    /**
     * One side of a match: a first player, a second player for doubles, and its game count for
     * each set.
     */
    public static class Side {

        private Player mPlayerOne;
        private Player mPlayerTwo;
        /**
         * Kept in the order added; sorting happens only when the sets are read through getSets.
         */
        private List<Set> mSets;

        public Side() {
            mSets = new ArrayList<Set>();
        }

        public Player getPlayerOne() {
            return mPlayerOne;
        }

        public void setPlayerOne(Player playerOne) {
            this.mPlayerOne = playerOne;
        }

        public Player getPlayerTwo() {
            return mPlayerTwo;
        }

        public void setPlayerTwo(Player playerTwo) {
            this.mPlayerTwo = playerTwo;
        }

        public void addSet(Set set) {
            mSets.add(set);
        }

        /**
         * Copies the list into a fresh array and sorts it by set number. The numbers are compared
         * as strings, so the order is lexical, which matches numeric order for single-digit
         * numbers. Arrays.sort on objects is stable, so duplicate numbers keep the order in which
         * they were added.
         */
        public Set[] getSets() {
            Set[] result = new Set[mSets.size()];
            mSets.toArray(result);
            Arrays.sort(result, new Comparator<Set>() {
                @Override
                public int compare(Set set, Set set1) {
                    return set.getNumber().compareTo(set1.getNumber());
                }
            });
            return result;
        }

        /**
         * One set's number and this side's game count in it, both kept as text.
         */
        public static class Set {
            private String mNumber;
            private String mGames;

            public String getNumber() {
                return mNumber;
            }

            public void setNumber(String number) {
                this.mNumber = number;
            }

            public String getGames() {
                return mGames;
            }

            public void setGames(String games) {
                this.mGames = games;
            }
        }

        public static class Player {
            private String mFirstName;
            private String mLastName;
            private String mCountry;

            public String getFirstName() {
                return mFirstName;
            }

            public void setFirstName(String firstName) {
                this.mFirstName = firstName;
            }

            public String getLastName() {
                return mLastName;
            }

            public void setLastName(String lastName) {
                this.mLastName = lastName;
            }

            public String getCountry() {
                return mCountry;
            }

            public void setCountry(String country) {
                this.mCountry = country;
            }

            /**
             * Joins first and last name with one space; a missing part prints as "null".
             */
            public String getFullName() {
                return String.format("%s %s", getFirstName(), getLastName());
            }
        }
    }
}
