/*
 * Tests the launcher screen that stores cameras. It adds a camera through the Add camera dialog,
 * checks that it is listed by name, and opens its web interface, checking the serial, password and
 * name passed as extras. It also checks the messages for an empty required field and for a serial
 * that is already stored.
 */
package com.valletro.sesc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launcherAddsACameraAndOpensItsWebInterface() {
        StartActivity start = TestSupport.launch();
        TestSupport.addCamera(start, "SES100", "pw", "Garage");

        ListView list = TestSupport.find(start, ListView.class);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Garage", list.getAdapter().getItem(0));

        shadowOf(list).performItemClick(0);
        TestSupport.idle();
        // Item 0 of the camera's action dialog starts the web interface; the settings tests use
        // item 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
        Intent web = shadowOf(start).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("SES100", web.getStringExtra("cameraSerial"));
        assertEquals("pw", web.getStringExtra("cameraPwd"));
        assertEquals("Garage", web.getStringExtra("cameraLabel"));
    }

    @Test
    public void refusesAnEmptyFieldAndAStoredSerial() {
        StartActivity start = TestSupport.launch();
        TextView empty = TestSupport.findText(start, "No camera stored");
        assertEquals(android.view.View.VISIBLE, empty.getVisibility());

        // An empty password is refused and nothing is stored.
        TestSupport.addCamera(start, "SES100", "", "Garage");
        assertEquals("Please fill in every required field", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, TestSupport.find(start, ListView.class).getAdapter().getCount());

        // A camera with an empty name is accepted, so only serial and password are required.
        // Adding the same serial again with another password and name is refused, and the list
        // keeps a single entry.
        TestSupport.addCamera(start, "SES100", "pw", "");
        TestSupport.addCamera(start, "SES100", "other", "Other");
        assertEquals("This camera is already stored", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ListView list = TestSupport.find(start, ListView.class);
        assertEquals(1, list.getAdapter().getCount());
        // No camera name: shown by its serial
        assertEquals("SES100", list.getAdapter().getItem(0));
    }
}
