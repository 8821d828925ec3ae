package com.zenvalia.android.util;

/**
 * Ad formats that GuiUtil.getUnitId chooses from. Each carries the type name and the size that go
 * into the ad unit id; the size matches the AdSize set on the ad view for that format.
 */
public enum AdType {
    // Tablet portrait: AdSize(468, 60).
    stdbanner(Const.AD_TYPE_STDBANNER, 468, 60),
    // Tablet landscape: AdSize.LEADERBOARD.
    leaderboard(Const.AD_TYPE_LEADERBOARD, 728, 90),
    // Phone: AdSize.BANNER. The type name is Const.AD_TYPE_SMARTPHONE, without the 1.
    smartphonestatic1(Const.AD_TYPE_SMARTPHONE, 320, 50);

    private final String mType;
    private final int mWidth;
    private final int mHeight;

    private AdType(String type, int width, int height) {
        this.mType = type;
        this.mWidth = width;
        this.mHeight = height;
    }

    /**
     * The name taken from Const, not name(). For smartphonestatic1 the two differ.
     */
    public String getType() {
        return mType;
    }

    /**
     * Width and height form the same pair as the ad view's size, for example 728 by 90 for
     * leaderboard.
     */
    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
