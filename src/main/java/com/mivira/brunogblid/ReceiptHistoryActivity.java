/*
 * Shows a user's purchase receipts as a month calendar: a year label, a horizontally paged strip
 * of twelve month names, and a six-by-seven day grid whose days with receipts are highlighted and
 * open a popup. Swipes, scroll releases and arrow buttons change currentYear or currentMonth,
 * record the kind of change in mSweipViewType and start
 * TransactionUserHistoryAsyncTaskForActivity, which is handed this activity; without network the
 * grid is only rebuilt locally and a toast is shown. Receipts come in through
 * updateUserPurchaseEvents, which indexes them into two maps keyed by "year+month" and
 * "year+month+day" with a zero-based month. initReceiptCalendarView reads the first map to
 * highlight days, and showReceiptPopup reads the second to page through one day's receipts.
 */
package com.mivira.brunogblid;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivira.brunogblid.Model.Receipt;
import com.mivira.brunogblid.Utils.NetworkUtil;
import com.mivira.brunogblid.api.TransactionUserHistoryAsyncTaskForActivity;
import com.mivira.brunogblid.helper.OnSwipeTouchListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiptHistoryActivity extends BaseActivity {

    /**
     * Values stored in mSweipViewType to tell which control changed the period; only the year type
     * selects the reset path that also rebuilds the year label in startHistoryAsyncTask.
     */
    public static final int SWEIP_TYPE_YEAR_VIEW = 1;
    private static final int SWEIP_TYPE_MONTH_VIEW = 2;
    private static final int SWEIP_TYPE_CALENDAR_VIEW = 3;
    private static final boolean TAX_DISCOUNTS_EXISTENCE_FLAG = true;
    /**
     * Last view type recorded by startHistoryAsyncTask when the network is available; it starts as
     * the calendar type, which is what the first load in onCreate passes.
     */
    public int mSweipViewType = SWEIP_TYPE_CALENDAR_VIEW;
    List<String> dayList;
    /**
     * Maps "year+month" with a zero-based month (month 0 is January) to the day numbers that have
     * receipts; a day is added once per receipt, so the same day can appear several times.
     */
    public Map<String, List<Integer>> mEventsMap = new HashMap<String, List<Integer>>();
    /**
     * Maps "year+month+day" to that day's receipts in the order they were added; showReceiptPopup
     * pages through one of these lists.
     */
    private Map<String, List<Receipt>> mEventsDetailMap = new HashMap<String, List<Receipt>>();
    private ImageButton backButton;
    private HorizontalScrollView monthScrollView;
    private LinearLayout monthView;
    private LinearLayout yearView;
    private LinearLayout mainView;
    /**
     * currentMonth is zero-based, 0 to 11, as in Calendar and Time; every month control keeps it
     * in that range and never rolls into another year.
     */
    public int currentMonth;
    public int currentYear;
    private String[] monthNames;
    private ImageButton monthPreviousButton;
    private ImageButton monthNextButton;
    /**
     * Scroll offset the month strip was last snapped to; the touch listener compares the release
     * position against it to tell which way the user dragged.
     */
    float monthPreviousPosition = 0;
    /**
     * Width of one month label, set to the screen width in initMonthView, so month index times
     * this is the strip's offset, e.g. month 3 on a 1080-pixel-wide screen scrolls to 3240.
     */
    float monthScrollViewWidth = 0;
    private ImageButton receiptCloseButton;
    private ImageButton receiptPreviousButton;
    private ImageButton receiptNextButton;
    /**
     * One-based position of the receipt shown in the popup; the list index used is always
     * receiptIndex - 1.
     */
    int receiptIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_history);
        pDialog = new ProgressDialog(this);

        monthNames = new String[] {
                getString(R.string.January), getString(R.string.February), getString(R.string.March),
                getString(R.string.April), getString(R.string.May), getString(R.string.June),
                getString(R.string.July), getString(R.string.August), getString(R.string.September),
                getString(R.string.October), getString(R.string.November), getString(R.string.December) };

        // The device's current month and year pick the first page shown; Time.month is zero-based,
        // the same as Calendar.MONTH used everywhere else here.
        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        currentMonth = now.month;
        currentYear = now.year;

        backButton = (ImageButton) findViewById(R.id.backButton);
        monthPreviousButton = (ImageButton) findViewById(R.id.monthPreviousButton);
        monthNextButton = (ImageButton) findViewById(R.id.monthNextButton);
        mainView = (LinearLayout) findViewById(R.id.receiptCalendarView);
        monthView = (LinearLayout) findViewById(R.id.monthLayout);
        yearView = (LinearLayout) findViewById(R.id.yeahLayout);

        monthScrollView = (HorizontalScrollView) findViewById(R.id.receiptMonthScrollView);
        // Swiping the year label changes only the year, with no lower or upper bound; the month
        // stays, so the grid shows the same month in the new year.
        yearView.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeRight() {

                currentYear--;
                startHistoryAsyncTask(SWEIP_TYPE_YEAR_VIEW);
            }

            @Override
            public void onSwipeLeft() {
                currentYear++;
                startHistoryAsyncTask(SWEIP_TYPE_YEAR_VIEW);
            }
        });

        // Swipes on the day grid move one month and stop at January and December; the strip is
        // snapped to the same month so label and grid stay in step.
        mainView.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeRight() {

                if (currentMonth > 0) {
                    currentMonth--;
                    int position = (int) (currentMonth * monthScrollViewWidth);
                    monthScrollView.scrollTo(position, 0);
                    monthPreviousPosition = currentMonth * monthScrollViewWidth;
                    startHistoryAsyncTask(SWEIP_TYPE_MONTH_VIEW);
                }
            }

            @Override
            public void onSwipeLeft() {
                if (currentMonth < 11) {
                    currentMonth++;

                    int position = (int) (currentMonth * monthScrollViewWidth);
                    monthScrollView.scrollTo(position, 0);
                    monthPreviousPosition = currentMonth * monthScrollViewWidth;
                    startHistoryAsyncTask(SWEIP_TYPE_MONTH_VIEW);
                }
            }
        });

        monthScrollView.setHorizontalScrollBarEnabled(false);
        // On finger release the strip is snapped to a whole month: any drag to the right of the
        // last snapped offset moves forward one month and any drag to the left moves back, e.g.
        // releasing at 1500 after a snap at 1080 moves from month 1 to 2 and snaps to 2160.
        monthScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {

                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    float xPosition = monthScrollView.getScrollX();
                    if (xPosition > monthPreviousPosition && currentMonth < 11) {
                        currentMonth++;
                        int position = (int) (currentMonth * monthScrollViewWidth);
                        monthScrollView.scrollTo(position, 0);
                        monthPreviousPosition = currentMonth * monthScrollViewWidth;
                        startHistoryAsyncTask(SWEIP_TYPE_CALENDAR_VIEW);
                        // Returning true keeps the scroll view's own handling of this release from
                        // running after the snap.
                        return true;
                    } else if (xPosition < monthPreviousPosition && currentMonth > 0) {
                        currentMonth--;
                        int position = (int) (currentMonth * monthScrollViewWidth);
                        monthScrollView.scrollTo(position, 0);
                        monthPreviousPosition = currentMonth * monthScrollViewWidth;
                        startHistoryAsyncTask(SWEIP_TYPE_CALENDAR_VIEW);
                        return true;
                    }// if
                }// if (ev.getAction() == MotionEvent.ACTION_UP)
                // When the position is unchanged or the month is already at a bound, the event
                // goes on to the scroll view as usual.
                return false;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The arrow buttons repeat the grid swipe logic with the same 0 to 11 bounds.
        monthPreviousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentMonth > 0) {
                    currentMonth--;
                    int position = (int) (currentMonth * monthScrollViewWidth);
                    monthScrollView.scrollTo(position, 0);
                    monthPreviousPosition = currentMonth * monthScrollViewWidth;
                    startHistoryAsyncTask(SWEIP_TYPE_MONTH_VIEW);
                }
            }
        });

        monthNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentMonth < 11) {
                    currentMonth++;
                    int position = (int) (currentMonth * monthScrollViewWidth);
                    monthScrollView.scrollTo(position, 0);
                    monthPreviousPosition = currentMonth * monthScrollViewWidth;
                    startHistoryAsyncTask(SWEIP_TYPE_MONTH_VIEW);
                }
            }
        });

        // Order matters: the strip and year label are built first, and getMonthDays must fill
        // dayList before initReceiptCalendarView reads it; at this point mEventsMap is empty, so
        // no day is highlighted until receipts are added.
        initMonthView();
        initYearView();
        getMonthDays();
        initReceiptCalendarView();

        startHistoryAsyncTask(mSweipViewType);
    }

    /**
     * With network, records the view type and starts the history task with this activity. Without
     * network, mSweipViewType is left as it was, the grid is rebuilt locally for the new period,
     * and a long toast centered on screen reports the connection error.
     */
    private void startHistoryAsyncTask(int sweipViewType) {
        if (NetworkUtil.isEnable(ReceiptHistoryActivity.this)) {
            mSweipViewType = sweipViewType;
            new TransactionUserHistoryAsyncTaskForActivity(ReceiptHistoryActivity.this).execute();
        } else {
            // Only a year change needs the year label rebuilt; month changes keep it.
            if (sweipViewType == SWEIP_TYPE_YEAR_VIEW) {
                resetCalenderViewAfterYearChange();
            } else {
                resetCalenderView();
            }

            String text = getApplicationContext().getString(R.string.NETWORK_CONNECTION_ERROR);
            Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-snaps the strip to currentMonth whenever the window gains or loses focus, so the
        // strip shows the selected month again after the activity returns to view.
        int position = (int) (currentMonth * monthScrollViewWidth);
        monthScrollView.scrollTo(position, 0);
        monthPreviousPosition = currentMonth * monthScrollViewWidth;
    }

    /**
     * Builds dayList for currentMonth and currentYear: "0" placeholders for the cells before day
     * one in a Monday-first week, then "1" up to the last day, e.g. a 31-day month starting on
     * Wednesday gives 2 + 31 = 33 entries.
     */
    public void getMonthDays() {
        dayList = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, currentYear);
        calendar.set(Calendar.MONTH, currentMonth);
        // Day 1 makes DAY_OF_WEEK return the weekday of the month's first day.
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // Leading empty cells so that weeks start on Monday.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            // Sunday is the last column of a Monday-first week, so six empty cells come before it;
            // each later case adds one fewer, and Monday falls to the default with none.
            case Calendar.SUNDAY:
                dayList.add("0");
                dayList.add("0");
                dayList.add("0");
                dayList.add("0");
                dayList.add("0");
                dayList.add("0");
                break;
            case Calendar.SATURDAY:
                dayList.add("0");
                dayList.add("0");
                dayList.add("0");
                dayList.add("0");
                dayList.add("0");
                break;
            case Calendar.FRIDAY:
                dayList.add("0");
                dayList.add("0");
                dayList.add("0");
                dayList.add("0");
                break;
            case Calendar.THURSDAY:
                dayList.add("0");
                dayList.add("0");
                dayList.add("0");
                break;
            case Calendar.WEDNESDAY:
                dayList.add("0");
                dayList.add("0");
                break;
            case Calendar.TUESDAY:
                dayList.add("0");
                break;
            default:
                break;
        }

        // Add dates.
        for (int i = 1; i <= getNumberOfdaysSelectedMonth(currentMonth, currentYear); i++) {
            // Days are stored as strings so placeholders and dates share one list; the bound comes
            // from getNumberOfdaysSelectedMonth, e.g. 29 for February of a leap year.
            dayList.add(Integer.toString(i));
        }
    }

    /**
     * Returns the number of days in zero-based month index of year via getActualMaximum, which
     * follows leap years, so index 1 gives 28 or 29.
     */
    public int getNumberOfdaysSelectedMonth(int index, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, index);
        // Day 1, so a later day of today's month (such as the 31st) does not carry into the next.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Rebuilds the grid for the current period from scratch; it only rebuilds when the grid
     * already has rows, which holds after onCreate.
     */
    public void resetCalenderView() {
        dayList.clear();
        if (mainView.getChildCount() > 0) {
            mainView.removeAllViews();
            getMonthDays();
            initReceiptCalendarView();
        }
    }

    /**
     * Same as resetCalenderView, but the year label is also removed and recreated so it shows the
     * new currentYear and only one label exists.
     */
    public void resetCalenderViewAfterYearChange() {
        dayList.clear();
        if (mainView.getChildCount() > 0) {
            mainView.removeAllViews();
            yearView.removeAllViews();
            initYearView();
            getMonthDays();
            initReceiptCalendarView();
        }
    }

    /**
     * Opens a dialog for the receipts under a "year+month+day" key, starting at the first one; the
     * arrows step receiptIndex and refill the same text views. Keys come only from highlighted
     * days, so the list exists and holds at least one receipt.
     */
    public void showReceiptPopup(String key) {

        receiptIndex = 1;
        rdialog = new Dialog(ReceiptHistoryActivity.this);
        rdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Not cancelable, so the back key does not close it; only the close and mail buttons
        // dismiss it.
        rdialog.setCancelable(false);

        rdialog.setContentView(R.layout.receipt_popup_with_tax_and_discount);

        final ImageButton imgBtnPreviousButton = (ImageButton) rdialog.findViewById(R.id.previousButton);
        final ImageButton imgBtnNextButton = (ImageButton) rdialog.findViewById(R.id.nextButton);

        final TextView dateLabel = (TextView) rdialog.findViewById(R.id.dateLabel);
        final TextView stedValueLabel = (TextView) rdialog.findViewById(R.id.stedValueLabel);
        final TextView romValueLabel = (TextView) rdialog.findViewById(R.id.romValueLabel);
        final TextView solariumValueLabel = (TextView) rdialog.findViewById(R.id.solariumValueLabel);
        final TextView soltidValueLabel = (TextView) rdialog.findViewById(R.id.soltidValueLabel);

        final TextView orderIdValue = (TextView) rdialog.findViewById(R.id.orderIdValue);

        final TextView totalValue = (TextView) rdialog.findViewById(R.id.totalValue);

        // Views are filled by position from the texts list built in updatePopupViews, so this
        // order and that one must line up one to one: ten entries in all.
        final List<TextView> views = new ArrayList<TextView>();
        views.add(dateLabel);
        views.add(stedValueLabel);
        views.add(romValueLabel);
        views.add(solariumValueLabel);
        views.add(soltidValueLabel);
        views.add(orderIdValue);
        views.add(totalValue);

        // The flag is always true, so the three extra views are always added, giving the ten views
        // that match the ten texts.
        if (TAX_DISCOUNTS_EXISTENCE_FLAG) {
            final TextView purchaseValue = (TextView) rdialog.findViewById(R.id.purchaseValue);
            final TextView discountValue = (TextView) rdialog.findViewById(R.id.discountValue);
            final TextView taxValue = (TextView) rdialog.findViewById(R.id.taxValue);

            views.add(purchaseValue);
            views.add(taxValue);
            views.add(discountValue);
        }

        final List<Receipt> listEvents = mEventsDetailMap.get(key);
        final int size = listEvents.size();
        // Button visibility is set before the first receipt is shown; both use the same
        // receiptIndex and size.
        updatePopupPreNextButton(imgBtnPreviousButton, imgBtnNextButton, receiptIndex, size);
        updatePopupViews(views, listEvents.get(receiptIndex - 1));

        // No bounds check here: updatePopupPreNextButton hides previous at the first receipt and
        // next at the last, so the index stays between 1 and size.
        imgBtnPreviousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                receiptIndex--;
                updatePopupPreNextButton(imgBtnPreviousButton, imgBtnNextButton, receiptIndex, size);
                updatePopupViews(views, listEvents.get(receiptIndex - 1));
            }
        });

        imgBtnNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                receiptIndex++;
                updatePopupPreNextButton(imgBtnPreviousButton, imgBtnNextButton, receiptIndex, size);
                updatePopupViews(views, listEvents.get(receiptIndex - 1));
            }
        });

        receiptCloseButton = (ImageButton) rdialog.findViewById(R.id.closeButton);

        ImageButton receiptMialButton = (ImageButton) rdialog.findViewById(R.id.receiptMialButton);

        receiptMialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renders the captureLayout region into an ARGB bitmap of its current size and
                // shares it; the dialog is dismissed whether or not the layout was found.
                RelativeLayout relativeLayout = (RelativeLayout) rdialog.findViewById(R.id.captureLayout);
                if (relativeLayout != null) {
                    Bitmap b = Bitmap.createBitmap(relativeLayout.getWidth(), relativeLayout.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    relativeLayout.draw(new Canvas(b));
                    sendEmailWithReceiptImage(b);
                }
                rdialog.dismiss();
            }
        });

        receiptCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rdialog.dismiss();
            }
        });
        rdialog.show();
    }

    /**
     * Should update info on populated view.
     */
    private void updatePopupViews(List<TextView> views, Receipt comingReceipt) {
        // Builds texts in the same order as the views list, then copies them pairwise; the order
        // date is epoch milliseconds held as a string.
        final List<String> texts = new ArrayList<String>();
        Date receiptDate = new Date(Long.parseLong(comingReceipt.getOrderDate()));
        // 12-hour time with an AM/PM marker, formatted in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm aaa");
        texts.add(sdf.format(receiptDate));
        texts.add("Brun og blid - " + comingReceipt.getSunbedName());

        // Organization number and company name are set directly and are not part of the positional
        // texts list.
        TextView tvOrgNumber = (TextView) rdialog.findViewById(R.id.tvOrgNumber);
        TextView tvCompanyName = (TextView) rdialog.findViewById(R.id.tvCompanyName);
        tvOrgNumber.setText(comingReceipt.getOrgNumber());
        tvCompanyName.setText(comingReceipt.getCompanyName());

        if (comingReceipt.getOrderType() == Receipt.OrderType.SUNBED) {
            // The layout's own labels, which a vending receipt shown before in this popup renamed.
            ((TextView) rdialog.findViewById(R.id.romTxtLabel)).setText(R.string.romTxtLabelTextViewText);
            ((TextView) rdialog.findViewById(R.id.solariumTxtLabel)).setText(R.string.solariumTxtLabelTextViewText);
            ((TextView) rdialog.findViewById(R.id.soltidTxtLabel)).setText(R.string.soltidTxtLabelTextViewText);
            texts.add(comingReceipt.getSunbedRoomNumber() + "");
            // The type amount is "minutes:seconds"; parseInt drops leading zeros, so "05:30" is
            // shown as "5m 30s".
            String[] times = comingReceipt.getSunBedTypeAmount().split(":");

            texts.add(comingReceipt.getSunBedTypeName() + " ("
                    + comingReceipt.getPriceMinuteDefault() + " kr - " + Integer.parseInt(times[0])
                    + "m " + Integer.parseInt(times[1]) + "s)");

            // Ordered time is either "minutes:seconds" or a single minute value: "4:32" takes the
            // first branch, while "4" is parsed as a double and shown as "4.0" followed by the
            // minutes-and-zero-seconds text.
            String[] minutes = comingReceipt.getOrderedMinute().split(":");

            if (minutes.length == 2) {
                texts.add(minutes[0] + " " + getResources().getString(R.string.minutes_and) + " " + minutes[1] + " "
                        + getResources().getString(R.string.seconds)); // 4
                                                                       // minuter
                                                                       // og
                                                                       // 32
                                                                       // sekunder
            } else {
                texts.add(Double.parseDouble(minutes[0])
                        + getResources().getString(R.string.minutes_and_0_seconds));
            }

            texts.add(getResources().getString(R.string.receipt_order_label) + comingReceipt.getOrderId());

            // The total slot shows the amount after discount, e.g. 200 with a discount of 20 gives
            // "180.00 kr", and the next slot shows the undiscounted 200; String.format uses the
            // default locale, so the decimal separator may be a comma.
            texts.add(String.format("%.02f", ((float) (comingReceipt.getTotalAmount() - comingReceipt.getDiscount()))) + " kr"); // 180
                                                                                                                                 // kr

            texts.add(String.format("%.02f", ((float) comingReceipt.getTotalAmount())) + " kr");

            texts.add("(inkl. MVA kr. "
                    + String.format("%.02f", ((float) comingReceipt.getTax())) + ")");

            // A discount of zero or less is shown as a dash instead of an amount.
            if (comingReceipt.getDiscount() > 0) {
                texts.add(String.format("%.02f", ((float) comingReceipt.getDiscount())) + " kr");
            } else {
                texts.add("-   ");
            }

        } else if (comingReceipt.getOrderType() == Receipt.OrderType.VENDINGMACHINE) {
            // Vending receipts reuse the same layout: two labels are renamed to product and
            // quantity, and the time label and its value are blanked, so the ten positional texts
            // still match the ten views; the sunbed branch puts the labels back.
            TextView romTxtLabel = (TextView) rdialog.findViewById(R.id.romTxtLabel);
            TextView soltidTxtLabel = (TextView) rdialog.findViewById(R.id.soltidTxtLabel);
            TextView solariumTxtLabel = (TextView) rdialog.findViewById(R.id.solariumTxtLabel);

            romTxtLabel.setText(getResources().getString(R.string.receipt_product_name_label));
            solariumTxtLabel.setText(getResources().getString(R.string.receipt_quantity_label));
            soltidTxtLabel.setText("");

            texts.add(comingReceipt.getProductName());
            texts.add(comingReceipt.getProductQuantity() + "");
            texts.add("");
            texts.add(getResources().getString(R.string.receipt_order_label) + comingReceipt.getOrderId());

            texts.add(String.format("%.02f", ((float) (comingReceipt.getTotalAmountProducts() - comingReceipt.getDiscount()))) + " kr"); // 180
                                                                                                                                          // kr
            texts.add(String.format("%.02f", ((float) comingReceipt.getTotalAmountProducts())) + " kr");
            texts.add("(inkl. MVA kr. "
                    + String.format("%.02f", ((float) comingReceipt.getTax())) + ")");
            // Unlike the sunbed branch, the discount is always shown as an amount, even when it is
            // zero.
            texts.add(String.format("%.02f", ((float) comingReceipt.getDiscount())) + " kr");
        }

        // Iterates over the views, so texts must hold at least as many entries as there are views.
        final int length = views.size();
        for (int i = 0; i < length; i++) {
            TextView tv = views.get(i);
            String text = texts.get(i);
            tv.setText(text);
        }
    }

    /**
     * Update for previous and next button.
     */
    private void updatePopupPreNextButton(ImageButton previousButton, ImageButton nextButton,
            int currentIndex, int sizeInThisDay) {
        // Visibility follows the one-based position: with 3 receipts, index 1 shows only next, 2
        // shows both, 3 shows only previous; with a single receipt both stay hidden.
        if (currentIndex == 1 && currentIndex < sizeInThisDay) {
            previousButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        } else if (currentIndex == sizeInThisDay && currentIndex > 1) {
            nextButton.setVisibility(View.INVISIBLE);
            previousButton.setVisibility(View.VISIBLE);
        } else if (currentIndex > 1 && currentIndex < sizeInThisDay) {
            nextButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
        } else {
            previousButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Saves the bitmap into the shared image store with MediaStore.insertImage, which returns a
     * content URI string, then opens a share chooser with subject, body text and the image as a
     * stream.
     */
    public void sendEmailWithReceiptImage(Bitmap bitmap) {
        ContentResolver cr = getContentResolver();
        String imagePath = MediaStore.Images.Media.insertImage(cr, bitmap, "title", null);
        Uri uri = Uri.parse(imagePath);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                getResources().getString(R.string.send_email_with_receipt_image_subject));
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                getResources().getString(R.string.send_email_with_receipt_image_text));
        // NEW_TASK lets the chosen app start in its own task.
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // This second setType replaces "text/plain", so the intent is sent as image/png.
        sendIntent.setType("image/png");
        this.startActivity(Intent.createChooser(sendIntent,
                getResources().getString(R.string.send_email_with_receipt_image_title)));
    }

    /**
     * Initialize month layout.
     */
    public void initMonthView() {
        // Month labels get ids 1 to 12 in January-to-December order.
        int textId = 0;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each label is exactly one screen wide, so one label fills the visible strip and a month
        // index maps directly to an offset.
        monthScrollViewWidth = dm.widthPixels;

        for (int k = 0; k < 12; k++) {
            final TextView tv = new TextView(this);
            tv.setText(monthNames[k]);
            textId = textId + 1;
            tv.setId(textId);
            tv.setLayoutParams(new ActionBar.LayoutParams((int) monthScrollViewWidth,
                    ActionBar.LayoutParams.WRAP_CONTENT));
            tv.setTextSize(22);
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setGravity(Gravity.CENTER);
            monthView.addView(tv);
        }
    }

    /**
     * Initialize year layout.
     */
    public void initYearView() {
        // A single label one screen wide with id 1; resetCalenderViewAfterYearChange removes it
        // before calling here again.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        final TextView tv = new TextView(this);
        tv.setText(currentYear + "");
        tv.setId(1);
        tv.setLayoutParams(new ActionBar.LayoutParams(screenWidth, ActionBar.LayoutParams.WRAP_CONTENT));
        tv.setTextSize(16);
        tv.setTextColor(Color.parseColor("#FFFFFF"));
        tv.setGravity(Gravity.CENTER);
        yearView.addView(tv);
    }

    /**
     * Initialize calendar layout.
     */
    public void initReceiptCalendarView() {
        // The grid is 6 rows of 7 square cells, each a seventh of the screen width; 42 cells cover
        // any month, since at most 6 placeholders plus 31 days gives 37. k walks dayList across
        // all rows, and cells past its end stay blank.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenWidth = dm.widthPixels;
        final int cellWidth = screenWidth / 7;
        int k = 0;
        // The key has no day part; null when this month has no receipts, so nothing is
        // highlighted.
        final List<Integer> list = mEventsMap.get(currentYear + "+" + currentMonth);

        for (int i = 1; i <= 6; i++) {
            LinearLayout rowLayout = new LinearLayout(this);
            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            layout.setMargins(0, 0, 0, 8);
            rowLayout.setLayoutParams(layout);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setId(i + 1);
            rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            for (int j = 1; j <= 7; j++) {
                TextView tv = new TextView(this);
                tv.setId(i + 1);
                tv.setLayoutParams(new ActionBar.LayoutParams(cellWidth, cellWidth));
                tv.setTextSize(16);
                tv.setTextColor(Color.parseColor("#FFFFFF"));
                tv.setGravity(Gravity.CENTER);

                if (k < dayList.size()) {
                    final String dayValue = dayList.get(k);
                    if (!dayValue.equals("0")) {
                        tv.setText(dayList.get(k));
                        // Only days in this month's list are highlighted and clickable; the click
                        // builds the day key from the same year, month and day numbers that
                        // updateUserPurchaseEvents used, so it matches a key in mEventsDetailMap.
                        if (list != null && list.contains(Integer.parseInt(dayValue))) {
                            tv.setBackgroundResource(R.drawable.date_active);
                            tv.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    showReceiptPopup(currentYear + "+" + currentMonth + "+"
                                            + dayValue);
                                }
                            });
                        }
                    }
                }
                rowLayout.addView(tv);
                k = k + 1;
            }
            mainView.addView(rowLayout);
        }
    }

    public String getUrlSendData(String tokenId, int month, int year) {
        // Builds the request body by string concatenation, quoting every value as a JSON string,
        // e.g. month 3 gives "month":"3".
        return "{\"userId\":\"" + tokenId + "\",\"month\":\"" + month + "\",\"year\":\"" + year + "\"}";
    }

    public void updateUserPurchaseEvents(Receipt comingReceipt) {
        // Converts the epoch-millisecond order date to the local day, zero-based month and year,
        // then records the day under "year+month" and the receipt under "year+month+day". A
        // receipt already recorded (same order id), as when its month is loaded again, is skipped.
        // The grid is not redrawn here; new highlights appear the next time initReceiptCalendarView
        // runs.
        Calendar mCal = Calendar.getInstance();
        mCal.setTimeInMillis(new Long(comingReceipt.getOrderDate()));

        int day = mCal.get(Calendar.DAY_OF_MONTH);
        int month = mCal.get(Calendar.MONTH);
        int year = mCal.get(Calendar.YEAR);

        if (mEventsDetailMap.containsKey(year + "+" + month + "+" + day)) {
            for (Receipt receipt : mEventsDetailMap.get(year + "+" + month + "+" + day)) {
                if (receipt.getOrderId() == comingReceipt.getOrderId()) {
                    return;
                }
            }
        }

        // Update for day list of the month.
        if (mEventsMap.containsKey(year + "+" + month)) {
            List<Integer> oldLits = mEventsMap.get(year + "+" + month);
            oldLits.add(day);
            // The same list object is put back, so this put leaves the map's contents as they were
            // after the add.
            mEventsMap.put(year + "+" + month, oldLits);
        } else {
            List<Integer> oneElement = new ArrayList<Integer>();
            oneElement.add(day);
            mEventsMap.put(year + "+" + month, oneElement);
        }

        // Update for receipt List.
        if (mEventsDetailMap.containsKey(year + "+" + month + "+" + day)) {
            List<Receipt> oldLits = mEventsDetailMap.get(year + "+" + month + "+" + day);
            oldLits.add(comingReceipt);
            // As above, this put re-stores the list that was just appended to.
            mEventsDetailMap.put(year + "+" + month + "+" + day, oldLits);
        } else {
            List<Receipt> oneElement = new ArrayList<Receipt>();
            oneElement.add(comingReceipt);
            mEventsDetailMap.put(year + "+" + month + "+" + day, oneElement);
        }
    }
}
