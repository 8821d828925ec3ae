/*
 * Shows one gallery grid, photos or videos as chosen by an intent extra, inside the media or sport
 * screens. createTask supplies the download task, and pulling down calls refresh(true) to ask for
 * a forced one. A tap on an item sends tracker and Omniture click events and opens the image
 * viewer or the video player, and a long press shows any thumbnail error the adapter recorded. The
 * column count follows orientation and is set again on create, resume and configuration change.
 * Once the download task has finished, its image downloader is resumed, paused and cancelled in
 * step with onStart, onStop and onDestroy.
 */
package com.zenvalia.android.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.R;
import com.zenvalia.android.models.GalleryItem;
import com.zenvalia.android.models.PhotoItem;
import com.zenvalia.android.models.VideoItem;
import com.zenvalia.android.tasks.GalleryDownloadTask;
import com.zenvalia.android.ui.GalleryAdapter;
import com.zenvalia.android.util.ImageDownloader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class GallerySubActivity extends SportSubActivity {
	
	/**
	 * Int extra holding a GalleryItem gallery type; createTask reads it and falls back to photo
	 * when it is absent.
	 */
	public static final String EXTRA_GALLERY_TYPE = "com.zenvalia.android.EXTRA_GALLERY_TYPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ESPN", "current activity: GallerySubActivity");
        configureGrid();
		
		// Set a listener to be invoked when the list should be refreshed.
			PullToRefreshGridView pullRefreshGridView = 
					(PullToRefreshGridView) findViewById(R.id.grid);
			
			// Kept final so the anonymous listeners below can read the grid's adapter.
			final GridView grid = pullRefreshGridView.getRefreshableView();
			
			pullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
				
				@Override
				public void onPullUpToRefresh() {
				}
				
				@Override
				public void onPullDownToRefresh() {
					refresh(true);
				}
			});
			
			grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
						long id) {
					GalleryItem item = (GalleryItem) grid.getAdapter().getItem(position);
					// A non-null Throwable means the adapter recorded a failure for this item's
					// thumbnail.
					Throwable e = ((GalleryAdapter) grid.getAdapter()).getThumbnailError(item);
					if (e != null) {
						String msg = String.valueOf(e);
						String name = item.getName();
						String url = item.getThumbnail();
						
						new AlertDialog.Builder(GallerySubActivity.this)
							.setTitle("Thumbnail Error")
							.setMessage(msg + "\n\n" + name + "\n" + url)
							.setPositiveButton(android.R.string.ok, null)
							.show();
						// Returning true consumes the long press; with no error, false leaves it
						// unhandled.
						return (true);
					}

					return (false);
				}
			});
			
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(
						AdapterView<?> adapterView,
						View view,
						int position,
						long id) {
					
					GalleryItem item = (GalleryItem) grid.getAdapter().getItem(position);
					// Any item that is not a PhotoItem is cast to VideoItem and sent to the video
					// player.
					if (item instanceof PhotoItem) {
						tracker.trackEvent(getString(R.string.event_type_view), "Click - Photo", item.getName(), 0);
						// Each branch sends the click to the tracker and as an Omniture link with
						// the item name in prop2, clearing pageName first.
						s.prop1 = "Click - Photo";
						s.prop2 = item.getName();
						s.pageName = null;
						s.trackLink("", "o", "Media");
						Intent intent = new Intent(GallerySubActivity.this, ImageViewerActivity.class);
						intent.putExtra(ImageViewerActivity.PHOTO_ITEM_EXTRA, (PhotoItem) item);
						startActivity(intent);
					} else {
						tracker.trackEvent(getString(R.string.event_type_view), "Click - Video", item.getName(), 0);
						s.prop1 = "Click - Video";
						s.prop2 = item.getName();
						s.pageName = null;
						s.trackLink("", "o", "Media");
						Intent intent = new Intent(GallerySubActivity.this, VideoPlaybackActivity.class);
						intent.putExtra(VideoPlaybackActivity.VIDEO_ITEM_EXTRA, (VideoItem) item);
						startActivity(intent);
					}
				}
			});
	
	}
    @Override
    protected int getContentView() {
    	return R.layout.activity_sub_gallery;
    }
    
	@Override
	protected AsyncTask<?, ?, ?> createTask(boolean shouldForceRefresh) {
    	// For example, the video tab in GalleryActivity passes GALLERY_TYPE_VIDEO, while its photo
    	// tab passes no type and gets the photo default.
    	int galleryType = getIntent().getIntExtra(EXTRA_GALLERY_TYPE, GalleryItem.GALLERY_TYPE_PHOTO);
    	// shouldForceRefresh is true when the request comes from the pull-down refresh above.
    	return (new GalleryDownloadTask(this, getSport(), galleryType, shouldForceRefresh));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The orientation may change without the activity being recreated, so the column count is
		// set again here.
		configureGrid();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		configureGrid();
        ESPNStarApplication app = (ESPNStarApplication) getApplication();
        // Every gallery grid reports the same page-view entry, whatever its gallery type.
        tracker.trackPageView(app.trackPageArray[58]);
        sendPageViewOmniture(":GallerySubActivity");
	}
	
	private void configureGrid() {
		PullToRefreshGridView pullRefreshGridView = 
				(PullToRefreshGridView) findViewById(R.id.grid);
		GridView grid = pullRefreshGridView.getRefreshableView();
		Configuration config = getResources().getConfiguration();
		// Landscape gets 5 columns; portrait and any other orientation value get 3.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			grid.setNumColumns(5);
		} else {
			grid.setNumColumns(3);
		}
	}
    
	@Override
	public void onStart() {
		super.onStart();
		
		// The downloader is taken only from a finished task, so nothing is resumed while loading
		// is still running.
		if (mTask != null && mTask.getStatus() == AsyncTask.Status.FINISHED) {
			ImageDownloader imageDownloader = 
					((GalleryDownloadTask) mTask).getImageDownloader();
	        if (imageDownloader != null) {
	        	imageDownloader.resume();
	        }
		}
	}
    @Override
    protected void onStop() {
    	super.onStop();
		// Pauses image loading while the activity is not visible; onStart resumes it.
		if (mTask != null && mTask.getStatus() == AsyncTask.Status.FINISHED) {
			ImageDownloader imageDownloader = 
					((GalleryDownloadTask) mTask).getImageDownloader();
	        if (imageDownloader != null) {
	        	imageDownloader.pause();
	        }
		}
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Cancels the downloader for good when the activity is destroyed, again only if the task
    	// has finished.
    	if (mTask != null && mTask.getStatus() == AsyncTask.Status.FINISHED) {
			ImageDownloader imageDownloader = 
					((GalleryDownloadTask) mTask).getImageDownloader();
	        if (imageDownloader != null) {
	        	imageDownloader.cancel();
	        }
		}
    }
}
