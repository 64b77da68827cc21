/*
 * Tests TasolHistoryActivity's month view and ReceiptHistoryActivity's receipt calendar, which
 * loads the signed-in user's purchases from the backend and marks the days that have receipts.
 * Purchases are put on the backend's user as maps built by record(), whose keys differ for sunbed
 * orders and every other type. The calendar is read as a grid of seven-cell rows, cell() finds a
 * day by its text, and a day with receipts is clickable and opens a popup that pages through them.
 * Month changes start new background loads, so tasksDone() and waitFor() decide when the screen
 * has caught up.
 */
package com.mivira.brunogblid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivira.brunogblid.Model.Receipt;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.backend.User;

/** The sun-time history and the receipt calendar. */
public class HistoryTest extends AppTest {

    /** A receipt record with the keys the stand-in records for a purchase of that type. */
    private static Map<String, Object> record(long orderId, String type, long orderDate) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("orderId", orderId);
        r.put("orderDate", orderDate);
        r.put("orderType", type);
        // Amounts and seller fields are the same for every receipt; only the type decides the
        // rest.
        r.put("totalAmount", 100.0);
        r.put("tax", 20.0);
        r.put("discount", 0.0);
        r.put("companyName", "Eksempel Sol AS");
        r.put("orgNumber", "999 000 001");
        r.put("sunbedName", "Sentrum Sol");
        // SUNBED orders get room, type and minute fields; any other type, including one such as
        // GAVEKORT, gets the vending machine fields.
        if (type.equals("SUNBED")) {
            r.put("sunbedId", "1001");
            r.put("roomNumber", 1);
            r.put("sunBedTypeName", "Turbo");
            r.put("sunBedTypeAmount", "1:0");
            r.put("priceMinuteDefault", "10");
            r.put("orderedMinute", "10:0");
        } else {
            r.put("vendingMachineId", 501);
            r.put("itemTypeId", 2);
            r.put("productName", "Vann 0,5 l");
            r.put("productQuantity", 1);
            r.put("totalAmountProducts", 25.0);
        }
        return r;
    }

    private static long date(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // month is zero-based, as Calendar counts it. Hour 10 keeps the instant well inside the
        // day, whatever seconds are left over from now.
        c.set(year, month, day, 10, 0);
        return c.getTimeInMillis();
    }

    /** The texts of the calendar's 42 cells, row by row. */
    private static List<String> cells(ReceiptHistoryActivity screen) {
        List<String> texts = new ArrayList<>();
        ViewGroup grid = screen.findViewById(R.id.receiptCalendarView);
        // Rows are flattened in order, so in cell() index / 7 gives the row and index % 7 the
        // column.
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) texts.add(((TextView) row.getChildAt(j)).getText().toString());
        }
        return texts;
    }

    private static View cell(ReceiptHistoryActivity screen, int day) {
        ViewGroup grid = screen.findViewById(R.id.receiptCalendarView);
        // Blank cells never match a day number. For day 15 at index 20, the cell is row 2, column
        // 6.
        int index = cells(screen).indexOf(String.valueOf(day));
        return ((ViewGroup) grid.getChildAt(index / 7)).getChildAt(index % 7);
    }

    private static ReceiptHistoryActivity loaded(ReceiptHistoryActivity screen) {
        // The progress dialog closes once the first load has answered.
        waitFor(() -> !screen.pDialog.isShowing());
        return screen;
    }

    /** Waits until the tasks started so far have answered; execute() runs them one after another. */
    private static void tasksDone() {
        boolean[] done = {false};
        // The marker is queued behind the tasks already waiting, so once it has run, they have
        // finished too.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
        waitFor(() -> done[0]);
    }

    /** Drags the month strip half a month back and lets go. */
    private static void dragMonthStripBack(ReceiptHistoryActivity screen) {
        View strip = screen.findViewById(R.id.receiptMonthScrollView);
        // Scrolls back half a strip width from the previous month's position; letting go makes the
        // strip settle on a month and change currentMonth.
        strip.scrollTo((int) (screen.monthPreviousPosition - screen.monthScrollViewWidth / 2), 0);
        long t = SystemClock.uptimeMillis();
        // Only ACTION_UP is sent; the scroll position set just before decides which month the
        // strip lands on.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 10, 0));
    }

    /** Robolectric's device clock starts in 1970; both screens open on the device's month. */
    @Before
    public void setDeviceClock() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @Test
    public void sunTimeHistoryShowsMonthAndOpensReceipts() {
        TasolHistoryActivity screen = start(TasolHistoryActivity.class);
        Calendar now = Calendar.getInstance();
        // The view is built for the device's month, so a 31-day month gives 31 children in
        // historyMainView.
        assertEquals(12, ((ViewGroup) screen.findViewById(R.id.monthLayout)).getChildCount());
        assertEquals(String.valueOf(now.get(Calendar.YEAR)),
                ((TextView) ((ViewGroup) screen.findViewById(R.id.yeahLayout)).getChildAt(0)).getText().toString());
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH),
                ((ViewGroup) screen.findViewById(R.id.historyMainView)).getChildCount());

        // The next started activity is read right after the click, so the receipt history must be
        // started by the click itself.
        screen.findViewById(R.id.submitButton).performClick();
        assertEquals(ReceiptHistoryActivity.class.getName(),
                screen(shadowOf(screen).getNextStartedActivity()));
    }

    @Test
    public void receiptHistoryShowsTheDaysReceiptsAndSharesOne() {
        User user = signedInUser();
        long now = System.currentTimeMillis();
        // Both stamped now, so both land on today's cell, 901 shown first, then 902.
        user.purchases.add(record(901, "SUNBED", now));
        user.purchases.add(record(902, "VENDINGMACHINE", now));
        ReceiptHistoryActivity screen = loaded(start(ReceiptHistoryActivity.class));
        screen.onWindowFocusChanged(true); // as the window gets focus, the strip shows the month
        int month = screen.currentMonth;
        // Away and back, with an arrow and by dragging the strip back; December drags first.
        if (month < 11) screen.findViewById(R.id.monthNextButton).performClick();
        // From the next month, half a month back lands on the current one; in December, with no
        // next month, the drag lands on November first.
        dragMonthStripBack(screen);
        assertEquals(month < 11 ? month : 10, screen.currentMonth);
        // In December the arrow then moves forward again to the current month.
        if (month == 11) screen.findViewById(R.id.monthNextButton).performClick();
        // Waits for the loads that the month changes started, so today's cell has its click
        // listener by the time it is clicked.
        tasksDone();
        assertEquals(month, screen.currentMonth);

        // Today's cell holds both receipts; the popup opens on the sunbed order.
        cell(screen, Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        String order = screen.getString(R.string.receipt_order_label);
        assertEquals(order + "901", text(popup, R.id.orderIdValue));
        assertEquals("1", text(popup, R.id.romValueLabel));
        // orderedMinute "10:0" is split at the colon: "10", the minutes_and string, "0", then the
        // seconds string.
        assertEquals("10 " + screen.getString(R.string.minutes_and) + " 0 " + screen.getString(R.string.seconds),
                text(popup, R.id.soltidValueLabel));

        // Next shows the vending receipt, whose product name fills the room field; as the last
        // receipt, it hides the next button.
        popup.findViewById(R.id.nextButton).performClick();
        assertEquals(order + "902", text(popup, R.id.orderIdValue));
        assertEquals("Vann 0,5 l", text(popup, R.id.romValueLabel));
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.nextButton).getVisibility());
        popup.findViewById(R.id.previousButton).performClick(); // back to the sunbed receipt, under its own labels
        // The sunbed labels must come back, not stay as the vending receipt left them.
        assertEquals(screen.getString(R.string.romTxtLabelTextViewText), text(popup, R.id.romTxtLabel));
        assertEquals(screen.getString(R.string.soltidTxtLabelTextViewText), text(popup, R.id.soltidTxtLabel));

        // Robolectric has no media store: the first image inserted gets id 1 and is written here.
        Uri imageUri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // Whatever the screen writes to that URI goes into this buffer, so the test can check that
        // an image was written.
        shadowOf(screen.getContentResolver()).registerOutputStream(imageUri, image);
        ShadowLooper.idleMainLooper(); // the popup is laid out before the user taps mail
        // Mail writes the receipt as an image to the media store, shares it through a chooser and
        // closes the popup.
        popup.findViewById(R.id.receiptMialButton).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent under EXTRA_INTENT, with the image's URI as
        // its stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(imageUri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(image.size() > 0);
        assertFalse(popup.isShowing());
    }

    @Test
    public void unreadableReceiptShowsAnError() {
        // A receipt of type GAVEKORT cannot be read, and the screen must answer with the null-JSON
        // error dialog.
        signedInUser().purchases.add(record(921, "GAVEKORT", System.currentTimeMillis()));
        ReceiptHistoryActivity screen = start(ReceiptHistoryActivity.class);
        waitFor(() -> shows(ShadowDialog.getLatestDialog(), text(R.string.NULL_JSON_ERROR_MESSAGE)));
        // The progress dialog must still close when loading fails.
        assertFalse(screen.pDialog.isShowing());
    }

    @Test
    public void receiptHistoryChangesMonthAndYear() {
        User user = signedInUser();
        Calendar now = Calendar.getInstance();
        // One month forward, or back in December, so the target month stays within the same year.
        int step = now.get(Calendar.MONTH) < 11 ? 1 : -1;
        int month = now.get(Calendar.MONTH) + step, year = now.get(Calendar.YEAR);
        // The 15th of that month this year and the 16th a year earlier, so a change of year moves
        // the clickable day.
        user.purchases.add(record(911, "SUNBED", date(year, month, 15)));
        user.purchases.add(record(912, "SUNBED", date(year - 1, month, 16)));
        ReceiptHistoryActivity screen = loaded(start(ReceiptHistoryActivity.class));

        // The arrow that matches step; the new month's load must make the 15th clickable.
        screen.findViewById(step > 0 ? R.id.monthNextButton : R.id.monthPreviousButton).performClick();
        waitFor(() -> cell(screen, 15).hasOnClickListeners());
        assertEquals(month, screen.currentMonth);

        View yearLabel = screen.findViewById(R.id.yeahLayout);
        long t = SystemClock.uptimeMillis();
        // Down, move and up drag the year label 400 pixels to the right, which must show the year
        // before.
        yearLabel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        yearLabel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 10, 0));
        yearLabel.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 500, 10, 0));
        waitFor(() -> cell(screen, 16).hasOnClickListeners());
        // The 15th had a receipt only in the current year, so after the switch it has no listener.
        assertFalse(cell(screen, 15).hasOnClickListeners());
        assertEquals(String.valueOf(year - 1),
                ((TextView) ((LinearLayout) yearLabel).getChildAt(0)).getText().toString());
    }

    @Test
    public void calendarCellsDayKeysAndPopupPaging() throws Exception {
        signedInUser();
        ReceiptHistoryActivity screen = loaded(start(ReceiptHistoryActivity.class));
        // Weeks start on Monday: June 2025 starts on a Sunday, September 2025 on a Monday,
        // February 2024 (29 days) on a Thursday.
        int[][] months = {{2025, 5, 6, 30}, {2025, 8, 0, 30}, {2024, 1, 3, 29}};
        // Each row holds the year, the zero-based month, the blank cells before the 1st and the
        // days in the month. For June 2025, with weeks starting on Monday, there are six blanks,
        // the 1st is at index 6 and the 30th at index 6 + 30 - 1 = 35.
        for (int[] m : months) {
            screen.currentYear = m[0];
            screen.currentMonth = m[1];
            // resetCalenderView redraws the grid from the year and month fields set just above.
            screen.resetCalenderView();
            List<String> cells = cells(screen);
            assertEquals(42, cells.size());
            for (int i = 0; i < m[2]; i++) assertEquals("", cells.get(i));
            assertEquals("1", cells.get(m[2]));
            assertEquals(String.valueOf(m[3]), cells.get(m[2] + m[3] - 1));
            // The cell after the last day is blank, so trailing cells get no days of the next
            // month.
            assertEquals("", cells.get(m[2] + m[3]));
        }

        // Three receipts on 29 February 2024 and one on the 28th, fed to the screen directly
        // rather than loaded from the backend.
        for (int id = 1; id <= 3; id++) {
            screen.updateUserPurchaseEvents(new Receipt(new JSONObject(record(id, "SUNBED", date(2024, 1, 29)))));
        }
        screen.updateUserPurchaseEvents(new Receipt(new JSONObject(record(4, "SUNBED", date(2024, 1, 28)))));
        // Keys are year + "+" + zero-based month, so February 2024 is "2024+1". Each receipt
        // appends its day in arrival order, repeats kept.
        assertEquals(List.of(29, 29, 29, 28), screen.mEventsMap.get("2024+1"));
        screen.resetCalenderView();
        // Only days in that list get a listener, so the 27th has none.
        assertFalse(cell(screen, 27).hasOnClickListeners());

        cell(screen, 29).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        View previous = popup.findViewById(R.id.previousButton), next = popup.findViewById(R.id.nextButton);
        String order = screen.getString(R.string.receipt_order_label);
        // Each row holds the order shown, then the visibility of previous and of next; the first
        // page hides previous and the last hides next.
        int[][] pages = {{1, View.INVISIBLE, View.VISIBLE}, {2, View.VISIBLE, View.VISIBLE}, {3, View.VISIBLE, View.INVISIBLE}};
        for (int[] page : pages) {
            assertEquals(order + page[0], text(popup, R.id.orderIdValue));
            assertEquals(page[1], previous.getVisibility());
            assertEquals(page[2], next.getVisibility());
            if (page[0] < 3) next.performClick();
        }
        previous.performClick();
        assertEquals(order + "2", text(popup, R.id.orderIdValue));
        popup.findViewById(R.id.closeButton).performClick();

        // A day with a single receipt hides both paging buttons.
        cell(screen, 28).performClick();
        popup = ShadowDialog.getLatestDialog();
        assertEquals(order + "4", text(popup, R.id.orderIdValue));
        assertTrue(popup.findViewById(R.id.previousButton).getVisibility() == View.INVISIBLE
                && popup.findViewById(R.id.nextButton).getVisibility() == View.INVISIBLE);
    }
}
