package com.mivira.brunogblid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stub.backend.User;

/** Job 11: the banner grid, with and without the user's location, and its toasts. */
public class BannersTest extends AppTest {

    private static ListView bannerList(AdsActivity ads) {
        return ads.findViewById(R.id.lv_banner_images);
    }

    @Test
    public void bannersShowTheirImagesAndOpenTheirTarget() {
        signedInUser();
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AdsActivity ads = start(AdsActivity.class);
        ListView list = bannerList(ads);
        waitFor(() -> list.getAdapter().getCount() == 3);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.img_banner)).getDrawable() != null);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent target = waitForStarted(ads);
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        assertEquals(Uri.parse("https://example.com/tilbud/1"), target.getData());

        list.setSelection(2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View last = list.getChildAt(2 - list.getFirstVisiblePosition());
        waitFor(() -> ((ImageView) last.findViewById(R.id.img_banner)).getDrawable() != null);
        list.performItemClick(last, 2, 2);
        assertNull(shadowOf(ads).getNextStartedActivity());
    }

    @Test
    public void withGpsOnTheLocationIsSentBeforeTheBannersAreFetched() {
        User user = signedInUser();
        grantLocation();
        AdsActivity ads = start(AdsActivity.class);
        assertNull(user.location);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.91);
        here.setLongitude(10.75);
        shadowOf(locations()).simulateLocation(here);
        waitFor(() -> bannerList(ads).getAdapter().getCount() == 3);
        assertArrayEquals(new double[] {59.91, 10.75}, user.location, 1e-9);
    }

    @Test
    public void withGpsOnAndPermissionDeniedTheScreenCloses() {
        signedInUser();
        AdsActivity ads = start(AdsActivity.class);
        denyRequestedPermissions(ads);
        waitFor(ads::isFinishing);
        assertEquals("Missed required permission", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkOrNoBannersShowAToast() {
        signedInUser();
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        List<Map<String, Object>> saved = new ArrayList<>(backend.banners);
        backend.banners.clear();
        try {
            AdsActivity ads = start(AdsActivity.class);
            waitFor(() -> text(R.string.error_message_banner_loading).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, bannerList(ads).getAdapter().getCount());
        } finally {
            backend.banners.addAll(saved);
        }

        offline();
        start(AdsActivity.class);
        assertEquals(text(R.string.NETWORK_CONNECTION_ERROR), ShadowToast.getTextOfLatestToast());
    }
}
