package com.valletro.sesc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import java.util.List;

// WEB ACTIVITY - launched when Camera is introduced or selected
public class WebActivity extends AppCompatActivity {

    // Unique string
    private String logTag = "web";

    // Debug logging
    private boolean debugLogging = true;

    // Camera serial
    String cameraSerial = "";

    // Camera password
    String cameraPassword = "";

    // String resources object
    StringResources stringResources;

    // Confirm dialog for wifi settings
    private void showConfirmDialog(String dialogMessage){
        // Yes opens wifi settings; No runs GoToStartPageTask, which checks for the hotspot and
        // closes this screen. Failures are only logged, so no dialog may appear at all.
        try {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle("Confirmation");
            dialog.setMessage(dialogMessage);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, stringResources.yesButton,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            openWifiSettings();
                        }
                    });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, stringResources.noButton,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            new GoToStartPageTask().execute();
                        }
                    });
            dialog.show();
        } catch (Exception e) {
            if (debugLogging) {
                Log.e(logTag, "Error in confirmDialog with: " + e.toString());
            }
        }
    }

    // Update system status in local DB
    private void updateSystemStatus(String status, String serial, String password) {
        // DB Adapter instance
        DBAdapter dbAdapter = new DBAdapter(this);
        try {
            // Open database
            dbAdapter.open();
            // Check if this system already exists in database
            if (dbAdapter.getSystemByName(serial.trim()) != null) {
                // Update system status in database
                dbAdapter.updateSystemStatus(status.trim(), serial.trim(), password.trim());
            }
            // Close Database
            dbAdapter.close();
        } catch (Exception e) {
            if (debugLogging) {
                Log.e(logTag, "Error in UpdateSystemStatus " + e.getMessage());
            }
        }
    }


    // Check if SSID hotspot is in scan results
    private void checkHotspotAvailable(String ssidTest) {
        try {
            // Main Wifi Manager
            WifiManager mainWifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            // Get current wifi info
            WifiInfo wifiInfo = mainWifi.getConnectionInfo();

            // Scan results
            List<ScanResult> scanResults = mainWifi.getScanResults();
            if (scanResults != null) {
                // Loop through results
                for (int i = 0; i < scanResults.size(); i++) {
                    String scanString = scanResults.get(i).SSID; // camera hotspot SSID
                    // Substring match, so any visible SSID containing the serial counts. The first
                    // hit marks the stored system "offline" and stops the scan.
                    if (scanString.contains(ssidTest)) {
                        // Uses the cameraSerial and cameraPassword fields, not ssidTest, so those
                        // fields must be set before this runs.
                        updateSystemStatus("offline", cameraSerial, cameraPassword);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            if (debugLogging) {
                Log.e(logTag, "Error in checkHotspotAvailable with: " + e.toString());
            }
        }
    }

    // Check if SSID contains hotspot
    private boolean isCameraHotspotConnected(String ssidTest) {
        try {
            // Main Wifi Manager
            WifiManager mainWifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            // Get current wifi info
            WifiInfo wifiInfo = mainWifi.getConnectionInfo();

            // Check if wifi is connected
            if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                // The contains test below still matches when the SSID comes back wrapped in
                // quotes.
                String wifiSSID = wifiInfo.getSSID();

                // SSID contains test string
                return wifiSSID.contains(ssidTest);
            }
        } catch (Exception e) {
            if (debugLogging) {
                Log.e(logTag, "Error in isCameraHotspotConnected with: " + e.toString());
            }
        }
        // Also reached when wifi is not connected or any step above throws.
        return false;
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();  // Support action bar
        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    public void loadSite(String serialLabel, String cameraLabel)
    {
        try {
            // Confirm wifi hotspot connection
            showConfirmDialog(stringResources.hotspotConnectLabel + " " + cameraLabel + " (SSID " + serialLabel + ")? " + stringResources.hotspotConnectWarningMessage);

            // Web view
            WebView myWebView = findViewById(R.id.webview);
            // Load URL for browser
            myWebView.loadUrl(AppConfig.localHomeUrl);
        } catch (Exception e) {
            if (debugLogging) {
                Log.e(logTag, "Error in loadSite " + e.getMessage());
            }
        }
    }

    // Open wifi settings
    public void openWifiSettings() {
        try {
            // Is the camera hotspot already connected?
            if (!isCameraHotspotConnected(cameraSerial)) {
                // Skipped when the current network's SSID already contains the serial. If the
                // named settings component is absent, startActivity throws and the error is only
                // logged.
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                intent.setComponent(cn);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Start the wifi settings activity
                startActivity(intent);
            }
        } catch (Exception e) {
            if (debugLogging) {
                Log.e(logTag, "Error in openWifiSettings " + e.getMessage());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: stringResources must exist before loadSite builds the dialog text, and
        // the layout must be set before loadSite looks up the WebView.
        super.onCreate(savedInstanceState);

        // Get instance of string resources object
        stringResources = new StringResources(this);

        // Setup action bar
        setupActionBar();

        // Show the title
        setTitle(getResources().getString(R.string.camInterface));

        // Set containing view
        setContentView(R.layout.web_view);

        // Get camera details passed in. The serial and password fields are what later dialog
        // callbacks and the task read, so they are set before loadSite.
        cameraSerial = getIntent().getExtras().getString("cameraSerial");
        cameraPassword = getIntent().getExtras().getString("cameraPwd");
        String cameraLabel = getIntent().getExtras().getString("cameraLabel");

        // Load web view providing settings confirm option
        loadSite(cameraSerial, cameraLabel);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_web, menu);
        }
        catch (Exception e) {
            if (debugLogging) {
                Log.e(logTag, "Error in onCreateOptionsMenu " + e.getMessage());
            }
        }
        // Returns true even when inflation failed, so the menu is still shown.
        return true;
    }

    // Override for callback
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_hotspot) {
            openWifiSettings();
            return true;
        } else if (id == R.id.action_reload) {
            // Reload web view
            // Web view
            WebView myWebView = findViewById(R.id.webview);
            // Reload the site once again
            myWebView.loadUrl(AppConfig.localHomeUrl);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Its ProgressDialog is created when the task object is built, which happens in the No button
     * handler.
     */
    class GoToStartPageTask extends AsyncTask<String, Void, String> {

        // Display dialog
        final ProgressDialog progressDialog = new ProgressDialog(WebActivity.this);

        // Go to start page
        protected String goToStartPage(String... params) {
            String result = null;
            try {
                // Check hotspot availability and update system status
                checkHotspotAvailable(cameraSerial);

                // Go to main
                finish();

                // Stays null if anything above throws. onPostExecute dismisses the dialog in
                // either case.
                result = "done";
            } catch (Exception e) {
                if (debugLogging) {
                    Log.e(logTag, "error in goToStartPage: " + e.getMessage());
                }
                // Dismiss progress dialog
                progressDialog.dismiss();
            }
            return result;
        }

        // Dismiss progress dialog
        protected void dismissDialog(String result) {
            // Dismiss progress dialog
            progressDialog.dismiss();
        }

        @Override
        protected String doInBackground(String... params) {
            // Run in background
            return goToStartPage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismiss progress dialog
            dismissDialog(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(stringResources.loadingMessage);
            // Back cannot close the dialog. The button below only dismisses it and does not cancel
            // the task.
            progressDialog.setCancelable(false);
            progressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, stringResources.cancelButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel
                    dialog.dismiss();
                }
            });
            progressDialog.show();
        }
    }
}
