/*
 * Read contract shared by PhotoItem and VideoItem, plus two int constants naming the gallery
 * kinds.
 */
package com.zenvalia.android.models;

public interface GalleryItem {

    int GALLERY_TYPE_PHOTO = 1;
    int GALLERY_TYPE_VIDEO = 2;

    String getName();

    String getDescription();

    String getPath();

    String getThumbnail();

}
