/*
 * Exercises RegisterActivity both as the registration form and, with checkflag set, as the profile
 * editor, together with CityListViewActivity. Before each test it recreates the state the SMS step
 * leaves behind: a fresh device id, a new national number and country index 0, which the stored
 * user key shows to be +47. The chosen city reaches the form through the static
 * RegisterActivity.cityModel, set before the form starts. Results are read from backend users
 * keyed by full number, stored preferences, toasts and dialogs, covering success, validation,
 * refusal, edit and offline cases.
 */
package com.mivira.brunogblid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivira.brunogblid.Model.CityModel;
import com.mivira.brunogblid.Utils.AppConstant;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.Utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.backend.User;

/** Register / edit profile and the city list; and the rules they rest on. */
public class RegisterTest extends AppTest {

    /**
     * This test's national number from newPhone; the backend stores the new user under "+47"
     * followed by it.
     */
    private String national;

    /** The state the SMS step leaves for a new user: number, country and device id stored. */
    @Before
    public void verifiedNewNumber() {
        Utility.refreshDeviceID(app());
        national = newPhone();
        SharedPreferenceHandler.setPhoneNumberNational(app(), national);
        // Country index 0 is the one that yields the +47 prefix in the backend key.
        SharedPreferenceHandler.setCountryCodeID(app(), 0);
    }

    private static void fill(RegisterActivity form, String email, String pin, String repeat) {
        form.emailField.setText(email);
        form.pinCodeField.setText(pin);
        form.verifypinCodeField.setText(repeat);
    }

    private static int imageOf(RegisterActivity form, int id) {
        // Returns the drawable resource id the button's image was created from, which tells the
        // active image from the normal one.
        return shadowOf(((ImageView) form.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void newUserRegistersAndGoesToTerms() {
        // The CityModel's second argument is what ends up as the user's cityId, here 2.
        RegisterActivity.cityModel = new CityModel("Bergen", 2, 46);
        RegisterActivity form = start(RegisterActivity.class);
        fill(form, "ny@example.no", "4321", "4321");
        // kvinneButton makes the registered gender "2"; mannButton gives "1" in the edit test.
        form.findViewById(R.id.kvinneButton).performClick();
        form.findViewById(R.id.button1).performClick();

        // A successful registration opens the terms screen, stores app state "legalview" and
        // toasts REGISTER_SUCCESS.
        assertEquals(TermsActivity.class.getName(), screen(waitForStarted(form)));
        User user = backend.users.get("+47" + national);
        assertEquals("ny@example.no", user.email);
        assertEquals(2, user.cityId);
        assertEquals("2", user.gender);
        assertEquals("4321", user.pin);
        assertEquals("legalview", SharedPreferenceHandler.getAppState(app()));
        assertEquals(app().getString(R.string.REGISTER_SUCCESS), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cityListShowsServerCitiesAndHandsTheChoiceBack() {
        // Built through a controller rather than start so the form can later be paused and
        // resumed, which is when it shows the city picked in the list.
        ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup();
        register.get().findViewById(R.id.cityTextView).performClick();
        // Tapping the city field starts CityListViewActivity; the test starts that screen from the
        // Intent.
        Intent open = shadowOf(register.get()).getNextStartedActivity();
        CityListViewActivity cities = start(CityListViewActivity.class, open);
        ListView list = cities.listView;
        // The cities arrive from the server asynchronously, so the test waits until the adapter
        // holds all five.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Rows are built with getView and no recycled view, so the names are read whether or
            // not the rows are laid out.
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.cityname)).getText().toString());
        }
        assertEquals(Arrays.asList("Oslo", "Bergen", "Trondheim", "Stavanger", "Tromsø"), rows);

        // Index 3 is Stavanger; the click finishes the list, and the form shows the choice after
        // the pause and resume.
        shadowOf(list).performItemClick(3);
        assertTrue(cities.isFinishing());
        register.pause().resume();
        assertEquals("Stavanger", text(register.get(), R.id.cityTextView));
    }

    @Test
    public void validationMessagesAreShownTogether() {
        // With no phone number and an empty form, all five messages are joined, in this order,
        // into a single alert.
        SharedPreferenceHandler.setPhoneNumberNational(app(), null);
        RegisterActivity form = start(RegisterActivity.class);
        form.findViewById(R.id.button1).performClick();
        assertEquals(app().getString(R.string.PHONE_NUMBER_VALIDED_MESSAGE)
                        + app().getString(R.string.EMAIL_VALIDED_MESSAGE)
                        + app().getString(R.string.PINCODE_VALIDED_MESSAGE)
                        + app().getString(R.string.VERIFY_PINCODE_VALIDED_MESSAGE)
                        + app().getString(R.string.CITY_VALIDED_MESSAGE),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // With the phone and city now set, only three messages remain. The email without a domain
        // suffix, the three-digit PIN and the unequal repeat each add one.
        form.phoneNumberHandler.setPhoneNumber(national);
        RegisterActivity.cityModel = new CityModel("Oslo", 1, 3);
        fill(form, "kari@example", "123", "124");
        form.findViewById(R.id.button1).performClick();
        assertEquals(app().getString(R.string.EMAIL_VALIDED_MESSAGE)
                        + app().getString(R.string.PINCODE_VALIDED_MESSAGE)
                        + app().getString(R.string.PINCODE_VERIFY_FAILED_MESSAGE),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A failed validation shows no progress dialog and creates no backend user.
        assertFalse(form.pDialog.isShowing());
        assertNull(backend.users.get("+47" + national));
    }

    @Test
    public void genderButtonsToggle() {
        RegisterActivity form = start(RegisterActivity.class);
        form.findViewById(R.id.mannButton).performClick();
        assertEquals(AppConstant.KEY_GENDER_MANN, form.genderType);
        assertEquals(R.drawable.mannkvinneactive, imageOf(form, R.id.mannButton));

        form.findViewById(R.id.kvinneButton).performClick();
        assertEquals(AppConstant.KEY_GENDER_KVINNE, form.genderType);
        assertEquals(R.drawable.mannkvinnenormal, imageOf(form, R.id.mannButton));
        assertEquals(R.drawable.mannkvinneactive, imageOf(form, R.id.kvinneButton));

        // A second click on the active button turns it off, so genderType goes back to
        // KEY_GENDER_NONE.
        form.findViewById(R.id.kvinneButton).performClick();
        assertEquals(AppConstant.KEY_GENDER_NONE, form.genderType);
        assertEquals(R.drawable.mannkvinnenormal, imageOf(form, R.id.kvinneButton));
    }

    @Test
    public void refusedRegistrationShowsTheServersDescription() {
        // A user already stored under the same full number makes the backend refuse the
        // registration. Its description appears in rdialog and no screen is started.
        User taken = new User();
        taken.phoneNumberFull = "+47" + national;
        backend.users.put(taken.phoneNumberFull, taken);
        RegisterActivity.cityModel = new CityModel("Oslo", 1, 3);
        RegisterActivity form = start(RegisterActivity.class);
        fill(form, "kari@example.no", "1234", "1234");
        form.findViewById(R.id.button1).performClick();
        waitFor(() -> form.rdialog != null && form.rdialog.isShowing());
        assertEquals("Nummeret er allerede registrert.", text(form.rdialog, R.id.modal_dialog_description));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void editModeUpdatesProfileAndCloses() {
        User user = signedInUser();
        // checkflag puts the form in edit mode: the PIN field is disabled and the email is filled
        // from the signed-in user.
        RegisterActivity.checkflag = true;
        RegisterActivity.cityModel = new CityModel("Trondheim", 3, 50);
        RegisterActivity form = start(RegisterActivity.class);
        assertFalse(form.pinCodeField.isEnabled());
        assertEquals("kari@example.no", form.emailField.getText().toString());
        form.findViewById(R.id.mannButton).performClick();
        // The update sets gender "1" and city 3 on the backend, keeps PIN 1234, stores the city
        // name locally and finishes the form with UPDATE_SUCCESS.
        form.findViewById(R.id.button1).performClick();

        waitFor(form::isFinishing);
        assertEquals(app().getString(R.string.UPDATE_SUCCESS), ShadowToast.getTextOfLatestToast());
        assertEquals("1", user.gender);
        assertEquals(3, user.cityId);
        assertEquals("1234", user.pin);
        assertEquals("Trondheim", SharedPreferenceHandler.getCityName(app()));
    }

    @Test
    public void withoutNetworkRegistrationOnlyToasts() {
        // Offline, the submit stops at the network check: a toast, no progress dialog and no
        // backend user.
        offline();
        RegisterActivity.cityModel = new CityModel("Oslo", 1, 3);
        RegisterActivity form = start(RegisterActivity.class);
        fill(form, "kari@example.no", "1234", "1234");
        form.findViewById(R.id.button1).performClick();
        assertEquals(app().getString(R.string.NETWORK_CONNECTION_ERROR), ShadowToast.getTextOfLatestToast());
        assertFalse(form.pDialog.isShowing());
        assertNull(backend.users.get("+47" + national));
    }
}
