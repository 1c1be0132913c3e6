package com.dalredex.xzwxdt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StubApiServer;

/** The stub API server, started once per JVM, and a wait that runs the main looper meanwhile. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void startServer() throws java.io.IOException {
        if (System.getProperty("api.base.url") == null) {
            String url = "http://127.0.0.1:" + StubApiServer.start(0).getPort();
            System.setProperty("api.base.url", url);
            System.setProperty("place.host", url);
        }
    }

    /** Network answers arrive on other threads and are handed to the main looper, which Robolectric pauses. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
