/*
 * One participant row of a result: name, details and score text, set only through the
 * three-argument constructor.
 */
package com.zenvalia.android.models;

public class ResultParticipantItem {

    private String mName;
    private String mDetails;
    private String mScore;

    /**
     * Leaves all three fields null, and no method here sets them later.
     */
    public ResultParticipantItem() {
    }

    public ResultParticipantItem(String name, String details, String score) {
        this.mName = name;
        this.mDetails = details;
        this.mScore = score;
    }

    public String getName() {
        return mName;
    }

    public String getDetails() {
        return mDetails;
    }

    public String getScore() {
        return mScore;
    }
}
