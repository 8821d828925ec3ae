/*
 * Collects PhotoItem entries in the order they are added and hands them out as an array.
 */
package com.zenvalia.android.models;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryItem {

    private List<PhotoItem> mPhotos;

    public PhotoGalleryItem() {
        mPhotos = new ArrayList<PhotoItem>();
    }

    public void addPhoto(PhotoItem item) {
        mPhotos.add(item);
    }

    /**
     * Each call builds a new array, so changing it leaves the stored list untouched.
     */
    public PhotoItem[] getPhotos() {
        return mPhotos.toArray(new PhotoItem[mPhotos.size()]);
    }
}
