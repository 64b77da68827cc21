package com.mivira.brunogblid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.Utils.Utility;
import com.mivira.brunogblid.network.UpdateUserAuthenticationLoader;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;
import stub.backend.User;

/**
 * Base of the app's tests: the backend stand-in runs in-process on 127.0.0.1 and the app's backend.url setting points
 * at it before the Application starts.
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

    /** A fresh national number, so tests sharing the stand-in do not meet. */
    protected static String newPhone() {
        return String.valueOf(phones.incrementAndGet());
    }

    /**
     * A registered user in the stand-in, signed in on this device through the app's own login (the session path of
     * AppBaseApplication): the user record and cookie are stored as the app stores them.
     */
    protected static User signedInUser() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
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
