/*
 * Runs the main looper repeatedly while polling a condition, for tests whose results arrive from
 * work off the main thread.
 */
package com.valvotra.app.printerplugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Waiting for replies of the stand-ins in stubs/ (started by Maven; see printers.json for the data).
 */
public final class TestSupport {

    /**
     * Runs the main looper until the condition holds; fails after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is fixed once, so the whole wait is capped at 10 000 ms, not each round.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Running the queued main-looper tasks first lets callbacks posted from other threads
            // land before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails only after a false check made past the deadline, so a condition met on the
            // last round still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The 20 ms sleep gives background threads time to progress. An interrupt becomes
                // a test failure.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
