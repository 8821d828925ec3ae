/*
 * Parses a video RSS feed into VideoItem objects while the constructor runs, using android.sax
 * listeners on rss, DocumentElement and clip. Each clip start creates a new current item, the
 * child element listeners fill its fields from their text, and the clip end appends it to the
 * list. getVideos then returns the collected items in document order.
 */
package com.zenvalia.android.parsers;

import android.sax.Element;
import android.sax.ElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.zenvalia.android.models.VideoItem;
import com.zenvalia.android.util.UTCSimpleDateFormat;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

/**
 * Parser to parse the video feed via RSS.
 *
 */
public class VideoGalleryParser {
	
	private List<VideoItem> mItems = new ArrayList<VideoItem>();	
	private VideoItem mCurrentItem;
    
    /**
     * The whole stream is parsed before the constructor returns, so getVideos is meaningful only
     * on a fully built instance; a failure while parsing is thrown from the constructor.
     */
    public VideoGalleryParser(InputStream inStream) throws Exception {
        RootElement root = new RootElement("rss");
        Element item = root.getChild("DocumentElement").getChild("clip");

        // mCurrentItem exists only between a clip's start and end, which is why the field
        // listeners below are bound to children of clip.
        item.setElementListener(new ElementListener() {
			@Override
			public void start(Attributes attributes) {
				mCurrentItem = new VideoItem();
			}

			@Override
			public void end() {
				mItems.add(mCurrentItem);
				mCurrentItem = null;
			}
        });
        
        Element contentId = item.getChild("contentid");
        contentId.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				mCurrentItem.setContentId(body);
			}
        });

        Element title = item.getChild("title");
        title.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				mCurrentItem.setName(body);
			}
        });
        
        Element description = item.getChild("description");
        description.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				mCurrentItem.setDescription(body);
			}
        });

        Element filename = item.getChild("filename");
        filename.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				mCurrentItem.setPath(body);
			}
        });
        
        Element thumbnail = item.getChild("thumbnail");
        thumbnail.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				mCurrentItem.setThumbnail(body);
			}
        });

        Element category = item.getChild("category");
        category.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				mCurrentItem.setCategory(body);
			}
        });

        Element eventdatetime = item.getChild("eventdatetime");
        eventdatetime.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// Event times are read as UTC in yyyy-MM-dd HH:mm:ss; text that does not parse is
				// wrapped in a RuntimeException, which stops the whole parse.
				try{
					mCurrentItem.setEventDate(new UTCSimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(body));
				}catch(ParseException e){
					throw new RuntimeException(e);
				}
			}
        });
        
        Xml.parse(inStream, Xml.Encoding.UTF_8, root.getContentHandler());
    }
    
    /**
     * Returns a new array holding the parsed items, empty if the feed had no clip elements.
     */
    public VideoItem[] getVideos(){
    	return mItems.toArray(new VideoItem[mItems.size()]);
    }
    
}
