package com.zenvalia.android.ui;

import android.content.Context;
import android.content.Intent;

import com.zenvalia.android.activities.NewsViewerActivity;
import com.zenvalia.android.models.NewsItem;

import java.util.List;

/**
 * Bridge exposed to page script; holds the same list the page was built from, so guids passed back
 * can be matched against it.
 */
public class NewsJavascriptInterface {
    Context mContext;
    List<NewsItem> mNewsItems;

    public NewsJavascriptInterface(Context context, List<NewsItem> newsItems) {
        mContext = context;
        mNewsItems = newsItems;
    }

    /**
     * JavaScript interface to handle news viewing.
     * 
     * @param guid
     *            The guid of the news item in the list that the news viewer
     *            needs to be shown
     */
    public void show(String guid) {
        for (NewsItem item : mNewsItems) {
            // Only the first item with a matching guid opens; an unknown guid does nothing.
            if (item.getGuid().equals(guid)) {
                Intent intent = new Intent(mContext, NewsViewerActivity.class);
                intent.putExtra(NewsViewerActivity.EXTRA_NEWS_ITEM_ID, item);
                mContext.startActivity(intent);
                break;
            }
        }
    }
}
