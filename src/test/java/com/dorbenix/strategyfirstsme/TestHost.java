package com.dorbenix.strategyfirstsme;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The host's part in the tests: runs the stand-in server (stubs/ApiServer.java, the sample data)
 * once for the whole run at the port API_URL names, points every https address, the YouTube Data
 * API's among them, at it, and lets the main looper and the clock run.
 */
public final class TestHost {
    public static final int PORT = 18080;
    private static boolean started;

    public static synchronized void start() throws Exception {
        // Glide keeps one engine for the process; each test's application gets its own.
        Glide.tearDown();
        if (started) {
            return;
        }
        started = true;
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return new URL("http", "localhost", PORT, url.getFile()).openConnection();
            }
        });
        if (listening()) {
            return; // a stand-in started by hand
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        final Process server = new ProcessBuilder(java, "stubs/ApiServer.java", "stubs/data", String.valueOf(PORT))
                .inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (long end = System.currentTimeMillis() + 30000; !listening(); Thread.sleep(100)) {
            if (System.currentTimeMillis() > end || !server.isAlive()) {
                throw new IOException("the stand-in server did not start");
            }
        }
    }

    private static boolean listening() {
        try (Socket ignored = new Socket("localhost", PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs the main looper, and the clock, until the condition holds, giving background requests
     * time to answer.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        idle(condition, 10000);
    }

    /**
     * Runs the main looper, and the clock, for a short while.
     */
    public static void idleFrames() throws Exception {
        idle(() -> false, 600);
    }

    private static void idle(Callable<Boolean> condition, long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call() || System.currentTimeMillis() > end) {
                return;
            }
        }
    }

    private TestHost() {
    }

    /**
     * Plays a drawer's slide frame by frame, as drawing would.
     */
    public static void settle(DrawerLayout drawer) {
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }
}
