/*
 * Drives the Library bookshelf through its UI. Before each test, AppDriver starts a LibraryServer
 * and resets the app's static state. Each test launches the app once so the book database and
 * defaults exist, inserts BookInfo rows built by StartPathTest.book straight into
 * SQLiteBooksDatabase with their folders on disk, launches again, and then taps rows, buttons,
 * popups and dialogs. The list helpers unwrap the HeaderViewListAdapter around the app's
 * LibraryListAdapter to read titles and build row views. Rows are listed newest import date first,
 * so tests set import dates to fix row positions.
 */
package com.fenvovik.ebook.b2b.phone.PV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;
import com.fenvovik.ebook.b2b.phone.PV.main.AudioPlayActivity;
import com.fenvovik.ebook.b2b.phone.PV.main.Library;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.service.ViewerBridge;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerEpubMainActivity;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.ViewerPdfMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.library.LibraryServer;

/** The bookshelf as a user drives it. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfTest {
    private LibraryServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startLibraryServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Inserts a book whose folder exists; returns its row id. */
    static long insert(BookInfo b) {
        // The book folder is created first. Several tests then check that removal deletes it.
        new File(b.rootPath).mkdirs();
        // Returns the row ID that the database assigns.
        return SQLiteBooksDatabase.getInstance().insertBookInfo(b);
    }

    static ListView list(Activity shelf) {
        return (ListView) shelf.findViewById(R.id.LibraryListView);
    }

    static ListAdapter rows(ListView lv) {
        // The ListView's adapter is a HeaderViewListAdapter because of its header and footer
        // views. The cast fails if that ever changes.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    static List<String> titles(Activity shelf) {
        List<String> out = new ArrayList<>();
        ListAdapter a = rows(list(shelf));
        // getCount can include a non-book row. An empty shelf still shows a "noitem" row at
        // position 0, so n = min(1, 0) = 0 titles.
        int n = Math.min(a.getCount(), ((com.fenvovik.ebook.b2b.phone.PV.main.LibraryListView.LibraryListAdapter) a).getItemCount());
        for (int i = 0; i < n; i++) out.add(((BookInfo) a.getItem(i)).title);
        return out;
    }

    static View row(Activity shelf, int position) {
        ListView lv = list(shelf);
        // Builds a new view for the position with no recycled view, so it reflects the adapter's
        // current data rather than an on-screen child.
        return rows(lv).getView(position, null, lv);
    }

    static void tap(Activity shelf, int position) throws Exception {
        ListView lv = list(shelf);
        // The row position is also passed as the item ID. The 300 ms pause that follows lets the
        // click's messages run.
        lv.performItemClick(row(shelf, position), position, position);
        AppDriver.runUntil(300, () -> false);
    }

    static void startLibrary() throws Exception {
        // the first launch sets up books.db and the defaults
        AppDriver.launch(3000).finish();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command runs: the cover file is decoded for real
    public void shelfShowsTwentyRowsAPageWithCoverAndProgress() throws Exception {
        startLibrary();
        // 25 books with import dates 0 s to 24 s, so B024 ("Book 24") is the newest and takes the
        // first row. Only it is half read.
        for (int i = 0; i < 25; i++) {
            BookInfo b = StartPathTest.book(String.format("B%03d", i), String.format("Book %02d", i), "2999.12.31");
            b.importDate = new Date(1000L * i);
            if (i == 24) b.readPercent = 50;
            insert(b);
        }
        // the newest book (first row) has a cover file
        File cover = new File(RuntimeEnvironment.getApplication().getFilesDir(), "B024/cover");
        // A 40x60 PNG cover for B024. The shelf is expected to show it 30 pixels high, half its
        // source height.
        try (FileOutputStream o = new FileOutputStream(cover)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        Activity shelf = AppDriver.launch(3000);
        // Only 20 of the 25 books are on the first page.
        assertEquals(20, rows(list(shelf)).getCount());
        assertEquals("Book 24", titles(shelf).get(0));

        View first = row(shelf, 0);
        ImageView middle = first.findViewById(R.id.list_graph_middle);
        assertEquals(View.VISIBLE, middle.getVisibility());
        // 50 percent read gives a middle bar half the full graph height. For example, an 80-pixel
        // graph gives 40.
        assertEquals(shelf.getResources().getDimensionPixelSize(R.dimen.list_graph_height) / 2, middle.getLayoutParams().height);
        assertEquals("50", ((android.widget.TextView) first.findViewById(R.id.rating_txt)).getText().toString());
        // The cover loads asynchronously, so the row is rebuilt and polled until its drawable is a
        // 30-pixel-high bitmap.
        assertTrue(AppDriver.runUntil(3000, () -> {
            ImageView c = row(shelf, 0).findViewById(R.id.library_book_cover);
            return c.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) c.getDrawable()).getBitmap().getHeight() == 30;
        }));

        // The "more" footer adds the remaining 5 rows and shows the go-to-top control.
        list(shelf).findViewById(R.id.more_text).performClick();
        assertEquals(25, rows(list(shelf)).getCount());
        assertEquals(View.VISIBLE, list(shelf).findViewById(R.id.more_control_goto_top).getVisibility());
    }

    @Test
    public void sortPopupOrdersTheShelfAndRefreshShowsNewBooks() throws Exception {
        startLibrary();
        // The third argument is the end date, the one expiry and the return-date sort go by. Alpha
        // (2999.01.01) comes before Charlie (2999.03.01), while Alpha's author "Zed" sorts it last
        // by author.
        insert(StartPathTest.book("B1", "Charlie", "2999.03.01"));
        BookInfo b = StartPathTest.book("B2", "Alpha", "2999.01.01");
        b.author = "Zed";
        insert(b);
        Activity shelf = AppDriver.launch(3000);

        shelf.findViewById(R.id.btn_sort).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The runUntil results are ignored. The assertEquals after each wait reports any failure.
        popup.getContentView().findViewById(R.id.popup_sort_title).performClick();
        AppDriver.runUntil(2000, () -> titles(shelf).get(0).equals("Alpha"));
        assertEquals(List.of("Alpha", "Charlie"), titles(shelf));
        // Choosing a sort closes the popup and leaves the check mark on the chosen item only.
        assertFalse(popup.isShowing());
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.popup_sort_title_check).getVisibility());
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.popup_sort_borrow_check).getVisibility());

        // Author order puts Charlie first, because Alpha's author is "Zed".
        popup.getContentView().findViewById(R.id.popup_sort_author).performClick();
        AppDriver.runUntil(2000, () -> titles(shelf).get(0).equals("Charlie"));
        assertEquals(List.of("Charlie", "Alpha"), titles(shelf));

        // Return-date order: January before March.
        popup.getContentView().findViewById(R.id.popup_sort_returndate).performClick();
        AppDriver.runUntil(2000, () -> titles(shelf).get(0).equals("Alpha"));
        assertEquals(List.of("Alpha", "Charlie"), titles(shelf));

        // a download finishing (or a cover arriving) broadcasts ACTION_LIST_REFRASH
        insert(StartPathTest.book("B3", "Bravo", "2999.02.01"));
        // Bravo's end date (2999.02.01) falls between the other two, so after the refresh the
        // shelf keeps the return-date order chosen last.
        shelf.sendBroadcast(new Intent("com.fenvovik.ebook.b2b.phone.PV.ACTION_LIST_REFRASH"));
        AppDriver.runUntil(1000, () -> titles(shelf).size() == 3);
        assertEquals(List.of("Alpha", "Bravo", "Charlie"), titles(shelf));
    }

    @Test
    public void expiredLoansAreRemovedAtStart() throws Exception {
        startLibrary();
        // A loan that ended in 2000.01.01 is dropped from the shelf at start.
        BookInfo expired = StartPathTest.book("B1", "Expired", "2000.01.01");
        insert(expired);
        insert(StartPathTest.book("B3", "Current", "2999.12.31"));

        Activity shelf = AppDriver.launch(3000);
        assertEquals(Library.class, shelf.getClass());
        assertEquals(List.of("Current"), titles(shelf));
        // The folder is removed asynchronously, so the test polls for it.
        assertTrue(AppDriver.runUntil(2000, () -> !new File(expired.rootPath).exists()));
    }

    @Test
    public void tapOpensEpubAndPdfInTheirViewerAndAudioInThePlayer() throws Exception {
        startLibrary();
        BookInfo epub = StartPathTest.book("B1", "An Epub", "2999.12.31");
        BookInfo pdf = StartPathTest.book("B2", "A Pdf", "2999.12.31");
        pdf.bookType = "pdf";
        BookInfo wma = StartPathTest.book("B3", "An Audio", "2999.12.31");
        wma.bookType = "wma";
        // Import dates put the epub at row 0, the pdf at row 1 and the audio book at row 2.
        epub.importDate = new Date(3000);
        pdf.importDate = new Date(2000);
        wma.importDate = new Date(1000);
        long epubId = insert(epub);
        long pdfId = insert(pdf);
        long wmaId = insert(wma);
        Files.write(new File(wma.rootPath, "book.dat").toPath(), new byte[] { 1 });
        Activity shelf = AppDriver.launch(3000);
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Clears the activities started during launch, so the next Intent read is the one from the
        // tap.
        app.clearNextStartedActivities();

        tap(shelf, 0);
        Intent started = app.getNextStartedActivity();
        assertEquals(ViewerEpubMainActivity.class.getName(), started.getComponent().getClassName());
        com.fenvovik.ebook.b2b.phone.PV.viewer.epub.vo.ViewerBookInfoVO vo =
                started.getParcelableExtra("VIEWER_BOOKINFOVO");
        assertEquals(epubId, vo.getBookKey());
        assertEquals(epub.rootPath, vo.getRootPath());
        // Opening a book records it as the last book.
        assertEquals(epubId, com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference.getLastBook());
        // the viewer closing hands back the reading percentage, which the shelf keeps
        com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerDataManager.setReadingPercentage(42);
        // Closing the viewer is expected to store the 42 percent held by ViewerDataManager in the
        // book's row.
        ViewerBridge.getInstance().onCloseViewer();
        assertEquals(42.0, SQLiteBooksDatabase.getInstance().selectBookInfoByOid(epubId).readPercent, 0.01);

        tap(shelf, 1);
        started = app.getNextStartedActivity();
        assertEquals(ViewerPdfMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(pdfId, ((com.fenvovik.ebook.b2b.phone.PV.viewer.epub.vo.ViewerBookInfoVO)
                started.getParcelableExtra("VIEWER_BOOKINFOVO")).getBookKey());
        // The viewer is closed before the next tap, as after the epub.
        ViewerBridge.getInstance().onCloseViewer();

        tap(shelf, 2);
        started = app.getNextStartedActivity();
        assertEquals(AudioPlayActivity.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing bookId extra fail the comparison.
        assertEquals(wmaId, started.getLongExtra("bookId", -1));
    }

    /**
     * Writes a loan as borrows/<id>.properties under the server's folder. The test expects
     * LibraryServer to answer borrow checks from these files.
     */
    static void lend(LibraryServer server, String borrowId, String userId, String endDate) throws Exception {
        Files.write(new File(server.root(), "borrows/" + borrowId + ".properties").toPath(),
                ("user_id=" + userId + "\nbarcode=B1\nend_date=" + endDate + "\n").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void borrowCheckOpensConfirmedLoansAndRemovesRefusedOnes() throws Exception {
        startLibrary();
        // L1 runs to 2999 and L2 ended in 2000. Both local books end in 2999, so the start-time
        // expiry removal keeps them and only the server check can refuse L2.
        lend(server, "L1", "reader", "2999.12.31");
        lend(server, "L2", "reader", "2000.01.01");
        BookInfo kept = StartPathTest.book("B1", "Still Lent", "2999.12.31");
        BookInfo refused = StartPathTest.book("B2", "Returned", "2999.12.31");
        for (BookInfo b : new BookInfo[] { kept, refused }) {
            // Both books carry the library code and the user ID of the loans.
            b.library_code = "22714";
            b.user_id = "reader";
        }
        kept.borrow_id = "L1";
        refused.borrow_id = "L2";
        // The kept book is newer, so it takes row 0.
        kept.importDate = new Date(2000);
        refused.importDate = new Date(1000);
        insert(kept);
        insert(refused);
        Activity shelf = AppDriver.launch(3000);
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();

        tap(shelf, 0);
        assertEquals(ViewerEpubMainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        ViewerBridge.getInstance().onCloseViewer();

        tap(shelf, 1);
        // Tapping the refused loan starts nothing, removes its row and folder, and shows the
        // expired alert.
        assertNull(app.getNextStartedActivity());
        assertEquals(List.of("Still Lent"), titles(shelf));
        assertFalse(new File(refused.rootPath).exists());
        List<String> alert = AppDriver.visibleTexts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        assertTrue(alert.toString(), alert.contains(shelf.getString(R.string.alert_txt_expired)));
    }

    @Test
    public void editModeDeleteRemovesTheRowAndItsFiles() throws Exception {
        startLibrary();
        BookInfo b = StartPathTest.book("B1", "To Delete", "2999.12.31");
        long id = insert(b);
        Files.write(new File(b.rootPath, "book.dat").toPath(), new byte[] { 1 });
        Activity shelf = AppDriver.launch(3000);

        shelf.findViewById(R.id.btn_tab_edit).performClick();
        // The delete control is taken from an on-screen child, so the test waits until the list
        // has laid one out.
        AppDriver.runUntil(1000, () -> list(shelf).getChildCount() > 0);
        View delete = list(shelf).getChildAt(0).findViewById(R.id.library_delete_book);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pause so the confirmed deletion and the list refresh run.
        AppDriver.runUntil(300, () -> false);

        assertNull(SQLiteBooksDatabase.getInstance().selectBookInfoByOid(id));
        assertFalse(new File(b.rootPath).exists());
        assertEquals(List.of(), titles(shelf));
        // An empty shelf shows the no-item view in row 0.
        assertEquals(View.VISIBLE, row(shelf, 0).findViewById(R.id.noitem).getVisibility());
    }

    @Test
    public void exitSavesTheDownloadQueue() throws Exception {
        startLibrary();
        File queue = new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloadqueue.json");
        String entry = "{\"hostUrl\":\"" + server.url() + "\",\"drmhost\":\"\",\"fileUrl\":\"" + server.url() + "/books/B1.epub\","
                + "\"userId\":\"reader\",\"userPw\":\"pw\",\"borrowId\":\"L1\",\"barCode\":\"B1\",\"seqBarcode\":\"S1\","
                + "\"fileType\":\"epub_downloading\",\"libraryCode\":\"11111\",\"downStartDate\":\"2026.12.01\","
                + "\"downEndDate\":\"2999.12.31\",\"drmType\":\"0\"}";
        // A saved queue with count 1 and one epub download entry.
        Files.write(queue.toPath(), ("{\"count\":1,\"list\":[" + entry + "]}").getBytes(StandardCharsets.UTF_8));
        Activity shelf = AppDriver.launch(3000);
        // Launching reads the queue back and deletes the file.
        assertFalse("the shelf takes the saved queue back", queue.exists());

        // Back press opens the exit confirmation dialog.
        shelf.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        SecurityManager before = System.getSecurityManager();
        final int[] exit = { -1 };
        // checkExit records the status and throws, so System.exit cannot stop the test JVM. The
        // empty checkPermission lets every other check pass, and the earlier manager is restored
        // in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The exit may happen after the click returns, so the test waits for a recorded
            // status. The SecurityException may be thrown from the click or from the wait, so it
            // is caught around both.
            AppDriver.runUntil(1000, () -> exit[0] != -1);
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        // Exit status 0, and the queue file must have been written again with the entry's barcode
        // and borrow ID.
        assertEquals(0, exit[0]);
        String saved = new String(Files.readAllBytes(queue.toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("\"barCode\":\"B1\"") && saved.contains("\"borrowId\":\"L1\""));
    }
}
