/*
 * Contract for one finished event in a results list: its date text, name, details and
 * participants.
 */
package com.zenvalia.android.models;

public interface ResultItem {

    public abstract String getDisplayDate();

    public abstract String getEventName();

    public abstract String getEventDetails();

    public abstract ResultParticipantItem[] getParticipants();
}
