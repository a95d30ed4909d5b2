/*
 * Drives the EPUB viewer's text style popup end to end under Robolectric with a stub library
 * server running. A book is put on the shelf and opened from it. The popup's buttons are clicked
 * while the test checks three things: BookHelper's static style fields, the HTML loaded into the
 * page WebView, and the option files on disk. BookHelper keeps its style in static fields, so
 * setup and teardown both return it to the book's own style and delete the global option file.
 * That way no test sees a style left behind by another.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import com.fenvovik.ebook.b2b.phone.PV.AppDriver;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerEpubMainActivity;
import com.norronex.epub.viewer.BookHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.library.LibraryServer;

/** The text style popup (font size, spacing, margins, indent, user/original style, save as global). */
@RunWith(RobolectricTestRunner.class)
public class EpubStyleTest {
    private LibraryServer server;
    private ViewerEpubMainActivity viewer;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startLibraryServer();
        // Style type 200 with init set is the state resetStyle restores, and the original style
        // button returns to it, so each test starts from the book's own style.
        BookHelper.setStyleInit(true);
        BookHelper.setViewStyleType(200);
        // Deleting the global option file means a new book cannot pick up a font size saved as
        // global by an earlier test.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), BookHelper.optionFileName).delete();
    }

    @After
    public void stop() {
        // viewer stays null when a test fails before a book opens, so only a viewer that was
        // started is finished.
        if (viewer != null) viewer.finish();
        server.stop();
        EpubStyleTest.resetStyle();
    }

    /** Opens a new book from the shelf and waits for its first page. */
    static ViewerEpubMainActivity open(String name) throws Exception {
        return openBook(EpubFixture.book(name));
    }

    /** Puts the unzipped book on the shelf, opens it from there and waits for its first page. */
    static ViewerEpubMainActivity openBook(File root) throws Exception {
        return openBook(root, null);
    }

    /** As openBook; a loan (library code, borrow id) changes the shelf row before it is stored. */
    static ViewerEpubMainActivity openBook(File root, String[] loan) throws Exception {
        // The folder name serves as barcode and title, and it is also the name later passed to
        // openFromShelf.
        String name = root.getName();
        Activity library = AppDriver.launch(3000);
        // Without a loan the fixture writes the usual shelf row. With a loan the row is built
        // here, so library_code and borrow_id come from loan[0] and loan[1].
        if (loan == null) EpubFixture.shelfRow(root, name);
        else {
            com.fenvovik.ebook.b2b.phone.PV.common.BookInfo b = new com.fenvovik.ebook.b2b.phone.PV.common.BookInfo();
            b.barCode = name;
            b.title = name;
            b.author = "Kim";
            b.bookType = "epub";
            b.importDate = new java.util.Date();
            b.rootPath = root.getPath();
            b.lending_date = b.start_date = "2026.12.01";
            b.return_pre_date = b.end_date = "2999.12.31";
            b.file_url = b.drmType = b.drmHost = "";
            b.user_id = "dXNlcg==";
            b.library_code = loan[0];
            b.borrow_id = loan[1];
            com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase.getInstance().insertBookInfo(b);
        }
        // A second shelf activity is started after the row is stored, and the book is opened from
        // that one.
        library.finish();
        library = AppDriver.launch(3000);
        ViewerEpubMainActivity v = EpubFixture.openFromShelf(library, name);
        // Fails at once if the first page never appears, so callers always get a viewer showing
        // content.
        assertTrue("first page shown", EpubFixture.shown(v));
        return v;
    }

    /** The engine's reading style is static: back to the book's own style for the next test. */
    static void resetStyle() {
        BookHelper.setStyleInit(true);
        BookHelper.setViewStyleType(200);
        BookHelper.nightMode = 0;
        BookHelper.animationType = 1;
    }

    static void idle() throws Exception {
        // The condition never holds, so this just lets queued work run for the full 200 ms.
        AppDriver.runUntil(200, () -> false);
    }

    static View popup() {
        // Reads the most recently shown popup window, so call it right after the action that opens
        // the popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static void click(View root, int id) throws Exception {
        root.findViewById(id).performClick();
        idle();
    }

    /** The user taps the middle of the page, which hides the bars and closes the popup. */
    static void tapMiddle() throws Exception {
        // Works on the static mViewer, so it reaches whichever viewer is open. The point tapped is
        // half the view's width and half its height.
        ViewerEpubMainActivity.mViewer.onSingleTap(ViewerEpubMainActivity.mViewer.getWidth() / 2, ViewerEpubMainActivity.mViewer.getHeight() / 2);
        idle();
    }

    /** Shows the bars with a tap and opens the text style popup from the bottom bar. */
    static View openStylePopup(Activity v) throws Exception {
        tapMiddle();
        // The bottom bar button is looked up from the activity's decor view, because it belongs to
        // the window and not to the popup.
        click(v.getWindow().getDecorView(), R.id.viewer_bottom_viewersetting_layout);
        return popup();
    }

    static String shownHtml() {
        WebView w = (WebView) ViewerEpubMainActivity.mViewer.getChildAt(0);
        // The page WebView is the viewer's first child. Its last loadDataWithBaseURL call holds
        // the styled HTML that the assertions search.
        return shadowOf(w).getLastLoadDataWithBaseURL().data;
    }

    static JSONObject json(File f) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void userStyleReachesTheEngineAndIsKeptPerBookAndAsGlobalStyle() throws Exception {
        viewer = open("E10BOOK");
        View p = openStylePopup(viewer);
        click(p, R.id.popup_style_user_button);
        // One press of the plus button brings the size to 110, which the HTML carries as
        // font-size:110%.
        click(p, R.id.popup_font_plus_btn);
        click(p, R.id.popup_line_btn5);
        click(p, R.id.popup_set_topbottom3);
        // This button's effect is checked below as indent 1, which the HTML shows as
        // text-indent:1em.
        click(p, R.id.viewer_viewing_space);
        tapMiddle();

        assertEquals(Integer.valueOf(110), BookHelper.fontSize);
        assertEquals(Integer.valueOf(1), BookHelper.indent);
        assertTrue(shownHtml(), shownHtml().contains("font-size:110%") && shownHtml().contains("text-indent:1em"));
        // The per-book option file sits two directory levels above the first spine file. It must
        // hold the same font size and line spacing as the engine.
        JSONObject book = json(new File(ViewerEpubMainActivity.mViewer.getSpineInfoList().get(0).getSpinePath()).getParentFile().getParentFile().toPath()
                .resolve(BookHelper.optionFileName).toFile());
        assertEquals(110, book.getInt("fontSize"));
        assertEquals(BookHelper.lineSpace.intValue(), book.getInt("lineSpace"));

        // save as global: a new book starts with this style
        click(openStylePopup(viewer), R.id.popup_style_save_button);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirmation dialog's positive button, the global option file in the app's
        // files directory must carry fontSize 110.
        idle();
        assertEquals(110, json(new File(RuntimeEnvironment.getApplication().getFilesDir(), BookHelper.optionFileName)).getInt("fontSize"));
        tapMiddle();
        viewer.finish();
        // Init is set again before the next book opens. E10NEW has no per-book file of its own, so
        // the 110 it shows must come from the global file.
        BookHelper.setStyleInit(true);
        viewer = open("E10NEW");
        assertEquals(Integer.valueOf(110), BookHelper.fontSize);
        assertTrue(shownHtml().contains("font-size:110%"));
    }

    @Test
    public void originalStyleCancelsTheUserStyle() throws Exception {
        viewer = open("E10ORIG");
        click(openStylePopup(viewer), R.id.popup_style_user_button);
        click(popup(), R.id.popup_font_plus_btn);
        tapMiddle();
        assertEquals(Integer.valueOf(110), BookHelper.fontSize);

        // The original style button returns the type to 200 and clears the font size to null, so
        // the 110% rule leaves the HTML.
        click(openStylePopup(viewer), R.id.popup_style_default_button);
        idle();
        assertEquals(200, BookHelper.getViewStyleType());
        assertNull(BookHelper.fontSize);
        assertFalse(shownHtml().contains("font-size:110%"));
        // No per-book option file may remain at this path after switching back.
        assertFalse(new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "E10ORIG"), BookHelper.optionFileName).exists());
    }
}
