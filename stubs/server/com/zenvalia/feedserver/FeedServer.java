package com.zenvalia.feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the sports feed servers (feeds.example, www.sportsportal.example,
 * rss.feedhost.example, ...): a small HTTP server on 127.0.0.1 that serves the files under
 * stubs/feeds. It is not part of the app; tests and the start command run it, and the JVM option
 * -Djdk.net.hosts.file=stubs/hosts points the feed host names at this machine.
 *
 * <p>Rules:
 * <ul>
 * <li>Only GET is served (405 otherwise). The Host header is ignored: every host shares one tree.
 * <li>The decoded request path maps to the same path under the root: GET /mobile/updatedFeeds.xml
 * serves stubs/feeds/mobile/updatedFeeds.xml.
 * <li>A request with a query string first tries the file named path + "~" + query, where every
 * query character other than A-Z a-z 0-9 . _ = - becomes "_":
 * GET /feeds/rssresults?sportId=1&amp;competitionId=8 serves
 * stubs/feeds/feeds/rssresults~sportId=1_competitionId=8. When that file does not exist the query
 * is ignored and the plain path is served (so image URLs carrying ?ITEM_ENT_ID=... still work).
 * <li>Missing files, directories and paths leaving the root give 404.
 * <li>Content type by extension (.xml/.plist text/xml, .html, .png, .jpg, .mp4, .3gp, ...); a file
 * without a known extension is text/xml when it starts with '&lt;', else application/octet-stream.
 * </ul>
 *
 * <p>Settings: system properties feedserver.port (default 80) and feedserver.root (default
 * "stubs/feeds", relative to the working directory, which is the project root under Maven);
 * main(String[]) also takes them as arguments: [port [root]].
 */
public final class FeedServer {

    public static final String QUERY_SEPARATOR = "~";

    private static HttpServer sServer;
    private static ExecutorService sExecutor;

    private FeedServer() {
    }

    public static int port() {
        return Integer.getInteger("feedserver.port", 80);
    }

    public static File root() {
        return new File(System.getProperty("feedserver.root", "stubs/feeds"));
    }

    /**
     * Starts the server once per JVM and returns it; later calls return the running one. When the
     * port is already bound by another process that serves the same documents (e.g. a running
     * main()), that server is used and null is returned.
     */
    public static synchronized HttpServer start() {
        if (sServer != null) {
            return sServer;
        }
        final File root = root().getAbsoluteFile();
        if (!root.isDirectory()) {
            throw new IllegalStateException("feed root not found: " + root);
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 50);
            server.createContext("/", new FileHandler(root));
            sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "feedserver");
                    t.setDaemon(true);
                    return t;
                }
            });
            server.setExecutor(sExecutor);
            server.start();
            sServer = server;
            return server;
        } catch (BindException e) {
            if (isServedElsewhere()) {
                return null;
            }
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port(), e);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start feed server", e);
        }
    }

    /** Stops the server started by start(), if any. */
    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
        if (sExecutor != null) {
            sExecutor.shutdownNow();
            sExecutor = null;
        }
        FeedServer.class.notifyAll();
    }

    private static boolean isServedElsewhere() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port()
                    + "/mobile/updatedFeeds.xml").openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            connection.disconnect();
            return ok;
        } catch (IOException e) {
            return false;
        }
    }

    /** Maps a request to a file under root, or null (see the class comment). */
    static File resolve(File root, String path, String rawQuery) throws IOException {
        if (path == null || path.isEmpty() || path.contains("\0")) {
            return null;
        }
        String canonicalRoot = root.getCanonicalPath() + File.separator;
        File plain = new File(root, path);
        if (rawQuery != null && !rawQuery.isEmpty()) {
            File withQuery = new File(root, path + QUERY_SEPARATOR
                    + rawQuery.replaceAll("[^A-Za-z0-9._=-]", "_"));
            if (withQuery.isFile() && withQuery.getCanonicalPath().startsWith(canonicalRoot)) {
                return withQuery;
            }
        }
        if (plain.isFile() && plain.getCanonicalPath().startsWith(canonicalRoot)) {
            return plain;
        }
        return null;
    }

    static String contentType(File file) {
        String name = file.getName().toLowerCase(java.util.Locale.US);
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1);
        if (ext.equals("xml") || ext.equals("plist") || ext.equals("rss")) {
            return "text/xml; charset=utf-8";
        } else if (ext.equals("html") || ext.equals("htm")) {
            return "text/html; charset=utf-8";
        } else if (ext.equals("css")) {
            return "text/css; charset=utf-8";
        } else if (ext.equals("png")) {
            return "image/png";
        } else if (ext.equals("jpg") || ext.equals("jpeg")) {
            return "image/jpeg";
        } else if (ext.equals("gif")) {
            return "image/gif";
        } else if (ext.equals("mp4")) {
            return "video/mp4";
        } else if (ext.equals("3gp")) {
            return "video/3gpp";
        } else if (ext.equals("txt")) {
            return "text/plain; charset=utf-8";
        }
        return startsWithTag(file) ? "text/xml; charset=utf-8" : "application/octet-stream";
    }

    private static boolean startsWithTag(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int b;
            while ((b = in.read()) != -1 && Character.isWhitespace(b)) {
                // skip leading white space
            }
            return b == '<';
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }

    private static final class FileHandler implements HttpHandler {
        private final File mRoot;

        FileHandler(File root) {
            mRoot = root;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                if (!"GET".equals(exchange.getRequestMethod())) {
                    send(exchange, HttpURLConnection.HTTP_BAD_METHOD, "text/plain; charset=utf-8", "GET only\n".getBytes("UTF-8"));
                    return;
                }
                String path = exchange.getRequestURI().getPath();
                String query = exchange.getRequestURI().getRawQuery();
                File file = resolve(mRoot, path, query);
                if (file == null) {
                    System.err.println("FeedServer: 404 " + exchange.getRequestURI());
                    send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain; charset=utf-8",
                            ("Not found: " + path + "\n").getBytes("UTF-8"));
                    return;
                }
                exchange.getResponseHeaders().set("Cache-Control", "no-cache");
                exchange.getResponseHeaders().set("Content-Type", contentType(file));
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, file.length() == 0 ? -1 : file.length());
                OutputStream out = exchange.getResponseBody();
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            } finally {
                exchange.close();
            }
        }

        private static void send(HttpExchange exchange, int status, String type, byte[] body)
                throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
        }
    }

    /** Starts the server and blocks; arguments: [port [root]]. */
    public static void main(String[] args) throws InterruptedException {
        if (args.length > 0) {
            System.setProperty("feedserver.port", args[0]);
        }
        if (args.length > 1) {
            System.setProperty("feedserver.root", args[1]);
        }
        if (start() == null) {
            System.err.println("FeedServer: port " + port() + " is already served by another process");
            return;
        }
        System.out.println("FeedServer: serving " + root().getAbsolutePath() + " on http://127.0.0.1:"
                + port() + "/");
        synchronized (FeedServer.class) {
            while (sServer != null) {
                FeedServer.class.wait();
            }
        }
    }
}
