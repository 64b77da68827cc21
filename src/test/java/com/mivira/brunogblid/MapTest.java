/*
 * Tests the sun-centre map. mapAt grants location permission, enables the network provider and
 * sets its last known location before starting the screen. map then pulls the GoogleMap out of the
 * fragment, and tests read its camera and markers to check which centres were loaded around that
 * location.
 */
package com.mivira.brunogblid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.backend.User;

/** The sun-centre map around the user's last known location. */
public class MapTest extends AppTest {

    private static SunbedMapActivity mapAt(double lat, double lng) {
        grantLocation();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setAccuracy(20);
        shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        return start(SunbedMapActivity.class);
    }

    private static GoogleMap map(SunbedMapActivity screen) {
        // A local variable cannot be assigned inside the lambda, so a one-element array holds the
        // map. It is read right after the call, so the callback must run before getMapAsync
        // returns, or null is returned.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    @Test
    public void mapShowsTheCentresNearTheUserAndAllOnRequest() {
        User user = signedInUser();
        SunbedMapActivity screen = mapAt(59.92, 10.73);
        GoogleMap map = map(screen);
        LatLng camera = map.getCameraPosition().target;
        assertArrayEquals(new double[] {59.92, 10.73}, new double[] {camera.latitude, camera.longitude}, 1e-9);
        // Two centres lie near the given Oslo point. The backend user's stored location equals
        // that point, so the screen sends the device location to the server.
        waitFor(() -> map.getMarkers().size() == 2);
        assertArrayEquals(new double[] {59.92, 10.73}, user.location, 1e-9);
        assertEquals("Sentrum Sol(Oslo-0150)", map.getMarkers().get(0).getTitle());
        assertEquals("Majorstua Sol(Oslo-0367)", map.getMarkers().get(1).getTitle());

        // The "all" button replaces the nearby set with all four centres.
        screen.findViewById(R.id.btn_all).performClick();
        waitFor(() -> map.getMarkers().size() == 4);
    }

    @Test
    public void noCentreNearbyKeepsTheUserMarkerAndSaysSo() {
        signedInUser();
        // At 0.5, 0.5 no centre is found: a toast says so and only the user's own marker remains,
        // placed at that latitude.
        GoogleMap map = map(mapAt(0.5, 0.5));
        waitFor(() -> text(R.string.SUNCENTER_NOTFOUND).equals(ShadowToast.getTextOfLatestToast()));
        List<MarkerOptions> markers = map.getMarkers();
        assertEquals(1, markers.size());
        assertEquals(text(R.string.your_location), markers.get(0).getTitle());
        assertEquals(0.5, markers.get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void networkLocationOffAsksToOpenTheSettings() {
        // Unlike mapAt, this test does not enable the network provider, so the screen opens its
        // location-disabled dialog. The positive button opens the location settings, and the
        // negative button closes the map.
        signedInUser();
        grantLocation();
        SunbedMapActivity screen = start(SunbedMapActivity.class);
        assertTrue(shows(screen.alertDialog, text(R.string.LOCATION_DISABLE_TITLE)));
        screen.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, waitForStarted(screen).getAction());
        screen.alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(screen::isFinishing);
    }
}
