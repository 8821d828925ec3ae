/*
 * Holds one row of a football league table as text fields plus a timestamp, filled through setters
 * and read back through getters. Through StandingItem it exposes the position, the team name as
 * the title, an always-empty subtitle and the points. Won, lost, drawn, goal difference, group,
 * team id and the timestamp can be read only through the concrete type.
 */
package com.zenvalia.android.models;

import java.util.Date;

public class FootballStandingItem implements StandingItem {

    /**
     * Not part of StandingItem, so a caller must hold a FootballStandingItem to read it.
     */
    private Date mDateTime;
    /**
     * Stored as text exactly as set; nothing here parses or validates it.
     */
    private String mOrder;
    private String mTeam;
    private String mTeamId;
    private String mPoints;
    private String mWon;
    private String mLost;
    private String mDrawn;
    private String mGoalDifference;
    private String mGroup;

    public Date getDateTime() {
        return mDateTime;
    }

    public void setDateTime(Date dateTime) {
        this.mDateTime = dateTime;
    }

    @Override
    public String getOrder() {
        return mOrder;
    }

    public void setOrder(String order) {
        this.mOrder = order;
    }

    public String getTeam() {
        return mTeam;
    }

    public void setTeam(String team) {
        this.mTeam = team;
    }

    public String getTeamId() {
        return mTeamId;
    }

    public void setTeamId(String teamId) {
        this.mTeamId = teamId;
    }

    @Override
    public String getPoints() {
        return mPoints;
    }

    /**
     * Returns mTeam, so setTeam also sets what StandingItem consumers see as the title.
     */
    @Override
    public String getTitle() {
        return mTeam;
    }

    /**
     * Always empty; football rows have no second line.
     */
    @Override
    public String getSubtitle() {
        return "";
    }

    public void setPoints(String points) {
        this.mPoints = points;
    }

    public String getWon() {
        return mWon;
    }

    public void setWon(String won) {
        this.mWon = won;
    }

    public String getLost() {
        return mLost;
    }

    public void setLost(String lost) {
        this.mLost = lost;
    }

    public String getDrawn() {
        return mDrawn;
    }

    public void setDrawn(String drawn) {
        this.mDrawn = drawn;
    }

    public String getGoalDifference() {
        return mGoalDifference;
    }

    public void setGoalDifference(String goalDifference) {
        this.mGoalDifference = goalDifference;
    }

    public String getGroup() {
        return mGroup;
    }

    public void setGroup(String group) {
        this.mGroup = group;
    }
}
