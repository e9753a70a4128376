/*
 * Exercises SettingsActivity, which receives a camera's settings as parallel name and value lists
 * in its intent. When Up is pressed, it hands the reported values back as result lists plus two
 * password extras. The helpers open the activity from an intent, click a header to reach its
 * PreferenceFragment, change a preference the way the framework would, and press Up to gather the
 * result into a map. The tests cover the round trip from StartActivity through SettingsManager
 * storage, surviving recreation, one-shot command switches, section defaults, and how intent
 * values overwrite the default shared preferences.
 */
package com.valletro.sesc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static ArrayList<String> list(String... items) {
        return new ArrayList<String>(Arrays.asList(items));
    }

    private static SettingsActivity open(Intent intent) {
        // setup runs create, start and resume. The idle afterwards lets fragment transactions and
        // posted work finish before the header list is read.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        TestSupport.idle();
        return settings;
    }

    private static SettingsActivity open(ArrayList<String> names, ArrayList<String> values) {
        // The two lists are parallel: the value at each index belongs to the name at the same
        // index.
        return open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putStringArrayListExtra("settingsNames", names).putStringArrayListExtra("settingsValues", values));
    }

    /** Clicks the header with the title, and returns the section's fragment it shows. */
    private static PreferenceFragment section(SettingsActivity headers, String title) {
        ListAdapter adapter = headers.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Headers are matched by exact title. Clicking one shows that section's fragment.
            if (title.equals(((PreferenceActivity.Header) adapter.getItem(i)).title)) {
                shadowOf(headers.getListView()).performItemClick(i);
            }
        }
        TestSupport.idle();
        List<android.app.Fragment> shown = headers.getFragmentManager().getFragments();
        // The last fragment in the manager's list is taken as the one just shown. If no title
        // matched, this returns whichever fragment was already there.
        return (PreferenceFragment) shown.get(shown.size() - 1);
    }

    private static void edit(PreferenceFragment fragment, String key, String value) {
        Preference preference = fragment.findPreference(key);
        // The change listener is called first, as the framework does before it persists, so the
        // activity sees the new value while the stored one is still old. Any preference that is
        // neither a list nor a text field fails the cast below.
        preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
        if (preference instanceof ListPreference) {
            ((ListPreference) preference).setValue(value);
        } else {
            ((EditTextPreference) preference).setText(value);
        }
    }

    /** Presses Up and returns the changes handed back, by key, with pwd1 and pwd2. */
    private static Map<String, String> up(SettingsActivity settings) {
        shadowOf(settings).clickMenuItem(android.R.id.home);
        // Up must finish with result code 1, which is RESULT_FIRST_USER rather than RESULT_OK.
        assertEquals(1, shadowOf(settings).getResultCode());
        Intent result = shadowOf(settings).getResultIntent();
        Map<String, String> changes = new HashMap<String, String>();
        List<String> names = result.getStringArrayListExtra("settingsNameList");
        // Names and values are paired by index, so a value list shorter than the name list would
        // throw here.
        for (int i = 0; i < names.size(); i++) {
            changes.put(names.get(i), result.getStringArrayListExtra("settingsValueList").get(i));
        }
        // The passwords come back as separate extras, not in the lists, and are stored in the map
        // under their extra names.
        changes.put("pwd1", result.getStringExtra("pwd1"));
        changes.put("pwd2", result.getStringExtra("pwd2"));
        return changes;
    }

    @Test
    public void editedSettingsGoBackToStartActivityAndAreStored() {
        StartActivity start = TestSupport.launch();
        TestSupport.addCamera(start, "SES5", "pw", "Porch");
        SettingsManager manager = new SettingsManager(start);
        // Settings are stored for the camera first, each with time 100, so the settings screen
        // opens already holding them.
        manager.putSettings("SES5", list("GENERAL_MDN", "SYS_PASSWORD", "SYS_PASSWORD2", "FTP_HOST", "CAPTURE_MODE"),
                list("5551234", "pw", "pw2", "ftp.cam.example", "PHOTO"), list("100", "100", "100", "100", "100"));

        // Clicking the stored camera opens its action dialog, where item 1 starts the settings
        // screen for a result.
        shadowOf(TestSupport.find(start, ListView.class)).performItemClick(0);
        TestSupport.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
        ShadowActivity.IntentForResult request = shadowOf(start).getNextStartedActivityForResult();
        SettingsActivity headers = open(request.intent);
        assertEquals(12, headers.getListView().getAdapter().getCount());

        PreferenceFragment ftp = section(headers, "FTP");
        assertEquals("ftp.cam.example", ftp.findPreference("FTP_HOST").getSummary().toString());
        edit(ftp, "FTP_HOST", "ftp.new.example");
        assertEquals("ftp.new.example", ftp.findPreference("FTP_HOST").getSummary().toString());
        ((SwitchPreference) ftp.findPreference("FTP_ENABLE")).setChecked(false);
        edit(ftp, "FTP_TRANSFER", "EMAIL");
        // Back pops the FTP section, so section() below returns the Capture fragment as the last
        // one.
        headers.onBackPressed();
        TestSupport.idle();
        PreferenceFragment capture = section(headers, "Capture");
        assertEquals("PHOTO", capture.findPreference("capture_mode").getSummary().toString());
        edit(capture, "capture_mode", "VIDEO");

        // The report holds the edited values and also values that were never edited: GENERAL_MDN
        // from the intent, the TOPUP entries, and both stored passwords.
        Map<String, String> changes = up(headers);
        assertEquals(new HashMap<String, String>() {{
            put("FTP_HOST", "ftp.new.example");
            put("FTP_FLAG", "0");
            put("TRANSFER_METHOD", "EMAIL");
            put("CAPTURE_MODE", "VIDEO");
            put("GENERAL_MDN", "5551234");
            put("TOPUP_METHOD", "URL");
            put("TOPUP_URL", "http://app.host.example/topup");
            put("TOPUP_APP", "");
            put("pwd1", "pw");
            put("pwd2", "pw2");
        }}, changes);

        // Handing the result to StartActivity makes it store the changes through SettingsManager,
        // as the reads below confirm.
        shadowOf(start).receiveResult(request.intent, 1, shadowOf(headers).getResultIntent());
        assertEquals("ftp.new.example", manager.getSingleSetting("SES5", "FTP_HOST"));
        assertEquals("0", manager.getSingleSetting("SES5", "FTP_FLAG"));

        // The camera's action dialog is still the newest one, so reopening settings from it must
        // show the stored new host.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
        SettingsActivity again = open(shadowOf(start).getNextStartedActivityForResult().intent);
        assertEquals("ftp.new.example", section(again, "FTP").findPreference("FTP_HOST").getSummary().toString());
    }

    @Test
    public void aRotationKeepsTheEditsForUp() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                        .putStringArrayListExtra("settingsNames", list("FTP_HOST")).putStringArrayListExtra("settingsValues", list("ftp.cam.example")))
                .setup();
        TestSupport.idle();
        edit(section(controller.get(), "FTP"), "FTP_HOST", "ftp.new.example");
        // recreate destroys and rebuilds the activity as a rotation does. The earlier edit has to
        // survive it for Up to report it.
        controller.recreate();
        TestSupport.idle();
        assertEquals("ftp.new.example", up(controller.get()).get("FTP_HOST"));
    }

    @Test
    public void commandSwitchesAreReportedOnceThenCleared() {
        SettingsActivity first = open(list("GENERAL_MDN"), list("1"));
        ((SwitchPreference) section(first, "General").findPreference("general_start")).setChecked(true);
        // The start switch is a one-shot command: once turned on, it is reported as START with
        // value YES.
        assertEquals("YES", up(first).get("START"));

        SettingsActivity second = open(list("GENERAL_MDN"), list("1"));
        // The default true means a false result was really stored: the switch is cleared after
        // being reported, so the next open neither shows it on nor reports it.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(second).getBoolean("general_start", true));
        assertFalse("YES".equals(up(second).get("START")));
    }

    @Test
    public void useDefaultsReportsTheSectionDefaults() {
        SettingsActivity settings = open(list("FTP_HOST", "FTP_PORT"), list("ftp.cam.example", "2121"));
        ((SwitchPreference) section(settings, "FTP").findPreference("useFTPDefaultSettings")).setChecked(true);
        Map<String, String> changes = up(settings);
        assertEquals("ftp.host.example", changes.get("FTP_HOST"));
        assertEquals("21", changes.get("FTP_PORT"));
    }

    @Test
    public void anIntentValueReplacesTheStoredOneAndAMissingOneFallsBackToTheDefault() {
        // The same default shared preferences the settings screen reads and writes.
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        stored.edit().putString("FTP_HOST", "old.example").putString("FTP_USER", "olduser").commit();
        // Opening with only FTP_HOST overwrites that key. FTP_USER is absent from the intent, so
        // it is reset to its default instead of keeping the stored value.
        open(list("FTP_HOST"), list("new.example"));
        assertEquals("new.example", stored.getString("FTP_HOST", null));
        assertEquals("anonymous", stored.getString("FTP_USER", null));
    }
}
