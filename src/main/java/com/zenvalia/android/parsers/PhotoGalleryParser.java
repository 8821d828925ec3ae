/*
 * Reads a UTF-8 XML photo gallery feed from a stream into PhotoGalleryItem objects, each holding
 * the PhotoItem entries found under its linkitems/pic elements. The constructor registers
 * android.sax listeners on the items/item/linkitems/pic path and runs the parse at once, so
 * getGalleries has results only after construction succeeds. The two cursor fields hold the object
 * being filled between an element's start and end callbacks.
 */
package com.zenvalia.android.parsers;

import android.net.Uri;
import android.sax.Element;
import android.sax.ElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.text.TextUtils;
import android.util.Xml;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.R;
import com.zenvalia.android.models.PhotoGalleryItem;
import com.zenvalia.android.models.PhotoItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Parses XML output from photo gallery feed
 */
public class PhotoGalleryParser {

	/**
	 * Gallery under construction; non-null only between the start and end of an item element.
	 */
	private PhotoGalleryItem mCurrentGallery;
	/**
	 * Photo under construction; non-null only between the start and end of a pic element, and read
	 * by its child text listeners.
	 */
	private PhotoItem mCurrentItem;

	/**
	 * Finished galleries in document order, added only by the item end listener.
	 */
	private List<PhotoGalleryItem> mGalleries = new ArrayList<PhotoGalleryItem>();

	/**
	 * Any SAX or I/O failure propagates out of the constructor, so no partly built parser is
	 * returned.
	 */
	public PhotoGalleryParser(InputStream is) throws Exception {
		RootElement root = new RootElement("items");

		// start building tree with item element
		Element item = root.getChild("item");
		// A gallery is created at item start and stored at item end, so every pic nested below it
		// is added to the enclosing item's gallery.
		item.setElementListener(new ElementListener() {

			public void start(Attributes atts) {
				mCurrentGallery = new PhotoGalleryItem();
			}

			public void end() {
				mGalleries.add(mCurrentGallery);
				mCurrentGallery = null;
			}
		});

		// linkitems element
		Element linkitems = item.getChild("linkitems");

		// pic element
		Element pic = linkitems.getChild("pic");
		// A pic is added to its gallery only at its end tag, after the name, description, path and
		// thumbnail children have filled it.
		pic.setElementListener(new ElementListener() {

			public void start(Attributes atts) {
				mCurrentItem = new PhotoItem();
			}

			public void end() {
				mCurrentGallery.addPhoto(mCurrentItem);
				mCurrentItem = null;
			}
		});

		// pic.name element
		Element name = pic.getChild("name");
		name.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				mCurrentItem.setName(body);
			}
		});

		// pic.description element
		Element description = pic.getChild("description");
		description.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				mCurrentItem.setDescription(body);
			}
		});

		// pic.path element
		Element path = pic.getChild("path");
		path.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				// Empty or missing text leaves the path unset instead of storing the bare host.
				// Other text is appended as an encoded path segment to the image_host string
				// resource, so body "a/b.jpg" yields the host URI followed by "/a/b.jpg".
				if (!TextUtils.isEmpty(body)) {
					Uri img = Uri.withAppendedPath(
							Uri.parse(ESPNStarApplication.appInstance.getString(R.string.image_host)),
							body);
					mCurrentItem.setPath(img.toString());
				}
			}
		});

		// pic.thumbnail element
		Element thumbnail = pic.getChild("thumbnail");
		thumbnail.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				// Same host-joining and empty-text rule as the path element.
				if (!TextUtils.isEmpty(body)) {
					Uri img = Uri.withAppendedPath(
							Uri.parse(ESPNStarApplication.appInstance.getString(R.string.image_host)),
							body);
					mCurrentItem.setThumbnail(img.toString());
				}
			}
		});

		// Listeners fire synchronously during this call; elements outside the registered paths are
		// ignored.
		Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
	}

	/**
	 * Returns a new array sized to the list, zero-length when no item elements were found.
	 */
	public PhotoGalleryItem[] getGalleries() {
		return mGalleries.toArray(new PhotoGalleryItem[mGalleries.size()]);
	}
}
