/*
 * Drives the app from tests the way a user would under Robolectric. startLibraryServer clears the
 * app's static state and points every EbookHttpUrl field at a new LibraryServer, so it must run
 * before each test. launch builds the launcher activity and then follows each started Intent
 * through nextActivity. nextActivity and the tests rely on runUntil, which alternately idles the
 * main looper, advances its clock and sleeps so background threads progress. visibleTexts and
 * screenshot read what ends up on screen.
 */
package com.fenvovik.ebook.b2b.phone.PV;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovik.ebook.b2b.phone.PV.parser.dto.EbookHttpUrl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stub.library.LibraryServer;

/** Runs the app as a user would under Robolectric: starts the library server stand-in and follows started activities. */
public final class AppDriver {

    /**
     * Static helpers only, so the class is never instantiated.
     */
    private AppDriver() {
    }

    /** Singletons of the app that would otherwise outlive a test's application (Robolectric keeps static state). */
    private static final String[][] SINGLETONS = {
        { "com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase", "instance" },
        { "com.fenvovik.ebook.b2b.phone.PV.common.EpubConfiguration", "instance" },
        { "com.cynetix.download.EBookDownloadController", "instance" },
        { "com.fenvovik.ebook.b2b.phone.PV.main.DownControlHandler", "instance" },
        { "com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data.BookData", "mInstance" },
        { "com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.CurrentBookData", "instance" },
        { "com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.BookmarkData", "instance" },
        { "com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerEpubMainActivity", "mThis" },
        { "com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.ViewerPdfMainActivity", "mThis" },
    };

    /** Forgets the app's singletons, so each test starts as a fresh process would. */
    public static void resetSingletons() throws Exception {
        // a book still loading from an earlier test ends, and its message is handled, before the app's state goes
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Joins, for up to 10 s each, every thread whose stack is inside a run method of a
            // class whose name ends in ViewerEpubMainActivity.
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().endsWith("ViewerEpubMainActivity") && e.getMethodName().equals("run")) t.join(10000);
            }
        }
        // Runs messages that such a thread posted before the singletons they may touch are
        // cleared.
        shadowOf(Looper.getMainLooper()).idle();
        for (String[] f : SINGLETONS) {
            // Static fields are cleared through reflection, with a null target. A listed class or
            // field that cannot be found throws and stops the reset.
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        com.fenvovik.ebook.b2b.phone.PV.common.BookInfoList.bookList.clear();
        // the viewer bridge (a final singleton) must be ready to open a viewer, as in a fresh process
        Object bridge = com.fenvovik.ebook.b2b.phone.PV.viewer.common.service.ViewerBridge.getInstance();
        java.lang.reflect.Field status = bridge.getClass().getDeclaredField("mViewerStatus");
        status.setAccessible(true);
        // READY is looked up by name on the field's own enum type. Enum.valueOf throws if that
        // type has no such constant.
        status.set(bridge, Enum.valueOf(status.getType().asSubclass(Enum.class), "READY"));
        // a fresh process starts with the shelf out of edit mode
        com.fenvovik.ebook.b2b.phone.PV.common.Globals.__isEdit = false;
    }

    /**
     * Resets the app's singletons, starts the library server stand-in on a free port in a new folder and points
     * every server setting at it. Call it before each test.
     */
    public static LibraryServer startLibraryServer() throws Exception {
        // The reset comes first, so a failing reset starts no server.
        resetSingletons();
        // A fresh temporary folder for each call, and port 0 so start picks a free port.
        LibraryServer server = new LibraryServer(Files.createTempDirectory("library-server").toFile()).start(0);
        String url = server.url();
        EbookHttpUrl.B2BHost = url;
        // VERSION_CHECK and NOTICE_CHECK point at the same path.
        EbookHttpUrl.DOWNLOAD_GATHER_INFO = url + "/B2B_Center_Web/mobile/library/downhist.ink";
        EbookHttpUrl.VERSION_CHECK = url + "/B2B_Center_Web/mobile/app/version/checktype3.ink";
        EbookHttpUrl.NOTICE_CHECK = url + "/B2B_Center_Web/mobile/app/version/checktype3.ink";
        EbookHttpUrl.LOG_REPORT_URL = url + "/phoneAwu/log/setLog.ink";
        EbookHttpUrl.BORROW_CHECK_HOST = url;
        EbookHttpUrl.READ_TIME_HOST = url;
        EbookHttpUrl.DRM_HOST = url;
        return server;
    }

    /** Lets the main looper and background tasks run for up to ms milliseconds, until cond holds. */
    public static boolean runUntil(long ms, java.util.function.BooleanSupplier cond) throws InterruptedException {
        // Wall-clock deadline. The looper's own clock is advanced separately below.
        long end = System.currentTimeMillis() + ms;
        while (true) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            // Pending messages run before the condition is tested, so a condition they satisfy
            // returns at once. The deadline is checked only after the condition, so even ms = 0
            // tests it once.
            looper.idle();
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            // Moves the looper clock 100 ms forward so delayed messages come due, then sleeps 20
            // ms of real time for background threads. Passing a condition that is always false
            // turns runUntil into a pause of about ms.
            looper.idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The next activity the app started, created and resumed; null when none comes within ms milliseconds. */
    public static Activity nextActivity(long ms) throws InterruptedException {
        // A one-slot array, so the lambda can store the Intent it polls.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the Intent it returns, so each started activity is
        // followed once.
        runUntil(ms, () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // An Intent without a component, such as an implicit one, counts as no next activity.
        if (next[0] == null || next[0].getComponent() == null) return null;
        try {
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start and resume with the Intent that
            // started it.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, next[0]).setup();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the launcher activity and follows each activity it starts until none follows; returns the last one. */
    public static Activity launch(long msPerStep) throws InterruptedException {
        Activity current = Robolectric.buildActivity(StartMainNetworkChk.class).setup().get();
        // Ends at the first step where no activity is started within msPerStep. Earlier activities
        // are left as they are, not finished.
        for (Activity next; (next = nextActivity(msPerStep)) != null; ) {
            current = next;
        }
        return current;
    }

    /** Texts of the visible TextViews (buttons included) under v. */
    public static List<String> visibleTexts(View v) {
        List<String> out = new ArrayList<>();
        // Anything other than VISIBLE, including INVISIBLE, hides the whole subtree.
        if (v.getVisibility() != View.VISIBLE) return out;
        // Empty texts are skipped.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(visibleTexts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity a, File png) throws Exception {
        View root = a.getWindow().getDecorView();
        // At least 1x1, because Bitmap.createBitmap rejects a zero width or height, as a window
        // that has not been laid out would give.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(b));
        // png must have a parent directory in its path.
        png.getParentFile().mkdirs();
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
