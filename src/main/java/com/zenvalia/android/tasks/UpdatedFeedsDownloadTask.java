/*
 * Downloads the updated-feeds URL through FeedDownloader on a background thread. Then, on the UI
 * thread, it parses the feeds with ESPNStar.parseFeedsXml and reports finish or error to an
 * optional Handler.
 */
package com.zenvalia.android.tasks;

import android.os.AsyncTask;
import android.os.Handler;

import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.util.FeedDownloader;

public class UpdatedFeedsDownloadTask extends AsyncTask<Void, Void, Boolean> {
	Handler mHandler;
	public static final int MESSAGE_LOAD_FEEDS_FINISH = 1;
	public static final int MESSAGE_LOAD_FEEDS_ERROR = 2;
	
	/**
	 * With no handler, the download and parse still run but no message is sent.
	 */
	public UpdatedFeedsDownloadTask() {}
	public UpdatedFeedsDownloadTask(Handler handler){
		mHandler = handler;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		
		try {
			FeedDownloader.get(ESPNStar.UPDATED_FEEDS_URL, true);
			return true;
			
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		
		if (success) {
			ESPNStar.parseFeedsXml();
			if (mHandler != null) {
				mHandler.sendEmptyMessage(MESSAGE_LOAD_FEEDS_FINISH);
			}
		} else {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(MESSAGE_LOAD_FEEDS_ERROR);
			}
		}
	}

}
