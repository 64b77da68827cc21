/*
 * Tests the sign-in path: intro, phone number, SMS code, and then registration, terms or the
 * welcome screen. The backend stub records each SMS code under the full number it was sent to, and
 * each session under its cookie value, so tests can read the code the app requested and check the
 * saved session. sendNumber and sendCode each start a fresh screen, fill its field and press send,
 * and they leave any waiting to the caller.
 */
package com.mivira.brunogblid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mivira.brunogblid.Utils.AppPreferenceUtil;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.backend.User;

/** Intro, phone login, SMS code, welcome back; and the rules they rest on. */
public class LoginFlowTest extends AppTest {

    /** Types the number on the login screen and sends it; returns the screen. */
    private static LoginActivity sendNumber(String national) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.phoneNumberEditText)).setText(national);
        login.findViewById(R.id.button1).performClick();
        return login;
    }

    /** Types the code on the SMS screen and sends it; returns the screen. */
    private static PinCodeActivity sendCode(String code) {
        PinCodeActivity pin = start(PinCodeActivity.class);
        pin.pinCodeField.setText(code);
        pin.findViewById(R.id.button1).performClick();
        return pin;
    }

    @Test
    public void introPagesSkipAndVideo() {
        IntroActivity intro = start(IntroActivity.class);
        ViewPager pager = intro.findViewById(R.id.pager);
        // The intro has three pages. Idling the looper after moving to the last page lets the
        // pager lay it out before its buttons are looked up.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();

        pager.findViewById(R.id.videoButton).performClick();
        Intent video = shadowOf(intro).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(Uri.parse("https://www.youtube.com/embed/k99M71ZlOCk"), video.getData());

        pager.findViewById(R.id.skipButton).performClick();
        assertEquals(LoginActivity.class.getName(), screen(shadowOf(intro).getNextStartedActivity()));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void phoneLoginSendsCodeAndOpensSmsScreen() {
        String national = newPhone();
        LoginActivity login = start(LoginActivity.class);
        TextView prefix = login.findViewById(R.id.countryCodeTextView);
        // The prefix starts at +47. The second item in the country list is Sweden, and choosing it
        // changes the prefix to +46.
        assertEquals("+47", prefix.getText().toString());
        prefix.performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sverige (+46)", shadowOf(list).getItems()[1].toString());
        shadowOf(list).clickOnItem(1);
        assertEquals("+46", prefix.getText().toString());

        ((EditText) login.findViewById(R.id.phoneNumberEditText)).setText(national);
        login.findViewById(R.id.button1).performClick();
        assertEquals(PinCodeActivity.class.getName(), screen(waitForStarted(login)));
        // A code exists only under +46, which proves that the chosen prefix, not the default one,
        // went into the request.
        assertNotNull(backend.smsCode("+46" + national));
        assertNull(backend.smsCode("+47" + national));
        // The saved app state moves on to "appStateVerify", so a relaunch at this point opens the
        // SMS screen.
        assertEquals("appStateVerify", SharedPreferenceHandler.getAppState(app()));
    }

    @Test
    public void refusedNumberShowsTheServersDescription() {
        // The number "12" is refused by the backend. The dialog shows the server's own description
        // text, and no screen is opened.
        LoginActivity login = sendNumber("12");
        waitFor(() -> login.rdialog != null && login.rdialog.isShowing());
        assertEquals(app().getString(R.string.error_dialog_title), text(login.rdialog, R.id.modal_dialog_title));
        assertEquals("Ugyldig telefonnummer.", text(login.rdialog, R.id.modal_dialog_description));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyInputOnlyToasts() {
        // Input made only of whitespace is treated as empty, so the screen only toasts and never
        // shows its progress dialog or sends a request.
        LoginActivity login = sendNumber("   ");
        assertEquals(app().getString(R.string.FAILED_PHONE_VERIFY), ShadowToast.getTextOfLatestToast());
        assertFalse(login.pDialog.isShowing());

        PinCodeActivity pin = sendCode(" ");
        assertEquals(app().getString(R.string.please_enter_your_pin_code), ShadowToast.getTextOfLatestToast());
        assertFalse(pin.pDialog.isShowing());
    }

    @Test
    public void withoutNetworkTheFormsOnlyToast() {
        // The network check comes before any request: nothing is sent, so no code is recorded for
        // the number.
        offline();
        String offline = app().getString(R.string.NETWORK_CONNECTION_ERROR);
        String national = newPhone();

        LoginActivity login = sendNumber(national);
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        assertFalse(login.pDialog.isShowing());
        assertNull(backend.smsCode("+47" + national));

        // The toasts are reset so the second check cannot pass on the toast left from the login
        // screen.
        ShadowToast.reset();
        PinCodeActivity pin = sendCode("1234");
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        assertFalse(pin.pDialog.isShowing());
    }

    @Test
    public void smsCodeOfNewUserOpensRegistration() {
        String national = newPhone();
        waitForStarted(sendNumber(national));
        PinCodeActivity pin = sendCode(backend.smsCode("+47" + national));
        assertEquals(RegisterActivity.class.getName(), screen(waitForStarted(pin)));
        assertEquals("appStateRegistration", SharedPreferenceHandler.getAppState(app()));
        // A new user reaches registration with the static checkflag false.
        assertFalse(RegisterActivity.checkflag);
    }

    @Test
    public void wrongSmsCodeShowsFailureDialog() {
        String national = newPhone();
        waitForStarted(sendNumber(national));
        // Picks a code that must differ from the real one: if the real code is "0000" it sends
        // "1111", and otherwise "0000".
        String wrong = backend.smsCode("+47" + national).equals("0000") ? "1111" : "0000";
        PinCodeActivity pin = sendCode(wrong);
        waitFor(() -> pin.rdialog != null && pin.rdialog.isShowing());
        assertEquals(app().getString(R.string.SMS_VERIFY_FAILED), text(pin.rdialog, R.id.modal_dialog_description));
        assertNull(shadowOf(pin).getNextStartedActivity());
    }

    @Test
    public void smsCodeOfKnownUserSavesSessionAndFollowsTerms() {
        // The loop runs once with terms already accepted, which leads to the welcome screen, and
        // once without, which leads to terms. Each run uses a new phone number.
        for (boolean terms : new boolean[] {true, false}) {
            User user = new User();
            user.phoneCountryPrefix = "+47";
            user.phoneNumberNational = newPhone();
            user.phoneNumberFull = "+47" + user.phoneNumberNational;
            user.firstName = "Ola";
            user.legalInfoChecked = terms;
            backend.users.put(user.phoneNumberFull, user);

            waitForStarted(sendNumber(user.phoneNumberNational));
            PinCodeActivity pin = sendCode(backend.smsCode(user.phoneNumberFull));
            Intent next = waitForStarted(pin);
            assertEquals((terms ? ContinueActivity.class : TermsActivity.class).getName(), screen(next));
            assertEquals(terms ? "register" : "legalview", SharedPreferenceHandler.getAppState(app()));
            assertEquals("Ola", SharedPreferenceHandler.getUserFirstName(app()));
            String cookie = AppPreferenceUtil.getAppCookie(app());
            // The stored cookie has the form name=value, and the part after the first '=' is the
            // session key. For example, "sid=abc" gives "abc", which the backend maps to the
            // user's full number.
            assertEquals(user.phoneNumberFull, backend.sessions.get(cookie.substring(cookie.indexOf('=') + 1)));
        }
    }

    @Test
    public void smsScreenRegisterButtonGoesBackToLogin() {
        PinCodeActivity pin = start(PinCodeActivity.class);
        pin.findViewById(R.id.registerButton).performClick();
        assertEquals(LoginActivity.class.getName(), screen(shadowOf(pin).getNextStartedActivity()));
        assertTrue(pin.isFinishing());
    }

    @Test
    public void welcomeBackGreetsUserAndOpensHome() {
        signedInUser();
        ContinueActivity welcome = start(ContinueActivity.class);
        // The greeting is string a6, a space, and the signed-in user's full name.
        assertEquals(app().getString(R.string.a6) + " Kari Nordmann",
                text(welcome, R.id.nameTitleLabel));
        welcome.findViewById(R.id.button1).performClick();
        assertEquals(MainActivity.class.getName(), screen(shadowOf(welcome).getNextStartedActivity()));
    }
}
