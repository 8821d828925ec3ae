/*
 * Fills a grid with gallery thumbnails sized from the grid's current width. getView works out the
 * thumbnail size; fetchBitmap then looks in the memory cache, then in the error map, and otherwise
 * starts a download and returns null. The ImageDownloader callbacks store the bitmap or the error
 * and call notifyDataSetChanged. The grid then calls getView again and picks up the result.
 * Whenever the thumbnail size changes, it is pushed to the downloader.
 */
package com.zenvalia.android.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenvalia.android.R;
import com.zenvalia.android.models.GalleryItem;
import com.zenvalia.android.models.sports.Sport;
import com.zenvalia.android.util.ImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Grid adapter for gallery thumbnails. Bitmaps are kept in a memory-sized LRU cache, and a grey
 * placeholder is shown until a thumbnail downloads. An item whose download fails keeps its error
 * and shows the broken image.
 */
public class GalleryAdapter extends ArrayAdapter<GalleryItem> {
	/** Context */
	private Context mContext;

	/** Downloaders/caches */
	private Map<String, Throwable> mThumbnailErrors;
	/**
	 * Built in the constructor; its callbacks fill the memory cache and the error map.
	 */
	private ImageDownloader mImageDownloader;
	
	/** Gallery parameters */
	private int mGalleryType;
	private Sport mSport;
	private int mThumbWidth;
	private int mThumbHeight;
	/**
	 * Set true in the constructor, so the broken image is the HD one and the aspect ratio is 16:9.
	 */
	private boolean mIsWide;
	private Bitmap mBrokenImage;
	private ArrayList<GalleryItem> mItems;
	private LruCache<String, Bitmap> mMemoryCache;

	public GalleryAdapter(Context context, int galleryType, Sport sport,
			ArrayList<GalleryItem> items) {

		super(context, 0, items);

		mGalleryType = galleryType;
		mSport = sport;
		mThumbnailErrors = new HashMap<String, Throwable>();
		mContext = context;
		initCache();
		mItems =items;
		mIsWide = true;
		mBrokenImage = BitmapFactory.decodeResource(
				context.getResources(),
				mIsWide ? R.drawable.missing_thumb_hd : R.drawable.missing_thumb_sd);
		mImageDownloader = new ImageDownloader() {
			@Override
			public void onDownloadedImage(String key, Bitmap bitmap) {
				synchronized (this) {
					addBitmapToMemoryCache(key, bitmap);
				}
				notifyDataSetChanged();
			}

			@Override
			public void onDownloadFailed(String key, Throwable t, GalleryItem item) {
				Log.e("GalleryAdapter", "Failed to download " + key, t);
				// Errors are keyed by URL and not cleared here. Later fetches of that URL return
				// the broken image without another download.
				mThumbnailErrors.put(key, t);
				notifyDataSetChanged();
			}
		};
	}

	public ImageDownloader getImageDownloader() {
		return mImageDownloader;
	}

	private void initCache() {

		// getMemoryClass is in megabytes: a memClass of 64 gives 64 MiB / 8 = 8,388,608 bytes of
		// cache.
		int memClass = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = 1024 * 1024 * memClass / 8;

		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

			// Counts bytes, not entries: a 320x180 ARGB_8888 bitmap has 1280 row bytes and so
			// counts as 230,400.
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in bytes rather than number
				// of items.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	/**
	 * The first bitmap stored for a key stays; a later one for the same key is dropped.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}
	
	private class PlaceholderWidget extends View {
		public PlaceholderWidget(Context context) {
			super(context);
			setBackgroundColor(Color.GRAY);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Log.d("tmp", "tmp get view gallery adapter start");
		GridView gridView = (GridView) parent;

		// Runs on every call, so a rotation or resize changes the size used for the rows drawn
		// next.
		calculateThumbnailSize(gridView);
		
		GalleryItem galleryItem = getItem(position);

		/*
		 * Cached thumbnail, or null while it is still downloading; a
		 * placeholder is shown until it arrives. Before the grid has a width
		 * there is no thumbnail size to scale to, so nothing is fetched yet.
		 */
		Bitmap bitmap = mThumbWidth > 0 ? fetchBitmap(galleryItem.getThumbnail(), galleryItem) : null;
		
		Log.d("tmp", "tmp get view bitmap="+bitmap);
		if (bitmap != null) {

			// A recycled view is reused only when it is an ImageView, since rows switch between
			// images and placeholders.
			ImageView imageView = convertView != null
					&& convertView instanceof ImageView ? (ImageView) convertView
					: new ImageView(getContext());

			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(new AbsListView.LayoutParams(mThumbWidth,
					mThumbHeight));

			imageView.setImageBitmap(fetchBitmap(galleryItem.getThumbnail(), galleryItem));

			return imageView;
		}

		PlaceholderWidget placeholder = convertView != null
				&& convertView instanceof PlaceholderWidget ? (PlaceholderWidget) convertView
				: new PlaceholderWidget(getContext());
		placeholder.setLayoutParams(new AbsListView.LayoutParams(mThumbWidth,
				mThumbHeight));

		return placeholder;
	}

	/**
	 * Null when this thumbnail has not failed.
	 */
	public Throwable getThumbnailError(GalleryItem galleryItem) {
		return mThumbnailErrors.get(galleryItem.getThumbnail());
	}

	/**
	 * Order matters: a cached bitmap wins over a recorded error, and only a URL with neither
	 * starts a download.
	 */
	private Bitmap fetchBitmap(String url, GalleryItem item) {

		synchronized (this) {
			if (getBitmapFromMemCache(url) != null) {
				return getBitmapFromMemCache(url);
			}
		}
		if (mThumbnailErrors.containsKey(url)) {
			return mBrokenImage;
		}

		mImageDownloader.downloadImage(url, item);
		return null;
	}

	private void calculateThumbnailSize(GridView gridView) {
		int thumbWidth;
		int thumbHeight;

		final float scale = getContext().getResources()
				.getDisplayMetrics().density;

		int columnGap = Math.round(8 * scale);
		int colCount;
		// Portrait (narrower than tall) gets 3 columns; landscape or square gets 5.
		if (gridView.getWidth() < gridView.getHeight()) {
			colCount = 3;
		} else {
			colCount = 5;
		}

		float aspectRatio = mIsWide ? (16f / 9f) : (4f / 3f);
		int horizontalPadding = gridView.getPaddingLeft() + gridView.getPaddingRight();

		// The division is in ints, so the width is truncated before Math.round. Example: width
		// 1080, no padding, density 3 and 3 columns give a gap of 24, a width of (1080 - 48) / 3 =
		// 344, and a height of 344 / (16/9) = 193.5, which rounds to 194. A zero grid width gives
		// a negative width, which getView treats as no size yet.
		thumbWidth = Math.round((gridView.getWidth() - horizontalPadding - (colCount - 1)
				* columnGap)
				/ colCount);
		thumbHeight = Math.round(thumbWidth / aspectRatio);

		// Only a real change updates the fields and the downloader's thumbnail size.
		if (mThumbWidth != thumbWidth || mThumbHeight != thumbHeight) {
			synchronized (this) {
				mThumbWidth = thumbWidth;
				mThumbHeight = thumbHeight;

				mImageDownloader.setThumbSize(mThumbWidth, mThumbHeight);
			}
		}
	}

	public ArrayList<GalleryItem> getmItems() {
		return mItems;
	}

	@Override
	public int getCount() {
		Log.d("", "tmp get count gallery adapter="+mItems.size());
		return mItems.size();
	}
	
	@Override
	public GalleryItem getItem(int position) {
		Log.d("", "tmp get item gallery adapter="+mItems.get(position));
		return mItems.get(position);
	}



}
