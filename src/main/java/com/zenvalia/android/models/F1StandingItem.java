package com.zenvalia.android.models;

/**
 * Wraps separate team and driver tables under one StandingItem. The single-row methods give null,
 * so callers must read getTeamItems and getDriverItems instead.
 */
public class F1StandingItem implements StandingItem {
    private StandingItem[] mTeamItems;
    private StandingItem[] mDriverItems;

    public F1StandingItem(StandingItem[] teamItems, StandingItem[] driverItems) {
        mTeamItems = teamItems;
        mDriverItems = driverItems;
    }

    public StandingItem[] getTeamItems() {
        return mTeamItems;
    }

    public StandingItem[] getDriverItems() {
        return mDriverItems;
    }

    @Override
    public String getOrder() {
        // Unused for F1
        return null;
    }

    @Override
    public String getPoints() {
        // Unused for F1
        return null;
    }

    @Override
    public String getTitle() {
        // Unused for F1
        return null;
    }

    @Override
    public String getSubtitle() {
        // Unused for F1
        return null;
    }
}
