/*
 * Loads gallery entries off the UI thread and shows them in a pull-to-refresh grid. onPreExecute
 * swaps the grid and error text for the loading layout. doInBackground fetches photos or videos,
 * drops entries without a usable thumbnail and collects the rest into one list. onPostExecute
 * hides the loading layout and shows either an error or empty message, or a GalleryAdapter bound
 * to the grid. Failures do not cross threads as exceptions: doInBackground stores them in
 * mException, which onPostExecute checks before it touches the list.
 */
package com.zenvalia.android.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.R;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.GalleryItem;
import com.zenvalia.android.models.PhotoGalleryItem;
import com.zenvalia.android.models.PhotoItem;
import com.zenvalia.android.models.VideoItem;
import com.zenvalia.android.models.sports.Sport;
import com.zenvalia.android.ui.GalleryAdapter;
import com.zenvalia.android.util.ImageDownloader;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.lang.ArrayUtils;

public class GalleryDownloadTask extends AsyncTask<Object,Void,ArrayList<GalleryItem>> {
	private Activity mActivity;
	private Sport mSport;
	private boolean mForceRefresh;
	private int mType;
	private Exception mException;
	/**
	 * Created only in a successful onPostExecute, so getImageDownloader returns null before then
	 * and after a failed or empty load.
	 */
	private GalleryAdapter adapter;
	
	public GalleryDownloadTask(Activity activity, Sport sport, int type, boolean forceRefresh) {
		mActivity = activity;
		mSport = sport;
		mType = type;
		mForceRefresh = forceRefresh;
	}
	
	public ImageDownloader getImageDownloader() {
		return adapter != null ? adapter.getImageDownloader() : null;
	}
	
	@Override
	protected ArrayList<GalleryItem> doInBackground(Object... args) {
		ArrayList<GalleryItem> items = null;
		try {
			// type 1 is the photo gallery, anything else shows videos
			if(mType == GalleryItem.GALLERY_TYPE_PHOTO) {
				// A null sport selects ESPNStar.getLatestPhotos, otherwise the sport's own photos;
				// each gallery is then flattened into its single photos, skipping any whose
				// thumbnail is null or exactly equals the image_host resource string.
				PhotoGalleryItem[] photos = mSport == null ? ESPNStar.getLatestPhotos(mForceRefresh) : mSport.getPhotos(mForceRefresh);
				
				items = new ArrayList<GalleryItem>();
				for(PhotoGalleryItem g : photos) {
					for(PhotoItem p : g.getPhotos()) {
						if(p.getThumbnail() != null && !p.getThumbnail().equals(ESPNStarApplication.appInstance.getString(R.string.image_host)))
							items.add(p);
					}
				}
			}
			else {
				VideoItem[] videos = ESPNStar.getLatestVideos(mForceRefresh);

				for(int i = 0; i < videos.length; i++) {
					if(videos[i].getThumbnail() == null || videos[i].getThumbnail().equals("")) {
						videos = (VideoItem[])ArrayUtils.removeElement(videos,videos[i]);
						// removeElement returns a shorter array, so the element that slid into
						// slot i must be checked next; for [A without thumbnail, B], i=0 removes
						// A, i drops to -1 and back to 0, and B is checked, while without the
						// decrement B would be skipped.
						i--;
					}
				}
				
				Arrays.sort(videos, new VideoItem.Comparator());
				
				items = new ArrayList<GalleryItem>();
				Collections.addAll(items, videos);
			}
		}
		catch(Exception e) {
			mException = e;
		}
		
		return items;
	}
	
	@Override
	protected void onPreExecute() {
		mActivity.findViewById(R.id.grid).setVisibility(View.GONE);
		mActivity.findViewById(R.id.errorText).setVisibility(View.GONE);
		mActivity.findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onPostExecute(ArrayList<GalleryItem> items) {
		mActivity.findViewById(R.id.loading_layout).setVisibility(View.GONE);
		
		// mException is tested first because items can still be null after a failure, and the
		// short-circuit keeps size() from being called on it.
		if(mException != null || items.size() == 0) {
			TextView errorTextView = (TextView)mActivity.findViewById(R.id.errorText);
			
			if(mException != null) {
				Log.e("GalleryDownloadTask", "Failed to load", mException);
				errorTextView.setText(mActivity.getString(R.string.error));
			}
			else
				errorTextView.setText(mActivity.getString(R.string.empty_gallery));
			
			mActivity.findViewById(R.id.errorText).setVisibility(View.VISIBLE);
			mActivity.findViewById(R.id.grid).setVisibility(View.GONE);
		}
		else {
			PullToRefreshGridView pullRefreshGridView = ((PullToRefreshGridView)mActivity.findViewById(R.id.grid));
			GridView grid = pullRefreshGridView.getRefreshableView();
			adapter = new GalleryAdapter(mActivity, mType, mSport, items);
			grid.setAdapter(adapter);
			pullRefreshGridView.onRefreshComplete();
			pullRefreshGridView.setVisibility(View.VISIBLE);
		}
	}
}
