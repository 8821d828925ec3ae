package com.zenvalia.android.models;

// base model interface for schedule items
public interface ScheduleItem {
    String getDisplayDate();

    String getTitle();

    String getTime();

    String getSubtitle();
}
