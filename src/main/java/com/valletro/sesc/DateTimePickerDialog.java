/*
 * The dialog keeps one Calendar as its state. setDate loads it, and show builds the views once
 * through prepare, then updateView copies the Calendar into the pickers and enables them only
 * while selecting. The set button reads the pickers back, stores the result in that same Calendar
 * and passes it to the listener in many precomputed forms; cancel only dismisses. A caller must
 * set the date and the selecting flag before show, since the pickers are refreshed only there.
 */
package com.valletro.sesc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dialog with a date picker and a 24-hour time picker. The set button hands the chosen date and
 * time to the listener.
 */
public class DateTimePickerDialog extends AlertDialog {

    /**
     * onOpen is fired by the show listener set in the constructor, and onDateTimeSet by the set
     * button.
     */
    public interface OnDateTimeSetListener {
        /**
         * Called each time the dialog opens.
         */
        void onOpen();

        /**
         * Called when the user sets the date. monthNumber is zero-based, like Calendar.MONTH.
         */
        void onDateTimeSet(Dialog dialog, Calendar cal, Date date, int year, String monthAbbr, String dayOfWeek, int monthNumber, int dayNumber, String byd, String am, int hour24, int hour12, int min, int sec, String ampm);
    }

    private static String LOG_TAG = "SESC";
    private boolean debug = false;
    private OnDateTimeSetListener listener;
    private StringResources strings;
    /**
     * Starts at the moment of construction, and is replaced by setDate and by every set.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * False by default, so the pickers appear disabled unless setSelecting(true) runs before show.
     */
    private boolean selecting = false;
    /**
     * Stays null until prepare runs; show uses this null as its not-built-yet check.
     */
    private DatePicker datePicker = null;
    private TimePicker timePicker = null;

    public DateTimePickerDialog(Context context, OnDateTimeSetListener listener, String title) {
        super(context);
        this.listener = listener;
        this.strings = new StringResources(context);
        setTitle(title);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Runs on every show, not only the first.
                DateTimePickerDialog.this.listener.onOpen();
            }
        });
    }

    /**
     * While selecting, the pickers take the user's changes.
     */
    public void setSelecting(boolean selecting) {
        this.selecting = selecting;
    }

    public void setDate(Date date) {
        // Only the held Calendar changes here; the pickers pick up the new date at the next show.
        calendar.setTime(date);
    }

    /**
     * Builds the pickers and the buttons. show() calls it when it has not run yet.
     */
    public void prepare() {
        try {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView dateText = new TextView(getContext());
            dateText.setText(strings.dateLabel);
            datePicker = new DatePicker(getContext());
            TextView timeText = new TextView(getContext());
            timeText.setText(strings.timeLabel);
            timePicker = new TimePicker(getContext());
            timePicker.setIs24HourView(true);
            layout.addView(dateText);
            layout.addView(datePicker);
            layout.addView(timeText);
            layout.addView(timePicker);
            ScrollView scroll = new ScrollView(getContext());
            scroll.addView(layout);
            // The ScrollView lets the two stacked pickers scroll when they are taller than the
            // dialog.
            setView(scroll);

            setButton(BUTTON_POSITIVE, strings.setLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dateTimeSet();
                }
            });
            setButton(BUTTON_NEGATIVE, strings.cancelButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            // With debug false, a failure here leaves no log.
            if (debug) {Log.e(LOG_TAG, "Error in prepare with: " + e.toString());}
        }
    }

    /**
     * Shows the held date and time in the pickers.
     */
    @SuppressWarnings("deprecation")
    public void updateView() {
        try {
            // Calendar.MONTH is zero-based, which is what DatePicker.updateDate takes.
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // HOUR_OF_DAY runs from 0 to 23, matching the 24-hour view set in prepare.
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            datePicker.setEnabled(selecting);
            timePicker.setEnabled(selecting);
        } catch (Exception e) {
            if (debug) {Log.e(LOG_TAG, "Error in updateView with: " + e.toString());}
        }
    }

    /**
     * Returns the number with at least two digits: 7 gives "07".
     */
    public String pad(int value) {
        // Values of 10 and up pass through unchanged: 123 gives "123".
        return (value < 10 ? "0" : "") + value;
    }

    @Override
    public void show() {
        // prepare runs only once; later shows reuse the same views.
        if (datePicker == null) {
            prepare();
        }
        // Every show reloads the pickers from the held Calendar, so picker changes left behind by
        // a cancel are overwritten.
        updateView();
        super.show();
    }

    @SuppressWarnings("deprecation")
    private void dateTimeSet() {
        try {
            Calendar cal = Calendar.getInstance();
            // Seconds are set to 0 here and milliseconds on the next line, so the chosen time is
            // exact to the minute.
            cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
            cal.set(Calendar.MILLISECOND, 0);
            // Kept so that the next show opens on this choice.
            calendar.setTime(cal.getTime());
            Date date = cal.getTime();
            // Calendar.HOUR is 0 at both noon and midnight, and that becomes 12: 00:30 gives 12,
            // and 13:05 gives 1.
            int hour12 = cal.get(Calendar.HOUR) == 0 ? 12 : cal.get(Calendar.HOUR);
            // The text forms use Locale.US, so they stay in English. 2026-12-01 13:05 gives "Dec",
            // "Tuesday", "Dec 1, 2026", "PM" and "1:05 PM". The seconds argument is always 0.
            listener.onDateTimeSet(this, cal, date, cal.get(Calendar.YEAR),
                    new SimpleDateFormat("MMM", Locale.US).format(date),
                    new SimpleDateFormat("EEEE", Locale.US).format(date),
                    cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
                    new SimpleDateFormat("MMM d, yyyy", Locale.US).format(date),
                    cal.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM",
                    cal.get(Calendar.HOUR_OF_DAY), hour12, cal.get(Calendar.MINUTE), 0,
                    new SimpleDateFormat("h:mm a", Locale.US).format(date));
        } catch (Exception e) {
            if (debug) {Log.e(LOG_TAG, "Error in dateTimeSet with: " + e.toString());}
        }
    }
}
