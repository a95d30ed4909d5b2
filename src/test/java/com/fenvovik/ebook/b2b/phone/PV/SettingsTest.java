/*
 * Robolectric tests that drive the settings screen's support page through AppDriver and check four
 * behaviours: the hidden log tools opened by repeated title taps, the diagnostic report upload and
 * its retry, a single-file zip, and the certificate and contents resets. Each test gets a new
 * LibraryServer, started before it and stopped after it, and upload assertions read what that
 * server recorded under "report". The helper supportPage walks from the shelf to the support page.
 * The helper confirm presses the positive button of the newest dialog. The helper zipEntries lists
 * the archive inside an uploaded body by bare file name.
 */
package com.fenvovik.ebook.b2b.phone.PV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrinex.m.util.FmgLog;
import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;
import com.fenvovik.ebook.b2b.phone.PV.common.report.Compress;
import com.fenvovik.ebook.b2b.phone.PV.main.SettingActivity;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.EbookHttpUrl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.library.LibraryServer;

/** Settings and its hidden support page, the diagnostic report sent to the library server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Replaced for every test by startServer; tests ask it for received("report") to see uploaded
     * reports.
     */
    private LibraryServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startLibraryServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Depth-first search that returns the first shown TextView whose text equals s exactly, or
     * null; isShown also requires every ancestor to be visible, so labels inside GONE layouts are
     * never matched.
     */
    static TextView text(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString()) && v.isShown()) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((ViewGroup) v).getChildAt(i), s);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** From the shelf, the settings button, then the support row: the support page. */
    static SettingActivity supportPage() throws Exception {
        Activity shelf = AppDriver.launch(3000);
        shelf.findViewById(R.id.btn_setting).performClick();
        SettingActivity settings = (SettingActivity) AppDriver.nextActivity(1000);
        View root = settings.getWindow().getDecorView();
        // The failure message carries the whole list of visible texts, so a missing "1.0" entry
        // shows what the screen held instead.
        assertTrue(AppDriver.visibleTexts(root).toString(), AppDriver.visibleTexts(root).contains("1.0"));
        ((View) text(root, "고객지원").getParent()).performClick();
        // Waits up to 500 ms for the support sub-page's execute button, so callers can look up its
        // ids straight away.
        AppDriver.runUntil(500, () -> settings.findViewById(R.id.bookshelf_option_sub_cs_execute) != null);
        return settings;
    }

    static void confirm() throws InterruptedException {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The condition is never true, so this waits the full 300 ms, giving the confirmed action
        // time to run before the test checks its effects.
        AppDriver.runUntil(300, () -> false);
    }

    static List<String> zipEntries(File received) throws Exception {
        byte[] body = Files.readAllBytes(received.toPath());
        // The uploaded body can hold bytes before the archive, so the loop advances start to the
        // first local file header signature 'P','K',3,4 and unzips from there.
        int start = 0;
        while (!(body[start] == 'P' && body[start + 1] == 'K' && body[start + 2] == 3 && body[start + 3] == 4)) start++;
        List<String> names = new ArrayList<>();
        try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(body, start, body.length - start))) {
            // Directory prefixes are removed, so "logs/information.txt" is recorded as
            // "information.txt".
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) names.add(e.getName().replaceAll(".*/", ""));
        }
        return names;
    }

    @Test
    public void twentyTapsOnTheSupportTitleOpenTheLogToolsAndTheReportIsSent() throws Exception {
        SettingActivity settings = supportPage();
        View logTools = settings.findViewById(R.id.bookshelf_option_sub_cs_log_layout);
        assertEquals(View.GONE, logTools.getVisibility());
        TextView title = text(settings.findViewById(R.id.layout_top), "고객지원");
        // Nineteen taps must leave the flag off and the twentieth must set it, which pins the
        // threshold at exactly twenty.
        for (int i = 0; i < 19; i++) title.performClick();
        assertFalse(HandlePreference.isCSUIActive());
        title.performClick();
        assertTrue(HandlePreference.isCSUIActive());
        assertEquals(View.VISIBLE, logTools.getVisibility());

        // Ticking the check row must turn on both the report preference and FmgLog logging.
        settings.findViewById(R.id.bookshelf_option_sub_cs_checklayout).performClick();
        assertTrue(HandlePreference.isReportLogActive());
        assertTrue(FmgLog.isLog());

        settings.findViewById(R.id.bookshelf_option_sub_cs_execute).performClick();
        // Waits up to 10 s for exactly one upload, then checks that the archive holds both the
        // information text and the database.
        assertTrue(AppDriver.runUntil(10000, () -> server.received("report").length == 1));
        List<String> names = zipEntries(server.received("report")[0]);
        assertTrue(names.toString(), names.contains("information.txt") && names.contains("database.db"));
    }

    @Test
    public void aPlainFileIsZippedUnderItsOwnName() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "information.txt");
        Files.write(file.toPath(), "report".getBytes());
        File zip = new File(file.getParentFile(), "single.zip");
        // The entry must carry the bare file name, not the full files-directory path.
        Compress.zipSingle(file.getPath(), zip.getPath());
        try (ZipFile z = new ZipFile(zip)) {
            assertEquals("information.txt", z.entries().nextElement().getName());
        }
    }

    @Test
    public void aFailedReportIsSentAgainOnRetry() throws Exception {
        SettingActivity settings = supportPage();
        // Saved so the real report URL can be put back before the retry.
        String url = EbookHttpUrl.LOG_REPORT_URL;
        // Points the upload at a path the server does not record as "report", so the first send
        // fails.
        EbookHttpUrl.LOG_REPORT_URL = server.url() + "/phoneAwu/log/unknown";
        settings.findViewById(R.id.bookshelf_option_sub_cs_execute).performClick();
        // A ProgressDialog is also an AlertDialog, so the wait skips past it and stops at the
        // failure dialog.
        assertTrue(AppDriver.runUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)));
        assertEquals(0, server.received("report").length);

        EbookHttpUrl.LOG_REPORT_URL = url;
        // With the URL restored, the failure dialog's positive button sends the same report again,
        // and it must now arrive once.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.runUntil(10000, () -> server.received("report").length == 1));
    }

    @Test
    public void certificateAndContentsResetDeleteWhatTheySay() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        File cert = new File(files, "n.cert");
        File backup = new File(files, "backup/key");
        // The app is launched and closed once before the book row and files are written, then
        // supportPage launches it again.
        AppDriver.launch(3000).finish();
        BookInfo b = StartPathTest.book("B1", "A Book", "2999.12.31");
        new File(b.rootPath).mkdirs();
        long id = SQLiteBooksDatabase.getInstance().insertBookInfo(b);
        backup.getParentFile().mkdirs();
        Files.write(cert.toPath(), new byte[] { 1 });
        Files.write(backup.toPath(), new byte[] { 1 });

        SettingActivity settings = supportPage();
        settings.findViewById(R.id.bookshelf_option_sub_cs_certification).performClick();
        confirm();
        assertFalse(cert.exists());
        assertFalse(backup.exists());
        // The certificate reset must remove n.cert and backup/key but leave the book folder in
        // place.
        assertTrue(new File(b.rootPath).exists());

        settings.findViewById(R.id.bookshelf_option_sub_cs_contents).performClick();
        confirm();
        assertNull(SQLiteBooksDatabase.getInstance().selectBookInfoByOid(id));
        // The database row is checked at once, but the folder is polled for up to 2 s because its
        // removal may finish later.
        assertTrue(AppDriver.runUntil(2000, () -> !new File(b.rootPath).exists()));
    }
}
