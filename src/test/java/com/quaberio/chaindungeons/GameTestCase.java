/*
 * Gives every test a Robolectric runner, an empty record of native calls, and a helper that
 * launches MainActivity through create, start and resume. It also holds a helper that registers a
 * billing service so binding to the Play Store resolves. await polls a condition while running the
 * main looper, so work that is started on other threads and posts back to the main thread can
 * finish.
 */
package com.quaberio.chaindungeons;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBilling;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * What every test shares: the recorded native calls start empty, MainActivity starts as Android
 * starts it, and background work is awaited while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
    @Before
    public void clearNatives() {
        // Natives.calls is static, so it is emptied before each test, ahead of the subclasses' own
        // @Before methods.
        Natives.calls.clear();
    }

    public static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Registers the Play Store's billing service stand-in, the way a device has it. */
    public static PlayStoreBilling installPlayStore() {
        Application app = RuntimeEnvironment.getApplication();
        PlayStoreBilling store = new PlayStoreBilling(app);
        // The package manager must resolve the billing action in the store's package, or a bind
        // attempt finds no service.
        Intent intent = new Intent(PlayStoreBilling.ACTION).setPackage(PlayStoreBilling.PACKAGE);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = PlayStoreBilling.PACKAGE;
        info.serviceInfo.name = "InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        // Binding to that component then hands back the store object itself as the service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(PlayStoreBilling.PACKAGE, "InAppBillingService"), store);
        return store;
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void await(BooleanSupplier condition) {
        // At most 500 rounds of a looper run and a 10 ms sleep, which is about 5 seconds in all.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last looper run and check, so a condition met during the final sleep still passes.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }
}
