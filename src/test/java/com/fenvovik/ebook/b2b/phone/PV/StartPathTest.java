/*
 * Drives the app from its launcher under Robolectric and checks which screen stays on top, with a
 * library server started before each test and stopped after it. One test removes the network, so
 * StartMainNetworkChk must raise its alert before the shelf appears. The other checks that the
 * first launch creates books.db and that a row inserted through SQLiteBooksDatabase shows up as a
 * title at the next launch. The book helper builds the rows those tests insert.
 */
package com.fenvovik.ebook.b2b.phone.PV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;
import com.fenvovik.ebook.b2b.phone.PV.main.Library;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.library.LibraryServer;

/** The launcher leads through StartMain (first-run setup) to the bookshelf, which shows the books of books.db. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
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
     * Fills every BookInfo field the insert uses. rootPath is a folder named after the barcode
     * under the app files directory. endDate sets both return_pre_date and end_date, so one value
     * controls both.
     */
    static BookInfo book(String barcode, String title, String endDate) {
        BookInfo b = new BookInfo();
        b.barCode = barcode;
        b.title = title;
        b.author = "Author of " + title;
        b.bookType = "epub";
        b.importDate = new Date();
        b.rootPath = RuntimeEnvironment.getApplication().getFilesDir() + "/" + barcode;
        b.lending_date = "2026.12.01";
        b.return_pre_date = endDate;
        b.start_date = "2026.12.01";
        b.end_date = endDate;
        b.file_url = "";
        b.library_code = "11111";
        return b;
    }

    @Test
    public void offlineLaunchAlertsFirstThenOpensTheShelf() throws Exception {
        // Clearing the active network info makes the connectivity manager report no connection,
        // and the test expects the launch to stop on StartMainNetworkChk.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        Activity check = AppDriver.launch(3000);
        assertEquals(StartMainNetworkChk.class, check.getClass());
        android.app.AlertDialog alert = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The expected text is looked up through CustomAlertDialog with code 17 rather than
        // written out, so it follows whatever that lookup returns.
        assertEquals(com.fenvovik.ebook.b2b.phone.PV.common.CustomAlertDialog.getAlertMessage(17),
                org.robolectric.Shadows.shadowOf(alert).getMessage().toString());

        alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The first follow-up activity is awaited for up to 1 s, then each later one for up to 3 s
        // until none arrives; the last one started is the screen that stays.
        Activity shown = AppDriver.nextActivity(1000);
        for (Activity next; (next = AppDriver.nextActivity(3000)) != null; ) shown = next;
        assertEquals(Library.class, shown.getClass());
    }

    @Test
    public void launcherOpensShelfWithBooksOfTheDatabase() throws Exception {
        Activity shown = AppDriver.launch(3000);
        assertEquals(Library.class, shown.getClass());
        assertTrue("first run creates books.db", RuntimeEnvironment.getApplication().getDatabasePath("books.db").exists());

        // The row is inserted only after the first launch has created books.db. The first shelf is
        // finished so the second launch builds a new Library.
        SQLiteBooksDatabase.getInstance().insertBookInfo(book("B0001", "The Shelf Test Book", "2999.12.31"));
        shown.finish();
        Activity again = AppDriver.launch(3000);
        assertEquals(Library.class, again.getClass());
        // The list of visible texts doubles as the failure message, so a miss shows what the shelf
        // actually displayed.
        assertTrue(AppDriver.visibleTexts(again.getWindow().getDecorView()).toString(),
                AppDriver.visibleTexts(again.getWindow().getDecorView()).contains("The Shelf Test Book"));
    }
}
