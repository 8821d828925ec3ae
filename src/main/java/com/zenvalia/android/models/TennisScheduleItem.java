/*
 * Tournament entry for schedule lists: the tournament name is the title, and the start and end
 * dates are formatted for the ScheduleItem display date and time. The subtitle is always empty.
 * Both dates must be set before the date and time getters are called.
 */
package com.zenvalia.android.models;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TennisScheduleItem implements ScheduleItem {

    private String mTournamentId;
    private String mTournamentType;
    private String mTournamentName;
    private Date mStartDate;
    private Date mEndDate;

    public String getTournamentId() {
        return mTournamentId;
    }

    public void setTournamentId(String tournamentId) {
        this.mTournamentId = tournamentId;
    }

    public String getTournamentType() {
        return mTournamentType;
    }

    public void setTournamentType(String tournamentType) {
        this.mTournamentType = tournamentType;
    }

    public String getTournamentName() {
        return mTournamentName;
    }

    public void setTournamentName(String tournamentName) {
        this.mTournamentName = tournamentName;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public void setStartDate(Date startDate) {
        this.mStartDate = startDate;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public void setEndDate(Date endDate) {
        this.mEndDate = endDate;
    }

    @Override
    public String getDisplayDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");

        // Formats both ends as an abbreviated month, a two-digit day and a four-digit year, joined
        // by " - ", in the default locale.
        return String.format("%s - %s", dateFormat.format(mStartDate), dateFormat.format(mEndDate));
    }

    @Override
    public String getTitle() {
        return mTournamentName;
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public String getTime() {
        // The time comes from the start date only, shown in 24-hour form such as "09:05" in the
        // default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(mStartDate);
    }
}
