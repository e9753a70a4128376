/*
 * Shared helpers for the Robolectric job tests. They launch the app through its real launcher
 * intent, follow started activities, and find views by type or by visible text by walking the view
 * tree. They also add cameras through the Add camera dialog and write clip and thumbnail files
 * into a folder a local capture service serves. The waiting helpers idle the main looper over and
 * over, because fetches run on background threads and only post their results there. serve must be
 * called before openViewer so the viewer fetches from the local service.
 */
package com.valletro.sesc;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared steps of the job tests: launching the app as its launcher does, and the user's clicks. */
final class TestSupport {

    static StartActivity launch() {
        // The launcher intent comes from the package manager, so this assertion fails if the
        // manifest declares no launcher activity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.valletro.sesc");
        assertNotNull(launcher);
        // The class comes from the intent's component name, so the test starts whichever activity
        // the manifest names; the cast expects it to be StartActivity.
        return (StartActivity) Robolectric.buildActivity(TestSupport.<StartActivity>activityClass(launcher), launcher).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> Class<T> activityClass(Intent intent) {
        try {
            return (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class becomes an AssertionError, so the test fails instead of throwing a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /** Starts the activity the given one asked for, as Android would. */
    static <T extends Activity> T follow(Activity from) {
        // Only the next started activity is taken, and the assertion fails if none was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return Robolectric.buildActivity(TestSupport.<T>activityClass(next), next).setup().get();
    }

    static void idle() {
        // Runs only what is already queued on the main looper; work on other threads is not waited
        // for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds: AsyncTasks work on real threads. */
    static void waitFor(BooleanSupplier condition) {
        // Gives up after about ten seconds of wall-clock time, polling every 20 ms between idles.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check lets results posted by background threads reach the main
            // thread.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void addCamera(StartActivity start, String serial, String password, String name) {
        findText(start, "Add camera").performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The fields are taken by position in tree order: serial, then password, then name.
        List<EditText> fields = all(dialog.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText(serial);
        fields.get(1).setText(password);
        fields.get(2).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static <T extends View> T find(Activity activity, Class<T> type) {
        // First match in depth-first order; with no match, get(0) throws.
        return all(activity.getWindow().getDecorView(), type).get(0);
    }

    static <T extends TextView> T findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    static <T extends TextView> T findText(android.app.Dialog dialog, String text) {
        return findText(dialog.getWindow().getDecorView(), text);
    }

    @SuppressWarnings("unchecked")
    static <T extends TextView> T findText(View root, String text) {
        for (TextView view : all(root, TextView.class)) {
            // Matches the whole text exactly and returns the first such view in tree order.
            if (view.getText().toString().equals(text)) {
                return (T) view;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // Depth-first pre-order, so a matching parent is listed ahead of its descendants.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
    /** A clip with an mvhd box giving its length, dated at the given time. */
    static File writeClip(File root, String serial, int n, int seconds, long modified) throws IOException {
        File clip = new File(root, "videos/" + serial + "/videoClip" + n + ".mp4");
        clip.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(clip))) {
            // A 16-byte ftyp box comes first, then a moov box of 116 bytes holding one 108-byte
            // mvhd box. The mvhd box counts 8 header bytes, 4 of version and flags, 16 for two
            // times, the timescale and the duration, plus 80 zero bytes: 108 in all.
            out.writeInt(16);
            out.writeBytes("ftypisom");
            out.writeInt(0);
            out.writeInt(8 + 108);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(1000);
            // The duration is in timescale units of 1000 per second, so 2 seconds are written as
            // 2400, which is 2.4 s.
            out.writeInt(seconds * 1000 + 400);
            out.write(new byte[80]);
        }
        // Set after the stream has closed, so the later writes cannot overwrite the chosen time.
        clip.setLastModified(modified);
        return clip;
    }

    static void writeThumbnail(File root, String serial, int n) throws IOException {
        File image = new File(root, "images/" + serial + "/image" + n + ".jpg");
        image.getParentFile().mkdirs();
        // A blank 32 by 24 JPEG, written with the JVM's ImageIO.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(32, 24, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", image);
    }

    /** Starts the capture service stand-in on the folder and points AppConfig at it. */
    static stubs.CaptureService serve(File root) throws IOException {
        stubs.CaptureService service = new stubs.CaptureService(root, 0);
        // AppConfig's static URLs are overwritten, so every later fetch in this JVM goes to this
        // service until another call replaces them.
        AppConfig.baseUrl = service.baseUrl();
        AppConfig.serviceUrl = service.baseUrl() + stubs.CaptureService.SERVICE_PATH;
        return service;
    }
    /** StartActivity with cameras SES1 "Front" and SES2 "Back", then the viewer its button opens. */
    static MainActivity openViewer(String button) {
        StartActivity start = launch();
        addCamera(start, "SES1", "pw", "Front");
        addCamera(start, "SES2", "pw2", "Back");
        findText(start, button).performClick();
        // follow builds the activity the button started, and awaitPager waits until its pager gets
        // its first adapter.
        return awaitPager(follow(start));
    }

    static MainActivity awaitPager(final MainActivity main) {
        waitFor(() -> ((ViewPager) main.findViewById(R.id.pager)).getAdapter() != null);
        return main;
    }

    /** Presses the floating button and waits for the pages of the fetched rows. */
    static ViewPager refresh(MainActivity main) {
        final ViewPager pager = main.findViewById(R.id.pager);
        // Compared by reference: a fetch installs a new adapter, so a different one means the
        // refreshed pages are in place.
        final PagerAdapter before = pager.getAdapter();
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> pager.getAdapter() != before);
        return pager;
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        for (TextView view : all(root, TextView.class)) {
            // Every text in tree order, empty ones included.
            out.add(view.getText().toString());
        }
        return out;
    }
}
