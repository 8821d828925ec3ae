/*
 * Holds the ad type names as shared string constants.
 */
package com.zenvalia.android.util;

public class Const {
    public static final String AD_TYPE_SMARTPHONE = "smartphonestatic";
    public static final String AD_TYPE_STDBANNER = "stdbanner";
    public static final String AD_TYPE_LEADERBOARD = "leaderboard";
}
