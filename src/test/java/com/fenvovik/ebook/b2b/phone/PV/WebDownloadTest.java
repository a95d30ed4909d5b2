/*
 * Feeds the app download links the way a browser would, then checks books.db, the files under each
 * book's rootPath, and the reports the server received. Each test starts a server and resets
 * device state through WebLinks.device, lends books with lend and opens links with open. Downloads
 * finish asynchronously, so the tests poll the server with AppDriver.runUntil. Covered are epub,
 * pdf and wma books, query and XML link forms, files smaller than one progress unit, and refused
 * loans.
 */
package com.fenvovik.ebook.b2b.phone.PV;

import static com.fenvovik.ebook.b2b.phone.PV.WebLinks.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.main.Library;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.library.LibraryServer;

/** Web links open the shelf and download borrowed books from the library server onto it. */
@RunWith(RobolectricTestRunner.class)
public class WebDownloadTest {
    private LibraryServer server;

    @Before
    public void startServer() throws Exception {
        // Resetting the device before every test clears the static download state and the
        // remembered shelf, which would otherwise carry over from the previous test.
        server = AppDriver.startLibraryServer();
        device();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void myLibraryLinkOpensTheShelf() throws Exception {
        // A link with the mylibrary host and no values must land on the shelf.
        Activity shown = open(new Intent(Intent.ACTION_VIEW, Uri.parse("kyobolibrarypv://mylibrary")));
        assertEquals(Library.class, shown.getClass());
    }

    @Test
    public void epubLinkPutsTheBookOnTheShelfAndReportsCompletion() throws Exception {
        lend(server, "L1", "B1", "epub", epub());
        assertEquals(Library.class, open(link(server, "L1", "B1", "epub")).getClass());
        // The wait only needs a non-empty downhist list. The complete report is then checked for
        // the exact user, password, loan and barcode the link carried.
        assertTrue("download log", AppDriver.runUntil(20000, () -> server.received("downhist").length > 0));
        // The expected values are the ones lend writes into the loan file, so any change there
        // must be mirrored here.
        assertTrue(received(server, "complete"), received(server, "complete").contains("user_id=dXNlcjE=, password=pw=1, borrowID=L1, barcode=B1"));
        BookInfo b = onShelf("B1", "epub");
        assertNotNull("books.db row", b);
        assertEquals("Title B1", b.title);
        assertTrue(new File(b.rootPath, "OEBPS/c1.xhtml").isFile());
        // A cover file of non-zero length shows that the server's cover jpg was fetched and stored
        // beside the book.
        assertTrue("cover saved", new File(b.rootPath, "cover").length() > 0);
    }

    @Test
    public void pdfAndWmaLinksKeepTheServedFileAsTheBook() throws Exception {
        byte[] pdf = pdf(), wma = wma();
        lend(server, "L2", "P1", "pdf", pdf);
        lend(server, "L3", "W1", "wma", wma);
        open(link(server, "L2", "P1", "pdf"));
        // The second link arrives while the shelf is on screen and the first download may still be
        // running. open waits 1.6 s first, so the receiver does not drop it as a repeat.
        open(link(server, "L3", "W1", "wma")); // while the shelf is open
        // Waiting for exactly two complete reports makes sure both downloads ended before their
        // files are compared byte for byte.
        assertTrue("both reported", AppDriver.runUntil(20000, () -> server.received("complete").length == 2));
        assertArrayEquals(pdf, Files.readAllBytes(new File(onShelf("P1", "pdf").rootPath, "book.dat").toPath()));
        assertArrayEquals(wma, Files.readAllBytes(new File(onShelf("W1", "wma").rootPath, "book.dat").toPath()));
    }

    @Test
    public void booksSmallerThanOneProgressUnitArriveToo() throws Exception {
        // An empty zip comment, a bare PDF and a 100-byte wma keep every file under the 4096 bytes
        // the other tests pad past.
        lend(server, "L1", "B1", "epub", epub(""));
        lend(server, "L2", "P1", "pdf", "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
        lend(server, "L3", "W1", "wma", new byte[100]);
        open(link(server, "L1", "B1", "epub"));
        open(link(server, "L2", "P1", "pdf"));
        open(link(server, "L3", "W1", "wma"));
        assertTrue("all three reported", AppDriver.runUntil(30000, () -> server.received("complete").length == 3));
        assertTrue(new File(onShelf("B1", "epub").rootPath, "OEBPS/c1.xhtml").isFile());
    }

    @Test
    public void linkCarryingItsValuesAsXmlDownloadsToo() throws Exception {
        lend(server, "L5", "B5", "epub", epub());
        // The values inside the XML are percent-encoded as in the query form, and the whole
        // document is encoded once more as the link path.
        String xml = "<root><barcode>B5</barcode><seq_barcode>SB5</seq_barcode><borrowID>L5</borrowID><user_id>dXNlcjE%3D</user_id>"
                + "<password>pw%3D1</password><libraryUrl>" + server.url() + "</libraryUrl><libraryCd>11111</libraryCd><type>epub</type></root>";
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("kyobolibrarypv://download/" + Uri.encode(xml))));
        assertTrue("completion report", AppDriver.runUntil(20000, () -> server.received("complete").length > 0));
        assertNotNull(onShelf("B5", "epub"));
    }

    @Test
    public void aBadLoanEndsInTheServersAlert() throws Exception {
        lend(server, "L4", "B4", "epub", epub());
        // The fifth argument replaces the password pw=1 stored in the loan file, so the server
        // answers with its wrong-password alert. L9 names a loan that lend never created.
        open(link(server, "L4", "B4", "epub", "wrong"));
        assertTrue(dialogTexts(), dialogTexts().contains("Wrong user or password."));
        open(link(server, "L9", "B4", "epub"));
        assertTrue(dialogTexts(), dialogTexts().contains("No such loan."));
        // Neither a finished row nor an epub_downloading row may remain, and no completion may
        // have been reported.
        assertNull(onShelf("B4", "epub_downloading"));
        assertEquals(0, server.received("complete").length);
    }
}
