/*
 * Drives AgeVerifiActivity's WebView by calling its WebViewClient directly, then checks which
 * ServiceProvider.CallBakCode each callback path leaves and whether the screen finishes. A screen
 * comes either from MainActivity's age button, whose started intent is replayed, or from open(),
 * which builds an intent with a Mode extra. Every test signs a user in first, because the start
 * pages carry that user's id. AppTest's freshStart puts CallBakCode back to none before each test,
 * so each assertion sees only codes set within that test.
 */
package com.mivira.brunogblid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.mivira.brunogblid.Utils.ServiceProvider;

import org.junit.Test;

import stub.backend.User;

/** The web age check and the card page report their end through ServiceProvider.CallBakCode. */
public class AgeVerifyTest extends AppTest {

    /**
     * Prefix of every page the tests expect to be loaded and of every callback URL they feed to
     * the WebViewClient.
     */
    private static final String WEB = "https://prod.backend.example";

    /**
     * Starts the activity straight in the given mode, skipping MainActivity; the enum Mode travels
     * as a serializable extra under MODE_EXTRA_NAME.
     */
    private static AgeVerifiActivity open(AgeVerifiActivity.Mode mode) {
        Intent intent = new Intent(app(), AgeVerifiActivity.class).putExtra(AgeVerifiActivity.MODE_EXTRA_NAME, mode);
        return start(AgeVerifiActivity.class, intent);
    }

    private static WebView webView(AgeVerifiActivity screen) {
        return screen.findViewById(R.id.webView1);
    }

    @Test
    public void webAgeCheckOpensStartPageAndClosesOnItsCallback() {
        User user = signedInUser();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.ageVerificationButton).performClick();
        // The button only starts an intent, so the test builds the activity from that intent and
        // runs the check with whatever extras MainActivity put in it.
        AgeVerifiActivity check = start(AgeVerifiActivity.class, waitForStarted(main));
        WebView page = webView(check);
        // The start page ends with the signed-in user's id, so the page is tied to the user made
        // just above.
        assertEquals(WEB + "/user/bankid/start/" + user.id, shadowOf(page).getLastLoadedUrl());

        // Called as a navigation to the success path would be; the activity must set the success
        // code and finish at once.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, WEB + "/user/bankid/success");
        assertEquals(ServiceProvider.CallBakCodeAgeVerifySuccess, ServiceProvider.CallBakCode);
        assertTrue(check.isFinishing());

        // In ADD_BANK mode the same user gets the card page instead of the bank id start page.
        AgeVerifiActivity card = open(AgeVerifiActivity.Mode.ADD_BANK);
        assertEquals(WEB + "/purchase/card/" + user.id, shadowOf(webView(card)).getLastLoadedUrl());
    }

    @Test
    public void aLinkToTheBankIdAppOpensThatApp() {
        User user = signedInUser();
        AgeVerifiActivity check = open(AgeVerifiActivity.Mode.AGE_VERIFICATION);
        // A bankid: scheme link rather than a web page; the activity must hand it on unchanged as
        // the data of an ACTION_VIEW intent.
        String link = "bankid:///?autostarttoken=1&redirect=null";
        shadowOf(webView(check)).getWebViewClient().shouldOverrideUrlLoading(webView(check), link);
        Intent bankId = shadowOf(check).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bankId.getAction());
        assertEquals(link, bankId.getDataString());
        // The WebView keeps its start page and the screen stays open, so the check is still there
        // when the user comes back from the other app.
        assertEquals(WEB + "/user/bankid/start/" + user.id, shadowOf(webView(check)).getLastLoadedUrl());
        assertFalse(check.isFinishing());
    }

    @Test
    public void eachCallbackUrlSetsItsCodeAndBackCancels() {
        signedInUser();
        // Paired index by index with codes below. Each callback is fed to a fresh ADD_BANK screen,
        // so the bank id paths must be recognised in card mode too.
        String[] callbacks = {"/user/bankid/success", "/user/bankid/error", "/user/bankid/cancel",
                "/purchase/card/success", "/purchase/card/cancel"};
        int[] codes = {ServiceProvider.CallBakCodeAgeVerifySuccess, ServiceProvider.CallBakCodeAgeVerifyError,
                ServiceProvider.CallBakCodeAgeVerifyCancel, ServiceProvider.CallBakCodeCardAddedSuccess,
                ServiceProvider.CallBakCodeCardAddedCancel};
        for (int i = 0; i < callbacks.length; i++) {
            AgeVerifiActivity screen = open(AgeVerifiActivity.Mode.ADD_BANK);
            // This uses onPageStarted, not shouldOverrideUrlLoading, so a callback must also be
            // caught when a page only begins to load.
            shadowOf(webView(screen)).getWebViewClient().onPageStarted(webView(screen), WEB + callbacks[i], null);
            // The callback path is the assertion message, so a failure names the path whose code
            // was wrong.
            assertEquals(callbacks[i], codes[i], ServiceProvider.CallBakCode);
            assertTrue(screen.isFinishing());
        }

        AgeVerifiActivity screen = open(AgeVerifiActivity.Mode.AGE_VERIFICATION);
        // A start page is no callback, so the screen must not finish.
        shadowOf(webView(screen)).getWebViewClient().onPageStarted(webView(screen), WEB + "/user/bankid/start/1", null);
        assertTrue("a page on the way stays open", !screen.isFinishing());
        // Back counts as a cancel of the current mode: the age-check cancel code here, and the
        // card cancel code for ADD_BANK below.
        screen.onBackPressed();
        assertEquals(ServiceProvider.CallBakCodeAgeVerifyCancel, ServiceProvider.CallBakCode);
        assertTrue(screen.isFinishing());

        screen = open(AgeVerifiActivity.Mode.ADD_BANK);
        screen.onBackPressed();
        assertEquals(ServiceProvider.CallBakCodeCardAddedCancel, ServiceProvider.CallBakCode);
        assertTrue(screen.isFinishing());
    }
}
