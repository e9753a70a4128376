/*
 * Drives the viewer's date-range search and the date-time picker dialog under Robolectric. The
 * first test writes three dated clips into a temporary folder, serves the folder over HTTP, and
 * opens the viewer. It then sets the start and end with the pickers and checks that only the clip
 * inside the range is paged. The second test checks the values the picker hands its listener. Both
 * use pick, which acts on the alert dialog shown last, so a picker must be on screen before pick
 * is called.
 */
package com.valletro.sesc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DateRangeTest {

    /**
     * A fresh root for each test's clip files, deleted afterwards, so clips written by one test
     * never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returns the date picker of the newest dialog. It first asserts that this dialog is the
     * picker and not the search-times dialog beneath it.
     */
    private static DatePicker shownDate() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog instanceof DateTimePickerDialog);
        return TestSupport.all(dialog.getWindow().getDecorView(), DatePicker.class).get(0);
    }

    /** Sets the open picker dialog to the date and time, and presses its set button. */
    @SuppressWarnings("deprecation")
    private static void pick(int year, int month, int day, int hour, int minute) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The date and both time fields are set before the click, so the set button reports the
        // new values.
        shownDate().updateDate(year, month, day);
        TimePicker time = TestSupport.all(dialog.getWindow().getDecorView(), TimePicker.class).get(0);
        // The hour and minute setters are deprecated from API 23 in favour of setHour and
        // setMinute, hence the warning suppression above.
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the listener's result is visible to the next
        // assertion.
        TestSupport.idle();
    }

    /**
     * Parsed in the default time zone, as Calendar.getInstance is, so a parsed instant and a
     * picked calendar value agree.
     */
    private static long at(String date) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
    }

    @Test
    public void searchByDateFetchesOnlyTheClipsInThePickedRange() throws Exception {
        // The first clip is dated before the start picked below, the second inside the range and
        // the third after the end; only the second should come back.
        TestSupport.writeClip(folder.getRoot(), "SES1", 1, 1, at("2026-03-10 12:00:00"));
        TestSupport.writeClip(folder.getRoot(), "SES1", 2, 2, at("2026-03-20 12:00:00"));
        TestSupport.writeClip(folder.getRoot(), "SES1", 3, 3, at("2026-04-05 12:00:00"));
        // Stopped in finally so the service is shut down even when an assertion fails.
        stubs.CaptureService service = TestSupport.serve(folder.getRoot());
        try {
            MainActivity main = TestSupport.openViewer("View captures by date");
            ViewPager pager = main.findViewById(R.id.pager);
            // In this viewer the floating button opens the search-times dialog rather than
            // fetching at once.
            main.findViewById(R.id.fab).performClick();
            TestSupport.idle();
            AlertDialog times = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Edit search times", shadowOf(times).getTitle().toString());

            // Each picker opens on the time it was given: the last day, up to now
            Calendar day = Calendar.getInstance();
            // The start picker should open one day back from now. Only the day of the month is
            // compared, so the hour at which the test runs doesn't matter.
            day.add(Calendar.DAY_OF_MONTH, -1);
            TestSupport.findText(times, "Start time").performClick();
            TestSupport.idle();
            assertEquals(day.get(Calendar.DAY_OF_MONTH), shownDate().getDayOfMonth());
            pick(2026, Calendar.MARCH, 15, 0, 0);
            TestSupport.findText(times, "End time").performClick();
            TestSupport.idle();
            assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), shownDate().getDayOfMonth());
            pick(2026, Calendar.MARCH, 31, 23, 30);

            // The adapter held before submitting lets waitFor notice the new one, which is
            // installed once the fetch finishes on its background thread.
            final Object before = pager.getAdapter();
            times.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestSupport.waitFor(() -> pager.getAdapter() != before);
            // The outer pager's first child is itself a pager with one page per fetched clip, so a
            // count of 1 shows the other two clips were left out.
            ViewPager clips = (ViewPager) pager.getChildAt(0);
            assertEquals(1, clips.getAdapter().getCount());
            assertTrue(TestSupport.texts(clips).contains("Date: 2026-03-20 12:00:00"));
        } finally {
            service.stop();
        }
    }

    @Test
    public void theSetDateComesBackWithItsZeroBasedMonth() throws Exception {
        // Filled by the listener with the month number, the calendar's instant and a short
        // formatted summary.
        final Object[] got = new Object[3];
        DateTimePickerDialog picker = new DateTimePickerDialog(Robolectric.setupActivity(StartActivity.class),
                new DateTimePickerDialog.OnDateTimeSetListener() {
                    public void onOpen() {
                    }

                    public void onDateTimeSet(Dialog dialog, Calendar cal, Date date, int year, String monthAbbr, String dayOfWeek, int monthNumber, int dayNumber, String byd, String am, int hour24, int hour12, int min, int sec, String ampm) {
                        got[0] = monthNumber;
                        got[1] = cal.getTime();
                        got[2] = monthAbbr + " " + dayNumber + " " + hour24 + ":" + min;
                    }
                }, "Start time");
        // The dialog is prepared with a starting date before show, and pick then replaces that
        // date.
        picker.setSelecting(true);
        picker.setDate(new Date(at("2026-01-01 00:00:00")));
        picker.show();
        pick(2026, Calendar.DECEMBER, 31, 18, 5);
        // The month comes back zero-based, as Calendar numbers months, so December arrives as 11,
        // not 12.
        assertEquals(Calendar.DECEMBER, got[0]);
        assertEquals(new Date(at("2026-12-31 18:05:00")), got[1]);
        // The minute is concatenated without padding, so five minutes shows as 5, not 05.
        assertEquals("Dec 31 18:5", got[2]);
    }
}
