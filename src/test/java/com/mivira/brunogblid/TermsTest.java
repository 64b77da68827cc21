/*
 * Starts TermsActivity with a ComeFrom extra and checks that the terms page loads and that submit
 * stays disabled until the tick is set. It also checks where submit leads: home when coming from
 * splash, the QR scanner from main, and back with nothing started from profile. From profile the
 * stored accepted flag is first refreshed from the backend and sets the tick. An unknown phone
 * number instead shows the server's message and loads no page.
 */
package com.mivira.brunogblid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.mivira.brunogblid.TermsActivity.ComeFrom;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;

import org.junit.Test;

import stub.backend.User;

/** The terms screen, and where it leads for each start reason. */
public class TermsTest extends AppTest {

    /**
     * The URL the terms WebView is expected to load.
     */
    private static final String TERMS_PAGE = "https://prod.service.example/user/legalinfopage/tc";

    private static TermsActivity terms(ComeFrom from) {
        return start(TermsActivity.class,
                new Intent(app(), TermsActivity.class).putExtra(TermsActivity.COME_FROM_EXTRA_NAME, from));
    }

    /**
     * Marks the terms as not accepted on the backend and in preferences, with app state
     * "legalview" as registration leaves it.
     */
    private static User userWithoutAcceptedTerms() {
        User user = signedInUser();
        user.legalInfoChecked = false;
        SharedPreferenceHandler.setKeyUserIsLegalInfoChecked(app(), false);
        SharedPreferenceHandler.setAppState(app(), "legalview");
        return user;
    }

    @Test
    public void tickAndSubmitAcceptTheTermsAndOpenHome() {
        User user = userWithoutAcceptedTerms();
        TermsActivity terms = terms(ComeFrom.SPLASH_ACTIVITY);
        WebView page = terms.findViewById(R.id.legalWebView);
        assertEquals(TERMS_PAGE, shadowOf(page).getLastLoadedUrl());
        assertFalse(terms.findViewById(R.id.legalSubmitButton).isEnabled());

        // Tapping continueImageView sets the tick, which enables submit.
        terms.findViewById(R.id.continueImageView).performClick();
        assertTrue(terms.findViewById(R.id.legalSubmitButton).isEnabled());
        assertEquals(MainActivity.class.getName(), open(terms, R.id.legalSubmitButton));
        // Accepting is saved on the backend, and the app state moves on to "register".
        assertTrue(user.legalInfoChecked);
        assertEquals("register", SharedPreferenceHandler.getAppState(app()));
        assertTrue(terms.isFinishing());
    }

    @Test
    public void startReasonPicksTheScreenAfterAccepting() {
        userWithoutAcceptedTerms();
        TermsActivity terms = terms(ComeFrom.MAIN_ACTIVITY);
        terms.findViewById(R.id.continueImageView).performClick();
        assertEquals(QRCodeScanActivity.class.getName(), open(terms, R.id.legalSubmitButton));
    }

    @Test
    public void fromProfileTheStoredAnswerSetsTheTickAndSubmitGoesBack() {
        User user = signedInUser();
        SharedPreferenceHandler.setKeyUserIsLegalInfoChecked(app(), false);
        TermsActivity accepted = terms(ComeFrom.PROFILE_ACTIVITY);
        // The wait on the loaded URL lets the backend's answer arrive first: the stored false is
        // then replaced by the backend's true, which enables submit.
        waitFor(() -> shadowOf((WebView) accepted.findViewById(R.id.legalWebView)).getLastLoadedUrl() != null);
        assertTrue(SharedPreferenceHandler.getKeyUserIsLegalInfoChecked(app()));
        assertTrue(accepted.findViewById(R.id.legalSubmitButton).isEnabled());
        accepted.findViewById(R.id.legalSubmitButton).performClick();
        waitFor(accepted::isFinishing);
        assertNull(shadowOf(accepted).getNextStartedActivity());

        user.legalInfoChecked = false;
        TermsActivity notAccepted = terms(ComeFrom.PROFILE_ACTIVITY);
        waitFor(() -> shadowOf((WebView) notAccepted.findViewById(R.id.legalWebView)).getLastLoadedUrl() != null);
        assertFalse(SharedPreferenceHandler.getKeyUserIsLegalInfoChecked(app()));
        assertFalse(notAccepted.findViewById(R.id.legalSubmitButton).isEnabled());

        // A number the backend does not know makes it answer with its not-found message in
        // rdialog, and no page is loaded.
        SharedPreferenceHandler.setPhoneNumberNational(app(), "0000");
        TermsActivity unknown = terms(ComeFrom.PROFILE_ACTIVITY);
        waitFor(() -> shows(unknown.rdialog, "Fant ikke brukeren."));
        assertNull(shadowOf((WebView) unknown.findViewById(R.id.legalWebView)).getLastLoadedUrl());
    }
}
