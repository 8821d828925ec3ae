/*
 * Holds one race on the calendar as fixed values. Title, circuit subtitle, date and time are all
 * drawn from the constructor arguments.
 */
package com.zenvalia.android.models;

import java.text.SimpleDateFormat;
import java.util.Date;

public class F1ScheduleItem implements ScheduleItem {
    private String mId;
    private String mCountry;
    private String mCircuit;
    private String mName;
    private Date mRaceDate;

    public F1ScheduleItem(String id, String country, String circuit, String name, Date raceDate) {
        mId = id;
        mCountry = country;
        mCircuit = circuit;
        mName = name;
        mRaceDate = raceDate;
    }

    @Override
    public String getDisplayDate() {
        return new SimpleDateFormat("EEEE, MMMM dd, y").format(mRaceDate);
    }

    @Override
    public String getTitle() {
        return mName;
    }

    @Override
    public String getSubtitle() {
        // A null circuit prints as "(null)".
        return String.format("(%s)", mCircuit);
    }

    @Override
    public String getTime() {
        // A 24-hour clock in the default time zone, so the same race date can show different times
        // on different devices.
        return new SimpleDateFormat("HH:mm").format(mRaceDate);
    }
}
