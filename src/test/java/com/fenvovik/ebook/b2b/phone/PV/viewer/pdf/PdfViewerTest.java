/*
 * Drives the PDF viewer end to end under Robolectric. Each test starts a library server and the
 * shelf, installs fixture books through PdfFixture, opens them from the shelf, and then acts on
 * them with keys, clicks, swipes, taps and seek-bar callbacks. The helpers share the shelf field,
 * and install replaces it with a newly launched shelf so that the new book is listed. Results are
 * read back from several places: the viewer's page view and widgets, the books database, the
 * stored viewer settings, and the read-position file in the book's folder. A server is started and
 * stopped around every test, so no test relies on another test's server.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvovik.ebook.b2b.phone.PV.AppDriver;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerSettingManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import stub.library.LibraryServer;

/** PDF viewer, part 1: open from the shelf, turn pages, navigator, contents, position, last page, options, rotation, close, guide. */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest {
    private LibraryServer server;
    /**
     * The shelf that books are opened from. install finishes it and stores a relaunched one here,
     * so callers must read this field again after installing instead of keeping an older
     * reference.
     */
    private Activity shelf;

    /**
     * Runs before every test. The server is started first so that it is already running when the
     * shelf launches.
     */
    @Before
    public void start() throws Exception {
        server = AppDriver.startLibraryServer();
        shelf = AppDriver.launch(3000);
    }

    /**
     * Stops the server after each test so that the next test's start() can bring up a new one.
     */
    @After
    public void stop() {
        server.stop();
    }

    /** Installs a PDF as a download does and shows the shelf again with it. */
    private BookInfo install(String title, byte[] pdf, String drmType) throws Exception {
        // The book id is derived from the title, so installing the same title twice gives the same
        // id. Math.abs removes the usual minus sign, although the hash Integer.MIN_VALUE stays
        // negative.
        BookInfo b = PdfFixture.install("P" + Math.abs(title.hashCode()), title, pdf, drmType, "11111");
        // Finishes the old shelf and launches a new one so the list includes the book just
        // installed; any reference to the old shelf is stale afterwards.
        shelf.finish();
        shelf = AppDriver.launch(3000);
        return b;
    }

    private ViewerPdfMainActivity openBook(String title) throws Exception {
        // Every book opened here has three pages and, as the contents test shows, an outline of
        // two entries with "Part Three" on page 3. drm type "0" is the type the viewer opens.
        install(title, PdfFixture.pdf(3, true), "0");
        return PdfFixture.open(shelf, title);
    }

    private static void key(Activity a, int code) {
        // Sends a full press, down and then up, so that handlers of either event see it.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        // The condition never holds, so this only waits out its limit, which gives the viewer time
        // to react to the click before the caller checks it.
        AppDriver.runUntil(500, () -> false);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Closes the viewer with Back and waits until it has finished. */
    private static void back(ViewerPdfMainActivity v) throws Exception {
        key(v, KeyEvent.KEYCODE_BACK);
        // Fails the test unless the viewer is finishing within the limit, so every caller can rely
        // on the viewer being closed afterwards.
        assertTrue("viewer closes", AppDriver.runUntil(5000, v::isFinishing));
    }

    @Test
    public void plainPdfOpensFromTheShelfOnItsFirstPageWithTheScreenKeptAwake() throws Exception {
        // Puts a known screen-off timeout in the system settings before the viewer opens, so the
        // test does not depend on Robolectric's default value.
        android.provider.Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        ViewerPdfMainActivity v = openBook("Plain Pdf Book");
        // Page numbers from the page view are one-based: a three-page book starts at 1 and ends at
        // 3.
        assertEquals(3, v.getmBcPdfView().getTotalPage());
        assertEquals(1, v.getmBcPdfView().getCurrentPage());
        assertEquals(View.GONE, v.findViewById(R.id.loading_bar).getVisibility());
        assertTrue(AppDriver.visibleTexts(v.getWindow().getDecorView()).contains("Plain Pdf Book"));
        // getLatestWakeLock gives the most recently created wake lock, or null if none was made;
        // in that case this line throws instead of failing the assertion.
        assertTrue("screen kept awake", ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void unreadableBooksCloseTheViewer() throws Exception {
        // Tests three ways a book can't be shown: drm type "1", a file holding only a PDF header,
        // and an intent with no book info. In each case the viewer must finish by itself.
        install("Locked Pdf", "DRMONE-protected-book".getBytes("US-ASCII"), "1");
        Activity v = PdfFixture.clickOnShelf(shelf, "Locked Pdf");
        assertTrue(AppDriver.runUntil(5000, v::isFinishing));

        install("Broken Pdf", "%PDF-1.4 nothing else".getBytes("US-ASCII"), "0");
        Activity broken = PdfFixture.clickOnShelf(shelf, "Broken Pdf");
        assertTrue(AppDriver.runUntil(5000, broken::isFinishing));

        // Built directly through Robolectric rather than from the shelf, with an intent that
        // carries only an unrelated extra.
        Activity noInfo = org.robolectric.Robolectric.buildActivity(ViewerPdfMainActivity.class, new Intent().putExtra("other", 1)).setup().get();
        assertTrue("no book info", AppDriver.runUntil(5000, noInfo::isFinishing));
    }

    @Test
    public void pagesTurnBySwipeVolumeKeysSeekBarAndHistory() throws Exception {
        ViewerPdfMainActivity v = openBook("Turning Book");
        // A swipe with true moves forward one page and a swipe with false moves back one. The
        // volume keys do the same: down goes forward and up goes back.
        PdfFixture.swipe(v, true);
        assertTrue(PdfFixture.onPage(v, 2));
        PdfFixture.swipe(v, false);
        assertTrue(PdfFixture.onPage(v, 1));
        key(v, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertTrue(PdfFixture.onPage(v, 2));
        key(v, KeyEvent.KEYCODE_VOLUME_UP);
        assertTrue(PdfFixture.onPage(v, 1));

        v.getmBcPdfView().setpopConfigurationWindow(false);
        PdfFixture.tapPage(v, 0.5f, 0.9f); // a tap outside links shows the bars
        SeekBar seek = (SeekBar) v.findViewById(R.id.viewer_bottom_pageseekbar);
        // Seek-bar progress is zero-based, so progress 2 stands for page 3 of 3.
        seek.setProgress(2);
        // setProgress alone does not call onStopTrackingTouch, so the listener is taken from the
        // shadow and called by hand, as if the user had let go.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertTrue(PdfFixture.onPage(v, 3));
        assertTrue(v.findViewById(R.id.viewer_bottom_previouspage).isEnabled());
        // Previous follows the jump history rather than stepping one page. The seek bar jumped
        // from 1 to 3, so previous goes to 1 and next returns to 3.
        click(v, R.id.viewer_bottom_previouspage);
        assertTrue("history back", PdfFixture.onPage(v, 1));
        click(v, R.id.viewer_bottom_nextpage);
        assertTrue("history forward", PdfFixture.onPage(v, 3));
    }

    @Test
    public void tapTogglesNavigatorBarsWithPageCounterAndChapterTitle() throws Exception {
        ViewerPdfMainActivity v = openBook("Navigator Book");
        assertEquals("bars shown after opening", View.VISIBLE, v.findViewById(R.id.layout_navigator_top).getVisibility());
        // Two presses from page 1 reach the last page, page 3.
        key(v, KeyEvent.KEYCODE_VOLUME_DOWN);
        key(v, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertTrue(PdfFixture.onPage(v, 3));
        // A tap in the middle hides both bars; a second tap shows them again.
        PdfFixture.tapPage(v, 0.5f, 0.5f);
        assertEquals(View.GONE, v.findViewById(R.id.layout_navigator_top).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.layout_navigator_bottom).getVisibility());
        PdfFixture.tapPage(v, 0.5f, 0.5f);
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_navigator_bottom).getVisibility());
        // Both counters read current/total, and the chapter title is the outline entry that covers
        // page 3.
        assertEquals("3/3", text(v, R.id.navi_page));
        assertEquals("3/3", text(v, R.id.viewer_currentpage));
        assertEquals("Part Three", text(v, R.id.viewer_chaptertitle));
    }

    @Test
    public void contentsListTheOutlineAndBookInfoAndATapJumps() throws Exception {
        ViewerPdfMainActivity v = openBook("Outline Book");
        click(v, R.id.navi_icon_outline);
        ListView list = (ListView) v.findViewById(R.id.contentsList);
        // The three-page fixture has two outline entries, and the second is "Part Three".
        assertEquals(2, list.getCount());
        assertEquals("Part Three", ((com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data.ContentsData) list.getItemAtPosition(1)).getChapterName());
        click(v, R.id.tabBookinfo);
        assertEquals("Lee", text(v, R.id.txtAuthor));
        assertEquals("Pdf House", text(v, R.id.txtPublisher));
        click(v, R.id.tabContents);
        // Clicks row 1 through its adapter view. The jump lands on that entry's page, page 3, and
        // the popup is emptied once the wait below has passed.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(PdfFixture.onPage(v, 3));
        AppDriver.runUntil(500, () -> false);
        // layout_fullpopup holds the open popup as its child, so zero children means the contents
        // popup has closed.
        assertEquals(0, ((ViewGroup) v.findViewById(R.id.layout_fullpopup)).getChildCount());

        // Installing while the viewer is open replaces the shelf, so the back press then closes
        // the viewer over a shelf that already lists Flat Book.
        install("Flat Book", PdfFixture.pdf(2, false), "0");
        back(v);
        ViewerPdfMainActivity flat = PdfFixture.open(shelf, "Flat Book");
        click(flat, R.id.navi_icon_outline);
        assertEquals(0, ((ListView) flat.findViewById(R.id.contentsList)).getCount());
        // A book without an outline gives an empty chapter name, not null, for page 1.
        assertEquals("", flat.getmBcPdfView().getPageOfChapterName(1));
    }

    @Test
    public void closeKeepsThePositionShowsThePercentageOnTheShelfAndReopensThere() throws Exception {
        // The returned row supplies the book id and the folder that are used below to read the
        // database and the position file.
        BookInfo row = install("Position Book", PdfFixture.pdf(3, true), "0");
        ViewerPdfMainActivity v = PdfFixture.open(shelf, "Position Book");
        // The user guide overlay shows on the first open of a book, and a tap on it hides it.
        assertEquals("guide on first open", View.VISIBLE, v.findViewById(R.id.user_guide).getVisibility());
        v.findViewById(R.id.user_guide).performClick();
        assertEquals(View.GONE, v.findViewById(R.id.user_guide).getVisibility());
        key(v, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertTrue(PdfFixture.onPage(v, 2));
        back(v);
        // Page 2 of 3 is 66.67 percent. The 0.01 tolerance means the value stored on close must be
        // the rounded 67.
        assertEquals(67.0, SQLiteBooksDatabase.getInstance().selectBookInfoByOid(row.bookID).readPercent, 0.01);
        shelf.finish();
        shelf = AppDriver.launch(3000);
        // The message is the list of visible shelf texts, so a failure shows what was on screen.
        assertTrue(AppDriver.visibleTexts(shelf.getWindow().getDecorView()).toString(), AppDriver.visibleTexts(shelf.getWindow().getDecorView()).contains("67"));

        ViewerPdfMainActivity again = PdfFixture.open(shelf, "Position Book");
        // Reopening returns to the stored page 2. The guide stays hidden because it was dismissed
        // on the first open.
        assertEquals(2, again.getmBcPdfView().getCurrentPage());
        assertEquals("guide only once", View.GONE, again.findViewById(R.id.user_guide).getVisibility());
        key(again, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertTrue(PdfFixture.onPage(again, 3));
        // Opening another book while this one is open finishes it from ViewerBridge: the position is kept all the same.
        install("Second Book", PdfFixture.pdf(2, false), "0");
        PdfFixture.open(shelf, "Second Book");
        // Checked at once without waiting, because opening the second book has already finished
        // this viewer.
        assertTrue(again.isFinishing());
        // The position file in the book's root folder is read as UTF-8 text. It must hold page 3
        // as a quoted string under FLK_READPOSITION_PAGE, spaced exactly as written here.
        String position = new String(Files.readAllBytes(new File(row.rootPath, "readposition.flk").toPath()), "UTF-8");
        assertTrue(position, position.contains("\"FLK_READPOSITION_PAGE\": \"3\""));
    }

    @Test
    public void pastTheLastPageThePromptGoesToTheFirstPageOrCloses() throws Exception {
        ViewerPdfMainActivity v = openBook("Last Page Book");
        // Jumps straight to the last page without passing through the pages in between.
        v.getmBcPdfView().movePage(3, com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.view.BCPdfView.PAGE_MOVE_TYPE.JUMP_MOVE);
        assertTrue(PdfFixture.onPage(v, 3));
        PdfFixture.swipe(v, true);
        // findViewById gives null until the last-page prompt exists, so this checks that swiping
        // past page 3 opened the prompt.
        assertNotNull(v.findViewById(R.id.viewer_lastpopup_goto_firstpage_btn));
        click(v, R.id.viewer_lastpopup_goto_firstpage_btn);
        assertTrue(PdfFixture.onPage(v, 1));
        assertEquals(0, ((ViewGroup) v.findViewById(R.id.layout_fullpopup)).getChildCount());
        key(v, KeyEvent.KEYCODE_VOLUME_UP); // before the first page: no prompt
        AppDriver.runUntil(500, () -> false);
        assertEquals(0, ((ViewGroup) v.findViewById(R.id.layout_fullpopup)).getChildCount());

        v.getmBcPdfView().movePage(3, com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.view.BCPdfView.PAGE_MOVE_TYPE.JUMP_MOVE);
        assertTrue(PdfFixture.onPage(v, 3));
        // A volume press past the last page brings up the same prompt as a swipe, and the prompt's
        // close button then ends the viewer.
        key(v, KeyEvent.KEYCODE_VOLUME_DOWN);
        AppDriver.runUntil(500, () -> false);
        click(v, R.id.viewer_lastpopup_close_viewer_btn);
        assertTrue(AppDriver.runUntil(5000, v::isFinishing));
    }

    @Test
    public void optionsSetBrightnessPageSoundAndVolumeKeyPaging() throws Exception {
        ViewerPdfMainActivity v = openBook("Options Book");
        click(v, R.id.navi_icon_setting);
        SeekBar bright = (SeekBar) v.findViewById(R.id.viewer_option_bright_seekbar);
        // The test expects progress 51 to give a brightness of 0.2, which is 51/255, both on the
        // window and in the stored setting.
        bright.setProgress(51);
        // Called by hand for the same reason as in the page-turn test: setProgress does not end a
        // touch.
        shadowOf(bright).getOnSeekBarChangeListener().onStopTrackingTouch(bright);
        assertEquals(0.2f, v.getWindow().getAttributes().screenBrightness, 0.01f);
        // Settings are stored as strings, so the brightness is parsed before it is compared.
        assertEquals(0.2f, Float.parseFloat(ViewerSettingManager.getInstance().getViewerBrightLevel(v)), 0.01f);
        ((CheckBox) v.findViewById(R.id.viewer_option_soundeffect)).performClick();
        // One click turns the page sound on, so the setting starts off here.
        assertEquals("true", ViewerSettingManager.getInstance().getSoundEffect(v));
        // Clicking the row, not a checkbox, flips the volume-key setting. The setting starts on,
        // as the page-turn tests rely on, and ends as "false".
        v.findViewById(R.id.reader_viewer_set_volumekey_checkLinear).performClick();
        assertEquals("false", ViewerSettingManager.getInstance().getVolumeKeyEffect(v));
        click(v, R.id.viewer_popup_close_btn);
        key(v, KeyEvent.KEYCODE_VOLUME_DOWN);
        AppDriver.runUntil(800, () -> false);
        // After the 800 wait, a volume press would already have turned the page if the setting
        // were still on, so staying on page 1 shows that it is off.
        assertEquals("volume keys no longer turn pages", 1, v.getmBcPdfView().getCurrentPage());
    }

    @Test
    public void screenLockPinsTheOrientationAndALearningBookShowsTwoPagesInLandscape() throws Exception {
        ViewerPdfMainActivity v = openBook("Rotation Book");
        // The stored rotation mode "1" pins portrait. The screen-lock icon switches the mode to
        // "0", which leaves the orientation to the user, and a second click switches it back.
        assertEquals("saved rotation 1: portrait", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, v.getRequestedOrientation());
        click(v, R.id.navi_icon_screenlock);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, v.getRequestedOrientation());
        assertEquals("0", ViewerSettingManager.getInstance().getViewerRotationMode(v));
        click(v, R.id.navi_icon_screenlock);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, v.getRequestedOrientation());
        assertEquals("1", ViewerSettingManager.getInstance().getViewerRotationMode(v));

        // Installed with the fixture call directly, with a fixed id and the extra "Y" argument, so
        // the shelf is relaunched only after the viewer closes.
        PdfFixture.install("PEDU", "Learning Book", PdfFixture.pdf(3, true), "0", "11111", "Y");
        back(v);
        shelf.finish();
        shelf = AppDriver.launch(3000);
        ViewerPdfMainActivity edu = PdfFixture.open(shelf, "Learning Book");
        // The shape of the drawn image tells one page from two. A ratio below 1 means one portrait
        // page, and a ratio above 1 means two pages side by side.
        assertTrue("one page in portrait", shownWidthOverHeight(edu) < 1);
        rotate(edu, Configuration.ORIENTATION_LANDSCAPE, "+land");
        assertTrue("two pages side by side in landscape", shownWidthOverHeight(edu) > 1);
        key(edu, KeyEvent.KEYCODE_VOLUME_DOWN);
        // In two-page landscape mode, one press moves from page 1 to page 3.
        assertTrue("turns by two pages", PdfFixture.onPage(edu, 3));
        assertFalse(edu.isFinishing());
        // The contents popup is opened before rotating back, to check that rotation leaves exactly
        // one popup with its two entries.
        click(edu, R.id.navi_icon_outline);
        rotate(edu, Configuration.ORIENTATION_PORTRAIT, "+port");
        assertTrue(shownWidthOverHeight(edu) < 1);
        assertEquals(3, edu.getmBcPdfView().getCurrentPage());
        assertEquals("contents rebuilt once", 1, ((ViewGroup) edu.findViewById(R.id.layout_fullpopup)).getChildCount());
        assertEquals(2, ((ListView) edu.findViewById(R.id.contentsList)).getCount());
    }

    private static void rotate(ViewerPdfMainActivity v, int orientation, String qualifier) throws Exception {
        // Qualifiers are set first so that resources loaded during the change match the new
        // orientation.
        RuntimeEnvironment.setQualifiers(qualifier);
        Configuration c = new Configuration(v.getResources().getConfiguration());
        c.orientation = orientation;
        // onConfigurationChanged is called directly, so the live configuration is also given the
        // orientation for any code that reads it from the resources rather than from the argument.
        v.getResources().getConfiguration().orientation = orientation;
        v.onConfigurationChanged(c);
        // Gives the viewer time to rebuild its pages before the caller measures them.
        AppDriver.runUntil(1500, () -> false);
    }

    private static float shownWidthOverHeight(Activity v) throws Exception {
        // Only the first child of the PDF view is measured. It is cast to ImageView, so a child of
        // any other type throws a ClassCastException.
        android.graphics.drawable.Drawable d = ((android.widget.ImageView) PdfFixture.pdfView(v).getChildAt(0)).getDrawable();
        // The float cast avoids integer division: 1200 over 1600 gives 0 with ints but 0.75 with
        // floats. A drawable with no intrinsic size gives -1/-1, which is 1 and passes neither
        // check.
        return d.getIntrinsicWidth() / (float) d.getIntrinsicHeight();
    }
}
