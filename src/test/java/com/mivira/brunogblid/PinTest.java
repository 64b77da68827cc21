/*
 * Tests the PIN screens. A change goes from the edit screen's popup to verifying the old PIN, and
 * only then to entering the new one twice. A forgotten PIN triggers a reset that ends in a
 * confirmation popup. Each test checks the backend user's pin, which starts at "1234" after
 * signedInUser.
 */
package com.mivira.brunogblid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.User;

/** Changing the PIN after verifying the old one, and the forgotten-PIN reset. */
public class PinTest extends AppTest {

    /** Taps the button of PinCodeEditActivity, then OK in the popup it opens. */
    private static void popupOk(PinCodeEditActivity screen, int button) {
        screen.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    private static ChangePinKodeActivity submit(ChangePinKodeActivity screen, String pin, String repeat) {
        ((EditText) screen.findViewById(R.id.edt_pin_kode)).setText(pin);
        ((EditText) screen.findViewById(R.id.edt_verify_pin_kode)).setText(repeat);
        screen.findViewById(R.id.btn_submit).performClick();
        return screen;
    }

    @Test
    public void changePinVerifiesOldPinThenStoresNewOne() {
        User user = signedInUser();
        PinCodeEditActivity edit = start(PinCodeEditActivity.class);
        popupOk(edit, R.id.lagnyButton);

        // The verify screen is started with the intent the edit screen fired after OK was pressed.
        RequiredPinCodeActivity verify = start(RequiredPinCodeActivity.class, waitForStarted(edit));
        // "1234" is the signed-in user's stored PIN, so verification passes and the change screen
        // opens.
        enterPin(verify, "1234");
        Intent next = waitForStarted(verify);
        assertEquals(ChangePinKodeActivity.class.getName(), screen(next));

        ChangePinKodeActivity change = submit(start(ChangePinKodeActivity.class, next), "5678", "5678");
        waitFor(change::isFinishing);
        assertEquals("5678", user.pin);
    }

    @Test
    public void changePinRefusesEmptyAndMismatchedFields() {
        User user = signedInUser();
        ChangePinKodeActivity change = start(ChangePinKodeActivity.class);
        // A blank repeat field gives the empty-field toast, and differing fields give the mismatch
        // toast. Both checks happen before any request, so the stored PIN stays "1234".
        submit(change, "5678", "");
        assertEquals(change.getString(R.string.error_message_empty_field), ShadowToast.getTextOfLatestToast());
        submit(change, "5678", "5679");
        assertEquals(change.getString(R.string.error_message_pin_kode_not_matched), ShadowToast.getTextOfLatestToast());
        assertEquals("1234", user.pin);
    }

    @Test
    public void refusedPinChangeLeavesNoProgressDialogShowing() {
        User user = signedInUser();
        // "12" passes the local checks, because the fields match and are not empty, but the server
        // refuses it. After the error dialog shows, no progress dialog may still be showing.
        ChangePinKodeActivity change = submit(start(ChangePinKodeActivity.class), "12", "12");
        waitFor(() -> shows(ShadowDialog.getLatestDialog(), "PIN-koden må ha minst 4 tegn."));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertEquals("1234", user.pin);
    }

    @Test
    public void forgottenPinIsResetAndConfirmed() {
        User user = signedInUser();
        // The PIN is set to a value that is not four digits, so the check that it now matches four
        // digits proves the reset replaced it.
        user.pin = "old";
        PinCodeEditActivity edit = start(PinCodeEditActivity.class);
        popupOk(edit, R.id.glemtButton);

        // The wait ends once the one-button panel is visible, which marks the confirmation popup
        // rather than the earlier two-button one.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ll_one_button_panel) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_one_button_panel).isShown());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals(edit.getString(R.string.popup_email_confirm_message), message.getText().toString());
        assertTrue(user.pin.matches("\\d{4}"));
    }
}
