/*
 * Drives MainActivity's location handling with Robolectric's shadowed LocationManager, and checks
 * fixes through the didUpdateToLocation native callback recorded in Natives. It covers open and
 * close from the game, reopening after a granted permission request, and how provider callbacks
 * set the static enabled and authorized flags.
 */
package com.quaberio.chaindungeons;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Location updates through MainActivity, as the native game opens and closes the service.
 */
public class LocationTest extends GameTestCase {
    @Test
    public void openedServiceReportsLocationsUntilClosed() {
        MainActivity activity = launch();
        // Fine location is granted before opening, so the service can request GPS updates.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        MainActivity.openGPSService();
        // Requesting updates may happen after openGPSService returns, so the test waits for the
        // request.
        await(() -> !locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(35.5);
        location.setLongitude(139.25);
        locations.simulateLocation(location);
        // The fix reaches the game as "didUpdateToLocation 35.5 139.25".
        await(() -> Natives.calls.contains("didUpdateToLocation 35.5 139.25"));

        MainActivity.closeGPSService();
        // Closing removes the GPS request at once.
        assertTrue(locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // A granted answer to REQUEST_LOCATION opens updates again.
        activity.onRequestPermissionsResult(MainActivity.REQUEST_LOCATION,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED});
        await(() -> !locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // Closes again so no request outlives the test.
        MainActivity.closeGPSService();
    }

    @Test
    public void providerCallbacksMoveTheEnabledFlag() {
        MainActivity activity = launch();
        // Disabling the GPS provider clears the enabled flag, and enabling sets it.
        activity.onProviderDisabled(LocationManager.GPS_PROVIDER);
        assertFalse(MainActivity.isEnabledGPSService());
        activity.onProviderEnabled(LocationManager.GPS_PROVIDER);
        assertTrue(MainActivity.isEnabledGPSService());
        // OUT_OF_SERVICE clears both the enabled and the authorized flag.
        activity.onStatusChanged(LocationManager.GPS_PROVIDER, LocationProvider.OUT_OF_SERVICE, null);
        assertFalse(MainActivity.isEnabledGPSService());
        assertFalse(MainActivity.isAuthorizedGPSService());
    }
}
