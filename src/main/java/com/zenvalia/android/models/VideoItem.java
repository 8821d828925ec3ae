/*
 * Video entry for galleries that can be passed between Android components as a Parcelable. Through
 * GalleryItem, the name maps to mTitle and the path maps to mFilename. writeToParcel carries seven
 * fields (content id, title, description, file path, thumbnail, category and event date) in a
 * fixed order that CREATOR reads back through the setters. The nested Comparator orders items
 * newest event first.
 */
package com.zenvalia.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class VideoItem implements GalleryItem, Parcelable {

    private String mContentId;
    private String mTitle;
    private String mDescription;
    private String mAltText;
    private Date mEventDate;
    private String mFilename;
    private String mThumbnail;
    private String mEdition;
    private String mBitrate;
    private String mSize;
    private String mType;
    private String mCredit;
    private String mSource;
    private Date mStartDate;
    private Date mEndDate;
    private String mLanguage;
    private String mCategory;
    private String mSports;

    public void setContentId(String contentId) {
        this.mContentId = contentId;
    }

    public String getContentId() {
        return this.mContentId;
    }

    /**
     * Sets mTitle; the GalleryItem name and the title are the same field.
     */
    public void setName(String title) {
        this.mTitle = title;
    }

    @Override
    public String getName() {
        return mTitle;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    /**
     * The path is stored as mFilename and returned unchanged by getPath.
     */
    public void setPath(String filename) {
        this.mFilename = filename;
    }

    @Override
    public String getPath() {
        return mFilename;
    }

    public void setThumbnail(String thumbnail) {
        this.mThumbnail = thumbnail;
    }

    @Override
    public String getThumbnail() {
        return mThumbnail;
    }

    public void setEventDate(Date eventDate) {
        this.mEventDate = eventDate;
    }

    public Date getEventDate() {
        return mEventDate;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mContentId);
        parcel.writeString(mTitle);
        parcel.writeString(mDescription);
        parcel.writeString(mFilename);
        parcel.writeString(mThumbnail);
        parcel.writeString(mCategory);
        // writeValue tags the Date with its type so readValue can rebuild it, and a null date
        // comes back as null.
        parcel.writeValue(mEventDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel parcel) {
            VideoItem videoItem = new VideoItem();

            videoItem.setContentId(parcel.readString());
            videoItem.setName(parcel.readString());
            videoItem.setDescription(parcel.readString());
            videoItem.setPath(parcel.readString());
            videoItem.setThumbnail(parcel.readString());
            videoItem.setCategory(parcel.readString());
            // The cast is needed because readValue returns Object; the class loader of Date
            // resolves the stored value.
            videoItem.setEventDate((Date) parcel.readValue(Date.class.getClassLoader()));
            return videoItem;
        }

        @Override
        public VideoItem[] newArray(int i) {
            return new VideoItem[i];
        }
    };

    /**
     * Orders newer event dates first by comparing the second argument's date to the first's; an
     * item with a null event date makes compare throw NullPointerException. Inside this class the
     * simple name Comparator refers to the class itself, so the interface is named in full.
     */
    public static class Comparator implements java.util.Comparator<VideoItem> {
        @Override
        public int compare(VideoItem object1, VideoItem object2) {
            return object2.getEventDate().compareTo(object1.getEventDate());
        }
    }
}
