/*
 * Holds a race result that is built step by step: setters fill the round, then addDriver is called
 * once per driver, in the order they should be listed.
 */
package com.zenvalia.android.models;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class F1ResultItem implements ResultItem {
    private String mRoundId;
    private String mRoundName;
    private Date mDateTime;
    private List<F1DriverResultItem> mDrivers;

    public F1ResultItem() {
        mDrivers = new ArrayList<F1DriverResultItem>();
    }

    public void setRoundName(String roundName) {
        mRoundName = roundName;
    }

    public void setRoundId(String roundId) {
        mRoundId = roundId;
    }

    public void setDateTime(Date dateTime) {
        mDateTime = dateTime;
    }

    public void addDriver(F1DriverResultItem item) {
        mDrivers.add(item);
    }

    @Override
    public String getDisplayDate() {
        // Gives full weekday, full month, two-digit day and year in the default locale.
        // setDateTime must be called first, because formatting a null Date throws.
        return new SimpleDateFormat("EEEE, MMMM dd, y").format(mDateTime);
    }

    @Override
    public String getEventName() {
        return mRoundName;
    }

    @Override
    public String getEventDetails() {
        return "";
    }

    @Override
    public ResultParticipantItem[] getParticipants() {
        // Returns a new array in insertion order, typed as the base participant class the display
        // code expects.
        return mDrivers.toArray(new ResultParticipantItem[mDrivers.size()]);
    }

}
