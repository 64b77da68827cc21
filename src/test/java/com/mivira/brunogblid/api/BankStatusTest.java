/*
 * Drives MainActivity and CardListActivity through the answers to the bank-ID status call and
 * checks the dialog, stored preferences and next screen that each answer leads to. A test sets up
 * a case in one of three ways. It can change the backend's User (ageVerified, cardId), set the
 * static ServiceProvider.CallBakCode before a screen starts or resumes, or pass a hand-built
 * UrlResponse straight to BankStatusAsyncTaskForActivity.onPostExecute. Because CallBakCode is
 * static, each test sets it itself.
 */
package com.mivira.brunogblid.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.mivira.brunogblid.AgeVerifiActivity;
import com.mivira.brunogblid.AppTest;
import com.mivira.brunogblid.CardListActivity;
import com.mivira.brunogblid.MainActivity;
import com.mivira.brunogblid.R;
import com.mivira.brunogblid.Utils.ServiceProvider;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.network.UrlResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.backend.User;

/** GET /user/bankidstatus and what each answer does on the home screen and the card list. */
public class BankStatusTest extends AppTest {

    /**
     * Checks the target screen before reading the extra, so a wrong screen fails here rather than
     * as a missing or wrong mode.
     */
    private static AgeVerifiActivity.Mode modeOf(Intent intent) {
        assertEquals(AgeVerifiActivity.class.getName(), screen(intent));
        return (AgeVerifiActivity.Mode) intent.getSerializableExtra(AgeVerifiActivity.MODE_EXTRA_NAME);
    }

    @Test
    public void passedWebAgeCheckMarksTheUserOfAgeOnHome() {
        // The backend never age-verifies a user or adds a card, so the test sets both on the user
        // object; the card id is expected to end up in SharedPreferenceHandler.
        User user = signedInUser();
        user.ageVerified = true;
        user.cardId = "card-14";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        home.ageVerificationButton.performClick();
        AgeVerifiActivity check = start(AgeVerifiActivity.class, waitForStarted(home));
        WebView page = check.findViewById(R.id.webView1);
        // Rather than load the check page, the test tells the WebView's client that the success
        // URL has started loading, which is the event AgeVerifiActivity reacts to.
        shadowOf(page).getWebViewClient().onPageStarted(page, ServiceProvider.getAgeVerifySuccessUrlString(app()), null);

        // The assertions below expect resuming home to show the success dialog, reset the callback
        // code to none, store the of-age flag and card id, and hide the verification button.
        controller.pause().resume();
        waitFor(() -> home.rdialog != null);
        assertTrue(shows(home.rdialog, text(R.string.titleTextViewText3)));
        assertTrue(shows(home.rdialog, text(R.string.descTextViewText)));
        assertEquals(ServiceProvider.CallBakCodeNone, ServiceProvider.CallBakCode);
        assertTrue(SharedPreferenceHandler.getIsOfAge(app()));
        assertEquals("card-14", SharedPreferenceHandler.getCardId(app()));
        assertEquals(View.INVISIBLE, home.ageVerificationButton.getVisibility());
        home.rdialog.findViewById(R.id.ok_button).performClick();
        assertFalse(home.rdialog.isShowing());
    }

    @Test
    public void failedCheckWarnsOnCardListAndOffersRetryOnHome() {
        signedInUser();
        CardListActivity cards = start(CardListActivity.class);
        String warning = "Alderen din er ikke bekreftet med BankID.";
        // For a user who is not age-verified, the backend answers UBE001 with this description,
        // and the card list shows that text as its warning. With no card, the list shows its empty
        // view.
        waitFor(() -> warning.equals(cards.ageVerificationWarningTextView.getText().toString()));
        assertEquals(View.VISIBLE, cards.cardEmptyView.getVisibility());

        // The code is set while the user is still not verified, so home's status check ends in the
        // a3 failure dialog with its repeat button.
        ServiceProvider.CallBakCode = ServiceProvider.CallBakCodeAgeVerifySuccess;
        MainActivity home = start(MainActivity.class);
        waitFor(() -> home.rdialog != null);
        assertTrue(shows(home.rdialog, text(R.string.a3)));
        assertFalse(SharedPreferenceHandler.getIsOfAge(app()));
        home.rdialog.findViewById(R.id.btn_repeat).performClick();
        assertEquals(AgeVerifiActivity.Mode.AGE_VERIFICATION, modeOf(waitForStarted(home)));
    }

    @Test
    public void repeatedFailedCheckLeavesNoFailureDialogAfterExit() {
        signedInUser();
        ServiceProvider.CallBakCode = ServiceProvider.CallBakCodeAgeVerifySuccess;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        waitFor(() -> home.rdialog != null);
        Dialog first = home.rdialog;
        first.findViewById(R.id.btn_repeat).performClick();
        // The code is set again before the resume so that the failed-check path runs a second time
        // and makes a new dialog.
        ServiceProvider.CallBakCode = ServiceProvider.CallBakCodeAgeVerifySuccess;
        controller.pause().resume();
        // The test waits for a different dialog object, not just a non-null one, so the exit click
        // hits the second dialog.
        waitFor(() -> home.rdialog != first);
        home.rdialog.findViewById(R.id.btn_exit).performClick();
        assertFalse(home.rdialog.isShowing());
        assertFalse(first.isShowing());
    }

    @Test
    public void enforcedCheckSetsItsFlagThenOffersAddingACardAfterTheWebCheck() {
        User user = signedInUser();
        MainActivity home = start(MainActivity.class);
        // UBE002 is built by hand because the backend only answers UBE001 or UB000.
        UrlResponse enforced = new UrlResponse(200, "", null);
        enforced.setCustomCode("UBE002");
        new BankStatusAsyncTaskForActivity(home).onPostExecute(enforced);
        assertTrue(SharedPreferenceHandler.getEnforceAgeVerification(app()));
        assertTrue(shows(home.rdialog, text(R.string.a3)));

        // Once the user is verified and the code is set, the card list offers to add a card, and
        // the screen it opens is in ADD_BANK mode rather than AGE_VERIFICATION.
        user.ageVerified = true;
        ServiceProvider.CallBakCode = ServiceProvider.CallBakCodeAgeVerifySuccess;
        CardListActivity cards = start(CardListActivity.class);
        waitFor(() -> cards.rdialog != null);
        cards.rdialog.findViewById(R.id.add_card_button).performClick();
        assertEquals(AgeVerifiActivity.Mode.ADD_BANK, modeOf(waitForStarted(cards)));
    }
}
