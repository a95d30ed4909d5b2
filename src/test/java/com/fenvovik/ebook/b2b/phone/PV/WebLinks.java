/*
 * Shared helpers for the download tests. device resets process-wide state, lend writes a loan into
 * the server root, epub, pdf and wma build book bytes, and link builds the browser intent. open
 * and follow play the user by building each activity the app starts. follow keeps the running
 * Library controller in a static field, so an intent that brings the shelf to the front resumes
 * that instance instead of creating another; device clears that field, so it must run before each
 * test. onShelf, received and dialogTexts read back the results.
 */
package com.fenvovik.ebook.b2b.phone.PV;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.b2b.phone.PV.common.Install;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;
import com.fenvovik.ebook.b2b.phone.PV.main.Library;
import com.fenvovik.ebook.b2b.phone.PV.main.SchemeReceiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stub.library.LibraryServer;

/** Loans on the library server stand-in, the web links a library page opens, and a user who follows them. */
final class WebLinks {
    /**
     * The controller of the Library that follow built. It is reused while its activity is not
     * finishing and is set to null by device.
     */
    private static ActivityController<? extends Activity> library;

    private WebLinks() {
    }

    /** A fresh device and process: external storage mounted with 200 MB free, no bookshelf running, no download. */
    static void device() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // At ShadowStatFs's 4096-byte block size, 51200 free blocks come to 51200 × 4096 =
        // 209,715,200 bytes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 51200, 51200, 51200);
        // Install keeps the sdcard path in a static field; setting it by reflection points it at
        // HandlePreference's internal SD path for this test.
        java.lang.reflect.Field sd = Install.class.getDeclaredField("sdcard"); // read once per process
        sd.setAccessible(true);
        sd.set(null, HandlePreference.getInternalSD());
        // The download state is a static field as well, so a download left over from an earlier
        // test would still be seen unless it is reset here.
        java.lang.reflect.Field state = com.cynetix.download.EBookDownloadState.class.getDeclaredField("state");
        state.setAccessible(true);
        state.set(null, com.cynetix.download.EBookDownloadState.STOP); // the download queue of a new process
        // Clearing Library.mThis makes the app see no running shelf, consistent with the null
        // controller set next.
        Library.mThis = null;
        library = null;
    }

    /** A loan on the server: borrows/<borrowId>.properties, the book file and its cover. */
    static void lend(LibraryServer s, String borrowId, String barcode, String type, byte[] book) throws Exception {
        // The user_id and password here are what link sends by default: user_id in URL-encoded
        // form and password pw=1. seq_barcode is always "S" plus the barcode, which onShelf relies
        // on.
        String p = "user_id=dXNlcjE=\npassword=pw=1\nbarcode=" + barcode + "\nseq_barcode=S" + barcode + "\ntype=" + type
                + "\ndrm_type=0\ntitle=Title " + barcode + "\nauthor=Author\npublisher=Pub\nclass_name=Novel\npage=10\nend_date=2999.12.31\n";
        // The loan file is named by the borrowID, the book file by barcode and type, and the cover
        // by barcode with .jpg.
        Files.write(new File(s.root(), "borrows/" + borrowId + ".properties").toPath(), p.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(s.root(), "books/" + barcode + "." + type).toPath(), book);
        // A 4×6 bitmap compressed as JPEG at quality 90 gives a small but valid cover file.
        android.graphics.Bitmap cover = android.graphics.Bitmap.createBitmap(4, 6, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream o = new FileOutputStream(new File(s.root(), "covers/" + barcode + ".jpg"))) {
            cover.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, o);
        }
    }

    static byte[] epub() throws Exception {
        return epub(" ".repeat(4096)); // the app counts download progress in 4096-byte units
    }

    /**
     * Builds a minimal EPUB zip with a mimetype entry, a container.xml pointing to
     * OEBPS/content.opf, and the single chapter OEBPS/c1.xhtml that the tests look for after
     * unpacking.
     */
    static byte[] epub(String padding) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            String[][] entries = {
                { "mimetype", "application/epub+zip" },
                { "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                        + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>" },
                { "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                        + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>T</dc:title><dc:identifier id=\"id\">1</dc:identifier></metadata>"
                        + "<manifest><item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/></manifest><spine><itemref idref=\"c1\"/></spine></package>" },
                { "OEBPS/c1.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>Hello</p></body></html>" },
            };
            for (String[] e : entries) {
                z.putNextEntry(new ZipEntry(e[0]));
                z.write(e[1].getBytes(StandardCharsets.UTF_8));
            }
            // The zip comment is written after the entries, so padding changes the file size
            // without adding entries; an empty padding keeps the file under 4096 bytes.
            z.setComment(padding);
        }
        return b.toByteArray();
    }

    /**
     * Saves a one-page PDF with PDFBox, then appends 4096 spaces after it. The tests compare the
     * stored file byte for byte with this array.
     */
    static byte[] pdf() throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (PDDocument d = new PDDocument()) {
            d.addPage(new PDPage());
            d.save(b);
        }
        b.write(" ".repeat(4096).getBytes(StandardCharsets.US_ASCII)); // progress is counted in 4096-byte units
        return b.toByteArray();
    }

    /** A few KB of audio-like bytes, as the server keeps a WMA file. */
    static byte[] wma() {
        byte[] b = new byte[6000];
        // Each byte is i × 7 truncated to 8 bits; index 37, for example, gives 259 → 3. The
        // content is therefore not constant, and a byte-for-byte comparison catches truncated or
        // shuffled files.
        for (int i = 0; i < b.length; i++) b[i] = (byte) (i * 7);
        return b;
    }

    /** The download link a library web page opens, as a browser sends it. */
    static Intent link(LibraryServer s, String borrowId, String barcode, String type, String password) throws Exception {
        // user_id is already percent-encoded, while the password and server url are URL-encoded
        // here, so pw=1 is sent as pw%3D1. drmHost is empty and size is a fixed 1000 whatever the
        // real file size.
        String q = "barcode=" + barcode + "&seq_barcode=S" + barcode + "&borrowID=" + borrowId + "&user_id=dXNlcjE%3D&password=" + URLEncoder.encode(password, "UTF-8")
                + "&libraryUrl=" + URLEncoder.encode(s.url(), "UTF-8") + "&libraryCd=11111&libraryNm=Test&type=" + type + "&drmHost=&size=1000&education=N";
        return new Intent(Intent.ACTION_VIEW, Uri.parse("kyobolibrarypv://download?" + q));
    }

    /**
     * Sends the password the loan file holds, so the server accepts the loan.
     */
    static Intent link(LibraryServer s, String borrowId, String barcode, String type) throws Exception {
        return link(s, borrowId, barcode, type, "pw=1");
    }

    /** Opens the link in SchemeReceiver and follows the activities the app starts; returns the one on screen. */
    static Activity open(Intent link) throws Exception {
        Thread.sleep(1600); // the receiver ignores a second link within 1.5 s
        // setup creates, starts and resumes SchemeReceiver before follow looks at what it started.
        return follow(Robolectric.buildActivity(SchemeReceiver.class, link).setup().get());
    }

    /**
     * Follows the activities the app starts, implicit ones resolved through the manifest. An intent that brings
     * the running bookshelf to front (REORDER_TO_FRONT, or the launcher intent of a running app) resumes it.
     */
    static Activity follow(Activity current) throws Exception {
        // A one-element array lets the lambda hand the intent it takes back to the loop.
        Intent[] next = new Intent[1];
        // Each pass consumes one started intent; the loop ends when no new start appears within 3
        // s.
        while (AppDriver.runUntil(3000, () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)) {
            String name = next[0].getComponent() != null ? next[0].getComponent().getClassName() : null;
            // An implicit intent is resolved through the package manager; one that resolves to
            // nothing is skipped.
            if (name == null) {
                ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next[0], 0);
                if (r == null) continue;
                name = r.activityInfo.name;
            }
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            // Either flag counts as bringing an existing task forward; the launcher intent is
            // recognised by RESET_TASK_IF_NEEDED.
            boolean toFront = (next[0].getFlags() & (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)) != 0;
            if (toFront && library != null && !library.get().isFinishing()) {
                // The shelf is paused and resumed only when it is not already the current screen;
                // current then becomes that same instance.
                if (current != library.get()) library.pause().resume();
                current = library.get();
                continue;
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, next[0]).setup();
            // Only a Library controller is remembered, so later bring-to-front intents reuse it.
            if (c.get() instanceof Library) library = c;
            current = c.get();
        }
        return current;
    }

    /** Texts of the dialog on screen, or "" when none is. */
    static String dialogTexts() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog can still be the latest one, so isShowing decides whether it counts.
        return d == null || !d.isShowing() ? "" : AppDriver.visibleTexts(d.getWindow().getDecorView()).toString();
    }

    static BookInfo onShelf(String barcode, String type) {
        // The third argument is "S" plus the barcode, matching the seq_barcode that lend and link
        // use. The type may be a value such as epub_downloading to find a placeholder row.
        return SQLiteBooksDatabase.getInstance().selectBookInfoByBarcodeType(barcode, type, "S" + barcode);
    }

    /** What the app reported to the server, one line per report of that kind. */
    static String received(LibraryServer s, String kind) throws Exception {
        StringBuilder b = new StringBuilder();
        // Joins the contents of every file of that kind in the order s.received returns them,
        // adding no separators.
        for (File f : s.received(kind)) b.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        return b.toString();
    }
}
