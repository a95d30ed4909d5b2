/*
 * Follows a DRM-protected epub from the download link to the DRM error screen. A library server
 * and a DRM server are started for each test. The loan sets drm_type 1 and the DRM server's url,
 * and the link is opened in SchemeReceiver. next builds each activity the app starts until
 * EBookDRMErrorAlert appears. The test then checks the callback extra, an A12 error report at the
 * server, that no shelf row remains, and that the alert's positive button opens
 * DRMErrorCodeActivity showing the title and error text.
 */
package com.fenvovik.ebook.b2b.phone.PV.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.cynetix.download.common.EBookDRMErrorAlert;
import com.fenvovik.ebook.b2b.phone.PV.AppDriver;
import com.fenvovik.ebook.b2b.phone.PV.common.DRMErrorCodeActivity;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;
import com.fenvovik.ebook.b2b.phone.PV.main.SchemeReceiver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stub.drmserver.DrmServerStub;
import stub.library.LibraryServer;

/** A DRM book is refused by the SDK on download (A12 report, error alert, DRM error screen). */
@RunWith(RobolectricTestRunner.class)
public class DrmDownloadTest {
    /**
     * Components already accepted by next through a REORDER_TO_FRONT intent. It is static, so
     * start and stop never clear it.
     */
    private static final java.util.Set<android.content.ComponentName> built = new java.util.HashSet<>();
    /**
     * The marker text written at the front of the protected book file.
     */
    private static final String PROTECTED = "DRMONE-protected-book";
    private LibraryServer server;
    private DrmServerStub drm;

    @Before
    public void start() throws Exception {
        server = AppDriver.startLibraryServer();
        drm = new DrmServerStub();
    }

    @After
    public void stop() {
        // Stops the DRM server before the library server, the reverse of the start order.
        drm.stop();
        server.stop();
    }

    /** The next activity the app starts (an implicit intent is resolved as the system would), created and resumed. */
    private static Activity next() throws Exception {
        // A one-element array lets the lambda return the intent it takes.
        Intent[] next = new Intent[1];
        // An activity brought to the front (the shelf, again) is not created a second time, as on a device.
        AppDriver.runUntil(15000, () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && (next[0].getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) == 0 || next[0] != null && built.add(next[0].getComponent()));
        if (next[0] == null) return null;
        if (next[0].getComponent() == null) {
            // An implicit intent gets the first matching activity's package and class set on it.
            List<ResolveInfo> r = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(next[0], 0);
            next[0].setClassName(r.get(0).activityInfo.packageName, r.get(0).activityInfo.name);
        }
        // setup creates, starts and resumes the activity before it is returned.
        return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
    }

    @Test
    public void drmBookDownloadEndsOnDrmErrorScreen() throws Exception {
        File root = server.root();
        // The file is the marker followed by 4096 spaces, so its size passes one progress unit.
        Files.write(new File(root, "books/D0001.epub").toPath(), (PROTECTED + " ".repeat(4096)).getBytes(StandardCharsets.US_ASCII)); // progress counts 4096-byte units
        // drm_type 1 and drm_host mark the loan as DRM-protected; its user_id and password match
        // those in the link below.
        Files.write(new File(root, "borrows/R1.properties").toPath(), ("user_id=dXNlcjE\npassword=pw\nbarcode=D0001\ntype=epub\n"
                + "drm_type=1\ndrm_host=" + drm.getUrl() + "\ntitle=Locked Book\nend_date=2999.12.31\n").getBytes(StandardCharsets.UTF_8));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 1 << 20 = 1,048,576 blocks, which at 4096 bytes each is 4 GiB free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // seq_barcode is empty in this link, which is why the lookup below passes "" as the third
        // argument.
        Robolectric.buildActivity(SchemeReceiver.class, new Intent(Intent.ACTION_VIEW, Uri.parse("kyobolibrarypv://download?barcode=D0001"
                + "&seq_barcode=&borrowID=R1&user_id=dXNlcjE&password=pw&libraryUrl=" + server.url() + "&libraryCd=11111&libraryNm=Lib"
                + "&type=epub&drmHost=" + drm.getUrl() + "&size=21"))).setup();

        Activity a;
        // Every activity before the DRM alert is built and passed over; a null from next means
        // nothing more started, and the assertion below then fails.
        while ((a = next()) != null && !(a instanceof EBookDRMErrorAlert)) {
        }
        assertNotNull("the DRM error alert is shown", a);
        assertEquals("4098", a.getIntent().getStringExtra("key_callback"));
        String reports = "";
        // Joins every error report the server received, decoded with the platform default charset.
        for (File f : server.received("error")) reports += new String(Files.readAllBytes(f.toPath()));
        assertTrue(reports, reports.contains("A12"));
        assertNull("the refused book is removed", SQLiteBooksDatabase.getInstance().selectBookInfoByBarcodeType("D0001", "epub", ""));

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog is what starts the next screen, so next is called only after the
        // click.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity screen = next();
        assertEquals(DRMErrorCodeActivity.class, screen.getClass());
        List<String> texts = AppDriver.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Locked Book") && texts.contains("DRM 오류가 발생되었습니다.(1002)"));
    }
}
