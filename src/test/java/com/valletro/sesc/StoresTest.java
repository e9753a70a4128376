/*
 * Tests two stores. DBAdapter keeps cameras and alert contacts in the sesDB SQLite database, and
 * SettingsManager keeps each camera's settings with a time beside every value. Each test runs in a
 * fresh Robolectric application, so the database opened by the field starts empty and is closed
 * after the test. The tests cover reads and updates, the password check on camera changes, contact
 * lookup and deletion, an upgrade from schema version 1, and the rule that only a newer time
 * replaces a setting.
 */
package com.valletro.sesc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    /**
     * Opened for each test instance and closed in close(); the upgrade test closes it and assigns
     * a new one.
     */
    private DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
    private SettingsManager settings = new SettingsManager(RuntimeEnvironment.getApplication());

    @After
    public void close() {
        db.close();
    }

    private static ArrayList<String> list(String... items) {
        return new ArrayList<String>(Arrays.asList(items));
    }

    @Test
    public void camerasAreStoredReadChangedAndDeleted() {
        db.insertSystem("SES1", "pw", "5551234", "Front");
        db.insertSystem("SES2", "pw2", "", "Back");
        // Column 1 of a camera row holds its serial. A serial with no row comes back as null
        // rather than an empty cursor.
        assertEquals("SES1", db.getSystemByName("SES1").getString(1));
        assertEquals("SES2", db.getSystemByAlias("Back").getString(1));
        assertNull(db.getSystemByName("SES9"));

        // Camera updates take the serial and its stored password and return whether a row changed.
        // The user-selection update takes no password.
        assertTrue(db.updateSystemStatus("offline", "SES1", "pw"));
        assertTrue(db.updateCaptureStatus("on", "SES1", "pw"));
        assertTrue(db.updateSystemAlias("Gate", "SES1", "pw"));
        assertTrue(db.updateSystemMdn("5550000", "SES1", "pw"));
        assertTrue(db.updateSystemUserSelection("yes", "SES1"));
        assertEquals("offline", db.getSystemStatus("SES1").getString(0));
        assertEquals("on", db.getSystemCaptureStatus("SES1").getString(0));
        assertEquals("Gate", db.getSystemAlias("SES1").getString(0));
        // The mdn is read from column 1 here, while the other single-value getters return theirs
        // in column 0.
        assertEquals("5550000", db.getSystemMdn("SES1").getString(1));
        assertEquals("yes", db.getSystemUserSelection("SES1").getString(0));

        assertTrue(db.updatePassword("SES1", "new", "pw"));
        assertEquals("new", db.getSystemPassword("SES1").getString(0));
        assertTrue(db.deleteSystem("SES2", "pw2"));
        Cursor all = db.getAllSystems();
        assertEquals(1, all.getCount());
    }

    @Test
    public void cameraChangesNeedTheStoredPassword() {
        db.insertSystem("SES1", "pw", "", "Front");
        assertFalse(db.updateSystemStatus("offline", "SES1", "wrong"));
        assertFalse(db.updatePassword("SES1", "new", "wrong"));
        assertFalse(db.updateSystemAlias("Gate", "SES1", "wrong"));
        assertFalse(db.deleteSystem("SES1", "wrong"));
        // The status is still null because the update with the wrong password changed nothing, and
        // the stored password is unchanged too.
        assertNull(db.getSystemStatus("SES1").getString(0));
        assertEquals("pw", db.getSystemPassword("SES1").getString(0));
    }

    @Test
    public void alertContactsAreStoredFoundAndDeleted() {
        db.insertContact("SES1", "Ann", "5551111", "ann@mail.example");
        db.insertContact("SES1", "Bob", "5552222", "bob@mail.example");
        db.insertContact("SES2", "Ann", "5551111", "ann@mail.example");
        // Contacts are looked up by camera serial and email, so the same person under two serials
        // is two rows, and deleting one leaves the other.
        assertEquals(2, db.getContactsBySerial("SES1").getCount());
        assertEquals("Bob", db.getContactBySerialAndEmail("SES1", "bob@mail.example").getString(2));
        assertNull(db.getContactBySerialAndEmail("SES2", "bob@mail.example"));

        assertTrue(db.deleteContact("SES1", "ann@mail.example"));
        // A second delete returns false because no row matches any more.
        assertFalse(db.deleteContact("SES1", "ann@mail.example"));
        assertEquals(1, db.getContactsBySerial("SES1").getCount());
        assertEquals(1, db.getContactsBySerial("SES2").getCount());
    }

    @Test
    public void anUpgradeFromVersion1KeepsTheCamerasAndRemakesTheContacts() {
        // The open database is closed and deleted so that a version-1 file with the old schema can
        // be built in its place. In that schema, contacts have only a serial and a name.
        db.close();
        RuntimeEnvironment.getApplication().deleteDatabase("sesDB");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("sesDB"), null);
        old.execSQL("create table systems (_id integer primary key autoincrement, name text not null, password text not null, "
                + "mdn text, status text, capturestatus text, alias text, userselection text)");
        old.execSQL("create table preferences (_pid integer primary key autoincrement, serial text not null, preference text not null, value text, time text)");
        old.execSQL("create table contacts (_cid integer primary key autoincrement, serial text not null, name text not null)");
        old.execSQL("insert into systems (name, password) values ('SES1', 'pw')");
        old.setVersion(1);
        old.close();

        // Opening through DBAdapter runs the upgrade. The camera row survives, and a contact with
        // phone and email can now be inserted, which shows the contacts table was remade with the
        // new columns.
        db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
        assertEquals("pw", db.getSystemPassword("SES1").getString(0));
        assertTrue(db.insertContact("SES1", "Ann", "5551111", "ann@mail.example") > 0);
        assertEquals(1, db.getContactsBySerial("SES1").getCount());
    }

    @Test
    public void settingsAreStoredPerCameraWithTheirTimes() {
        // Names, values and times are parallel lists, paired by index.
        settings.putSettings("SES1", list("FTP_HOST", "FTP_PORT"), list("ftp.example", "21"), list("100", "100"));
        settings.putSingleSetting("SES2", "FTP_HOST", "other.example", "50");
        settings.loadSettings("SES1");
        // loadSettings fills the public names, values and times lists for one camera, in the order
        // they were stored.
        assertEquals(list("FTP_HOST", "FTP_PORT"), settings.names);
        assertEquals(list("ftp.example", "21"), settings.values);
        assertEquals(list("100", "100"), settings.times);
        assertEquals("other.example", settings.getSingleSetting("SES2", "FTP_HOST"));
        // A setting that was never stored reads as an empty string, not null.
        assertEquals("", settings.getSingleSetting("SES2", "FTP_PORT"));
    }

    @Test
    public void onlyANewerTimeReplacesASetting() {
        settings.putSingleSetting("SES1", "FTP_HOST", "first", "100");
        settings.putSingleSetting("SES1", "FTP_HOST", "older", "90");
        settings.putSingleSetting("SES1", "FTP_HOST", "same", "100");
        // A time equal to or older than the stored one is ignored: "older" at 90 and "same" at 100
        // both lose to "first" at 100.
        assertEquals("first", settings.getSingleSetting("SES1", "FTP_HOST"));
        // This very large time still replaces the value, but the stored time reads back as 0
        // afterwards.
        settings.putSingleSetting("SES1", "FTP_HOST", "forced", "9999999999");
        settings.loadSettings("SES1");
        assertEquals(list("forced"), settings.values);
        assertEquals(list("0"), settings.times);

        // Many at once: a time not older than the stored one wins, a "null" time counts as 0
        settings.putSettings("SES1", list("FTP_HOST", "FTP_PORT"), list("batch", "2121"), list("null", "null"));
        // The batch with "null" times counts as 0, which is not older than the stored 0, so both
        // values are written. "late" at 0 ties and wins, "newest" at 200 wins, and "stale" at 150
        // is older than 200, so it is dropped.
        settings.putSettings("SES1", list("FTP_PORT"), list("late"), list("0"));
        settings.putSettings("SES1", list("FTP_HOST"), list("newest"), list("200"));
        settings.putSettings("SES1", list("FTP_HOST"), list("stale"), list("150"));
        settings.loadSettings("SES1");
        assertEquals(list("newest", "late"), settings.values);
        assertEquals(list("200", "0"), settings.times);
    }
}
