package com.zenvalia.android.models;

// base model interface for league table items
public interface StandingItem {
    String getOrder();

    String getTitle();

    String getSubtitle();

    String getPoints();
}
