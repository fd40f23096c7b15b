package com.sylara.umoney;

import android.os.Looper;

import com.baidu.apollon.utils.CheckUtils;

import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/**
 * Runs the main looper, its clock moving with real time, until a condition holds: replies and downloads arrive
 * from background threads.
 */
public final class ServicesWait {

    public static void until(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the next tap through the double-tap guard, whose last tap time outlives the host's clock reset. */
    public static void allowTap() {
        ReflectionHelpers.setStaticField(CheckUtils.class, "sLastClick", Long.MIN_VALUE / 2);
    }
}
