/*
 * Three parallel lists hold the stored cameras. loadSystems fills them from the database, and an
 * ArrayAdapter shows them by wrapping the label list, so every refill ends with
 * notifyDataSetChanged. The top buttons either add a camera, which writes to the database and
 * reloads the lists, or open MainActivity for all cameras, searching by date or by order. Tapping
 * a row opens a dialog that starts WebActivity or SettingsActivity for that camera. The settings
 * serial is kept in a field so that onActivityResult can store the edited values under it.
 */
package com.valletro.sesc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The app's start: lists the stored cameras, adds one, and opens the capture viewer, a camera's
 * web interface and its settings.
 */
public class StartActivity extends AppCompatActivity {

    private static String LOG_TAG = "SESC";
    private boolean debug = false;
    /**
     * Loads one camera's settings into its names and values lists, and stores edits back by
     * serial.
     */
    SettingsManager preferences;
    StringResources strings;

    /**
     * Parallel lists, one entry per stored camera in cursor order.
     */
    private ArrayList<String> cameraSerials = new ArrayList<String>();
    private ArrayList<String> cameraPasswords = new ArrayList<String>();
    private ArrayList<String> cameraLabels = new ArrayList<String>();
    /**
     * Wraps cameraLabels itself, so clearing or filling that list changes the shown rows once the
     * adapter is notified.
     */
    private ArrayAdapter<String> cameraAdapter;
    /**
     * The serial whose settings are open in SettingsActivity. It is set before that activity
     * starts and read in onActivityResult; it is empty until a settings row is chosen.
     */
    private String settingsSerial = "";

    /**
     * Reads the stored cameras; each is shown by its alias, else its serial
     */
    private void loadSystems() {
        // The lists are cleared before the database opens, so a failure part way through leaves
        // only the rows read so far.
        DBAdapter connectionDb = new DBAdapter(this);
        try {
            cameraSerials.clear();
            cameraPasswords.clear();
            cameraLabels.clear();
            connectionDb.open();
            Cursor c = connectionDb.getAllSystems();
            while (c.moveToNext()) {
                // Columns are read by position: 1 is the serial, 2 the password and 3 the alias.
                String alias = c.getString(3);
                cameraSerials.add(c.getString(1));
                cameraPasswords.add(c.getString(2));
                // A null or blank alias falls back to the serial: an alias of "  " shows "SES1".
                cameraLabels.add(alias == null || alias.trim().length() == 0 ? c.getString(1) : alias);
            }
            c.close();
            connectionDb.close();
        } catch (Exception ex) {
            if (debug) {Log.e(LOG_TAG, "Error in loadSystems " + ex.getMessage());}
        }
        // Runs even after a failure, so the list view always reflects the lists as they now stand.
        cameraAdapter.notifyDataSetChanged();
    }

    private void showAlert(String msg) {
        new AlertDialog.Builder(StartActivity.this).setTitle(strings.alertLabel).setMessage(msg)
                .setNeutralButton(strings.okButton, null).show();
    }

    /**
     * Adds a one-line field with the given hint to the layout and returns it, so the caller can
     * read the text later.
     */
    private EditText addField(LinearLayout layout, String hint) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setSingleLine(true);
        layout.addView(field);
        return field;
    }

    private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    /**
     * Dialog to add a camera by serial, password and name
     */
    private void showAddCameraDialog() {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(StartActivity.this).create();
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            final EditText serialText = addField(layout, strings.serialLabel);
            final EditText passwordText = addField(layout, strings.passwordLabel);
            // Masks the password while it is typed.
            passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            final EditText nameText = addField(layout, strings.cameraNameLabel);
            alertDialog.setView(layout);
            alertDialog.setTitle(strings.addCameraLabel);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strings.okButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The serial and name are trimmed, but the password is passed as typed, so
                    // spaces in it count.
                    addCamera(serialText.getText().toString().trim(), passwordText.getText().toString(), nameText.getText().toString().trim());
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strings.cancelButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            if (debug) {Log.e(LOG_TAG, "Error in showAddCameraDialog with: " + e.toString());}
        }
    }

    private void addCamera(String serial, String password, String name) {
        // Only the serial and password are required; an empty name is accepted.
        if (serial.length() == 0 || password.length() == 0) {
            showAlert(strings.badInputMessage);
            return;
        }
        DBAdapter connectionDb = new DBAdapter(this);
        try {
            connectionDb.open();
            // A serial that is already stored is refused with an alert instead of being inserted
            // twice.
            if (connectionDb.getSystemByName(serial) != null) {
                showAlert(strings.systemExistsMessage);
            } else {
                connectionDb.insertSystem(serial, password, "", name);
            }
            connectionDb.close();
        } catch (Exception ex) {
            if (debug) {Log.e(LOG_TAG, "Error in addCamera " + ex.getMessage());}
        }
        // Reloads even when nothing was stored or the database failed, so the list always matches
        // the database's latest read.
        loadSystems();
    }

    /**
     * Opens the capture viewer for every stored camera, over the last day up to now; their
     * passwords go with it, joined in the order of their serials
     * @param useDates - "yes" to ask for a time range on refresh, "no" to fetch by order
     */
    private void viewCaptures(String useDates) {
        try {
            // Times are sent as local-time text with seconds, for example 2026-12-01 10:00:00.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Calendar cal = Calendar.getInstance();
            String endTime = format.format(cal.getTime());
            // The end is taken first, then the same calendar steps back one day, so the range is
            // the 24 hours up to now: an end of 2026-12-02 10:00:00 gives a start of 2026-12-01
            // 10:00:00.
            cal.add(Calendar.DAY_OF_MONTH, -1);

            Intent intent = new Intent(StartActivity.this, MainActivity.class);
            // The serial and label lists go as they stand. The three capture lists go empty, so
            // the viewer opens with no clips until it fetches some.
            intent.putStringArrayListExtra("cameraList", cameraSerials);
            intent.putStringArrayListExtra("cameraLabelList", cameraLabels);
            intent.putStringArrayListExtra("capturePathList", new ArrayList<String>());
            intent.putStringArrayListExtra("captureDateList", new ArrayList<String>());
            intent.putStringArrayListExtra("captureDurationList", new ArrayList<String>());
            intent.putExtra("startTime", format.format(cal.getTime()));
            intent.putExtra("endTime", endTime);
            intent.putExtra("useDates", useDates);
            // Passwords are joined with commas in list order, so they line up with the serials:
            // "pw" and "pw2" give "pw,pw2".
            intent.putExtra("password", TextUtils.join(",", cameraPasswords));
            startActivity(intent);
        } catch (Exception e) {
            if (debug) {Log.e(LOG_TAG, "Error in viewCaptures with: " + e.toString());}
        }
    }

    /**
     * Dialog to open the web interface or the settings of one camera
     */
    private void showCameraDialog(final int position) {
        try {
            // Item 0 is the web interface and item 1 the settings; the click handler below depends
            // on this order.
            String[] actions = {getString(R.string.camInterface), strings.updateSettingsLabel};
            new AlertDialog.Builder(StartActivity.this).setTitle(cameraLabels.get(position))
                    .setItems(actions, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                Intent intent = new Intent(StartActivity.this, WebActivity.class);
                                // position indexes all three parallel lists, which stay aligned
                                // because loadSystems fills them together.
                                intent.putExtra("cameraSerial", cameraSerials.get(position));
                                intent.putExtra("cameraPwd", cameraPasswords.get(position));
                                intent.putExtra("cameraLabel", cameraLabels.get(position));
                                startActivity(intent);
                            } else {
                                // Kept in a field because the answer arrives later in
                                // onActivityResult, after this dialog is gone.
                                settingsSerial = cameraSerials.get(position);
                                preferences.loadSettings(settingsSerial);
                                Intent intent = new Intent(StartActivity.this, SettingsActivity.class);
                                intent.putStringArrayListExtra("settingsNames", preferences.names);
                                intent.putStringArrayListExtra("settingsValues", preferences.values);
                                // onActivityResult does not check request code 1; any
                                // RESULT_FIRST_USER answer is treated as a settings result.
                                startActivityForResult(intent, 1);
                            }
                        }
                    })
                    .setNegativeButton(strings.cancelButton, null).show();
        } catch (Exception e) {
            if (debug) {Log.e(LOG_TAG, "Error in showCameraDialog with: " + e.toString());}
        }
    }

    /**
     * Stores the settings SettingsActivity changed, each with the current time in seconds
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // SettingsActivity answers with RESULT_FIRST_USER, not RESULT_OK.
            if (resultCode == RESULT_FIRST_USER) {
                // Names and values are parallel lists; adding one timestamp per name keeps the
                // times list the same length.
                ArrayList<String> names = data.getStringArrayListExtra("settingsNameList");
                ArrayList<String> values = data.getStringArrayListExtra("settingsValueList");
                ArrayList<String> times = new ArrayList<String>();
                // All changed settings share one stamp in whole seconds: 1764583200123 ms gives
                // "1764583200".
                String now = Long.toString(System.currentTimeMillis() / 1000);
                for (int i = 0; i < names.size(); i++) {
                    times.add(now);
                }
                preferences.putSettings(settingsSerial, names, values, times);
            }
        } catch (Exception e) {
            if (debug) {Log.e(LOG_TAG, "Error in onActivityResult with: " + e.toString());}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.preferences = new SettingsManager(this);
        this.strings = new StringResources(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addButton(layout, strings.addCameraLabel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddCameraDialog();
            }
        });
        addButton(layout, strings.searchByDateLabel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewCaptures("yes");
            }
        });
        addButton(layout, strings.searchByOrderLabel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewCaptures("no");
            }
        });

        TextView emptyText = new TextView(this);
        emptyText.setText(strings.noCameraMessage);
        ListView cameraList = new ListView(this);
        // The adapter is given cameraLabels directly, not a copy, so loadSystems only needs to
        // refill that list.
        cameraAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cameraLabels);
        cameraList.setAdapter(cameraAdapter);
        // The list view hides and shows emptyText on its own, depending on whether the adapter has
        // any rows.
        cameraList.setEmptyView(emptyText);
        cameraList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showCameraDialog(position);
            }
        });
        layout.addView(emptyText);
        layout.addView(cameraList);
        setContentView(layout);

        // Runs last because loadSystems notifies cameraAdapter, which must already exist.
        loadSystems();
    }
}
