/*
 * Checks where the splash screen leads. Each check starts the splash, advances the main looper by
 * three seconds, and reads the next activity started, which depends on the app state string saved
 * in preferences.
 */
package com.mivira.brunogblid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.mivira.brunogblid.Utils.SharedPreferenceHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** After the splash the saved app state picks the screen. */
public class LaunchTest extends AppTest {

    private String screenAfterSplash() {
        Activity splash = start(SpalshActivity.class);
        // Advancing the clock three seconds passes the splash delay. A delay longer than that
        // would leave no started activity to read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return screen(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void eachSavedStateOpensItsScreen() {
        // With nothing saved, the app opens the intro, the same screen that "introview" leads to.
        assertEquals("new install", IntroActivity.class.getName(), screenAfterSplash());
        String[][] routes = {
                {"introview", IntroActivity.class.getName()},
                {"appStateVerify", PinCodeActivity.class.getName()},
                {"appStateRegistration", RegisterActivity.class.getName()},
                {"legalview", TermsActivity.class.getName()},
                {"register", MainActivity.class.getName()}};
        for (String[] route : routes) {
            SharedPreferenceHandler.setAppState(app(), route[0]);
            // The saved state is passed as the assertion message, so a failing route names the
            // state that broke.
            assertEquals(route[0], route[1], screenAfterSplash());
        }
    }
}
