/*
 * Reads a news feed whose root element is channel into news items during construction. An item
 * element's start tag opens a NewsItem in mCurrentItem, and the text of its direct child elements
 * sets fields on it. Its end tag appends the item to mItems and clears the reference. Image paths
 * from the two thumbnail elements become full URIs by appending them to the image_host string
 * resource, so the application instance must exist before parsing starts.
 */
package com.zenvalia.android.parsers;

import android.net.Uri;
import android.sax.Element;
import android.sax.ElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.R;
import com.zenvalia.android.models.NewsItem;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

public class NewsParser {
	private List<NewsItem> mItems;

	/**
	 * Set only between an item's start and end tags, which is where every child listener runs.
	 */
	private NewsItem mCurrentItem;

	public NewsParser(InputStream is) throws Exception {
		mItems = new ArrayList<NewsItem>();
		RootElement root = new RootElement("channel");
		Element item = root.getChild("item");
		item.setElementListener(new ElementListener() {
			public void start(Attributes attrs) {
				mCurrentItem = new NewsItem();
			}

			public void end() {
				mItems.add(mCurrentItem);
				mCurrentItem = null;
			}
		});

		Element guid = item.getChild("guid");
		guid.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				mCurrentItem.setGuid(body);
			}
		});

		Element link = item.getChild("link");
		link.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				mCurrentItem.setLink(body);
			}
		});

		Element title = item.getChild("title");
		title.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				mCurrentItem.setTitle(body);
			}
		});

		Element description = item.getChild("description");
		description.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				mCurrentItem.setDescription(body);
			}
		});

		Element pubDate = item.getChild("pubDate");
		pubDate.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				try {
					// zzz parses a general time zone such as GMT, and Locale.US keeps English day
					// and month names parseable on any device locale.
					DateFormat sdf = new SimpleDateFormat(
							"EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
					mCurrentItem.setPubDate(sdf.parse(body));
				} catch (ParseException ex) {
					// Only ParseException is wrapped here; a failed date aborts Xml.parse and the
					// constructor, losing every item read so far.
					throw new RuntimeException(ex);
				}
			}
		});

		Element author = item.getChild("author");
		author.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				mCurrentItem.setAuthor(body);
			}
		});

		Element content = item.getChild("body");
		content.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				mCurrentItem.setBody(body);
			}
		});
		
		Element thumbnailSrc = item.getChild("thumbnail_src");
		thumbnailSrc.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// withAppendedPath adds the body as an already-encoded path after the host URI: a
				// host whose path is /img and a body of a/b.jpg give the path /img/a/b.jpg.
				Uri imgUri = Uri.withAppendedPath(
						Uri.parse(
								ESPNStarApplication.appInstance
										.getString(R.string.image_host)), body);
				mCurrentItem.setThumbnailSrc(imgUri.toString());
			}
		});
		
		Element imageSrc = item.getChild("thumbnail_featured_src");
		imageSrc.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// Built the same way as the thumbnail URI, but stored as the featured image.
				Uri imgUri = Uri.withAppendedPath(Uri.parse(ESPNStarApplication.appInstance.getString
						(R.string.image_host)), body);
				mCurrentItem.setImageSrc(imgUri.toString());
			}
		});

		Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
	}

	/**
	 * Copies the items, in feed order, into a new array on each call.
	 */
	public NewsItem[] getItems() {
		return mItems.toArray(new NewsItem[mItems.size()]);
	}
}
