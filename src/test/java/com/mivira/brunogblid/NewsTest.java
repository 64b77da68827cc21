/*
 * Tests the news web page and how the news and ads screens link to each other. A screen opened
 * from the other one carries its origin in the intent, and its button back to that screen then
 * finishes it instead of starting another copy.
 */
package com.mivira.brunogblid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.webkit.WebView;

import org.junit.Test;

/** The news page, and the news and ads screens leading to each other without stacking. */
public class NewsTest extends AppTest {

    @Test
    public void newsPageLoadsReloadsAndLeadsToTheAds() {
        // With the home screen as origin, the news button reloads the page once instead of opening
        // a new news screen.
        NewsActivity news = start(NewsActivity.class, new Intent(app(), NewsActivity.class)
                .putExtra(NewsActivity.COME_FROM_EXTRA_NAME, NewsActivity.ComeFrom.MAIN_ACTIVITY));
        WebView page = news.findViewById(R.id.newsWebView);
        assertEquals("https://tanning-studio.example/category/nyheter/", shadowOf(page).getLastLoadedUrl());

        news.findViewById(R.id.newsButton).performClick();
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertEquals(AdsActivity.class.getName(), open(news, R.id.adsButton));
    }

    @Test
    public void aScreenOpenedFromTheOtherClosesInsteadOfOpeningItAgain() {
        signedInUser();
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        NewsActivity news = start(NewsActivity.class);
        // The ads screen is started with the exact intent the news screen fired, so it receives
        // whatever origin the news screen set.
        AdsActivity adsFromNews = start(AdsActivity.class, click(news, R.id.adsButton));
        assertClosesOnClick(adsFromNews, R.id.newsButton);

        AdsActivity ads = start(AdsActivity.class);
        NewsActivity newsFromAds = start(NewsActivity.class, click(ads, R.id.newsButton));
        assertClosesOnClick(newsFromAds, R.id.adsButton);
    }

    /**
     * A close counts only if the screen is finishing and started nothing.
     */
    private static void assertClosesOnClick(Activity screen, int viewId) {
        screen.findViewById(viewId).performClick();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
