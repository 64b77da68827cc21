/*
 * Drives CouponsListActivity against the coupons on the backend's user. Rows are read through the
 * list's adapter, and adding a code goes through the add dialog, the backend's answer and a new
 * adapter, or else the backend's message in a dialog.
 */
package com.mivira.brunogblid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.User;

/** The user's coupons listed, and a coupon added by its code. */
public class CouponsTest extends AppTest {

    /**
     * Builds each row fresh through the adapter instead of reading the list's children, so a row
     * can be read whether or not it is laid out.
     */
    private static String row(CouponsListActivity screen, int position, int field) {
        View row = screen.couponsListView.getAdapter().getView(position, null, screen.couponsListView);
        return ((TextView) row.findViewById(field)).getText().toString();
    }

    @Test
    public void listsCouponsAndAddsOneByCode() {
        User user = signedInUser();
        // Put on the backend's user before the screen loads, so it is the first and only row.
        user.coupons.add("SOMMER50");
        CouponsListActivity screen = start(CouponsListActivity.class);
        waitFor(() -> screen.couponsListView.getAdapter() != null);
        assertEquals(1, screen.couponsListView.getAdapter().getCount());
        assertEquals("SOMMER50", row(screen, 0, R.id.titleLabel));
        assertEquals("50.0 kr", row(screen, 0, R.id.amount));
        // For this coupon the valid-until field must read " - ", while SOL100 below shows a date.
        assertEquals(" - ", row(screen, 0, R.id.valid_until));

        // Kept so the wait below can tell when a successful add has set a new adapter.
        ListAdapter first = screen.couponsListView.getAdapter();
        screen.findViewById(R.id.addButton).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.coupon_code_edit_text)).setText("SOL100");
        ShadowDialog.getLatestDialog().findViewById(R.id.add_button).performClick();

        // Waits for a different adapter instance rather than a count, because a reload replaces
        // the adapter.
        waitFor(() -> screen.couponsListView.getAdapter() != first);
        assertEquals(screen.getString(R.string.REQUEST_SUCCESS), ShadowToast.getTextOfLatestToast());
        assertEquals(2, screen.couponsListView.getAdapter().getCount());
        assertEquals("SOL100", row(screen, 1, R.id.titleLabel));
        assertEquals("2030-12-31", row(screen, 1, R.id.valid_until));
        // The backend's user now holds the new code as well.
        assertTrue(user.coupons.contains("SOL100"));
    }

    @Test
    public void rejectedCodeShowsTheServersMessage() {
        signedInUser();
        CouponsListActivity screen = start(CouponsListActivity.class);
        waitFor(() -> screen.couponsListView.getAdapter() != null);
        screen.findViewById(R.id.addButton).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.coupon_code_edit_text)).setText("UKJENT1");
        ShadowDialog.getLatestDialog().findViewById(R.id.add_button).performClick();
        // A rejected code shows the backend's message text in a dialog rather than a toast.
        waitFor(() -> shows(ShadowDialog.getLatestDialog(), "Ugyldig eller brukt kupongkode."));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        // Dismissing the message leaves the list screen open.
        assertFalse(screen.isFinishing());
    }
}
