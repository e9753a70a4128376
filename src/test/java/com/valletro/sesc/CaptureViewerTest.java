/*
 * Robolectric tests of the capture viewer, MainActivity, against a stub capture service started on
 * a temporary folder for each test. Each test builds the viewer either from passed capture lists
 * or through StartActivity's buttons and a refresh. It then checks the nested pagers: one outer
 * page per camera that has captures, and one inner page per clip. It also checks the texts, icons,
 * downloads, toasts and dialogs these produce. Teardown stops the service and puts
 * AppConfig.listLimit back to 20, because one test lowers it.
 */
package com.valletro.sesc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CaptureViewerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Started before each test on the temporary folder; lastForm holds the form of the latest
     * request.
     */
    private stubs.CaptureService service;
    /**
     * One fixed moment for the whole test, so dates built from it match the texts the viewer
     * shows.
     */
    private long now = System.currentTimeMillis();
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    @Before
    public void serve() throws Exception {
        service = TestSupport.serve(folder.getRoot());
    }

    @After
    public void stop() {
        service.stop();
        // listLimit is static, so without this reset the value 2 set in one test would carry into
        // later ones.
        AppConfig.listLimit = 20;
    }

    private String date(long minutesAgo) {
        // date(90) gives the time 90 minutes before now, in the same format the viewer shows.
        return format.format(now - minutesAgo * 60000);
    }

    /**
     * Returns the first ImageView whose drawable was created from the given resource, or null when
     * there is none.
     */
    private static ImageView icon(View root, int drawable) {
        for (ImageView view : TestSupport.all(root, ImageView.class)) {
            if (view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == drawable) {
                return view;
            }
        }
        return null;
    }

    private static String thumbnail(View page) {
        ImageButton button = TestSupport.all(page, ImageButton.class).get(0);
        // The shadow bitmap's description records where the bitmap came from, which tells a loaded
        // thumbnail apart from the no_image placeholder.
        return shadowOf(((BitmapDrawable) button.getDrawable()).getBitmap()).getDescription();
    }

    private Intent viewerIntent(String... pathDateLength) {
        ArrayList<String> paths = new ArrayList<String>();
        ArrayList<String> dates = new ArrayList<String>();
        ArrayList<String> lengths = new ArrayList<String>();
        // Arguments come in triples of path, date and duration, so their count must be a multiple
        // of three.
        for (int i = 0; i < pathDateLength.length; i += 3) {
            paths.add(pathDateLength[i]);
            dates.add(pathDateLength[i + 1]);
            lengths.add(pathDateLength[i + 2]);
        }
        // Three cameras labelled Front, Back and Side, a range covering the last day, and useDates
        // set to "no".
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.valletro.sesc", MainActivity.class.getName())
                .putStringArrayListExtra("cameraList", new ArrayList<String>(Arrays.asList("SES1", "SES2", "SES3")))
                .putStringArrayListExtra("cameraLabelList", new ArrayList<String>(Arrays.asList("Front", "Back", "Side")))
                .putStringArrayListExtra("capturePathList", paths)
                .putStringArrayListExtra("captureDateList", dates)
                .putStringArrayListExtra("captureDurationList", lengths)
                .putExtra("startTime", date(1440)).putExtra("endTime", date(0)).putExtra("useDates", "no");
        return intent;
    }

    private MainActivity viewerWithCaptures(String... pathDateLength) {
        // setup drives the activity through create, start and resume before the pager is awaited.
        return TestSupport.awaitPager(Robolectric.buildActivity(MainActivity.class, viewerIntent(pathDateLength)).setup().get());
    }

    @Test
    public void passedCapturesShowOnePagePerCameraWithTheirThumbnails() throws Exception {
        TestSupport.writeThumbnail(folder.getRoot(), "SES1", 1);
        MainActivity main = viewerWithCaptures(
                "/videos/SES1/videoClip1.mp4", "2026-12-01 10:00:00", "12",
                "/videos/SES2/videoClip4.mp4", "2026-12-01 09:00:00", "5",
                "/videos/SES1/videoClip2.mp4", "2026-12-01 08:00:00", "7");
        ViewPager pager = main.findViewById(R.id.pager);
        // SES3 has no capture, so no page
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        TestSupport.idle();

        ViewPager front = (ViewPager) pager.getChildAt(0);
        assertEquals(2, front.getAdapter().getCount());
        View clip1 = front.getChildAt(0);
        // Clips keep their passed order within a camera: SES1's 10:00 clip is clip 1 and its 08:00
        // clip is clip 2. The page count counts cameras, not clips.
        assertTrue(TestSupport.texts(clip1).containsAll(Arrays.asList("Front [Clip 1 of 2] 2026-12-01 10:00:00",
                "Date: 2026-12-01 10:00:00", "Duration: 12 sec", "Page 1 of 2")));
        assertFalse(thumbnail(clip1).contains("no_image"));
        assertTrue(TestSupport.texts(front.getChildAt(1)).contains("Front [Clip 2 of 2] 2026-12-01 08:00:00"));
        // A thumbnail the service lacks shows the placeholder
        assertTrue(thumbnail(front.getChildAt(1)).contains("no_image"));

        View back = ((ViewPager) pager.getChildAt(1)).getChildAt(0);
        assertTrue(TestSupport.texts(back).containsAll(Arrays.asList("Back [Clip 1 of 1] 2026-12-01 09:00:00", "Page 2 of 2")));
    }

    @Test
    public void refreshShowsTheServiceRowsNewestFirst() throws Exception {
        // SES1 gets clips 60 and 30 minutes old, SES2 one 10 minutes old, and SES9 is a camera
        // that is not stored.
        TestSupport.writeClip(folder.getRoot(), "SES1", 1, 12, now - 3600000);
        TestSupport.writeClip(folder.getRoot(), "SES1", 2, 7, now - 1800000);
        TestSupport.writeClip(folder.getRoot(), "SES2", 1, 3, now - 600000);
        TestSupport.writeClip(folder.getRoot(), "SES9", 1, 3, now - 600000);
        MainActivity main = TestSupport.openViewer("View captures by order");
        ViewPager pager = TestSupport.refresh(main);
        // The stored cameras' passwords go with their serials
        assertEquals("SES1,SES2,", service.lastForm.get("serial"));
        assertEquals("pw,pw2", service.lastForm.get("password"));

        // SES9's clip gets no page; only the two stored cameras with clips appear.
        assertEquals(2, pager.getAdapter().getCount());
        ViewPager front = (ViewPager) pager.getChildAt(0);
        assertEquals(2, front.getAdapter().getCount());
        // Newest first: the 30-minute-old 7-second clip comes before the hour-old 12-second one.
        assertTrue(TestSupport.texts(front.getChildAt(0)).containsAll(Arrays.asList(
                "Front [Clip 1 of 2] " + format.format(now - 1800000), "Duration: 7 sec")));
        assertTrue(TestSupport.texts(front.getChildAt(1)).contains("Duration: 12 sec"));
    }

    /** A finger drag across the view, from and to the given fractions of its size. */
    private static void swipe(View view, float fromX, float fromY, float toX, float toY) {
        // All events share one down time; the moves follow 10 ms apart, and the up comes at 110
        // ms.
        long down = android.os.SystemClock.uptimeMillis();
        float w = view.getWidth();
        float h = view.getHeight();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX * w, fromY * h, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten equal steps: going from 0.8 to 0.1 on a view 1000 wide gives x values of 730,
            // 660 and so on down to 100.
            float x = (fromX + (toX - fromX) * step / 10) * w;
            float y = (fromY + (toY - fromY) * step / 10) * h;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, toX * w, toY * h, 0));
        // Idles the main looper for a second so that paging settles before the asserts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void sidewaysSwipesReachTheOtherCameraFromAnyClipAndUpSwipesTheNextClip() throws Exception {
        TestSupport.writeClip(folder.getRoot(), "SES1", 1, 12, now - 3600000);
        TestSupport.writeClip(folder.getRoot(), "SES1", 2, 7, now - 1800000);
        TestSupport.writeClip(folder.getRoot(), "SES2", 1, 3, now - 900000);
        TestSupport.writeClip(folder.getRoot(), "SES2", 2, 3, now - 600000);
        MainActivity main = TestSupport.openViewer("View captures by order");
        ViewPager pager = TestSupport.refresh(main);
        ViewPager back = (ViewPager) pager.getChildAt(1);

        // From the first of the front camera's two clips
        swipe(pager, 0.8f, 0.5f, 0.1f, 0.5f);
        assertEquals(1, pager.getCurrentItem());
        // An upward swipe moves the inner pager to the back camera's second clip and leaves the
        // camera page unchanged.
        swipe(pager, 0.5f, 0.8f, 0.5f, 0.1f);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, back.getCurrentItem());
        // From the back camera's second clip, which has one before it
        swipe(pager, 0.1f, 0.5f, 0.8f, 0.5f);
        // A right swipe still changes camera, not clip, even from a clip that has one before it.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void moreRowsThanTheLimitAreCutAndTheNextFetchEndsAtTheLastKept() throws Exception {
        AppConfig.listLimit = 2;
        for (int n = 1; n <= 3; n++) {
            // Clip n is n seconds long and n times 10 minutes old, so clips 1, 2 and 3 run from
            // newest to oldest.
            TestSupport.writeClip(folder.getRoot(), "SES1", n, n, now - n * 600000L);
        }
        MainActivity main = TestSupport.openViewer("View captures by order");
        ViewPager front = (ViewPager) TestSupport.refresh(main).getChildAt(0);
        assertEquals(2, front.getAdapter().getCount());
        // The first fetch keeps only the two newest rows, clips 1 and 2.
        assertTrue(TestSupport.texts(front.getChildAt(1)).contains("Duration: 2 sec"));

        // The next fetch ends at the last kept row, so clip 2 appears again, now followed by clip
        // 3.
        front = (ViewPager) TestSupport.refresh(main).getChildAt(0);
        assertEquals(2, front.getAdapter().getCount());
        assertTrue(TestSupport.texts(front.getChildAt(0)).contains("Duration: 2 sec"));
        assertTrue(TestSupport.texts(front.getChildAt(1)).contains("Duration: 3 sec"));
    }

    @Test
    public void anUnreachableServiceGivesTheAlert() {
        MainActivity main = TestSupport.openViewer("View captures by order");
        // Stopped after the viewer opens, so only the refresh fails.
        service.stop();
        main.findViewById(R.id.fab).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "The server cannot be reached".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void playDownloadsTheClipIntoTheAppFolderAndPlaysIt() throws Exception {
        File clip = TestSupport.writeClip(folder.getRoot(), "SES1", 1, 4, now - 600000);
        MainActivity main = TestSupport.openViewer("View captures by order");
        final ViewPager pager = TestSupport.refresh(main);
        icon(pager, R.drawable.ic_play_circle_outline_white_48dp).performClick();
        TestSupport.waitFor(() -> !TestSupport.all(pager, VideoView.class).isEmpty());

        // The download lands in the SESC folder of external storage under the clip's own file
        // name.
        File cached = new File(Environment.getExternalStorageDirectory(), "SESC/videoClip1.mp4");
        assertTrue(Arrays.equals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(cached.toPath())));
        VideoView video = TestSupport.all(pager, VideoView.class).get(0);
        // The video plays from the cached file's path.
        assertEquals(cached.getPath(), shadowOf(video).getVideoURIString());
    }

    @Test
    public void aClipTheServiceLacksGivesTheNoVideoToast() {
        // These paths have no clip written in the folder, so the service has neither of them.
        MainActivity main = viewerWithCaptures("/videos/SES1/videoClip1.mp4", date(5), "4", "/videos/SES1/videoClip2.mp4", date(9), "4");
        ViewPager pager = main.findViewById(R.id.pager);
        ViewPager clips = (ViewPager) pager.getChildAt(0);
        // Both pages are built; the tap on the first page's icon disables that icon alone
        ImageView first = icon(clips.getChildAt(0), R.drawable.ic_play_circle_outline_white_48dp);
        first.performClick();
        // The icon is disabled while its fetch runs, and is enabled again once the fetch fails.
        assertFalse(first.isEnabled());
        assertTrue(icon(clips.getChildAt(1), R.drawable.ic_play_circle_outline_white_48dp).isEnabled());
        TestSupport.waitFor(() -> "The video is not available".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestSupport.all(pager, VideoView.class).isEmpty());
        assertTrue(first.isEnabled());
    }

    @Test
    public void cancellingTheDownloadRemovesThePartialFile() throws Exception {
        File clip = TestSupport.writeClip(folder.getRoot(), "SES1", 1, 4, now - 600000);
        // 32 MiB of padding keeps the download running long enough to cancel it.
        Files.write(clip.toPath(), new byte[32 * 1024 * 1024], java.nio.file.StandardOpenOption.APPEND);
        MainActivity main = viewerWithCaptures("/videos/SES1/videoClip1.mp4", date(5), "4");
        ImageView play = icon(main.findViewById(R.id.pager), R.drawable.ic_play_circle_outline_white_48dp);
        play.performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog
                && "Downloading video...".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(() -> "Operation cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "SESC/videoClip1.mp4").exists());
        // The clip can be played again
        assertTrue(play.isEnabled());
    }

    @Test
    public void aCachedClipIsSharedThroughTheFileProvider() throws Exception {
        File cached = new File(Environment.getExternalStorageDirectory(), "SESC/videoClip1.mp4");
        cached.getParentFile().mkdirs();
        // A 16-byte file is already cached, so sharing needs no download.
        Files.write(cached.toPath(), new byte[16]);
        MainActivity main = viewerWithCaptures("/videos/SES1/videoClip1.mp4", date(5), "4");
        icon(main.findViewById(R.id.pager), R.drawable.ic_share_white_24dp).performClick();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Shared as a content URI through the app's file provider, not as a file path.
        assertEquals("com.valletro.sesc.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/videoClip1.mp4"));
    }

    @Test
    public void backOrCancellingTheImageLoadGoesToStartActivity() {
        // A viewer with no captures at all still returns to StartActivity on back and finishes.
        MainActivity main = viewerWithCaptures();
        main.onBackPressed();
        assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        // 500 triples keep the image load going long enough for its progress dialog to still be
        // open for the cancel.
        String[] captures = new String[3 * 500];
        for (int i = 0; i < captures.length; i += 3) {
            captures[i] = "/videos/SES1/videoClip" + i + ".mp4";
            captures[i + 1] = date(5);
            captures[i + 2] = "1";
        }
        final MainActivity loading = Robolectric.buildActivity(MainActivity.class, viewerIntent(captures)).setup().get();
        // The newest dialog is the image-load progress dialog, and its negative button cancels the
        // load.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(() -> loading.isFinishing());
        assertEquals("Operation cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(StartActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }
}
