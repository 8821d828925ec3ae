/*
 * Photo entry with name, description, path and thumbnail strings that can be passed between
 * Android components as a Parcelable. getLink builds a gallery page URL from the path's
 * ITEM_ENT_ID query parameter and the application's image_host string resource. writeToParcel and
 * CREATOR must use the same field order.
 */
package com.zenvalia.android.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.R;

public class PhotoItem implements GalleryItem, Parcelable {

    private String mName;
    private String mDescription;
    private String mPath;
    private String mThumbnail;

    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public String getName() {
        return mName;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    public void setThumbnail(String thumbnail) {
        this.mThumbnail = thumbnail;
    }

    @Override
    public String getThumbnail() {
        return mThumbnail;
    }

    /**
     * With image_host H and a path ending in "?ITEM_ENT_ID=42", the result is "H/gallery/item42".
     * If the parameter is absent, getQueryParameter returns null and the last segment becomes
     * "itemnull".
     */
    public String getLink() {
        Uri pathUri = Uri.parse(getPath());
        String photoId = pathUri.getQueryParameter("ITEM_ENT_ID");

        Uri galleryUrl = Uri.withAppendedPath(Uri.parse(ESPNStarApplication.appInstance.getString(R.string.image_host) + "/gallery/"), "item" + photoId);
        return galleryUrl.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order (name, description, path, thumbnail) must match the read order in
        // createFromParcel.
        parcel.writeString(mName);
        parcel.writeString(mDescription);
        parcel.writeString(mPath);
        parcel.writeString(mThumbnail);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds an item through its setters, reading the strings in the order writeToParcel wrote
     * them.
     */
    public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(Parcel parcel) {
            PhotoItem item = new PhotoItem();

            item.setName(parcel.readString());
            item.setDescription(parcel.readString());
            item.setPath(parcel.readString());
            item.setThumbnail(parcel.readString());

            return item;
        }

        @Override
        public PhotoItem[] newArray(int i) {
            return new PhotoItem[i];
        }
    };
}
