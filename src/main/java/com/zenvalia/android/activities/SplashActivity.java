/*
 * Runs a timed splash or reload screen. A URL fetched in the background is loaded into a web view,
 * and once that page finishes, a short delay and a six-second countdown lead either to
 * HomeActivity or, in reload mode, to simply finishing. onCreate records the reload flag and
 * launches RedirectToFSP. initializeViews and initializeHandler must run before GetSplashUrlTask
 * or the web view client fire, since those post to the handler and touch the views. Plain boolean
 * fields are shared across threads: isSkipped, isPaused and countDownFinish end the countdown
 * wait, and timeout disarms the 30-second load guard.
 */
package com.zenvalia.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.R;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.ui.CenterImageWebView;

public class SplashActivity extends Activity implements View.OnClickListener {

	protected static final int TIMEOUT_SPLASH = 1;
	protected static final int GET_URL = 2;
	CenterImageWebView web_view;
	String loadUrl;
	SharedPreferences prefs;
	View btn_skip, btn_pause, progress_bar;
	CountDownTimer timer;
	boolean isSkipped = false;
	boolean isPaused = false;
	TextView tv_sec;
	boolean countDownFinish;
	protected Handler handler;
	View vg_buttons,vg_timer;
	/**
	 * True when the starting intent asks for the reload screen; it picks the URL, the pause rule
	 * and where TIMEOUT_SPLASH leads.
	 */
	boolean showReloadScreen;
	/**
	 * Set when GET_URL arrives and cleared once the countdown task has been started.
	 */
	boolean pausable;

	public static String EXTRA_SHOW_RELOAD = "show_reload";
	SplashAsyncTask splashTask;	
	Thread splashThread;
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Cancelling here and calling start in onResume restarts the countdown from its full six
		// seconds rather than continuing it.
		if(timer!=null)
			timer.cancel();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		if(timer!=null)
			timer.start();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		Intent intent = getIntent();
		if(intent!=null)
		{
			showReloadScreen = getIntent().getBooleanExtra(EXTRA_SHOW_RELOAD, false);
		}
		 
		 Intent redirectActivity = new Intent(this, RedirectToFSP.class);
		 startActivity(redirectActivity);
	}

	private void initializeViews() {
		btn_skip = findViewById(R.id.btn_skip);
		btn_pause = findViewById(R.id.btn_pause);
		progress_bar = findViewById(R.id.progressBar);
		vg_buttons = findViewById(R.id.vg_buttons);
		vg_timer = findViewById(R.id.vg_timer);
		tv_sec = (TextView) findViewById(R.id.tv_sec);
		btn_pause.setOnClickListener(this);
		btn_skip.setOnClickListener(this);
		tv_sec.setOnClickListener(this);
		web_view = (CenterImageWebView) findViewById(R.id.wv_splash);
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.getSettings().setLoadWithOverviewMode(true);
		web_view.getSettings().setUseWideViewPort(true);
		web_view.setInitialScale(1);
		web_view.setWebViewClient(new InfoWebView());
		
		web_view.setPictureListener(new WebView.PictureListener() {
			
			@Override
			public void onNewPicture(WebView view, Picture picture) {
				web_view.centerContent();

			}
		});
	}

	private void initializeHandler() {

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case TIMEOUT_SPLASH:
					// On the normal splash, this opens HomeActivity and finishes this screen. In
					// reload mode, it just finishes and clears the application's background flag.
					if (!showReloadScreen) {
						Intent i = new Intent(SplashActivity.this,
								HomeActivity.class);
						startActivity(i);
						
						finish();
					} else{
						finish();
						ESPNStarApplication espnApp = (ESPNStarApplication) getApplication();
						espnApp.setApplicationFromBackground(false);
						}
					break;
				case GET_URL:
					// Stored so that onPageStarted can tell the requested page from a redirect.
					loadUrl = msg.obj.toString();
					if (showReloadScreen)
					{
						// Whether the pause button appears depends on the reload or splash
						// pausable setting, matching the screen being shown.
						if (ESPNStar.isReloadPausable()) {
							btn_pause.setVisibility(View.VISIBLE);
							pausable = true;
						}
						else {
							btn_pause.setVisibility(View.GONE);
							pausable = false;
						}
					}
					else
					{
						if (ESPNStar.isSpashPausable()) {
							btn_pause.setVisibility(View.VISIBLE);
							pausable = true;
						}
						else {
							btn_pause.setVisibility(View.GONE);
							pausable = false;
						}
					}

					web_view.loadUrl(loadUrl);
					break;

				default:
					break;
				}
			}
		};
	}

	private class InfoWebView extends WebViewClient {
		private int webViewPreviousState;
		private final int PAGE_STARTED = 0x1;
		private final int PAGE_REDIRECTED = 0x2;
		boolean timeout = true;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}


		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Only a finish that follows a start of the exact requested URL counts; finishes after
			// redirected pages are ignored.
			if (webViewPreviousState == PAGE_STARTED) {
				progress_bar.setVisibility(View.GONE);
				vg_buttons.setVisibility(View.VISIBLE);
				if (splashTask == null) {
					Log.d("", "tmp pausable=" + pausable);
					Log.d("", "tmp isPaused=" + isPaused);
					// Clears the 30-second guard so that pending timer threads will not skip the
					// splash.
					timeout = false;
					// Equivalent to not pausable or not paused: the countdown starts unless the
					// user has already paused a pausable screen.
					if (!pausable || (pausable && !isPaused)) {
						splashTask = new SplashAsyncTask();
						splashTask.execute();
						pausable = false;
					}

				}
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// An exact match with loadUrl marks the original page; anything else counts as a
			// redirect.
			if (url != null && url.contentEquals(loadUrl)) {
				webViewPreviousState = PAGE_STARTED;
			} else {
				webViewPreviousState = PAGE_REDIRECTED;
			}
			
			// skip the splash if the page has not finished loading within 30 seconds
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(30000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Each page start spawns its own guard thread, and all of them read the same
					// timeout flag, so one counted finish disarms every pending guard.
					if(timeout){
						isSkipped=true;
						handler.sendEmptyMessage(TIMEOUT_SPLASH);
					}
				}
			}).start();
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			isSkipped=true;
			// Any load error goes straight to the exit path.
			handler.sendEmptyMessage(TIMEOUT_SPLASH);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_sec:
		case R.id.btn_skip:
			Log.d("", "Skipping splash");
			// Tapping the seconds text or the skip button exits at once; setting isSkipped also
			// ends the countdown task's wait without a second message.
			isSkipped = true;
			handler.sendEmptyMessage(TIMEOUT_SPLASH);
			break;
		case R.id.btn_pause:
			// Pausing ends the countdown wait without navigating and leaves the skip button as the
			// way forward.
			isPaused = true;
			btn_pause.setVisibility(View.GONE);
			btn_skip.setVisibility(View.VISIBLE);
			tv_sec.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private class GetSplashUrlTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Reload mode fetches the reload screen URL and otherwise the splash URL; the call
			// runs off the UI thread.
			return showReloadScreen ? ESPNStar.getReloadScreenUrl()
					: ESPNStar.getSplashScreenUrl();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null URL shows a toast and posts nothing, so no page is loaded.
			if (result != null) {
				Message msg = new Message();
				msg.what = GET_URL;
				msg.obj = result;
				handler.sendMessage(msg);

			} else {
				Toast.makeText(SplashActivity.this,
						"Please check your internet connection",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	private class SplashAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {

			try {
				// Waits three seconds after the page finishes before the countdown appears.
				Thread.sleep(3000);

				runOnUiThread(new Runnable() {
					public void run() {
						findViewById(R.id.iv_preload_image).setVisibility(View.GONE);
						btn_skip.setVisibility(View.GONE);
						tv_sec.setVisibility(View.VISIBLE);
						// Ticks once a second; integer division drops the remainder, so 4500 ms
						// left shows 4s.
						timer = new CountDownTimer(6000, 1000) {
							public void onTick(long millisUntilFinished) {
								tv_sec.setText("App will start in "
										+ millisUntilFinished / 1000 + "s");
							}

							public void onFinish() {
								tv_sec.setText("App will start in 0s");
								countDownFinish = true;
							}
						};
						timer.start();
					}
				});

				// wait until the splash is skipped, paused or the countdown ends
				while (!(isSkipped || isPaused || countDownFinish)) {
				}
				// Only a natural countdown end navigates from here; a skip has already posted its
				// own message, and a pause posts none.
				if (!isSkipped && !isPaused) {
					handler.sendEmptyMessage(TIMEOUT_SPLASH);

				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return true;
		}

	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ESPNStarApplication espnApp = (ESPNStarApplication) getApplication();
		// Every key press clears the application's background flag before normal key handling.
		espnApp.setApplicationFromBackground(false);
		return super.onKeyDown(keyCode, event);
	}

}
