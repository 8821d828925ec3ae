package com.zenvalia.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class FeedDownloader {
    private static File mCacheDir;

    public static void setCacheDir(File cacheDir) {
        mCacheDir = cacheDir;
    }

    /**
     * Downloads the latest feed or loads the cached version.
     * 
     * @param url
     *            The feed URL.
     * 
     * @param forceReload
     *            Indicates whether the download should be forced.
     * 
     * @return An input stream that reads the latest version of the feed.
     * 
     * @throws Exception
     *             Indicates an error.
     */
    public static InputStream get(String url, boolean forceReload) throws Exception {
        // Cache file is named by the MD5 hex of the URL, so each URL has its own file; setCacheDir
        // must run first.
        File file = new File(mCacheDir, GuiUtil.md5(url));
        File part = new File(mCacheDir, file.getName() + ".part");

        // Refetches when forced, uncached, or the file is older than 30 seconds (30000 ms).
        if (forceReload || !file.exists() || new Date().getTime() - file.lastModified() > 30000) {
            InputStream input = null;
            OutputStream output = null;

            try {
                HttpParams params = new BasicHttpParams();
                // Both connect and read time out after 10 seconds.
                HttpConnectionParams.setConnectionTimeout(params, 10000);
                HttpConnectionParams.setSoTimeout(params, 10000);
                DefaultHttpClient client = new DefaultHttpClient(params);

                HttpGet get = new HttpGet(url);
                HttpResponse response = client.execute(get);
                // An error answer (not found, server failure) is no feed: it fails the call and
                // leaves the cache as it was.
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    throw new IOException("HTTP " + response.getStatusLine().getStatusCode() + " for " + url);
                }

                input = response.getEntity().getContent();
                // The body goes to a part file first, which replaces the cache only once it is
                // complete, so a failure while copying keeps the old cache.
                output = new FileOutputStream(part);

                int size;
                byte[] buffer = new byte[4096];
                while ((size = input.read(buffer)) != -1) {
                    output.write(buffer, 0, size);
                }
            } finally {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            }
            if (!part.renameTo(file)) {
                throw new IOException("Could not replace " + file);
            }
        }

        return new FileInputStream(file);
    }
}
