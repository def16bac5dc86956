package com.garrelor.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.config.AppConfig;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.galrerex.miido.testing.AppDriver;

/** Test support for this package's job tests. */
final class Jobs {

    private Jobs() {
    }

    /**
     * Puts the app in the background as AppConfig sees it: screens that earlier tests built stay
     * resumed in the same JVM, and the push service alerts by vibration instead of notifications then.
     */
    static void toBackground() throws Exception {
        Field resumed = AppConfig.class.getDeclaredField("resumedCount");
        resumed.setAccessible(true);
        resumed.setInt(null, 0);
    }

    /** The activity intent of this class among those started since the last call, or null. */
    static Intent started(Class<?> type) {
        List<Intent> all = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            all.add(next);
        }
        for (Intent intent : all) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Lets the app run until the condition holds (replies that arrive one after another), at most ~10 rounds. */
    static void settleUntil(BooleanSupplier done) {
        for (int i = 0; i < 10 && !done.getAsBoolean(); i++) {
            AppDriver.settle();
        }
    }

    /** Forgets a singleton that an earlier test in this JVM made (it holds that test's Application). */
    static void forget(Class<?> type) throws Exception {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
