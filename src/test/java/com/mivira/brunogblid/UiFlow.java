package com.mivira.brunogblid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowActivity;

/** Helpers of the screen tests: clicks that lead on, texts a dialog shows, the device's location service. */
abstract class UiFlow extends AppTest {

    /** Clicks the view and returns the name of the screen the activity starts then. */
    static String open(Activity activity, int viewId) {
        return screen(click(activity, viewId));
    }

    /** Clicks the view and returns the intent of the screen the activity starts then. */
    static Intent click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        return waitForStarted(activity);
    }

    static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Whether a text view in the tree shows exactly this text. */
    static boolean shows(View view, String text) {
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

    static boolean shows(Dialog dialog, String text) {
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    static String text(int resId) {
        return app().getString(resId);
    }

    static LocationManager locations() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Answers the permission request the activity made as the user would by tapping "deny". */
    static void denyRequestedPermissions(Activity activity) {
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
