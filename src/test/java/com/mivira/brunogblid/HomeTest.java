/*
 * Robolectric tests that start the home screen after setting stored preferences and the static
 * web-check result, then check which activity each click launches, which age controls are visible,
 * and which dialogs appear. Every test first calls signedInUser, and every value the home screen
 * is checked against is set before start, because each check starts a new MainActivity and reads
 * the result from that instance.
 */
package com.mivira.brunogblid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.mivira.brunogblid.Utils.ServiceProvider;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.network.Headers;
import com.mivira.brunogblid.network.UrlResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's buttons, the age-verification controls and the result of the web age check. */
public class HomeTest extends AppTest {

    @Test
    public void buttonsOpenTheirScreens() {
        signedInUser();
        grantLocation();
        MainActivity home = start(MainActivity.class);

        // The news button is checked through its full intent rather than open, so that the origin
        // extra can be read as well as the target screen.
        Intent news = click(home, R.id.newsButton);
        assertEquals(NewsActivity.class.getName(), screen(news));
        assertEquals(NewsActivity.ComeFrom.MAIN_ACTIVITY, news.getSerializableExtra(NewsActivity.COME_FROM_EXTRA_NAME));
        assertEquals(SunbedMapActivity.class.getName(), open(home, R.id.suncenterButton));
        assertEquals(ProfileActivity.class.getName(), open(home, R.id.profileButton));
        assertEquals(AdsActivity.class.getName(), open(home, R.id.adsButton));
        assertEquals(QRCodeScanActivity.class.getName(), open(home, R.id.tasolButton));
        assertEquals(AgeVerifiActivity.class.getName(), open(home, R.id.ageVerificationButton));
    }

    @Test
    public void scanWaitsForAcceptedTermsAndTheMapForLocationPermission() {
        signedInUser();
        // Clearing the legal-info flag changes the scan button's target: it opens the terms screen
        // here, while with the stored default it opens the scanner.
        SharedPreferenceHandler.setKeyUserIsLegalInfoChecked(app(), false);
        MainActivity home = start(MainActivity.class);
        Intent terms = click(home, R.id.tasolButton);
        assertEquals(TermsActivity.class.getName(), screen(terms));
        assertEquals(TermsActivity.ComeFrom.MAIN_ACTIVITY, terms.getSerializableExtra(TermsActivity.COME_FROM_EXTRA_NAME));

        // This test never calls grantLocation, so the map button asks for location permission.
        // Denying it makes the home screen finish and toast, and no map is opened.
        home.findViewById(R.id.suncenterButton).performClick();
        denyRequestedPermissions(home);
        waitFor(home::isFinishing);
        assertEquals("Missed required permission", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ageVerificationControlsFollowTheStoredFlags() {
        signedInUser();
        // With no flags stored the controls are visible. Enforcing age verification hides them,
        // saving a card shows them again, and marking the user of age hides them once more.
        assertAgeControlsShown(true);

        SharedPreferenceHandler.setEnforceAgeVerification(app(), true);
        assertAgeControlsShown(false);

        // A 200 response whose body holds one record with id c1 is stored as the user's card
        // records.
        SharedPreferenceHandler.saveCardRecords(new UrlResponse(200, "{\"record\":{\"id\":\"c1\"}}", new Headers()), app());
        assertAgeControlsShown(true);

        SharedPreferenceHandler.setIsOfAge(app(), true);
        assertAgeControlsShown(false);
    }

    private static void assertAgeControlsShown(boolean shown) {
        MainActivity home = start(MainActivity.class);
        // The hidden state is INVISIBLE, not GONE, so a change that removes the views from the
        // layout would fail these checks.
        int visibility = shown ? View.VISIBLE : View.INVISIBLE;
        assertEquals(visibility, home.ageVerificationButton.getVisibility());
        assertEquals(visibility, home.profileAlertImageView.getVisibility());
    }

    @Test
    public void newUserIsAskedOnceToAddACard() {
        signedInUser();
        SharedPreferenceHandler.setNewUserFlag(app(), true);
        MainActivity home = start(MainActivity.class);
        assertTrue(shows(ShadowDialog.getLatestDialog(), text(R.string.askUserToAddTheCard)));
        home.rdialog.findViewById(R.id.btn_save_popup).performClick();
        assertEquals(CardListActivity.class.getName(), screen(waitForStarted(home)));
        assertFalse(home.rdialog.isShowing());

        // Starting a second home screen adds no dialog, so the ask-to-add-a-card prompt appears
        // only once while the new-user flag is set.
        int shown = ShadowDialog.getShownDialogs().size();
        start(MainActivity.class);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void webAgeCheckResultIsActedOnOnce() {
        signedInUser();
        // CallBakCode is a static field, so it must be set before start, and it carries over
        // between screens within the same test.
        ServiceProvider.CallBakCode = ServiceProvider.CallBakCodeAgeVerifyError;
        MainActivity failed = start(MainActivity.class);
        assertTrue(shows(failed.rdialog, text(R.string.a3)));
        failed.rdialog.findViewById(R.id.btn_save_popup).performClick();
        assertEquals(AgeVerifiActivity.Mode.AGE_VERIFICATION,
                waitForStarted(failed).getSerializableExtra(AgeVerifiActivity.MODE_EXTRA_NAME));

        // A cancelled web check shows nothing. Reading the code resets it to CallBakCodeNone, so a
        // later start does not act on it again.
        ServiceProvider.CallBakCode = ServiceProvider.CallBakCodeAgeVerifyCancel;
        int shown = ShadowDialog.getShownDialogs().size();
        start(MainActivity.class);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(ServiceProvider.CallBakCodeNone, ServiceProvider.CallBakCode);
    }
}
