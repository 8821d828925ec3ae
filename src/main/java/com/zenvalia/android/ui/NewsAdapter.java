/*
 * List adapter for news rows. Each row shows an item's title and description. A tap logs an
 * analytics event chosen by mFrom and opens NewsViewerActivity with the item and the sport and
 * league names. The adapter works on the list it is given, and getCount reads that list directly.
 */
package com.zenvalia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenvalia.android.R;
import com.zenvalia.android.activities.NewsViewerActivity;
import com.zenvalia.android.models.NewsItem;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;

public class NewsAdapter extends ArrayAdapter<NewsItem>{
	private Context mContext;
	private ArrayList<NewsItem> mItems;
	private LayoutInflater mLayoutInflater;
	/**
	 * 1 logs under "home latest news", 2 under "sports latest news", and any other value logs
	 * nothing.
	 */
	private int mFrom;
	private String mSportName,mLeagueName;
	private GoogleAnalyticsTracker mTracker;
	public NewsAdapter(Context context, ArrayList<NewsItem> items,int from,String sportName,String leagueName,GoogleAnalyticsTracker tracker){
		super(context,0,items);
		mContext = context;
		mItems = items;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFrom = from;
		mSportName = sportName;
		mLeagueName = leagueName;
		mTracker = tracker;
	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("tmp", "tmp get View start");
		
		final NewsItem item = getItem(position);
		// A new row is inflated on each call and convertView is not used, so each row gets its own
		// listener bound to its item.
		View view = mLayoutInflater.inflate(R.layout.news_list_item, null);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						switch (mFrom) {
						case 1:
							mTracker.trackEvent(
									mContext.getString(R.string.event_type_view),
									"home latest news", item.getTitle(), 0);
						  break;
						case 2:
							mTracker.trackEvent(
									mContext.getString(R.string.event_type_view),
									"sports latest news", item.getTitle(), 0);
						  break;
						default:
							break;
						}
					
						Intent intent = new Intent(mContext, NewsViewerActivity.class);
						// The item object itself goes under the EXTRA_NEWS_ITEM_ID key.
						intent.putExtra(NewsViewerActivity.EXTRA_NEWS_ITEM_ID, item);
						intent.putExtra(NewsViewerActivity.EXTRA_NEWS_SPORTNAME, mSportName);
						intent.putExtra(NewsViewerActivity.EXTRA_NEWS_LEAGUENAME, mLeagueName);
						mContext.startActivity(intent);
					}
				});        
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.getDescription());
        return view;
	}

	public ArrayList<NewsItem> getmItems() {
		return mItems;
	}
	@Override
	public int getCount() {
		Log.d("", "tmp get count="+mItems.size());
		return mItems.size();
	}

}
