package com.zenvalia.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.zenvalia.android.models.GalleryItem;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.io.IOUtils;

/**
 * Implementation of a background worker thread to download images in the
 * photo browser.
 */
public abstract class ImageDownloader {
    /**
     * Notify the user that a new bitmap has been downloaded.
     * 
     * @param url
     *            The URL of the image.
     * @param bitmap
     *            The bitmap result.
     */
    abstract public void onDownloadedImage(String url, Bitmap bitmap);

    /**
     * Notify the user that a download failed.
     * 
     * @param error
     *            The error that caused the download to fail.
     * 
     * @param item
     *            The gallery item related to the failed download.
     */
    abstract public void onDownloadFailed(String url, Throwable error, GalleryItem item);

    /**
     * URLs queued or running; stops the same URL from being downloaded twice at once.
     */
    private List<String> mWaiting = new ArrayList<String>();
    private PausableThreadPoolExecutor mExecutor = new PausableThreadPoolExecutor();

    private static final int WHAT_RESULT = 1;
    private static final int WHAT_ERROR = 2;

    private int mThumbWidth;
    private int mThumbHeight;

    /**
     * A private class to hold data about the download result.
     */
    private static class ImageDownloadResult {
        public final String url;
        public final Bitmap bitmap;
        public final Throwable error;
        public final GalleryItem item;

        public ImageDownloadResult(String url, Bitmap bitmap) {
            this.url = url;
            this.bitmap = bitmap;
            this.error = null;
            this.item = null;
        }

        public ImageDownloadResult(String url, Throwable error, GalleryItem item) {
            this.url = url;
            this.bitmap = null;
            this.error = error;
            this.item = item;
        }
    }

    /**
     * Thread executor that is pausable.
     */
    private static class PausableThreadPoolExecutor extends ThreadPoolExecutor {
        /**
         * Read and written only while holding pauseLock.
         */
        private boolean isPaused;
        private ReentrantLock pauseLock = new ReentrantLock();
        private Condition unpaused = pauseLock.newCondition();

        public PausableThreadPoolExecutor() {
            // One worker thread, so downloads run one at a time in request order on an unbounded
            // queue.
            super(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }

        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            super.beforeExecute(t, r);

            // Blocks the worker before each task while paused; tasks already running still finish.
            pauseLock.lock();
            try {
                while (isPaused) {
                    unpaused.await();
                }
            } catch (InterruptedException ie) {
                // Restores the interrupt flag so the pool can see it; the task then runs anyway.
                t.interrupt();
            } finally {
                pauseLock.unlock();
            }
        }

        public void pause() {
            pauseLock.lock();
            try {
                isPaused = true;
            } finally {
                pauseLock.unlock();
            }
        }

        public void resume() {
            pauseLock.lock();
            try {
                isPaused = false;
                unpaused.signalAll();
            } finally {
                pauseLock.unlock();
            }
        }
    }

    /**
     * Worker thread that downloads an image.
     */
    private class ImageDownloadRunnable implements Runnable {
        private String mUrl;
        private Handler mHandler;
        private GalleryItem mItem;

        public ImageDownloadRunnable(String url, Handler handler, GalleryItem item) {
            this.mUrl = url;
            this.mHandler = handler;
            this.mItem = item;
        }

        @Override
        public void run() {
            try {
                // Download the Image (reading the URL this way closes its stream)
                byte[] data = IOUtils.toByteArray(new URL(mUrl));

                // Convert it to a bitmap
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null)
                    throw new Exception("Bitmap was empty");

                // Every image is scaled to the size from setThumbSize; a zero size makes this
                // throw, reported through the failure callback.
                bitmap = Bitmap.createScaledBitmap(bitmap, mThumbWidth, mThumbHeight, true);
                if (bitmap == null)
                    throw new Exception("Failed to scale bitmap");

                // Send the result to the handler
                ImageDownloadResult result = new ImageDownloadResult(mUrl, bitmap);
                mHandler.sendMessage(Message.obtain(mHandler, WHAT_RESULT, result));

                System.gc();
            } catch (Throwable ex) {
                ImageDownloadResult result = new ImageDownloadResult(mUrl, ex, mItem);
                mHandler.sendMessage(Message.obtain(mHandler, WHAT_ERROR, result));
            }
        }
    }

    /**
     * The handler binds to the creating thread's looper, so callbacks run on that thread;
     * construct on the UI thread.
     */
    public ImageDownloader() {

        // Result handler that dispatches the results to the callbacks
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ImageDownloadResult result = (ImageDownloadResult) msg.obj;

                // Locks the handler, not the downloader used by downloadImage, so the two blocks
                // do not exclude each other.
                synchronized (this) {
                    // Removed before the callback so the same URL can be requested again from
                    // inside it.
                    mWaiting.remove(result.url);
                }

                switch (msg.what) {
                case WHAT_RESULT:
                    onDownloadedImage(result.url, result.bitmap);
                    break;

                case WHAT_ERROR:
                    onDownloadFailed(result.url, result.error, result.item);
                    break;
                }
            }
        };
    }

    /**
     * Pause image downloads.
     */
    public void pause() {
        mExecutor.pause();
    }

    /**
     * Restart image downloads.
     */
    public void resume() {
        mExecutor.resume();
    }

    /**
     * Cancel all outstanding requests.
     */
    public void cancel() {
        // Drops the queued downloads and the results not yet delivered, and interrupts the
        // running one; downloadImage after this throws a rejection exception.
        mExecutor.shutdownNow();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Request a download of the specified bitmap.
     * 
     * @param url
     *            The URL of the bitmap to download.
     */
    public void downloadImage(String url, GalleryItem item) {
        synchronized (this) {
            // Duplicate requests are dropped; only the first item passed for a URL is reported on
            // failure.
            if (!mWaiting.contains(url)) {
                mWaiting.add(url);

                mExecutor.execute(new ImageDownloadRunnable(url, mHandler, item));
            }
        }
    }

    /**
     * Handler that receives the results from the worker thread.
     */
    private Handler mHandler;

    public void setThumbSize(int width, int height) {
        this.mThumbWidth = width;
        this.mThumbHeight = height;
    }
}
