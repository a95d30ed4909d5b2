/*
 * Drives the app's download queue end to end against a library server stub, and in two tests a DRM
 * server stub. Each test lends books on the server, opens their links in the app, and then waits
 * for the reports the server receives (error, refused, complete, report) or for books on the
 * shelf. A broken transfer pauses the queue behind a retry alert, and later links wait behind it.
 * The tests then exercise cancel, retry, DRM failure, the queue limit and a restore of the saved
 * queue after a simulated restart. Every test gets a fresh server from the @Before method, which
 * the @After method stops.
 */
package com.fenvovik.ebook.b2b.phone.PV;

import static com.fenvovik.ebook.b2b.phone.PV.WebLinks.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.cynetix.download.EBookDownloadController;
import com.cynetix.download.EBookDownloadConstant;
import com.cynetix.download.common.EBookDRMErrorAlert;
import com.cynetix.download.common.EBookDownloadAlert;
import com.cynetix.download.common.EBookDownStartAlert;
import com.fenvovik.ebook.b2b.phone.PV.main.SchemeReceiver;
import com.fenvovik.ebook.b2b.phone.PV.main.SettingActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import stub.drmserver.DrmServerStub;
import stub.library.LibraryServer;

/** Failed downloads are reported to the library server and offered again; the queue survives a restart. */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {
    /**
     * Started anew before each test and stopped after it, so books, loans and received reports
     * never carry over between tests.
     */
    private LibraryServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startLibraryServer();
        device();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The transfer of barcode's book breaks off after 100 bytes until the test mends it. */
    private File breakTransfer(String barcode) throws Exception {
        // The marker file sits beside the book under the server root, and deleting it restores
        // full transfers, as the tests do before a retry.
        File cut = new File(server.root(), "books/" + barcode + ".epub.cut");
        Files.write(cut.toPath(), "100".getBytes(StandardCharsets.UTF_8));
        return cut;
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    @Test
    public void aBrokenTransferIsReportedAsA11AndTheRetriedBookIsKept() throws Exception {
        // Only B1 is lent, so the single error report expected below can only come from B1's cut
        // transfer.
        lend(server, "L1", "B1", "epub", epub());
        File cut = breakTransfer("B1");
        Activity shown = open(link(server, "L1", "B1", "epub"));
        assertTrue("error report", AppDriver.runUntil(20000, () -> server.received("error").length > 0));
        assertTrue(received(server, "error"), received(server, "error").contains("BorrowId=L1, Code=A11"));
        follow(shown); // the retry alert (EBookDownloadAlert)
        assertTrue(dialogTexts(), dialogTexts().contains("다운로드를 완료하지 못하였습니다. 다시 다운로드 하시겠습니까?"));

        // Both the mend and the ended loan happen before the retry, so the retried download
        // completes but the server refuses its completion report.
        cut.delete();
        new File(server.root(), "borrows/L1.properties").delete(); // meanwhile the loan ends on the server
        click(AlertDialog.BUTTON_POSITIVE);
        // The server answers the completion report with a refusal, so the test waits on "refused"
        // rather than "complete".
        assertTrue("completion report", AppDriver.runUntil(20000, () -> server.received("refused").length > 0));
        // The condition never holds, so this only lets the app run for the full second to act on
        // the refusal before the shelf is checked.
        AppDriver.runUntil(1000, () -> false);
        assertTrue("the installed book stays", new File(onShelf("B1", "epub").rootPath, "OEBPS/c1.xhtml").isFile());
    }

    @Test
    public void cancelOnTheRetryAlertDropsTheBookAndStartsTheNext() throws Exception {
        lend(server, "L1", "B1", "epub", epub());
        lend(server, "L2", "B2", "epub", epub());
        breakTransfer("B1");
        follow(open(link(server, "L1", "B1", "epub")));
        AppDriver.runUntil(20000, () -> server.received("error").length > 0);
        // Kept now so that later dialogs cannot take its place as the latest one.
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        // While B1 waits for a retry it stays on the shelf with the epub_downloading type.
        assertNotNull(onShelf("B1", "epub_downloading"));
        open(link(server, "L2", "B2", "epub")); // waits behind B1
        // No completion yet shows that B2 is held behind the paused B1 instead of downloading.
        assertEquals(0, server.received("complete").length);

        // Cancel on the retry alert: B1 leaves the shelf and the queue moves on to B2.
        retry.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue("B2 downloaded", AppDriver.runUntil(20000, () -> server.received("complete").length == 1));
        assertNotNull(onShelf("B2", "epub"));
        assertNull("B1 dropped", onShelf("B1", "epub_downloading"));
    }

    @Test
    public void aBookThatCannotBeInstalledIsReportedAsA14() throws Exception {
        ShadowBuild.setModel("Pixel 7"); // a model name with a space goes into the report's URL
        lend(server, "L2", "B2", "epub", ("not a zip" + " ".repeat(4096)).getBytes(StandardCharsets.UTF_8));
        open(link(server, "L2", "B2", "epub"));
        assertTrue("error report", AppDriver.runUntil(20000, () -> server.received("error").length > 0));
        // The model name appears in the report with its space intact.
        assertTrue(received(server, "error"), received(server, "error").contains("BorrowId=L2, Code=A14, Device=Pixel 7"));
        // A book that fails to install never gets a completion report.
        assertEquals(0, server.received("complete").length);
    }

    @Test
    public void aDrmFailureClosesTheDownloadStartedAlert() throws Exception {
        // Stopped in the finally block even when an assertion fails.
        DrmServerStub drm = new DrmServerStub();
        try {
            lend(server, "L1", "B1", "epub", epub());
            follow(open(link(server, "L1", "B1", "epub"))); // the shelf runs
            ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup(); // another screen in front
            lend(server, "L2", "B2", "epub", ("DRMONE-protected-book" + " ".repeat(4096)).getBytes(StandardCharsets.US_ASCII));
            // Appending drm_type and drm_host to B2's loan file makes its licence come from the
            // DRM stub.
            Files.write(new File(server.root(), "borrows/L2.properties").toPath(), ("drm_type=1\ndrm_host=" + drm.getUrl() + "\n").getBytes(StandardCharsets.UTF_8),
                    java.nio.file.StandardOpenOption.APPEND);
            Thread.sleep(1600); // the receiver ignores a second link within 1.5 s
            Robolectric.buildActivity(SchemeReceiver.class, link(server, "L2", "B2", "epub")).setup();
            // Intents started before this point are dropped, so the loop below collects only those
            // started after the settings screen resumes.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the app's task comes to front, on its top screen
            settings.pause().resume();
            List<Intent> intents = new ArrayList<>(); // in the order the app starts them (Robolectric hands out the newest first)
            assertTrue(AppDriver.runUntil(20000, () -> {
                int at = intents.size();
                // Each poll drains the newest-first list and inserts every intent at the poll's
                // starting index. If newer N2 and older N1 arrive in one poll, N2 goes in first
                // and N1 lands before it, giving [N1, N2].
                for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) intents.add(at, i);
                return intents.size() == 2;
            }));
            assertEquals(EBookDownloadConstant.FILTER_START_ALERT, intents.get(0).getAction());
            // Robolectric does not launch started activities, so the test builds both itself, the
            // start alert first so that it exists when the error alert opens.
            Activity started = Robolectric.buildActivity(EBookDownStartAlert.class, intents.get(0)).setup().get();
            assertEquals(EBookDownloadConstant.FILTER_DRMERROR_ALERT, intents.get(1).getAction());
            Robolectric.buildActivity(EBookDRMErrorAlert.class, intents.get(1)).setup();
            // Creating the DRM error alert must finish the start alert that was already showing.
            assertTrue(started.isFinishing());
        } finally {
            drm.stop();
        }
    }

    @Test
    public void aLinkAfterADrmFailureThatDroppedTheWaitingBooksStillDownloads() throws Exception {
        DrmServerStub drm = new DrmServerStub();
        try {
            lend(server, "L1", "B1", "epub", epub());
            File cut = breakTransfer("B1");
            follow(open(link(server, "L1", "B1", "epub")));
            // B1's cut transfer pauses the queue, so B2 and B3 below are only queued.
            AppDriver.runUntil(20000, () -> server.received("error").length > 0); // B1 waits for a retry
            AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
            lend(server, "L2", "B2", "epub", ("DRMONE-protected-book" + " ".repeat(4096)).getBytes(StandardCharsets.US_ASCII));
            Files.write(new File(server.root(), "borrows/L2.properties").toPath(), ("drm_type=1\ndrm_host=" + drm.getUrl() + "\n").getBytes(StandardCharsets.UTF_8),
                    java.nio.file.StandardOpenOption.APPEND);
            lend(server, "L3", "B3", "epub", epub());
            open(link(server, "L2", "B2", "epub"));
            open(link(server, "L3", "B3", "epub")); // waits behind B2
            cut.delete();
            // The retry resumes the queue: B1 completes and then B2's licence request reaches the
            // DRM stub.
            retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The longer limit covers B1's retried download as well as B2's licence attempt.
            assertTrue("B2's licence refused", AppDriver.runUntil(30000, () -> {
                // Started intents other than the DRM error alert are drained and discarded.
                for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                    if (EBookDownloadConstant.FILTER_DRMERROR_ALERT.equals(i.getAction())) return true;
                return false;
            }));

            lend(server, "L4", "B4", "epub", epub());
            // A link opened after the failure must start a download of its own and not stay stuck
            // behind the dropped books.
            open(link(server, "L4", "B4", "epub"));
            assertTrue("B4 downloaded", AppDriver.runUntil(20000, () -> onShelf("B4", "epub") != null));
        } finally {
            drm.stop();
        }
    }

    @Test
    public void theQueueHoldsFourWaitingAndIsRestoredAfterARestart() throws Exception {
        for (int i = 1; i <= 6; i++) lend(server, "L" + i, "B" + i, "epub", epub());
        File cut = breakTransfer("B1");
        open(link(server, "L1", "B1", "epub"));
        AppDriver.runUntil(20000, () -> server.received("error").length > 0); // B1 waits for a retry, the queue is paused
        // B2 to B5 fill the four waiting places behind the paused B1.
        for (int i = 2; i <= 5; i++) open(link(server, "L" + i, "B" + i, "epub"));
        // A sixth book is over the limit and gets the "count exceeded" message.
        open(link(server, "L6", "B6", "epub"));
        assertTrue(dialogTexts(), dialogTexts().contains("다운로드 진행 권수가 초과되었습니다."));
        // B3 is already queued, so its link only brings the "download in progress" message.
        open(link(server, "L3", "B3", "epub"));
        assertTrue(dialogTexts(), dialogTexts().contains("다운로드를 진행 중입니다."));

        EBookDownloadController.getInstance().unregisterEBookDownloadQueue(); // what leaving the app does
        String saved = new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloadqueue.json").toPath()),
                StandardCharsets.UTF_8);
        // Five entries: the paused B1 plus the four waiting books. B6 was never added.
        assertTrue(saved, saved.contains("\"count\":5"));

        AppDriver.resetSingletons(); // a new process
        // Called again because the singletons were reset.
        device();
        cut.delete();
        // On start the app finds the saved queue and shows its retry alert (EBookDownloadAlert).
        Activity shown = follow(Robolectric.buildActivity(StartMainNetworkChk.class).setup().get());
        assertEquals(EBookDownloadAlert.class, shown.getClass());
        click(AlertDialog.BUTTON_POSITIVE);
        // One confirmation must bring all five books in, B1 first, so this wait allows longer.
        assertTrue("all five downloaded", AppDriver.runUntil(40000, () -> server.received("complete").length == 5));
        for (int i = 1; i <= 5; i++) assertNotNull("B" + i, onShelf("B" + i, "epub"));
    }
}
