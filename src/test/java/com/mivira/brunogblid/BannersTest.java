/*
 * Exercises AdsActivity's banner list against the banners held by the in-process backend, with GPS
 * off, with GPS on and a location sent, and with the location permission denied. The waits assume
 * three banners in the backend's default list. Tests that empty or replace backend.banners copy it
 * first and restore it in finally, because the backend is static and every test class shares it.
 * The last two tests reach past the screen into ImageLoader's cache directory and LocationFinder's
 * timer threads.
 */
package com.mivira.brunogblid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.mivira.brunogblid.Utils.LocationFinder;
import com.mivira.brunogblid.imageloader.ImageLoader;
import com.mivira.brunogblid.imageloader.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import stub.backend.BackendServer;
import stub.backend.User;

/** The banner grid, with and without the user's location, and its toasts. */
public class BannersTest extends AppTest {

    private static ListView bannerList(AdsActivity ads) {
        return ads.findViewById(R.id.lv_banner_images);
    }

    @Test
    public void bannersShowTheirImagesAndOpenTheirTarget() {
        signedInUser();
        // With the GPS provider off, the screen fetches banners without waiting for a location.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AdsActivity ads = start(AdsActivity.class);
        ListView list = bannerList(ads);
        // The adapter count comes first; images load later on other threads, so each drawable is
        // waited for separately.
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Advances the main looper clock by a second, so posts delayed that long have run before
        // the list's children are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.img_banner)).getDrawable() != null);
        // The first banner's target opens as an ACTION_VIEW intent carrying that banner's URL as
        // data.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent target = waitForStarted(ads);
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        assertEquals(Uri.parse("https://example.com/tilbud/1"), target.getData());

        // After scrolling, child indexes count from the first visible row, so the third banner is
        // child 2 minus getFirstVisiblePosition().
        list.setSelection(2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View last = list.getChildAt(2 - list.getFirstVisiblePosition());
        waitFor(() -> ((ImageView) last.findViewById(R.id.img_banner)).getDrawable() != null);
        list.performItemClick(last, 2, 2);
        // Clicking the third banner must start no activity.
        assertNull(shadowOf(ads).getNextStartedActivity());
    }

    @Test
    public void withGpsOnTheLocationIsSentBeforeTheBannersAreFetched() {
        User user = signedInUser();
        grantLocation();
        AdsActivity ads = start(AdsActivity.class);
        // Nothing has reached the backend yet: the screen waits for a fix before it asks for
        // banners.
        assertNull(user.location);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.91);
        here.setLongitude(10.75);
        // The simulated fix lets the banner request go out, and its coordinates must reach the
        // user's record unchanged, within 1e-9.
        shadowOf(locations()).simulateLocation(here);
        waitFor(() -> bannerList(ads).getAdapter().getCount() == 3);
        assertArrayEquals(new double[] {59.91, 10.75}, user.location, 1e-9);
    }

    @Test
    public void withGpsOnAndPermissionDeniedTheScreenCloses() {
        signedInUser();
        AdsActivity ads = start(AdsActivity.class);
        // No grantLocation here, so the screen asks for the permission; denying every requested
        // permission must close it with a toast.
        denyRequestedPermissions(ads);
        waitFor(ads::isFinishing);
        assertEquals("Missed required permission", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkOrNoBannersShowAToast() {
        signedInUser();
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Copied before clearing, so finally restores the shared list even when an assertion
        // fails.
        List<Map<String, Object>> saved = new ArrayList<>(backend.banners);
        backend.banners.clear();
        try {
            AdsActivity ads = start(AdsActivity.class);
            // An empty banner answer gives the banner loading error toast and leaves the adapter
            // empty.
            waitFor(() -> text(R.string.error_message_banner_loading).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, bannerList(ads).getAdapter().getCount());
        } finally {
            backend.banners.addAll(saved);
        }

        // With no active network the toast is already there when start returns; nothing is waited
        // for.
        offline();
        start(AdsActivity.class);
        assertEquals(text(R.string.NETWORK_CONNECTION_ERROR), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anImageCutOffPartwayIsNotKept() throws Exception {
        signedInUser();
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        byte[] png = BackendServer.class.getResourceAsStream("/backend/images/banner-1.png").readAllBytes();
        // Bound to loopback with a backlog of one; only the single image request is accepted.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> { // sends half of the image, then drops the connection
            try (Socket socket = server.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                while (!request.readLine().isEmpty()) ;
                OutputStream out = socket.getOutputStream();
                // Announces one chunk as long as the whole image, writes only half of it and
                // closes the socket, so the reader meets the end of the stream mid-chunk.
                out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n" + Integer.toHexString(png.length) + "\r\n").getBytes());
                out.write(png, 0, png.length / 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        String url = "http://127.0.0.1:" + server.getLocalPort() + "/cut.png";
        List<Map<String, Object>> saved = new ArrayList<>(backend.banners);
        backend.banners.clear();
        // The only banner now points at that server, with an empty click target.
        backend.banners.add(Map.of("urlResource", url, "urlTargetOnClick", ""));
        try {
            start(AdsActivity.class);
            // Any log under ImageLoader.TAG is taken as the sign that the broken download was
            // handled; after it, no cache file named by the URL's hashCode may exist.
            waitFor(() -> !ShadowLog.getLogsForTag(ImageLoader.TAG).isEmpty());
            assertFalse(new File(Utils.getBannersImagesDir(app()), String.valueOf(url.hashCode())).exists());
        } finally {
            backend.banners.clear();
            backend.banners.addAll(saved);
            // Closing the server socket also ends the accept thread if no request ever came.
            server.close();
        }
    }

    @Test
    public void aSecondLocationRequestLeavesOneTimeout() {
        grantLocation();
        // Threads alive before the calls, so only Timer threads these two requests start are
        // counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        LocationFinder.getInstance().getLocation(app(), location -> { });
        // After the second call, exactly one new thread named with the Timer- prefix must remain.
        LocationFinder.getInstance().getLocation(app(), location -> { }); // as the banner screen opened again
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).count() == 1);
    }
}
