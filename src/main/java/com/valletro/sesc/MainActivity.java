/*
 * Shows a device's video captures as swipeable pages, one page per camera that has at least one
 * capture. On creation it reads camera serials, labels, capture paths, dates, durations, search
 * times and a password from the launching Intent. It then downloads one thumbnail per capture and
 * groups the captures by camera into the pager. The floating button reloads the list: it can first
 * ask for a new time range, then CaptureFetchTask posts a query to the service, refills the
 * capture lists from the JSON reply and chains into ImageLoadTask. capturePaths, captureDates,
 * captureDurations and thumbnails are parallel lists indexed together, so thumbnails must be
 * rebuilt after every fetch before pages are built.
 */
package com.valletro.sesc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class sets up the main capture interface
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Tag for every Log call in this class; each of those calls is guarded by the debug flag, so
     * nothing is logged while debug stays false.
     */
    private static String LOG_TAG = "SESC";

    // Application variable
    private DoubleViewPager pager;
    SettingsManager preferences;
    StringResources strings;

    // Data variables
    private boolean debug = false;
    /**
     * Relative server paths of the captures. Index j here matches index j in captureDates,
     * captureDurations and thumbnails. The Intent list replaces it wholesale, and CaptureFetchTask
     * clears and refills it.
     */
    private ArrayList<String> capturePaths = new ArrayList<String>();
    /**
     * A capture belongs to a camera when its path contains that camera's serial text. The serials
     * are also joined into the serial parameter of the fetch request.
     */
    private ArrayList<String> cameraSerials = new ArrayList<String>();
    /**
     * Passed whole to every capture page rather than split per camera.
     */
    private ArrayList<String> cameraLabels = new ArrayList<String>();
    private ArrayList<String> captureDates = new ArrayList<String>();
    private ArrayList<String> captureDurations = new ArrayList<String>();
    private ArrayList<String> systemNames = new ArrayList<String>();
    private ArrayList<String> systemIds = new ArrayList<String>();
    /**
     * Holds one bitmap per capture path, in the same order; ImageLoadTask fills it.
     * addCapturePages reads thumbnails.get(j) for every path, so this list must be at least as
     * long as capturePaths.
     */
    private ArrayList<Bitmap> thumbnails = new ArrayList<Bitmap>();
    /**
     * Comes from the launching Intent and is sent URL-encoded in the body of each fetch.
     */
    String password;
    /**
     * Text flag: when it contains "yes", reloading first shows the time-range dialog and the fetch
     * adds useDates=yes.
     */
    private String useDates = "";
    /**
     * Upper bound on rows kept from one fetch. It starts at AppConfig.listLimit and is raised to
     * the camera count when there are more cameras than that. Once raised it stays raised for
     * later fetches in this activity.
     */
    private int maxCaptures = AppConfig.listLimit;
    private DateTimePickerDialog startPicker = null;
    private DateTimePickerDialog endPicker = null;
    /**
     * Held as "yyyy-MM-dd HH:mm:ss" text, the form parseDate reads and the picker listeners write.
     */
    private String startTime;
    /**
     * The picker can overwrite this, and so can a truncated fetch, which sets it to the date of
     * the last kept row.
     */
    private String endTime;
    /**
     * Shared between the fetch dialog's cancel button, the background row loop and onPostExecute.
     * It is reset at the start of every fetch.
     */
    private boolean cancelled = false;

    /**
     * Returns a plain text response for an HTTP Post request
     * @param url - String containing the service url
     * @param urlParameters - String containing the name/value pairs
     * @return - plain text
     */
    private String postRequest(String url, String urlParameters) {
        // If any step throws, the method returns this empty string. If the request succeeds but
        // the body cannot be read, readResponse gives back null and the method returns null.
        String result = "";

        try {
            // The Content-Length header is computed from this same byte array, so the declared
            // length always matches the bytes written.
            byte[] postData = urlParameters.getBytes();
            int postDataLength = postData.length;
            URL resturl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) resturl.openConnection();
            conn.setDoOutput(true);
            // A redirect answer is handed to readResponse as is instead of being followed to its
            // new location.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("charset", "utf-8");
            conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
            conn.setUseCaches(false);
            // The whole body is written and the stream closed before the response is read; reading
            // the response completes the exchange.
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.write(postData);
            wr.flush();
            wr.close();
            result = readResponse(conn);

            if (debug) {Log.i(LOG_TAG, "The result from the server query is: " + result);}

        } catch (Exception e) {
            if (debug) {Log.e(LOG_TAG, "error in send HTTPPost:" + e.getMessage());}
        }

        return result;
    }

    /**
     * Returns plain text from an HttpUrlConnection
     * @param urlConnection - HttpURLConnection
     * @return - plain text
     */
    private String readResponse(HttpURLConnection urlConnection) {
        // Stays null when getInputStream throws, which HttpURLConnection does for error status
        // codes. Callers must therefore handle a null result.
        String result = null;
        InputStream in = null;
        StringBuffer sb = new StringBuffer();

        try {
            in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String inputLine = "";

            // readLine drops line terminators, so a body sent as "[", "{...}", "]" on three lines
            // comes back as "[{...}]". That is harmless for JSON parsing.
            while ((inputLine = reader.readLine()) != null) {
                sb.append(inputLine);
            }
            result = sb.toString();

        } catch (Exception ex) {
            if (debug) {Log.i(LOG_TAG, "Error reading InputStream");}
        } finally {
            // Closed in finally so the stream is released whether reading succeeded or threw.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    if (debug) {Log.i(LOG_TAG, "Error closing InputStream");}
                }
            }
        }

        return result;
    }

    /**
     * Builds one capture page for each camera that has captures
     * @param pages - the list the capture pages are added to
     */
    private void addCapturePages(ArrayList<PagerAdapter> pages) {

        try {
            // Total number of cameras that have captures; every page receives it, so each page can
            // show its position out of this total.
            int cnum = countCameras();
            // Serials in the order they first matched a capture. Position plus one is a page's
            // 1-based number among pages that exist. Example: serials A, B, C with captures only
            // for A and C give A page 1 and C page 2, while i is 0 and 2.
            ArrayList<String> clist = new ArrayList<String>();

            for (int i = 0; i < this.cameraSerials.size(); i++) {

                ArrayList<String> captures = new ArrayList<String>();
                ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
                ArrayList<String> dates = new ArrayList<String>();
                ArrayList<String> durations = new ArrayList<String>();
                String sernum = this.cameraSerials.get(i);

                for (int j = 0; j < this.capturePaths.size(); j++) {

                    String cap = capturePaths.get(j);
                    Bitmap bmp = thumbnails.get(j);
                    // Matching is plain substring containment of the serial inside the relative
                    // path. It is the same test countCameras uses, so cnum equals the number of
                    // pages built.
                    if (cap.contains(sernum)) {
                        if (clist.indexOf(sernum) == -1) {
                            clist.add(sernum);
                        }
                        // Pages receive absolute URLs, while capturePaths keeps the relative form
                        // used to derive thumbnail URLs.
                        captures.add(AppConfig.baseUrl + cap);
                        bitmaps.add(bmp);
                        dates.add(captureDates.get(j));
                        durations.add(captureDurations.get(j));
                    }
                }
                // A camera with no matching capture gets no page at all.
                if (captures.size() > 0) {
                    // The adapter receives the camera total, this camera's 1-based page number,
                    // its index i in cameraSerials together with the full label list, the capture
                    // count, and this camera's own parallel lists.
                    VideoPagerAdapter capPage = new VideoPagerAdapter(MainActivity.this,
                            cnum,
                            clist.indexOf(sernum) + 1,
                            i,
                            captures.size(),
                            this.cameraLabels,
                            captures, bitmaps, dates, durations);
                    pages.add(capPage);
                }
            }
        } catch (Exception ex) {
                // Any exception stops page building; pages already added to the list remain and
                // are still shown.
                if (debug) {Log.e(LOG_TAG, ex.getMessage());}
        }
    }

    /**
     * Displays alert message
     * @param msg - message to display
     */
    private void showAlert(String msg) {

        try {
            AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
            alertDialog.setTitle(strings.alertLabel);
            alertDialog.setMessage(msg);
            // The single neutral button only dismisses; the alert triggers no further action.
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, strings.okButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    return;
                }
            });
            alertDialog.show();

        } catch (Exception e) {
            if (debug) {Log.e(LOG_TAG, "Error in showAlert with: " + e.toString());}
        }
    }

    /**
     * Converts a date string to a Date object
     * @param sDate - date string to parse
     * @return - date object
     */
    private Date parseDate(String sDate) {
        // Starts at the current time, so a string that fails to parse, or a null one, gives back
        // the present moment rather than null.
        Calendar dtTime = Calendar.getInstance();
        try {

            if (debug) {Log.i(LOG_TAG, "The date string is: " + sDate);}
            // Locale.US keeps digit parsing independent of the device locale. The pattern matches
            // the strings the picker listeners build, whose seconds are always "00".
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = format.parse(sDate);
            dtTime.setTime(date);

        } catch (Exception e) {
            if (debug) {Log.e(LOG_TAG, "Error in StringToDate with: " + e.toString());}
        }

        return dtTime.getTime();
    }

    /**
     * Loads capture data that has been passed to this activity
     */
    private void loadCaptureData() {

        try {
            if (debug) {Log.i(LOG_TAG, "Loading capture data");}


            // When the Intent has no extras, the NullPointerException is caught and every field
            // keeps its earlier value. A missing key makes getStringArrayList return null, and
            // that null replaces the list.
            this.cameraSerials = getIntent().getExtras().getStringArrayList("cameraList");
            this.cameraLabels = getIntent().getExtras().getStringArrayList("cameraLabelList");
            this.capturePaths = getIntent().getExtras().getStringArrayList("capturePathList");
            this.captureDates = getIntent().getExtras().getStringArrayList("captureDateList");
            this.captureDurations = getIntent().getExtras().getStringArrayList("captureDurationList");
            this.startTime = getIntent().getExtras().getString("startTime");
            this.endTime = getIntent().getExtras().getString("endTime");
            // A null here makes reloadCapture throw on trim; that error is caught, and the reload
            // then does nothing.
            this.useDates = getIntent().getExtras().getString("useDates");
            this.password = getIntent().getExtras().getString("password");

            if (debug) {Log.i(LOG_TAG, "Finished loading capture data");}

        } catch (Exception e) {
            if (debug) {Log.e(LOG_TAG, e.getMessage());}
        }
    }

    /**
     * Sets up the viewpager for capture display
     */
    private void setupPager() {

        try {
            // A fresh page list and adapter are built on every call, so a reload replaces all
            // earlier pages instead of adding to them.
            ArrayList<PagerAdapter> pages = new ArrayList<PagerAdapter>();

            // Add the capture pages
            addCapturePages(pages);

            //Setup the view pager
            pager = findViewById(R.id.pager);
            // The pages depend on thumbnails, so this must run only after ImageLoadTask has filled
            // them.
            pager.setAdapter(new ViewPagerAdapter(getApplicationContext(), pages));

        } catch (Exception e) {
            if (debug) {Log.e(LOG_TAG, e.getMessage());}
        }

    }

    /**
     * Returns the count of the cameras associated with search captures
     * @return - number of cameras
     */
    private int countCameras() {
        // Counts distinct serials that match at least one capture path; for the A, B, C example
        // above it returns 2.
        int ccnt = 0;

        try {
            ArrayList<String> clist = new ArrayList<String>();
            for (int i = 0; i < this.cameraSerials.size(); i++) {

                ArrayList<String> captures = new ArrayList<String>();
                ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

                String sernum = this.cameraSerials.get(i);

                for (int j = 0; j < this.capturePaths.size(); j++) {

                    String cap = capturePaths.get(j);
                    Bitmap bmp = thumbnails.get(j);
                    if (cap.contains(sernum)) {
                        if (clist.indexOf(sernum) == -1) {
                            clist.add(sernum);
                            ccnt += 1;
                        }
                        captures.add(AppConfig.baseUrl + cap);
                        bitmaps.add(bmp);
                    }
                }
            }

        } catch (Exception ex) {
            // On an exception the method returns the count reached so far.
            if (debug) {Log.e(LOG_TAG, ex.getMessage());}
        }
        return ccnt;
    }

    /**
     * Enables HTTP response caching when available.
     */
    private void enableHttpCache() {
        try {
            long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
            File httpCacheDir = new File(getCacheDir(), "http");
            // Looks up HttpResponseCache.install through reflection at runtime. If the class or
            // method is absent, the exception is caught and requests simply go uncached. Once
            // installed, the cache serves HttpURLConnection requests made by this process.
            Class.forName("android.net.http.HttpResponseCache")
                    .getMethod("install", File.class, long.class)
                    .invoke(null, httpCacheDir, httpCacheSize);
        } catch (Exception e) {
            if (debug) {Log.d(LOG_TAG, "HTTP response cache is unavailable.");}
        }
    }

    /**
     * Reloads capture data and images
     */
    private void reloadCapture() {
        try {
            // The check uses substring containment after trimming, so any value containing "yes"
            // counts.
            if (this.useDates.trim().contains("yes")) {
                // Set start and end dates
                showDateRangeDialog();
            } else {
                // Without the time-range flag, the fetch reuses the stored startTime and endTime
                // unchanged.
                new CaptureFetchTask().execute();
            }

        } catch (Exception ex) {
            if (debug) {Log.d(LOG_TAG, "Error in ReloadCapture: " + ex.getMessage());}
        }
    }

    /**
     * Dialog to edit start and end times
     */
    private void showDateRangeDialog() {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
            LinearLayout layout = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(layoutParams);
            layout.setGravity(Gravity.CLIP_VERTICAL);
            layout.setPadding(2, 2, 2, 2);

            final Button startButton = new Button(this);
            startButton.setText(strings.startTimeLabel);
            startButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_update_black_24dp, 0, 0, 0);
            // The buttons only open the pickers; each picker writes startTime or endTime straight
            // into the activity fields, and the dialog itself holds no values.
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStartDateTimePickerDialog(v);
                }
            });

            final Button endButton = new Button(this);
            endButton.setText(strings.endTimeLabel);
            endButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_update_black_24dp, 0, 0, 0);
            endButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEndDateTimePickerDialog(v);
                }
            });

            layout.addView(startButton);
            layout.addView(endButton);

            alertDialog.setView(layout);
            alertDialog.setTitle(strings.editSearchTimesLabel);
            // OK starts a fetch with whatever times the pickers last stored.
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strings.okButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    //Refresh Captures
                    new CaptureFetchTask().execute();
                }
            });
            // Cancel skips the fetch, but any time already set through a picker stays in the field
            // for the next reload.
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strings.cancelButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    return;
                }
            });

            alertDialog.show();

        } catch (Exception e) {
            if (debug) {Log.e(LOG_TAG, "Error in editTimeDialog with: " + e.toString());}
        }
    }

    public Bitmap downloadBitmap(String url) {

        Bitmap bm = null;

        try {
            // The calling thread's StrictMode policy is set to permit everything, so the network
            // read below is not flagged on whatever thread calls this.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            URL aURL = new URL(url);
            URLConnection conn = aURL.openConnection();

            InputStream is = conn.getInputStream();
            // decodeStream returns null for data it cannot decode; ImageLoadTask then uses a
            // placeholder instead. Only IOException is caught here, so other exceptions reach
            // ImageLoadTask's own catch.
            bm = BitmapFactory.decodeStream(is);
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Fetches the list of capture paths from the server
     */
    class CaptureFetchTask extends AsyncTask<String, String, String> {

        /**
         * One progress dialog per task instance; a task runs once, so every reload creates a new
         * task.
         */
        final ProgressDialog dialog = new ProgressDialog(MainActivity.this);
        /**
         * Number of captures kept from the reply, read after the row loop.
         */
        int capCount = 0;
        /**
         * True when the server returned more rows than maxCaptures, meaning the list shown is cut
         * short.
         */
        boolean trunc = false;

        @Override
        protected void onPreExecute() {

            try {
                // Clears the shared flag and the three text lists before the request, so the
                // results replace the old ones instead of adding to them. thumbnails is cleared
                // later by ImageLoadTask.
                cancelled = false;
                capturePaths.clear();
                captureDates.clear();
                captureDurations.clear();
                super.onPreExecute();
                dialog.setMessage(strings.loadingMessage);
                // Back and outside touches cannot close the dialog; only its button can, and that
                // button also sets cancelled.
                dialog.setCancelable(false);
                dialog.setButton(Dialog.BUTTON_NEGATIVE, strings.cancelButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whatever) {
                        cancelled = true;
                        dialog.dismiss();
                    }
                });
                dialog.show();

            } catch (Exception ex) {
                if (debug) {Log.e(LOG_TAG, "Error in GetCaptureData" + ex.getMessage());}
            }

        }

        @Override
        protected String doInBackground(String... params) {

            String result = null;

            try {
                String url = AppConfig.serviceUrl;
                // Before posting, the service URL must answer a plain request with HTTP 200.
                boolean serverUp = isServerReachable(url, 80);
                if (!serverUp) {
                    if (debug) {Log.i(LOG_TAG, strings.serverUnreachableMessage);}
                    // Returns the message text itself; onPostExecute compares the result with the
                    // same string to decide whether to show the alert.
                    return strings.serverUnreachableMessage;
                }

                String ids = "";

                // Builds a comma list that ends with a trailing comma; serials A and B give
                // "A,B,".
                for (String id : cameraSerials) {
                    ids = ids + id + ",";
                }

                // Guarantees at least one row per camera can be kept. Example: a limit of 50 with
                // 60 cameras raises maxCaptures to 60.
                if (cameraSerials.size() > AppConfig.listLimit) {
                    maxCaptures = cameraSerials.size();
                }

                String urlParameters = "";
                // Builds a form-encoded body with URL-encoded values. A null password or time
                // makes encode throw; the outer catch handles it, and result stays null.
                urlParameters = urlParameters + "case=getCaptures&";
                urlParameters = urlParameters + "serial=" + URLEncoder.encode(ids, "UTF-8") + "&";
                urlParameters = urlParameters + "password=" + URLEncoder.encode(password, "UTF-8") + "&";
                urlParameters = urlParameters + "startTime=" + URLEncoder.encode(startTime, "UTF-8") + "&";
                urlParameters = urlParameters + "endTime=" + URLEncoder.encode(endTime, "UTF-8");
                if (useDates.contains("yes")) {
                    urlParameters = urlParameters + "&useDates=yes";
                }

                if (debug) {Log.i(LOG_TAG, "The values passed are: " + ids + " & " +  startTime + " & " +  endTime);}
                // The logged copy replaces the encoded password with asterisks.
                if (debug) {Log.i(LOG_TAG, "The urlParameters are: " + urlParameters.replace("password=" + URLEncoder.encode(password, "UTF-8"), "password=***"));}

                //Setup capture list parameters
                result = postRequest(url, urlParameters);
                // A null reply skips parsing; onPostExecute still starts ImageLoadTask unless
                // cancelled, which then builds pages from the emptied lists.
                if (result == null) {
                    return result;
                }

                if (debug) {Log.e(LOG_TAG, "Result is: " + result);}

                // A reply of "null" or "0" means no captures; the lists stay empty and the pager
                // is rebuilt empty.
                if (!result.trim().equals("null")) {
                    if (!result.trim().equals("0")) {
                        // Convert to JSON Array
                        try {
                            JSONArray jArray = new JSONArray(result);

                            // Limit the number of captures to display
                            if (jArray.length() > maxCaptures) {
                                trunc = true;
                            }

                            for (int i = 0; i < jArray.length(); i++) {

                                //Retrieve JSON Objects
                                JSONObject row = jArray.getJSONObject(i);

                                // The row is fetched before this check, but nothing from it or
                                // from any later row is stored.
                                if (i >= maxCaptures) {
                                    break;
                                }

                                if(debug) {Log.e(LOG_TAG, i + " adding capture " + row.getString("Sysl_path") + " date: " + row.getString("Sysl_date"));}
                                capturePaths.add(row.getString("Sysl_path"));
                                captureDates.add(row.getString("Sysl_date"));
                                captureDurations.add(row.getString("Sysl_length"));

                                // Capture the endtime for the next record loop
                                if (trunc) {
                                    // This runs for each kept row, so after the loop endTime holds
                                    // the date of the last kept row, and the next search ends at
                                    // that time.
                                    endTime = row.getString("Sysl_date");
                                }

                                // Allow canceling here
                                if (cancelled) {
                                    return null;
                                }
                            }

                            // Parsed rows are counted only when the whole loop finishes without
                            // cancellation or error.
                            capCount = capturePaths.size();

                        } catch (Exception ex) {
                            // A parse failure keeps the rows added before it.
                            if (debug) {Log.e(LOG_TAG, "Error parsing client data " + ex.getMessage());}
                        }
                    } else {
                        if (debug) {Log.e(LOG_TAG, "Result is: " + result);}
                    }
                } else {
                    if (debug) {Log.e(LOG_TAG, "Result is: " + result);}
                }

            } catch (Exception ex) {
                if (debug) {Log.e(LOG_TAG, "error in GetCaptureData: " + ex.getMessage());}
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // Dismissed first so no alert or following task appears behind the spinner.
                dialog.dismiss();
                if (debug) {Log.e(LOG_TAG, "Post Result is: " + result);}
                if (strings.serverUnreachableMessage.equals(result)){
                    showAlert(strings.serverUnreachableMessage);
                } else {
                    // After a cancel the flag is reset and no thumbnails are loaded, so the old
                    // pager stays even though the text lists were cleared.
                    if (cancelled) {
                        cancelled = false;
                        return;
                    }
                    // Chains into thumbnail loading, which in turn rebuilds the pager from the
                    // refreshed lists.
                    new ImageLoadTask().execute();
                }

            } catch (Exception ex) {
                if (debug) {Log.e(LOG_TAG, "error in onPostExecute: " + ex.getMessage());}
            }

        }
    }

    /**
     * Loads thumbnail images in the background
     */
    class ImageLoadTask extends AsyncTask<String, String, String> {

        final ProgressDialog dialog = new ProgressDialog(MainActivity.this);
        /**
         * Captures processed so far; it drives the progress bar and becomes the task's result.
         */
        int cnum = 0;
        /**
         * A cancel flag separate from the activity's cancelled field, scoped to this one task.
         */
        boolean cancel = false;

        protected void onPreExecute() {

            try {

                super.onPreExecute();
                dialog.setMessage(strings.loadingMessage);
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog.setCancelable(false);
                dialog.setProgress(0);
                dialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whatever) {
                        cancel = true;
                        dialog.dismiss();
                    }
                });
                dialog.show();

            } catch (Exception ex) {
                if (debug) {Log.e(LOG_TAG, "Error in loadImages" + ex.getMessage());}
            }

        }

        protected String doInBackground(String... params) {

            try {

                // Cleared so that thumbnail k is always built from capturePaths entry k.
                thumbnails.clear();

                for (String cap : capturePaths) {
                    // Update the progress bar
                    dialog.setMax(capturePaths.size());
                    // Derives the thumbnail path from the video path by three replacements of
                    // every occurrence. Example: "videos/cam/videoClip_1.mp4" becomes
                    // "images/cam/image_1.jpg".
                    String imgUrl = cap.replace(".mp4", ".jpg");
                    imgUrl = imgUrl.replace("videoClip", "image");
                    imgUrl = imgUrl.replace("videos", "images");
                    Bitmap image = downloadBitmap(AppConfig.baseUrl + imgUrl);
                    // A failed download adds the no_image drawable, looked up by name, so every
                    // path still gets exactly one thumbnail and the indexes stay aligned.
                    if (image != null) {
                        thumbnails.add(image);
                    } else {
                        if (debug) {Log.e(LOG_TAG, "The Bitmap is NULL");}
                        BitmapDrawable drawable = (BitmapDrawable)getResources().getDrawable(getResources().getIdentifier("no_image", "drawable", getPackageName()));
                        thumbnails.add(drawable.getBitmap());
                    }

                    // Allow cancel
                    if (cancel) {
                        return null;
                    }

                    cnum += 1;
                    dialog.setProgress(cnum);

                }

            } catch (Exception ex) {
                // After an error the count reached so far is still returned, and onPostExecute
                // still builds pages.
                if (debug) {Log.e(LOG_TAG, "Error: " + ex.getMessage());}
                dialog.dismiss();
            } finally {
                if (debug) {Log.i(LOG_TAG, "Finished loading images...");}
            }

            // Returns the count as text, "0" when there were no captures, so only cancellation
            // yields null.
            return Integer.toString(cnum);

        }

        protected void onPostExecute(String result) {

            try {
                dialog.dismiss();
                if (debug) {
                    Log.e(LOG_TAG, "Post Result is: " + result);
                }
                // A null result means the user cancelled: a toast is shown, StartActivity is
                // opened and this activity finishes.
                if (result == null) {
                    Toast.makeText(getBaseContext(), strings.operationCanceledMessage, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MainActivity.this, StartActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }

                // The normal finish: pages are rebuilt from the lists and thumbnails now in place.
                setupPager();

            } catch (Exception ex) {
                if (debug) {Log.e(LOG_TAG, "error in onPostExecute: " + ex.getMessage());}
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // StartActivity is opened explicitly instead of relying on whatever lies below this
        // activity in the back stack.
        Intent intent = new Intent(MainActivity.this, StartActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Returns true if the server answers with HTTP 200
     * @param url - the url to query
     * @param timeout - unused
     * @return - true if the server answered with HTTP 200
     */
    public boolean isServerReachable(String url, int timeout) {

        boolean result = false;

        try {
            URL urlServer = new URL(url);
            // getResponseCode sends the request, using GET by default, and waits for the status.
            // Redirects are followed by default, and only a final 200 counts as reachable.
            HttpURLConnection urlConn = (HttpURLConnection) urlServer.openConnection();

            int retCode = urlConn.getResponseCode();
            urlConn.disconnect();
            if(debug) {Log.i(LOG_TAG, "The return code is:" + retCode);}
            if (retCode == HttpURLConnection.HTTP_OK) {
                result = true;
            }

        } catch (Exception e) {
            if (debug) {Log.e(LOG_TAG, "Error in IsServerReachable with: " + e.toString());}
            // Any failure, such as an unknown host or refused connection, counts as unreachable.
            result = false;
        }

        return result;
    }

    /**
     * Retrieves the list of saved systems from the local database
     */
    public void loadSystems() {

        DBAdapter connectionDb = new DBAdapter(this);
        try {
            // Cleared first so repeated loads do not duplicate entries.
            systemNames.clear();
            systemIds.clear();
            connectionDb.open();
            Cursor c = connectionDb.getAllSystems();
            if (c.moveToFirst()) {
                do {
                    // Columns are read by position, so this depends on the column order of the
                    // cursor that getAllSystems returns.
                    systemNames.add(c.getString(1));
                    systemIds.add(c.getString(4));
                    c.isLast();
                } while (c.moveToNext());
            }
            c.close();
            connectionDb.close();

        } catch (Exception ex) {
            if (debug) {Log.e(LOG_TAG, "Error in GetSystems" + ex.getMessage());}
            // The database is closed on the error path too, so the adapter is not left open.
            connectionDb.close();
        }
    }

    /**
     * Called when the activity is created
     * @param savedInstanceState - The current instance state of the activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must come before any dialog or task, since they all read their labels and messages from
        // strings.
        this.preferences = new SettingsManager(this);
        this.strings = new StringResources(this);

        // Installed before any request so the thumbnail downloads below can use the cache.
        enableHttpCache();

        if (this.debug) {Log.i(LOG_TAG, "Getting systems");}
        loadSystems();

        // Retrieve the passed capture data
        loadCaptureData();

        new ImageLoadTask().execute();

        FloatingActionButton fab = findViewById(R.id.fab);
        // Each press goes through reloadCapture and may show the time-range dialog first.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadCapture();
            }
        });

    }

    /**
     * Called when the activity is destroyed
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();

    }

    /**
     * Opens the DateTimePicker for the end time
     * @param v - the clicked view
     */
    public void showEndDateTimePickerDialog(View v) {

        try {

            // The listener writes endTime in parseDate's pattern, with seconds fixed at "00". The
            // day comes from cal and the month from monthNumber plus one.
            endPicker = new DateTimePickerDialog(this, new DateTimePickerDialog.OnDateTimeSetListener() {
                @Override
                public void onDateTimeSet(Dialog dialog, Calendar cal, Date date, int year, String monthAbbr, String dayOfWeek, int monthNumber, int dayNumber, String byd, String am, int hour24, int hour12, int min, int sec, String ampm) {
                    endTime = year + "-" + endPicker.pad(monthNumber + 1) + "-" + endPicker.pad(cal.get(Calendar.DAY_OF_MONTH))
                            + " " + endPicker.pad(hour24)+ ":" + endPicker.pad(min) + ":00";
                }

                // Reset to the current endTime on every opening, so the picker shows the stored
                // value rather than the last scrolled one.
                @Override
                public void onOpen() {
                    endPicker.setSelecting(true);
                    endPicker.setDate(parseDate(endTime.trim()));
                    endPicker.updateView();
                }

            }, strings.endTimeLabel);

            endPicker.setSelecting(true);
            endPicker.prepare();
            // endTime must be non-null here; a null makes trim throw, the catch handles it, and no
            // picker appears.
            endPicker.setDate(parseDate(endTime.trim()));
            endPicker.show();

        } catch (Exception e) {
            if (debug) {Log.e(LOG_TAG, "Error in showStartDateTimePickerDialog with: " + e.toString());}
        }
    }

    /**
     * Opens the DateTimePicker for the start time
     * @param v - the clicked view
     */
    public void showStartDateTimePickerDialog(View v) {

        try {

            // Same scheme as the end picker, but it writes startTime and reads it back on open.
            startPicker = new DateTimePickerDialog(this, new DateTimePickerDialog.OnDateTimeSetListener() {

                @Override
                public void onOpen() {
                    startPicker.setSelecting(true);
                    startPicker.setDate(parseDate(startTime.trim()));
                    startPicker.updateView();
                }

                @Override
                public void onDateTimeSet(Dialog dialog, Calendar cal, Date date, int year, String monthAbbr, String dayOfWeek, int monthNumber, int dayNumber, String byd, String am, int hour24, int hour12, int min, int sec, String ampm) {
                    startTime = year + "-" + startPicker.pad(monthNumber + 1) + "-" + startPicker.pad(cal.get(Calendar.DAY_OF_MONTH))
                            + " " + startPicker.pad(hour24)+ ":" + startPicker.pad(min) + ":00";
                }
            }, strings.startTimeLabel);

            startPicker.setSelecting(true);
            // A null startTime makes trim throw, the catch handles it, and no picker is shown.
            startPicker.setDate(parseDate(startTime.trim()));
            startPicker.show();

        } catch (Exception e) {
            if (debug) {Log.e(LOG_TAG, "Error in showStartDateTimePickerDialog with: " + e.toString());}
        }
    }

}
