package com.evvivel.statussaver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvivel.statussaver.activity.BrowserActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: a local HTTP server on 127.0.0.1 whose answers a test sets per path, and
 * https redirection of the two outside servers the code names (the partner feed answers /feed,
 * the suggestion server /suggest); every other https host is unknown, as with no network.
 * Server and routes live in the system properties, so every Robolectric sandbox shares them.
 */
public final class TestSupport {
    /** path -> {Integer status, String content type, byte[] body[, CountDownLatch that holds the answer]} */
    @SuppressWarnings("unchecked")
    public static Map<String, Object[]> routes() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get("test.routes") == null) start();
            return (Map<String, Object[]>) System.getProperties().get("test.routes");
        }
    }

    public static String base() {
        routes();
        return "http://127.0.0.1:" + System.getProperty("test.port");
    }

    public static void serve(String path, int status, String type, byte[] body) {
        routes().put(path, new Object[]{status, type, body});
    }

    public static void serve(String path, String json) {
        serve(path, 200, "application/json", json.getBytes());
    }

    private static void start() {
        Map<String, Object[]> routes = new ConcurrentHashMap<>();
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", exchange -> {
                Object[] answer = routes.get(exchange.getRequestURI().getPath());
                if (answer == null) answer = new Object[]{404, "text/plain", new byte[0]};
                byte[] body = (byte[]) answer[2];
                try {
                    if (answer.length > 3) ((CountDownLatch) answer[3]).await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                exchange.getResponseHeaders().set("Content-Type", (String) answer[1]);
                exchange.sendResponseHeaders((Integer) answer[0], body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            System.setProperty("test.port", String.valueOf(server.getAddress().getPort()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        routes.put("/feed", new Object[]{200, "application/json", "{\"data\":[]}".getBytes()});
        System.getProperties().put("test.routes", routes);
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                String port = System.getProperty("test.port");
                String query = url.getQuery() == null ? "" : "?" + url.getQuery().replace(" ", "%20");
                if (url.getHost().equals("suggestqueries.google.com")) {
                    return new URL("http://127.0.0.1:" + port + "/suggest" + query).openConnection();
                }
                if (url.getHost().equals("feed.partner.example")) {
                    return new URL("http://127.0.0.1:" + port + "/feed").openConnection();
                }
                throw new UnknownHostException(url.getHost());
            }
        });
    }

    /** Starts the browser as the launcher does and lets the partner feed arrive. */
    public static BrowserActivity startBrowser() {
        routes();
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        waitFor(() -> !BrowserActivity.feedLoading);
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds, for 10 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }
}
