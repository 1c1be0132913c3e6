package com.dalredex.xzwxdt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StubApiServer;

/** The stub API server, started once per JVM, and a wait that runs the main looper meanwhile. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Also gives each test a new default EventBus: Robolectric drops the main looper's messages at the
     * end of a test, and an EventBus whose pending delivery was dropped never delivers on the main thread again.
     */
    public static void startServer() throws java.io.IOException {
        try {
            java.lang.reflect.Field instance = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
