/*
 * Draws a month-by-month usage history. A strip of month names, each one display-width wide, is
 * swiped one page at a time, and each page change rebuilds a row of day columns for the selected
 * month. currentMonth (0-based) and currentYear start at today's values and are shared by the
 * swipe handler, the focus handler and the column builder. Each column is built as text bars from
 * a fixed 31-entry value table, with an icon and a value label on days whose value is above zero.
 */
package com.mivira.brunogblid;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class TasolHistoryActivity extends BaseActivity {

    private ImageButton  backButton;
    private Button submitButton;
    private LinearLayout   mainView, monthView, yearView;
    private HorizontalScrollView monthScrollView;
    /**
     * Index matches the 0-based month used by Time and Calendar, and the order of labels in
     * initMonthView.
     */
    private String[] monthNames = {"January","February","March","April","May","June","July","August","September","October","November","December"};
    /**
     * Scroll offset, in pixels, of the page last snapped to; the swipe handler compares the
     * release position with it to pick a direction.
     */
    float monthPreviousPosition =0.0f;
    /**
     * currentMonth runs from 0 to 11; the swipe handler keeps it in that range.
     */
    int currentMonth=0, currentYear=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasol_history);
        backButton = (ImageButton) this.findViewById(R.id.backButton);
        submitButton = (Button) this.findViewById(R.id.submitButton);

        mainView = (LinearLayout) this.findViewById(R.id.historyMainView);
        monthView = (LinearLayout) this.findViewById(R.id.monthLayout);
        yearView = (LinearLayout) this.findViewById(R.id.yeahLayout);


        monthScrollView = (HorizontalScrollView) this.findViewById(R.id.monthScrollView);

        // Time.month is 0-based like Calendar.MONTH, so January is 0.
        Time today = new Time(Time.getCurrentTimezone());
        today.setToNow();
        currentMonth = today.month;
        currentYear = today.year;

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TasolHistoryActivity.this.finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TasolHistoryActivity.this, ReceiptHistoryActivity.class);
                startActivity(i);
            }
        });
        monthScrollView.setHorizontalScrollBarEnabled(false);

        // Snap the month strip one page left or right when a swipe ends
        monthScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event is acted on; other events fall through to the scroll
                // view's own scrolling.
                if(event.getAction() == MotionEvent.ACTION_UP) {


                    // The page width is the scroll view's measured width. With a width of 1080 and
                    // month 3, the reference is 3240. Releasing at 3400 moves to month 4 at 4320;
                    // releasing at 3100 moves to month 2 at 2160.
                    float xPosition = monthScrollView.getScrollX();
                    float wid = monthScrollView.getMeasuredWidth();


                    // The month bounds stop the strip at January and December; a release exactly
                    // at the reference position changes nothing.
                    if(xPosition > monthPreviousPosition && currentMonth <11) {
                        currentMonth++;
                        monthScrollView.scrollTo((int)(currentMonth*wid), 0);
                        monthPreviousPosition =currentMonth*wid;
                        resetTasolHistoryView();

                        // Returning true consumes the release so the scroll view does not also
                        // fling from it; the other cases return false and keep its default
                        // handling.
                        return true;
                    }else if(xPosition < monthPreviousPosition && currentMonth >0) {
                        currentMonth--;
                        monthScrollView.scrollTo((int)(currentMonth*wid), 0);
                        monthPreviousPosition =currentMonth*wid;
                        resetTasolHistoryView();
                        return true;
                    }

                }
                return false;
            }
        });


        // Labels are added before the first history build, which reads the currentMonth and
        // currentYear set above.
        initMonthView();
        initYearView();

        initTasolHistoryView();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Month is 0-based. The day is set to 1 so that a current day such as 31 cannot roll a shorter
     * month, like month 1, into the next one. getActualMaximum then gives 28 or 29 for month 1,
     * and 30 or 31 for the others.
     */
    public int getNumberOfdaysSelectedMonth(int month,int year){
        Calendar mycal = Calendar.getInstance();

        mycal.set(Calendar.DAY_OF_MONTH, 1);
        mycal.set(Calendar.YEAR, year);
        mycal.set(Calendar.MONTH, month);
        int numDays = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);

        return numDays;
    }


    /**
     * Adds twelve labels with ids 1 to 12, each as wide as the display, so one label fills one
     * scroll page.
     */
    public void initMonthView(){
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        for(int i=0; i<12; i++){
            TextView monthdayTV= new TextView(this);
            monthdayTV.setText(monthNames[i]);
            monthdayTV.setId(i+1);
            monthdayTV.setLayoutParams(new ActionBar.LayoutParams(width, ActionBar.LayoutParams.WRAP_CONTENT));
            monthdayTV.setTextSize(22f);
            monthdayTV.setTextColor(Color.parseColor("#FFFFFF"));
            monthdayTV.setGravity(Gravity.CENTER);
            monthView.addView(monthdayTV);
        }
    }

    /**
     * Scrolls to the current month on each focus change and resets the swipe reference to the same
     * offset. By the first call the strip has been laid out, so month times display width lands on
     * the right label.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        monthScrollView.scrollTo(currentMonth*width, 0);
        monthPreviousPosition =currentMonth*width;

    }

    /**
     * A single label with the current year; it is not changed when the month changes.
     */
    public void initYearView(){
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        TextView monthdayTV= new TextView(this);
        monthdayTV.setText(""+currentYear);
        monthdayTV.setId(1);
        monthdayTV.setLayoutParams(new ActionBar.LayoutParams(width, ActionBar.LayoutParams.WRAP_CONTENT));
        monthdayTV.setTextSize(16f);
        monthdayTV.setTextColor(Color.parseColor("#FFFFFF"));
        monthdayTV.setGravity(Gravity.CENTER);
        yearView.addView(monthdayTV);
    }

    /**
     * Removes every day column and rebuilds them for currentMonth and currentYear after a month
     * change.
     */
    public void resetTasolHistoryView(){
        if(mainView.getChildCount()>0){
            mainView.removeAllViews();
        }
        initTasolHistoryView();

    }

    /**
     * Day i uses entry i of daysArray, whose 31 entries fit any month length; the same values are
     * drawn for every month. For a value v above zero, v bars go above the icon, and the label
     * gets a bar, v.00 and 24 minus v bars. A zero day gets 5 plus 24 bars and no icon or label.
     */
    public void initTasolHistoryView(){

        int[] daysArray = {10,0,0,16,0,8,0,0,22,0,0,0,0,11,19,0,0,0,13,10,0,0,16,0,8,0,0,22,0,0,0};
        int j=0;
        for(int i=0; i<getNumberOfdaysSelectedMonth(currentMonth,currentYear); i++) {
            // For v of 10 on day 1, the top text is 1, a blank line and 10 bars; the label is a
            // bar, 10.00 and 14 bars.
            String daysString =i+1+"\n\n", usageString =null;
            if(daysArray[i]>0) {
                usageString ="|\n"+daysArray[i]+".00\n";


            }else
            {
                daysString += "|\n|\n|\n|\n|\n";
                usageString = null;
            }


            // When v is 24 or more, every bar goes to the top text and the label gets none.
            for(j=0;j<24; j++) {
                if(daysArray[i]==0){
                    daysString += "|\n";
                }else if(daysArray[i]> j) {
                    daysString += "|\n";
                }else {
                    usageString += "|\n";
                }
            }

            // Column width is a fixed 100 pixels, not scaled by density.
            final int dayWidth = 100;
            LinearLayout dayLayout = new LinearLayout(this);
            dayLayout.setLayoutParams(new ActionBar.LayoutParams(dayWidth, ActionBar.LayoutParams.WRAP_CONTENT));
            dayLayout.setOrientation(LinearLayout.VERTICAL);
            // Ids come from the day index: the column and day text use i+1, the icon i+31 and the
            // label i+62.
            dayLayout.setId(i+1);
            dayLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView monthdayTV= new TextView(this);
            monthdayTV.setText(daysString);
            monthdayTV.setId(i+1);
            monthdayTV.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
            monthdayTV.setTextColor(Color.parseColor("#FFFFFF"));
            monthdayTV.setGravity(Gravity.CENTER);
            dayLayout.addView(monthdayTV);

            if(daysArray[i]>0){
                ImageView historyLogView = new ImageView(this);
                ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                historyLogView.setLayoutParams(params);
                historyLogView.setId(i+1+30);
                historyLogView.setBackgroundResource(R.drawable.historylog);
                historyLogView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                dayLayout.addView(historyLogView);




                TextView usageTV= new TextView(this);
                usageTV.setText(usageString);
                usageTV.setId(i+62);
                usageTV.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
                usageTV.setTextColor(Color.parseColor("#FFFFFF"));
                usageTV.setGravity(Gravity.CENTER);
                dayLayout.addView(usageTV);
            }
            mainView.addView(dayLayout);
        }



    }
    /**
     * Shows history_popup in an untitled dialog with a transparent background, offset from the
     * top-left by x and y, and closes it on a touch outside. The dialog is kept in rdialog.
     */
    public void showDialog(Context context,int x,int y,int z){
        rdialog = new Dialog(context);
        rdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        rdialog.setContentView(R.layout.history_popup);
        rdialog.setCanceledOnTouchOutside(true);


        WindowManager.LayoutParams wmlp = rdialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = x;   //x position
        wmlp.y = y;   //y position

        rdialog.show();
    }
}
