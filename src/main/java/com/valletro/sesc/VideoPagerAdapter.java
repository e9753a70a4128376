/*
 * Supplies the pages of a ViewPager, one per video clip, each built in code from a thumbnail, clip
 * and page labels, a half-transparent play icon, and a share button when the clip is already
 * cached. Tapping the play icon or long-pressing the thumbnail runs a RemoteFileCheckTask HEAD
 * request, whose result leads to startDownload, a progress dialog and a DownloadVideoTask that
 * saves the clip to an SESC folder on external storage unless it is already there. When that task
 * finishes, the page's thumbnail layout is swapped for a VideoView that plays the cached file or
 * streams the URL, and playVideo puts the thumbnail back on completion or error. The cancelled and
 * videoAvailable flags and sescDirectory are shared by every page and task: the dialog's cancel
 * button sets cancelled, the download loop polls it, and each new play request clears it. The
 * parallel lists urls, dates, durations and thumbnails are all read by zero-based page position.
 */
package com.valletro.sesc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * This class is used to populate the video pager with the retrieved video images and information.
 */
public class VideoPagerAdapter extends PagerAdapter {

    /**
     * Builds every view, dialog and toast and starts the share chooser; StringResources and the
     * display metrics are also read from it.
     */
    private Context context;
    /**
     * Clip URLs by page position; the text after the last slash of each entry is the file name
     * used for the local cache and for sharing.
     */
    private ArrayList<String> urls = new ArrayList<String>();
    /**
     * Only the entry at titleIndex is read, and it is shown on every page's clip label.
     */
    private ArrayList<String> titles = new ArrayList<String>();
    /**
     * One bitmap per position, each stretched to 640 by 480 before display.
     */
    private ArrayList<Bitmap> thumbnails = new ArrayList<Bitmap>();
    private ArrayList<String> dates = new ArrayList<String>();
    private ArrayList<String> durations = new ArrayList<String>();
    private String logTag = "VPA";
    private int titleIndex;
    /**
     * Reported to the ViewPager as the page count; urls, dates, durations and thumbnails are read
     * at every position below it, so each must hold at least clipCount entries or that page stays
     * empty.
     */
    private int clipCount;
    private boolean debug = false;
    /**
     * Fixed size every thumbnail is scaled to, whatever its own shape.
     */
    private int defaultWidth = 640;
    private int defaultHeight = 480;
    /**
     * Starts at 0.75 and is multiplied by a getScaleFactor result in the constructor.
     */
    private float landscapeScale = 0.75f;
    private float portraitScale = 0.75f;
    /**
     * Screen size multiplied by density, set in the constructor.
     */
    private int layoutHeight;
    private int layoutWidth;
    private int maxWidth = 1280;
    /**
     * One-based result page shown by pageLabel; it is the same on every clip page of this adapter.
     */
    private int pageIndex;
    private int pageCount;
    /**
     * Pixels per dp, used for the padding math in instantiateItem.
     */
    private float density;
    private int screenWidth;
    private int screenHeight;
    /**
     * The download dialog's cancel button sets it, the download loop checks it after each chunk,
     * and a new play request, a completed download or a started playback clears it.
     */
    boolean cancelled = false;
    /**
     * Set from the remote check's result, cleared at each play request and forced true when the
     * clip is cached; the VideoView is only attached when it is true.
     */
    boolean videoAvailable = true;
    private ImageView playIcon = null;
    /**
     * Reassigned for each page built, so between calls it refers to the button of the most
     * recently instantiated page; each button's click listener captures its own file name.
     */
    private ImageView shareButton = null;
    StringResources strings;
    /**
     * Cache folder for downloaded clips; doInBackground and checkFolderSize rebuild the same path
     * before they use it.
     */
    private String sescDirectory = Environment.getExternalStorageDirectory() + File.separator + "SESC";

    @Override
    public int getCount() {
        return clipCount;
    }

    /**
     * With POSITION_NONE the ViewPager destroys and rebuilds every page on notifyDataSetChanged,
     * so a page that was showing a video comes back with its thumbnail.
     */
    @Override
    public int getItemPosition(Object object) {
        // recreate all pages when the data set changes
        return PagerAdapter.POSITION_NONE;
    }

    MainActivity mainActivity = new MainActivity();

    /**
     * Constructor. Initializes class variables.
     *
     * @param context      - The app context
     * @param pagecount    - Number of pages.
     * @param pageindex    - Index of the current page.
     * @param titleindex   - Index of the title of the selected site.
     * @param clipcount    - Number of video clips for the selected site.
     * @param titlelist    - Arraylist of site titles.
     * @param urllist      - Arraylist of urls of video clips to be displayed within the selected site.
     * @param imglist      - Arraylist of video clip thumbnails.
     * @param datelist     - Arraylist of video clip dates.
     * @param durationlist - Arraylist of video clip durations.
     */
    public VideoPagerAdapter(Context context, int pagecount, int pageindex, int titleindex, int clipcount,
                             ArrayList titlelist, ArrayList urllist, ArrayList imglist, ArrayList datelist, ArrayList durationlist) {
        // All setup runs in one try with an empty catch: if a step throws, the steps after it are
        // skipped and the fields they would set keep their defaults.
        try {
            // These clears act on the initial empty lists; the assignments below replace them with
            // the caller's own list objects, so the adapter reads the caller's lists directly.
            this.urls.clear(); //Clear array of urls
            this.dates.clear(); //Clear array of dates
            this.durations.clear(); //Clear array of durations
            this.context = context;
            this.titleIndex = titleindex;
            this.clipCount = clipcount;
            // The raw ArrayList parameters are assigned to typed fields unchecked, so an element
            // of the wrong type fails only when it is read.
            this.titles = titlelist;
            this.urls = urllist;
            this.dates = datelist;
            this.durations = durationlist;
            strings = new StringResources(this.context);
            this.thumbnails = imglist;
            this.pageCount = pagecount;
            this.pageIndex = pageindex;
            density = context.getResources().getDisplayMetrics().density;
            screenHeight = getScreenSize().y;
            screenWidth = getScreenSize().x;
            // applyDimension with DIP multiplies by density, so the pixel size is treated as dp: a
            // 1920-pixel-high screen at density 3 gives a layoutHeight of 5760.
            layoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, screenHeight, context.getResources().getDisplayMetrics());
            layoutWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, screenWidth, context.getResources().getDisplayMetrics());
            // getScaleFactor matches exact heights only: a 480-pixel-high screen gives 0.75 × 0.50
            // = 0.375, while a height not in its list leaves 0.75 × 1.00.
            portraitScale = portraitScale * getScaleFactor(screenHeight); //Scale to 75% then multiply by scale factor
            // Uses the density-multiplied height: a screenHeight of 1280 at density 2 gives a
            // layoutHeight of 2560, a factor of 1.09 and a landscapeScale of about 0.8175.
            landscapeScale = landscapeScale * getScaleFactor(layoutHeight); //Scale to 75% then multiply by scale factor
            if (debug)
                Log.i(logTag, "Screen sheight: " + screenHeight + " screen swidth: " + screenWidth + "screen sfactor " + portraitScale);
            if (debug)
                Log.i(logTag, "Screen lheight: " + layoutHeight + " screen lwidth: " + layoutWidth + "screen lfactor " + landscapeScale);
        } catch (Exception e) {
        }
    }

    /**
     * Scales each axis on its own so the result is exactly maxWidth by maxHeight, stretching when
     * the shapes differ: a 1280×720 bitmap gets factors 0.5 and about 0.667 and comes out 640×480.
     * bm must be non-null with a nonzero width and height, since both are divisors.
     */
    public Bitmap scaleBitmap(Bitmap bm, int maxHeight, int maxWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        // Create a matrix for the scaling and add the scaling data
        Matrix matrix = new Matrix();
        // Each factor is target size over source size, so a 320-pixel width scaled to 640 gives
        // 2.0.
        matrix.postScale(((float) maxWidth) / width, ((float) maxHeight) / height);

        // Create a new bitmap and convert it to a format understood by the ImageView
        Bitmap scaledBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        return scaledBitmap;
    }

    /**
     * Method that displays the images and content into the pager.
     * The pager elements and layout are defined.
     *
     * @param container - The pager main container
     * @param position  - The video displayed on the pager
     */
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        // Any page creation clears the shared flag, including pages the ViewPager builds ahead of
        // the visible one.
        cancelled = false;
        if (debug) Log.i(logTag, "Is cancelled is: " + cancelled);
        // Returned as the page key, so it is both the view added to the container and the object
        // that destroyItem and isViewFromObject receive; it is returned even when building fails,
        // and in that case it was never added to the container.
        final LinearLayout pagerLayout = new LinearLayout(context);
        final RelativeLayout thumbnailLayout = new RelativeLayout(context);

        try {
            if (debug) Log.i(logTag, "Loading images to view...");

            //Video clip counter
            final int vIndex = position + 1;
            // position is zero-based and indexes the parallel lists; an index past the end of any
            // of them throws, the catch below handles it, and the page stays empty.
            final String dateTime = dates.get(position);
            final String vDuration = durations.get(position);
            pagerLayout.setOrientation(LinearLayout.VERTICAL);
            pagerLayout.setGravity(Gravity.CENTER); //Set grid gravity to center
            // Converts dp to px and rounds to nearest: at density 2.0 this gives 150.5, stored as
            // 150, and at density 1.5 it gives 113.
            int topPadding = (int) (75 * density + 0.5f);
            pagerLayout.setPadding((int) (10 * density + 0.5f), topPadding, (int) (10 * density + 0.5f), (int) (20 * density + 0.5f)); //Set padding for pager
            RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            pagerParams.setMargins(0, 0, 0, 0);
            pagerLayout.setWeightSum(100);
            pagerLayout.setLayoutParams(pagerParams);
            // A RelativeLayout, so the date and duration labels can place themselves above and
            // below the thumbnail by its id.
            RelativeLayout containerLayout = new RelativeLayout(context); //Relative layout to place thumbnail and video
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            containerParams.setMargins(0, 0, 0, 0);
            containerLayout.setGravity(Gravity.CENTER);
            containerLayout.setBackgroundColor(Color.BLACK);
            containerLayout.setLayoutParams(containerParams);
            ImageButton imageButton = new ImageButton(context);

            RelativeLayout.LayoutParams thumbnailParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            thumbnailLayout.setBackgroundColor(Color.BLACK);
            imageButton.setLayoutParams(thumbnailParams);
            imageButton.setPadding(0, 0, 0, 0);

            imageButton.setAdjustViewBounds(true);
            imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
            // The arguments are height and width, in the order scaleBitmap declares them.
            imageButton.setImageBitmap(scaleBitmap(thumbnails.get(position), defaultHeight, defaultWidth));

            // The ABOVE and BELOW rules of the date and duration labels refer to this id, and
            // those rules only work because the labels are siblings of the button in
            // containerLayout.
            imageButton.setId(R.id.imageButtonId);
            containerLayout.addView(imageButton);
            thumbnailLayout.addView(containerLayout);
            // This local shadows the field of the same name; every listener and task for this page
            // uses the local one.
            final ImageView playIcon = new ImageView(context);
            //Define layout for play icon
            // Both sides come from the screen width, so the icon is a square half the screen wide.
            // A 1080 px screen gives 540×540.
            int iconWidth = (int) Math.round(screenWidth * 0.50);
            int iconHeight = (int) Math.round(screenWidth * 0.50);
            RelativeLayout.LayoutParams playIconParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
            playIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            playIconParams.setMargins(0, 0, 0, 0);
            playIcon.setLayoutParams(playIconParams);
            playIcon.setAdjustViewBounds(true);
            playIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            playIcon.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
            //Make play icon transparent
            playIcon.setAlpha(0.5f);
            thumbnailLayout.addView(playIcon);

            //Getting clip name from a url
            final String clipName = urls.get(position);
            // Keeps the text after the last slash, so "a/b/clip1.mp4" gives "clip1.mp4"; with no
            // slash, lastIndexOf returns -1 and the whole string is kept. startDownload,
            // DownloadVideoTask and playVideo derive the name the same way, so they all refer to
            // the same cached file.
            final String fileName = clipName.substring(clipName.lastIndexOf("/") + 1);


            shareButton = new ImageView(context);
            RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // dpToPx truncates, so 30 dp at density 2.625 is 78.75 px, stored as 78.
            int topMargin = dpToPx(30);
            int rightMargin = dpToPx(20);
            shareParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            shareParams.setMargins(0, topMargin, rightMargin, 0);
            shareButton.setLayoutParams(shareParams);
            shareButton.setImageResource(R.drawable.ic_share_white_24dp);
            shareButton.setBackgroundResource(R.drawable.circle);
            // These are raw pixels, not dp.
            shareButton.setPadding(10, 10, 10, 10);
            // The button is only shown for a clip already cached when the page is built; a clip
            // downloaded later shows it only after the page is rebuilt.
            if (isLocalFileExists(fileName)) {
                thumbnailLayout.addView(shareButton);
            }

            // The listener is set even when the button is not shown, and shareVideo resolves the
            // file only at click time.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareVideo(fileName);
                }
            });

            //Label to indicate clip content
            final TextView clipLabel = new TextView(context);
            clipLabel.setGravity(Gravity.CENTER_HORIZONTAL);
            RelativeLayout.LayoutParams clipLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            clipLabelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            clipLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            clipLabelParams.setMargins(0, 0, 0, 0);
            clipLabel.setLayoutParams(clipLabelParams);
            // With a title "Site" and clip 2 of 5, the text is "Site [Clip 2 of 5] " followed by
            // the date string.
            clipLabel.setText(titles.get(titleIndex) + " [Clip " + vIndex + " of " + clipCount + "] " + dateTime);
            clipLabel.setTextColor(Color.WHITE);
            clipLabel.setPadding(0, 0, 0, 20);
            clipLabel.setTextSize(12);
            //Manage arrows
            if (vIndex == 1 && clipCount > 1) {
                //Print only down arrow
                clipLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_white_18dp, 0);

            } else if (vIndex == clipCount && clipCount != 1) {
                //Print only up arrow
                clipLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_keyboard_arrow_up_white_18dp, 0, 0, 0);

            } else if (vIndex > 1 && clipCount > 1 && vIndex != clipCount) {
                //Print both arrows
                clipLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_keyboard_arrow_up_white_18dp, 0, R.drawable.ic_keyboard_arrow_down_white_18dp, 0);
            }

            thumbnailLayout.addView(clipLabel);

            final TextView durationLabel = new TextView(context);
            durationLabel.setId(R.id.vDurationId);
            RelativeLayout.LayoutParams durationLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            durationLabelParams.addRule(RelativeLayout.BELOW, imageButton.getId());
            durationLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            durationLabel.setLayoutParams(durationLabelParams);
            // The stored duration string is shown as it is, with a " sec" suffix: "12" becomes the
            // label text followed by ": 12 sec".
            durationLabel.setText(strings.videoDurationLabel + ": " + vDuration + " sec");
            durationLabel.setTextColor(Color.WHITE);
            durationLabel.setPadding(5, 0, 0, 0);
            durationLabel.setTextSize(12);
            containerLayout.addView(durationLabel);

            final TextView dateLabel = new TextView(context);
            dateLabel.setId(R.id.vDateTimeID);
            RelativeLayout.LayoutParams dateLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            dateLabelParams.addRule(RelativeLayout.ABOVE, imageButton.getId());
            dateLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            dateLabel.setLayoutParams(dateLabelParams);
            dateLabel.setText("Date: " + dateTime);
            dateLabel.setTextColor(Color.WHITE);
            dateLabel.setPadding(0, 0, 0, 0);
            dateLabel.setTextSize(12);
            containerLayout.addView(dateLabel);

            //Label to indicate pager index. E.g Page 1 of 5
            final TextView pageLabel = new TextView(context);
            RelativeLayout.LayoutParams pageLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            pageLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            pageLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            pageLabelParams.setMargins(0, 0, 0, 0);
            pageLabel.setLayoutParams(pageLabelParams);
            pageLabel.setText("Page " + pageIndex + " of " + pageCount);
            pageLabel.setTextColor(Color.WHITE);
            pageLabel.setPadding(0, 0, 0, 0);
            pageLabel.setTextSize(12);
            // Same scheme as the clip arrows but horizontal: page 1 of 3 gets only the right
            // arrow, 3 of 3 only the left, 2 of 3 both, and 1 of 1 none.
            if (pageIndex == 1 && pageCount > 1) {
                //Print only right arrow
                pageLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_right_white_18dp, 0);
            } else if (pageIndex == pageCount && pageCount > 1) {
                //Print only left arrow
                pageLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_keyboard_arrow_left_white_18dp, 0, 0, 0);
            } else if (pageIndex > 1 && pageCount > 1 && pageIndex != pageCount) {
                //Print both arrows
                pageLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_keyboard_arrow_left_white_18dp, 0, R.drawable.ic_keyboard_arrow_right_white_18dp, 0);
            }
            thumbnailLayout.addView(pageLabel);
            //Add main layout to pager
            pagerLayout.addView(thumbnailLayout);

            playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        cancelled = false;
                        videoAvailable = false;
                        // The icon is disabled so a second tap cannot start a parallel check and
                        // download. It is enabled again in playVideo, when the clip is
                        // unavailable, or when the download is cancelled.
                        playIcon.setEnabled(false);
                        //Start video download if server is reachable
                        String downloadUrl = urls.get(position);
                        // A new task is made for each tap, because an AsyncTask instance can only
                        // be executed once.
                        RemoteFileCheckTask checkFile = new RemoteFileCheckTask();
                        // The argument order must match the indices read in
                        // RemoteFileCheckTask.doInBackground; position is boxed here and turned
                        // back into an int from its text.
                        checkFile.execute(downloadUrl, pagerLayout, shareButton, thumbnailLayout, clipLabel, pageLabel, position, playIcon);
                    } catch (Exception e) {
                        if (debug) Log.e(logTag, e.getMessage());
                    }
                }
            });

            // A long press starts the same check and download as tapping the play icon; returning
            // true consumes the press, so no ordinary click follows it.
            imageButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try {
                        cancelled = false;
                        videoAvailable = false;
                        playIcon.setEnabled(false);
                        //Start video download if server is reachable
                        String downloadUrl = urls.get(position);
                        RemoteFileCheckTask checkFile = new RemoteFileCheckTask();
                        checkFile.execute(downloadUrl, pagerLayout, shareButton, thumbnailLayout, clipLabel, pageLabel, position, playIcon);
                    } catch (Exception e) {
                        if (debug) Log.e(logTag, e.getMessage());
                    }
                    return true;
                }
            });
            // The PagerAdapter contract needs the page view added to the container so that it can
            // be shown and later matched by isViewFromObject.
            container.addView(pagerLayout);
        } catch (Exception e) {
            // getMessage can be null, so a fixed text is logged in that case.
            String message = "fab failed";
            if (e.getMessage() != null) message = e.getMessage();
            if (debug) Log.e(logTag, message);
        }
        return pagerLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the pagerLayout returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough, because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    /**
     * Called on the main thread from the check task's onPostExecute, after videoAvailable has been
     * set. It creates the dialog, an empty video layout and the VideoView that DownloadVideoTask
     * fills in later, then starts that task.
     */
    private void startDownload(LinearLayout container, ImageView playIcon, RelativeLayout thumbnailLayout, TextView clipLabel, TextView pageLabel, int position) {
        try {
            //Start video download if server is reachable
            String downloadUrl = urls.get(position);
            RelativeLayout videoLayout = new RelativeLayout(context);
            final ProgressDialog progressDialog = new ProgressDialog(context);
            DownloadVideoTask downloadVideoTask = new DownloadVideoTask();
            String clipName = urls.get(position);
            String fileName = clipName.substring(clipName.lastIndexOf("/") + 1);
            final VideoView videoView = new VideoView(context);
            progressDialog.setMessage(strings.downloadingMessage);
            // Back and outside touches cannot close the dialog; its Cancel button is the only way
            // to stop the download, and it does so through the shared cancelled flag, not by
            // cancelling the task.
            progressDialog.setCancelable(false);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strings.cancelButton,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Playback is stopped only if the VideoView is playing; the flag is
                            // set and the dialog dismissed either way.
                            if (videoView.isPlaying()) {
                                videoView.stopPlayback();
                                videoView.suspend();
                            }
                            cancelled = true;
                            dialog.dismiss();
                        }
                    });
            progressDialog.show();
            // The argument order must match the indices read in DownloadVideoTask.doInBackground.
            downloadVideoTask.execute(downloadUrl, fileName, progressDialog, container, videoLayout, pageLabel, thumbnailLayout, videoView, playIcon, clipLabel, position);
        } catch (Exception e) {
            if (debug) Log.d(logTag, e.toString());
        }
    }

    /**
     * Sends a HEAD request for the clip URL on a worker thread; the page's views travel in params
     * so that onPostExecute can pass them on to startDownload.
     */
    private class RemoteFileCheckTask extends AsyncTask<Object, Void, Boolean> {
        String url = "";
        LinearLayout container;
        ImageView shareButton;
        RelativeLayout thumbnailLayout;
        TextView clipLabel;
        TextView pageLabel;
        int position;
        ImageView playIcon;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            try {
                url = params[0].toString();
                container = (LinearLayout) params[1];
                shareButton = (ImageView) params[2];
                thumbnailLayout = (RelativeLayout) params[3];
                clipLabel = (TextView) params[4];
                pageLabel = (TextView) params[5];
                position = Integer.parseInt(params[6].toString());
                playIcon = (ImageView) params[7];
                // setFollowRedirects is static and turns off redirects for every HttpURLConnection
                // created after it in the process, so a redirect counts as not OK here and in the
                // later download requests.
                HttpURLConnection.setFollowRedirects(false);
                HttpURLConnection con =
                        (HttpURLConnection) new URL(url).openConnection();
                // HEAD fetches only the headers, so this check does not transfer the clip.
                con.setRequestMethod("HEAD");
                System.out.println(con.getResponseCode());
                // Only status 200 counts as available, and any exception gives false; the second
                // getResponseCode call reuses the response that was already read.
                return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread and starts the download path whatever the result; the flag
            // only matters later, when DownloadVideoTask decides whether to attach the VideoView,
            // and a cached copy overrides it.
            try {
                Log.i(logTag, "Remote file check result is: " + result);
                if (result) {
                    //Setting to true since file exists
                    videoAvailable = true;
                } else {
                    //Might still attempt local search for video.
                    videoAvailable = false;
                }

                startDownload(container, playIcon, thumbnailLayout, clipLabel, pageLabel, position);
            } catch (Exception e) {
                if (debug) Log.d(logTag, e.toString());
            }
        }
    }

    /**
     * Deletes only the folder's direct children; File.delete cannot remove a non-empty subfolder,
     * and a failed delete is ignored.
     */
    private int clearDirectory(File dir) {
        int found = 0;
        try {
            if (dir.isDirectory()) {
                // list can return null for an unreadable folder; the loop then throws and the
                // catch logs it.
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                }
            }
        } catch (Exception e) {
            if (debug) Log.e(logTag, "Error in folderSize with: " + e.toString());
        }
        return found;
    }

    /**
     * Downloads the clip into the cache folder on a worker thread, then on the main thread swaps
     * the page's thumbnail for a VideoView. The result string encodes the outcome: null for a
     * cancel, the no-video message when the server did not answer 200, "ok" for a finished
     * download, and an empty string when the file was already cached or an I/O error occurred.
     */
    public class DownloadVideoTask extends AsyncTask<Object, Void, String> {
        String result = "";
        String url = "";
        String fileName = "";
        ProgressDialog progressDialog = null;
        LinearLayout container;
        RelativeLayout videoLayout;
        TextView clipLabel;
        TextView dateLabel;
        TextView durationLabel;
        RelativeLayout thumbnailLayout;
        VideoView videoView;
        ImageView playIcon;
        int position;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            url = params[0].toString();
            fileName = params[1].toString();
            progressDialog = (ProgressDialog) params[2];
            container = (LinearLayout) params[3];
            videoLayout = (RelativeLayout) params[4];
            clipLabel = (TextView) params[5];
            thumbnailLayout = (RelativeLayout) params[6];
            videoView = (VideoView) params[7];
            playIcon = (ImageView) params[8];
            dateLabel = (TextView) params[9];
            durationLabel = (TextView) params[5];
            // position was passed as an autoboxed int, so casting to Integer unboxes it.
            position = (Integer) params[10];
            try {
                sescDirectory = Environment.getExternalStorageDirectory() + File.separator + "SESC";

                //Checking whether file exits in sd cards or not
                if (!isLocalFileExists(fileName)) {
                    // A separate GET request that must answer 200 within the configured timeout
                    // before the download starts.
                    if (isServerReachable(url, 80)) {
                        //Checking folder size and deleting all files if exceeding the maximum
                        checkFolderSize();

                        if (debug) Log.d(logTag, "Starting download from:" + url);
                        File downloadFolder = new File(sescDirectory);
                        // mkdir creates only the last level, so the external storage directory
                        // itself must exist.
                        if (!downloadFolder.exists()) downloadFolder.mkdir();
                        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setDoInput(true);
                        urlConnection.connect();
                        // FileOutputStream creates or truncates the target file before any byte
                        // arrives.
                        FileOutputStream fileOutput = new FileOutputStream(new File(downloadFolder, fileName));
                        InputStream inputStream = urlConnection.getInputStream();
                        // The data is read in 1 KB chunks; read returns -1 at the end of the
                        // stream, which ends the loop.
                        byte[] buffer = new byte[1024];
                        int bufferLength = 0;
                        //Download and store file until complete or until dialog is cancelled
                        while ((bufferLength = inputStream.read(buffer)) > 0) {
                            fileOutput.write(buffer, 0, bufferLength);
                            // The flag is checked after each chunk is written, so a cancel takes
                            // effect within one more read; the partial file is deleted so that
                            // isLocalFileExists cannot count it as cached later.
                            if (cancelled) {
                                if (debug) Log.v(logTag, "operation cancelled!");
                                fileOutput.close();
                                inputStream.close();
                                File dirFile = new File(sescDirectory + File.separator + fileName);
                                if (dirFile.exists()) {
                                    dirFile.delete();
                                }
                                // null tells onPostExecute that the user cancelled.
                                return null;
                            }
                        }
                        fileOutput.close();
                        inputStream.close();
                        result = "ok";
                    } else {
                        result = strings.noVideoMessage;
                    }
                }

            } catch (IOException e) {
                if (debug) Log.d(logTag, e.toString());
                // A download cut short must not stay behind as if it were cached.
                new File(sescDirectory, fileName).delete();
            }
            // After an I/O error the result is still empty, so onPostExecute takes the same branch
            // as for a cached file; because the partial file was deleted, playback then depends on
            // videoAvailable.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread. The first chain of branches only dismisses the dialog and
            // restores the thumbnail where needed; whether playback starts is decided afterwards
            // by cancelled, the cached file and videoAvailable, not by the result.
            try {
                //Start video player
                if (debug) Log.e(logTag, "Post Result is: " + result);
                if (result == null) {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    //result will be null if the download was cancelled
                    Toast.makeText(context, strings.operationCanceledMessage, Toast.LENGTH_SHORT).show();
                    playIcon.setEnabled(true);
                    // At this point the page holds only the thumbnail layout, and the count check
                    // keeps it from being added twice.
                    container.removeView(videoLayout);
                    if (container.getChildCount() == 0)
                        container.addView(thumbnailLayout);
                } else if (result.contains(strings.noVideoMessage)) {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    container.removeView(videoLayout);
                    if (container.getChildCount() == 0)
                        container.addView(thumbnailLayout);
                } else if (result.trim().length() != 0) {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    cancelled = false;
                } else {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    container.removeView(videoLayout);
                    if (container.getChildCount() == 0)
                        container.addView(thumbnailLayout);
                }
                if (!cancelled) {
                    LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    videoParams.setMargins(0, 0, 0, 0);
                    videoLayout.setGravity(Gravity.CENTER);
                    videoLayout.setBackgroundColor(Color.BLACK);
                    videoLayout.setLayoutParams(videoParams);
                    LinearLayout.LayoutParams vvParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    vvParams.gravity = Gravity.CENTER_HORIZONTAL;
                    vvParams.setMargins(0, 0, 0, 0);
                    vvParams.weight = 1;
                    videoView.setLayoutParams(vvParams);

                    final MediaController mediaController = new MediaController(context);
                    mediaController.setAnchorView(videoView);
                    videoView.setMediaController(mediaController);
                    // Keeps the display on while this view is visible.
                    videoView.setKeepScreenOn(true);
                    //Setting uri for network media
                    Uri videoURI = Uri.parse(urls.get(position));
                    if (isLocalFileExists(fileName)) {
                        // A cached copy makes the clip playable even when the remote check failed.
                        videoAvailable = true;
                        //Uri media - local media obtained from SD card
                        //Parse the path to create the File URI
                        final String videoFileName = sescDirectory + File.separator + fileName;
                        if (debug) Log.i(logTag, "The local video Path is:" + videoFileName);
                        // File.toString gives the plain path to the cached file, which is parsed
                        // as a Uri with no scheme.
                        videoURI = Uri.parse(new File(videoFileName).toString());
                    }
                    Log.i(logTag, "videoAvailable: " + videoAvailable);
                    if (videoAvailable) {

                        videoView.setVideoURI(videoURI);
                        // The play icon is detached during playback; playVideo's completion
                        // listener adds it back only for a cached clip.
                        thumbnailLayout.removeView(playIcon);
                        // From here on the page holds videoLayout in place of the thumbnail
                        // layout.
                        container.removeView(thumbnailLayout);
                        videoLayout.addView(videoView);
                        container.addView(videoLayout);

                        // Playback does not start here; once the media is ready, onPrepared hands
                        // control to playVideo.
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                try {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (!mediaController.isShowing()) {
                                        // A timeout of 0 keeps the controller visible until hide
                                        // is called.
                                        mediaController.show(0);
                                    }
                                    if (debug)
                                        Log.i(logTag, "video download operation NOT cancelled!");
                                    playVideo(container, videoLayout, videoView, playIcon, thumbnailLayout, dateLabel, durationLabel, position, mediaController);

                                } catch (Exception e) {
                                    if (debug) Log.d(logTag, e.toString());
                                }
                            }
                        });

                        // Handles errors that happen before playback starts; playVideo replaces
                        // this listener once it runs. extra is checked before what, so a timeout
                        // takes priority over a server-died code.
                        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                                try {
                                    Log.i(logTag, "An error has occurred");
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    String error = "";
                                    if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                                        error = "video error: media load timeout";
                                    } else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                                        error = "video error: server not accessible";

                                    } else {
                                        error = "video error: unknown error";
                                    }
                                    videoLayout.removeView(videoView);
                                    container.removeView(videoLayout);
                                    // Added without a child-count check; this relies on the
                                    // thumbnail having been removed when the video layout was
                                    // attached above.
                                    container.addView(thumbnailLayout);
                                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    if (debug) Log.d(logTag, e.toString());
                                }
                                // Returning false reports to MediaPlayer that the error was not
                                // handled.
                                return false;
                            }
                        });
                    } else {
                        // Re-enabled here because playVideo, which normally re-enables the icon,
                        // is never reached on this path.
                        playIcon.setEnabled(true);
                        Toast.makeText(context, strings.noVideoMessage, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                if (debug) Log.d(logTag, e.toString());
            }
        }
    }

    /**
     * Method to check whether a file exists in the local application folder.
     */
    private boolean isLocalFileExists(String fileName) {
        // True when any file or folder exists at the cache path for this name; this decides
        // whether the share button is shown, whether the download is skipped, whether the local
        // file is played and whether the play icon is re-added.
        boolean exists = false;
        try {
            String videoFileName = sescDirectory + File.separator + fileName;
            if (debug) Log.i(logTag, "The local file Path is:" + videoFileName);
            File dirFile = new File(videoFileName);
            if (dirFile.exists()) {
                if (debug) Log.i(logTag, "The local file exits:" + videoFileName);
                exists = true;
            }
        } catch (Exception e) {
            Log.e(logTag, "Error in localFileExist with: " + e.toString());
        }
        return exists;
    }

    /**
     * This is a helper method used to convert dp to px.
     */
    private int dpToPx(int dp) {
        int px = 0;
        try {
            float density = context.getResources()
                    .getDisplayMetrics()
                    .density;
            // The cast truncates toward zero, unlike the rounded padding math in instantiateItem.
            px = (int) (dp * density);
        } catch (Exception e) {
            if (debug) Log.e(logTag, "error in shareCapture: " + e.getMessage());
        }
        return px;
    }

    /**
     * Method to delete a local file from the application folder.
     */
    private boolean deleteLocalFile(String fileName) {
        // True means the file existed when deletion was requested.
        boolean deleted = false;
        try {
            String videoFileName = sescDirectory + File.separator + fileName;
            if (debug) Log.i(logTag, "The local file Path is:" + videoFileName);
            File dirFile = new File(videoFileName);
            if (dirFile.exists()) {

                //Delete video
                dirFile.delete();
                deleted = true;
            }
        } catch (Exception e) {
            if (debug) Log.e(logTag, "Error in localFileDelete with: " + e.toString());
        }
        return deleted;
    }

    /**
     * Returns the adjustment factor of a device based on its screen height.
     */
    private float getScaleFactor(int height) {
        // Only exact heights match, so a height of 1280 or 1921 gets 1.00; the listed small
        // heights get factors below 1 and the listed tall ones get factors above 1.
        float value = 1;
        switch (height) {
            case 320:
                value = 0.40f;
                break;
            case 480:
                value = 0.50f;
                break;
            case 800:
                value = 0.76f;
                break;
            case 1920:
                value = 1.07f;
                break;
            case 2048:
                value = 1.08f;
                break;
            case 2560:
                value = 1.09f;
                break;
            default:
                value = 1.00f;
        }
        return value;
    }

    /**
     * This method is used to start video playback.
     * It shows a progress dialog while buffering and handles playback errors and completion.
     */
    private void playVideo(final LinearLayout container, final RelativeLayout videoLayout, final VideoView videoView, final ImageView playIcon,
                           final RelativeLayout thumbNailLayout, final TextView dateLabel, final TextView durationLabel, int position, final MediaController mediaController) {
        try {
            // If the user cancelled, playback is skipped; the finally block still re-enables the
            // icon.
            if (cancelled) {
                //Don't initiate playback since user cancelled operation
            } else {
                //Start playback
                if (debug) Log.i(logTag, "Starting video....");
                videoView.start();
                if (!mediaController.isShowing()) {
                    mediaController.show(0);
                }
                // VideoView.setOnInfoListener and MEDIA_INFO_VIDEO_RENDERING_START exist from API
                // 17, one level above JELLY_BEAN, so older devices get no buffering dialog.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    final ProgressDialog progressDialog = new ProgressDialog(context);
                    progressDialog.setTitle(strings.videoBufferingMessage);
                    progressDialog.setMessage(strings.videoStartSoonMessage);
                    // Back only closes the buffering dialog; playback continues.
                    progressDialog.setCancelable(true);
                    videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            try {
                                // The start of buffering shows the dialog; the start of rendering,
                                // the end of buffering and any other info code hide it.
                                if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                                    progressDialog.dismiss();
                                } else if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
                                    progressDialog.show();
                                } else if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
                                    progressDialog.dismiss();
                                } else {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception e) {
                                if (debug) Log.d(logTag, e.toString());
                            }
                            return false;
                        }
                    });
                }

                // Replaces the error listener set in DownloadVideoTask. On a playback error the
                // cached file is deleted, so the next attempt downloads it again; returning true
                // marks the error as handled, so MediaPlayer does not call the completion
                // listener.
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        try {

                            if (debug) Log.d(logTag, "setOnErrorListener ");

                            if (mediaController.isShowing()) {
                                mediaController.hide();
                            }
                            final String clipName = urls.get(position);
                            final String fileName = clipName.substring(clipName.lastIndexOf("/") + 1);
                            if (isLocalFileExists(fileName)) {
                                deleteLocalFile(fileName);
                            }
                            container.removeView(videoLayout);
                            container.addView(thumbNailLayout);
                        } catch (Exception e) {
                            if (debug) Log.d(logTag, e.toString());
                        }
                        return true;
                    }
                });
                // Restores the thumbnail when playback ends; the count check stops it being added
                // twice if it is already back.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {

                            if (mediaController.isShowing()) {
                                mediaController.hide();
                            }
                            container.removeView(videoLayout);
                            if (container.getChildCount() == 0)
                                container.addView(thumbNailLayout);

                            String clipName = urls.get(position);
                            String fileName = clipName.substring(clipName.lastIndexOf("/") + 1);
                            //Re-attach the icon if the media exists locally
                            if (isLocalFileExists(fileName))
                                thumbNailLayout.addView(playIcon);
                        } catch (Exception e) {
                            if (debug) Log.d(logTag, e.toString());
                        }
                    }
                });
                //Finish operation
                cancelled = false;
            }
        } catch (Exception e) {
            if (debug) Log.d(logTag, e.toString());
        } finally {
            // The page's icon is re-enabled even when playback was skipped because of a cancel.
            playIcon.setEnabled(true);
        }
    }

    /**
     * Helper method checks whether video server is reachable.
     */
    public boolean isServerReachable(String requestURL, int port) {
        // Converts seconds to milliseconds, so 10 seconds gives 10000 ms; the value is used for
        // both the connect timeout and the read timeout.
        int timeout = AppConfig.requestTimeoutSeconds * 1000;
        boolean isReachable = false;
        try {
            URL url = new URL(requestURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // getResponseCode sends the request, a GET by default, and reads the status; the body
            // is not read before disconnect. Any exception, including a timeout or a malformed
            // URL, gives false.
            int returnCode = connection.getResponseCode();
            connection.disconnect();
            if (debug) Log.i(logTag, "The return code is:" + returnCode);
            if (returnCode == HttpURLConnection.HTTP_OK) {
                isReachable = true;
            }
        } catch (Exception e) {
            if (debug) Log.e(logTag, "Error in IsServerReachable with: " + e.toString());
        }
        return isReachable;
    }

    /**
     * Method to calculate the size of the files within a folder.
     * Returns dir size in bytes.
     */
    private long getFolderSize(String path) {
        // Adds up the lengths of the direct children only, so files inside subfolders are not
        // counted; a missing folder gives 0.
        long total = 0;
        try {
            if (debug) Log.i(logTag, "The local directory Path is:" + path);
            File dirFile = new File(path);
            if (dirFile.isDirectory()) {
                String[] children = dirFile.list();
                if (debug) Log.i(logTag, "File count is: " + children.length);
                for (int i = 0; i < children.length; i++) {
                    String vFileName = path + File.separator + children[i];
                    if (debug) Log.i(logTag, "The local file Path is:" + vFileName);
                    File fFile = new File(vFileName);
                    total += fFile.length();
                }
            }
        } catch (Exception e) {
            if (debug) Log.e(logTag, "Error in folderSize with: " + e.toString());
        }
        return total;
    }

    /**
     * Method to delete all files from the local folder when its size exceeds the maximum.
     */
    private void checkFolderSize() {
        try {

            sescDirectory = Environment.getExternalStorageDirectory() + File.separator + "SESC";
            File downloadFolder = new File(sescDirectory);

            long filesLength = getFolderSize(sescDirectory); //Check files within folder
            if (debug)
                Log.v(logTag, "The local SESC dir size (bytes) is: " + filesLength);
            // The limit is read as megabytes, 1024 × 1024 bytes per unit, so a value of 100 means
            // 104,857,600 bytes; the L suffixes make the multiplication long, so it cannot
            // overflow int.
            if (filesLength > AppConfig.maxCacheAge * 1024L * 1024L) { //Convert cacheSize to bytes
                if (debug)
                    Log.v(logTag, "The local SESC directory size has exceeded the maximum of: " + AppConfig.maxCacheAge + "All files will be deleted!");
                //Delete all files within folder
                clearDirectory(downloadFolder); //Purge contents of a given folder
            }
        } catch (Exception e) {
            if (debug) Log.e(logTag, "Error in checkFolderSizet with: " + e.toString());
        }
    }

    /**
     * Method to get information about the device screen size.
     */
    private Point getScreenSize() {
        // Stays null if anything fails; the constructor then throws on .y and skips the rest of
        // its setup.
        Point size = null;
        try {
            WindowManager ws = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display d = ws.getDefaultDisplay();
            size = new Point();
            // getSize reports the area available to the app in pixels, which can be smaller than
            // the physical display.
            d.getSize(size);
        } catch (Exception e) {
            if (debug) Log.e(logTag, "error in shareCapture: " + e.getMessage());
        }
        return size;
    }

    /**
     * Method to share a locally stored video file.
     */
    private void shareVideo(String fileName) {
        try {
            // Builds the same path as sescDirectory, independently of that field.
            String path = Environment.getExternalStorageDirectory() + File.separator + "SESC";
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The MIME type is always video/mp4, whatever the file.
            shareIntent.setType("video/mp4");
            String strUri = path + File.separator + fileName;

            // FileProvider turns the path into a content URI; the authority must match a provider
            // declared by the app, and getUriForFile throws IllegalArgumentException for a file
            // outside its configured paths, which the catch logs.
            Uri photoURI = FileProvider.getUriForFile(context, "com.valletro.sesc.fileprovider", new File(strUri));
            //Allow external read
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            String chooser = context.getResources().getString(R.string.chooser_title);
            // createChooser shows the app picker each time, titled from resources.
            context.startActivity(Intent.createChooser(shareIntent, chooser));

        } catch (Exception e) {
            Log.e(logTag, "error in shareCapture: " + e.getMessage());
        }
    }
}
