package com.mivira.brunogblid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivira.brunogblid.Model.SunbedModel;
import com.mivira.brunogblid.Utils.ServiceProvider;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.Utils.Utility;
import com.mivira.brunogblid.network.UpdateUserAuthenticationLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;
import stub.backend.User;

/**
 * Base of the app's tests: the backend stand-in runs in-process on 127.0.0.1 and the app's backend.url setting points
 * at it before the Application starts; helpers for the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer backend;
    private static final AtomicInteger phones = new AtomicInteger(40000000);

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(0);
            System.setProperty("backend.url", backend.url());
        }
    }

    /** The device's id, and the app's static fields as a fresh start leaves them, whatever a test before set. */
    @Before
    public void freshStart() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        ServiceProvider.CallBakCode = ServiceProvider.CallBakCodeNone;
        RegisterActivity.checkflag = false;
        RegisterActivity.cityModel = null;
        ShowQRCodeActivity.resultImage = null;
        ShowQRCodeActivity.resultText = null;
        RequiredPinCodeActivity.sunbedModel = null;
        ReceiptActivity.sunbedModel = null;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; the app's tasks work on background threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app(), screen));
    }

    /** Waits for the next screen the activity starts and returns its intent. */
    protected static Intent waitForStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Clicks the view and returns the name of the screen the activity starts then. */
    protected static String open(Activity activity, int viewId) {
        return screen(click(activity, viewId));
    }

    /** Clicks the view and returns the intent of the screen the activity starts then. */
    protected static Intent click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        return waitForStarted(activity);
    }

    protected static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Whether a text view in the tree shows exactly this text. */
    protected static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static boolean shows(Dialog dialog, String text) {
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    protected static String text(int resId) {
        return app().getString(resId);
    }

    /** The text of the screen's or the dialog's text view. */
    protected static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    protected static String text(Dialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    protected static LocationManager locations() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    protected static void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    protected static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Answers the permission request the activity made as the user would by tapping "deny". */
    protected static void denyRequestedPermissions(Activity activity) {
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The time screen of the sunbed, once its price has come. */
    protected static TimeSetActivity timeSet(String sunbedId) {
        Intent intent = new Intent(app(), TimeSetActivity.class)
                .putExtra(TimeSetActivity.SUNBED_MODEL_EXTRA_NAME, new SunbedModel(sunbedId));
        TimeSetActivity time = start(TimeSetActivity.class, intent);
        waitFor(() -> time.sunCenterPricePerSecond > 0);
        return time;
    }

    /** Types the PIN into the four one-digit fields; the fourth digit sends it. */
    protected static void enterPin(RequiredPinCodeActivity pin, String code) {
        EditText[] fields = {pin.textFiledOne, pin.textFieldTwo, pin.textFieldThree, pin.textFieldFour};
        for (int i = 0; i < fields.length; i++) fields[i].setText(code.substring(i, i + 1));
    }

    /** A fresh national number, so tests sharing the stand-in do not meet. */
    protected static String newPhone() {
        return String.valueOf(phones.incrementAndGet());
    }

    /**
     * A registered user in the stand-in, signed in on this device through the app's own login (the session path of
     * AppBaseApplication): the user record and cookie are stored as the app stores them.
     */
    protected static User signedInUser() {
        Utility.refreshDeviceID(app());
        User user = new User();
        user.id = phones.incrementAndGet();
        user.phoneCountryPrefix = "+47";
        user.phoneNumberNational = newPhone();
        user.phoneNumberFull = user.phoneCountryPrefix + user.phoneNumberNational;
        user.firstName = "Kari";
        user.lastName = "Nordmann";
        user.email = "kari@example.no";
        user.cityId = 1;
        user.gender = "2";
        user.pin = "1234";
        user.deviceId = "test-device";
        user.legalInfoChecked = true;
        backend.users.put(user.phoneNumberFull, user);

        SharedPreferenceHandler.setFullPhoneNumber(app(), user.phoneNumberFull);
        SharedPreferenceHandler.setPhoneNumberNational(app(), user.phoneNumberNational);
        SharedPreferenceHandler.setCountryCodeText(app(), user.phoneCountryPrefix);
        boolean[] done = new boolean[2];
        new UpdateUserAuthenticationLoader(completed -> {
            done[0] = true;
            done[1] = completed;
        }, app()).execute();
        waitFor(() -> done[0]);
        assertTrue("login", done[1]);
        SharedPreferenceHandler.setAppState(app(), "register");
        return user;
    }
}
