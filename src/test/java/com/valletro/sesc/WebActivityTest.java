/*
 * Robolectric tests of WebActivity, reached the way a user reaches it: a camera is stored through
 * StartActivity, its list row is clicked, and the first item of the dialog that opens is chosen.
 * The tests set the shadow WifiManager's connection info or scan results before the step that
 * reads them. They then check the hotspot prompt, the page the WebView loads, the reload and
 * hotspot menu items, and the status the "No" answer leaves in the database.
 */
package com.valletro.sesc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.app.ActionBar;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * The application's WifiManager; tests change its shadow state, which the activity under test
     * sees.
     */
    private WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);

    @Before
    public void localHome() {
        // The first test reassigns this static URL, so it is set again before every test and each
        // one starts from home.html.
        AppConfig.localHomeUrl = "http://127.0.0.1:8080/home.html";
    }

    /** StartActivity with one stored camera, then its web interface as the camera dialog opens it. */
    private WebActivity open() {
        StartActivity start = TestSupport.launch();
        TestSupport.addCamera(start, "SES7", "pw", "Porch");
        return open(start);
    }

    /**
     * Clicks the first camera row, idles so its dialog is shown, picks the dialog's first item,
     * and follows the started intent. It takes a StartActivity so one test can open the same
     * stored camera twice.
     */
    private WebActivity open(StartActivity start) {
        shadowOf(TestSupport.find(start, ListView.class)).performItemClick(0);
        TestSupport.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
        WebActivity web = TestSupport.follow(start);
        TestSupport.idle();
        return web;
    }

    /**
     * Reads the first column of SES7's status row; the tests expect null when nothing marked the
     * camera and "offline" after it was marked.
     */
    private static String status(Context context) {
        DBAdapter db = new DBAdapter(context).open();
        Cursor c = db.getSystemStatus("SES7");
        String status = c.getString(0);
        db.close();
        return status;
    }

    /**
     * The caller passes the SSID in quotes, as WifiInfo reports it; the COMPLETED supplicant state
     * gives a finished association rather than one in progress.
     */
    private void connectTo(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks only activities
     * started since the last call.
     */
    private static boolean openedWifiSettings(WebActivity web) {
        Intent next = shadowOf(web).getNextStartedActivity();
        return next != null && "com.android.settings.wifi.WifiSettings".equals(next.getComponent().getClassName());
    }

    @Test
    public void opensWithThePromptAndLoadsTheLocalHomePage() {
        WebActivity web = open();
        assertEquals("Camera interface", web.getTitle().toString());
        assertTrue((web.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connect to the hotspot of Porch (SSID SES7)? Your phone will leave its current wifi network.",
                shadowOf(prompt).getMessage().toString());
        WebView page = web.findViewById(R.id.webview);
        assertEquals(AppConfig.localHomeUrl, shadowOf(page).getLastLoadedUrl());

        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(openedWifiSettings(web));

        // Changing the URL before Reload shows that Reload loads the current value of localHomeUrl
        // again rather than the first page.
        AppConfig.localHomeUrl = "http://127.0.0.1:8080/other.html";
        shadowOf(web).clickMenuItem(R.id.action_reload);
        assertEquals(AppConfig.localHomeUrl, shadowOf(page).getLastLoadedUrl());
        shadowOf(web).clickMenuItem(R.id.action_hotspot);
        assertTrue(openedWifiSettings(web));

        // Up goes to the parent the manifest names
        assertEquals(StartActivity.class.getName(), web.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void yesLeavesWifiSettingsClosedWhenTheHotspotIsConnected() {
        // For serial SES7 the hotspot is "SES7-hotspot", so with that network connected, Yes
        // starts nothing.
        connectTo("\"SES7-hotspot\"");
        WebActivity web = open();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertNull(shadowOf(web).getNextStartedActivity());

        // After the phone moves to HomeNet, the hotspot menu item opens wifi settings again.
        connectTo("\"HomeNet\"");
        shadowOf(web).clickMenuItem(R.id.action_hotspot);
        assertTrue(openedWifiSettings(web));
    }

    @Test
    public void noMarksTheCameraOfflineOnlyWhenItsHotspotIsInTheScan() {
        // The scan lists only HomeNet, so answering No finishes the activity without writing a
        // status.
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("HomeNet", "00:00:00:00:00:01", "", 0, 2412)));
        StartActivity start = TestSupport.launch();
        TestSupport.addCamera(start, "SES7", "pw", "Porch");
        final WebActivity first = open(start);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        // Waiting until the activity is finishing means the status is read only after No has been
        // handled.
        TestSupport.waitFor(() -> first.isFinishing());
        assertNull(status(first));

        // With SES7-hotspot in the scan, the same No answer marks the camera "offline".
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("SES7-hotspot", "00:00:00:00:00:02", "", 0, 2412)));
        final WebActivity second = open(start);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        TestSupport.waitFor(() -> second.isFinishing());
        assertEquals("offline", status(second));
    }
}
