/*
 * Holds one news story's ids, links, text, image URLs and publication date, filled through setters
 * and read back through getters. writeToParcel and CREATOR's createFromParcel must move the fields
 * in the same order, eight strings and then the date, because a Parcel is read strictly by
 * position. A change to either method needs the same change to the other. The nested Comparator
 * orders stories by the date alone.
 */
package com.zenvalia.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * News story from an RSS channel; passed to the news viewer as a Parcelable.
 */
public class NewsItem implements Parcelable {

    private String mGuid;
    private String mLink;
    private String mTitle;
    private String mDescription;
    /**
     * The only field that is not a String. The Comparator dereferences it, so an item that will be
     * sorted needs it set.
     */
    private Date mPubDate;
    private String mAuthor;
    private String mBody;
    private String mThumbnailSrc;
    private String mImageSrc;

    public void setGuid(String guid) {
        this.mGuid = guid;
    }

    public String getGuid() {
        return mGuid;
    }

    public void setLink(String link) {
        this.mLink = link;
    }

    public String getLink() {
        return mLink;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setPubDate(Date pubDate) {
        this.mPubDate = pubDate;
    }

    public Date getPubDate() {
        return mPubDate;
    }

    public void setAuthor(String author) {
        this.mAuthor = author;
    }

    public void setBody(String body) {
        this.mBody = body;
    }

    public String getBody() {
        return mBody;
    }

    /**
     * Full URL of the small image (image_host plus the feed's thumbnail_src).
     */
    public void setThumbnailSrc(String thumbnailSrc) {
        this.mThumbnailSrc = thumbnailSrc;
    }

    /**
     * Full URL of the featured image (image_host plus the feed's thumbnail_featured_src); the top
     * story and the news viewer download it.
     */
    public void setImageSrc(String imageSrc) {
        this.mImageSrc = imageSrc;
    }

    public String getImageSrc() {
        return mImageSrc;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is matched line for line in createFromParcel. Swapping two writes here alone
        // would hand each string to the wrong setter on the receiving side.
        parcel.writeString(mGuid);
        parcel.writeString(mLink);
        parcel.writeString(mTitle);
        parcel.writeString(mDescription);
        parcel.writeString(mAuthor);
        parcel.writeString(mBody);
        parcel.writeString(mThumbnailSrc);
        parcel.writeString(mImageSrc);
        // The date goes last and through writeValue, because a Date is an object rather than a
        // string. writeValue tags the Serializable value with its type, and it also writes a null
        // date so that it comes back as null.
        parcel.writeValue(mPubDate);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are set.
        return 0;
    }

    public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
        @Override
        public NewsItem createFromParcel(Parcel parcel) {
            // Rebuilds the item on a plain new instance through the same setters the parser uses,
            // reading in writeToParcel's order.
            NewsItem item = new NewsItem();

            item.setGuid(parcel.readString());
            item.setLink(parcel.readString());
            item.setTitle(parcel.readString());
            item.setDescription(parcel.readString());
            item.setAuthor(parcel.readString());
            item.setBody(parcel.readString());
            item.setThumbnailSrc(parcel.readString());
            item.setImageSrc(parcel.readString());
            // The cast holds because writeToParcel stores only a Date or null in this slot.
            item.setPubDate((Date) parcel.readValue(Date.class.getClassLoader()));
            return item;
        }

        @Override
        public NewsItem[] newArray(int i) {
            // Gives Parcel an array of length i to fill when it reads an array of items; every
            // entry starts as null.
            return new NewsItem[i];
        }
    };

    /**
     * Sorts newest pubDate first; a null pubDate throws NullPointerException.
     */
    public static class Comparator implements java.util.Comparator<NewsItem> {
        @Override
        public int compare(NewsItem object1, NewsItem object2) {
            // Comparing object2 to object1 reverses the natural order, so a story with a later
            // date sorts before one with an earlier date.
            return object2.getPubDate().compareTo(object1.getPubDate());
        }
    }
}
