package com.lansanex.funnyvideo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import server.FunnyVideoServer;

/** The host's part in the tests: the server stand-in, and the main looper that delivers its answers. */
public final class AppHost {
    private AppHost() {
    }

    /** Starts the server stand-in and points the app's URLs at it. */
    public static FunnyVideoServer startServer() throws Exception {
        FunnyVideoServer server = FunnyVideoServer.start();
        server.useAsProxy();
        return server;
    }

    /** The server stand-in running for each test, the app's URLs pointed at it. */
    public static final class Server extends ExternalResource {
        private FunnyVideoServer server;

        @Override
        protected void before() throws Exception {
            server = startServer();
        }

        @Override
        protected void after() {
            server.stop();
        }

        public FunnyVideoServer get() {
            return server;
        }
    }

    /** Points the app's URLs at a closed port: every request fails. */
    public static void serverUnreachable() throws IOException {
        // Port 0 picks a free port. The socket closes when the try block ends, so connections to
        // that port are then refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            // Both schemes are set so http and https requests fail alike; only the port changes.
            System.setProperty("http.proxyPort", Integer.toString(socket.getLocalPort()));
            System.setProperty("https.proxyPort", Integer.toString(socket.getLocalPort()));
        }
    }

    /** Runs the main looper until the condition holds: Volley and the app's timers deliver through it. */
    public static void idleUntil(BooleanSupplier condition) {
        // A 20-second cap, so a condition that never holds fails the test instead of hanging it.
        long deadline = System.currentTimeMillis() + 20000;
        // Idles once before the first check, so tasks already posted run before the condition is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting on the main looper");
            }
            try {
                // Volley answers arrive from other threads and are posted to the looper; the sleep
                // gives them time before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper for a while, for answers that should not come. */
    public static void idleFor(long millis) {
        final long end = System.currentTimeMillis() + millis;
        // The condition depends only on time, so the looper runs for the full span. Spans near
        // 20000 ms hit idleUntil's cap.
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    /** The text of the last snackbar shown in the layout, or null. */
    public static CharSequence snackbarText(ViewGroup layout) {
        // Relies on the newest snackbar being the layout's last child; any other last child yields
        // null.
        TextView text = layout.getChildAt(layout.getChildCount() - 1)
                .findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText();
    }
}
