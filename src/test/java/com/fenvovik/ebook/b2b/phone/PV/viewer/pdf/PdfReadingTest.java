/*
 * Covers the PDF viewer's reading features under Robolectric with a stub library server:
 * bookmarks, text search with its dictionary and Wikipedia tabs, links, the read-aloud refusal,
 * sound annotations and reading time. Each test installs a PDF through PdfFixture and starts the
 * shelf again. It then opens the book from that shelf and drives it with key events, view clicks
 * and page taps. The checks cover the PDF view's state, layout visibility, started intents and
 * files in the book folder. The helpers run the main looper after each action so queued UI work is
 * done before the asserts.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvovik.ebook.b2b.phone.PV.AppDriver;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.adapter.SearchListAdapter;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data.AnnotationData;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data.SearchData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.library.LibraryServer;

/** PDF viewer, part 2: bookmarks, search, dictionary tabs, links, read-aloud refusal, reading time. */
@RunWith(RobolectricTestRunner.class)
public class PdfReadingTest {
    private LibraryServer server;
    private Activity shelf;

    @Before
    public void start() throws Exception {
        // A fresh server and shelf come before every test. install replaces the shelf after adding
        // a row.
        server = AppDriver.startLibraryServer();
        shelf = AppDriver.launch(3000);
    }

    @After
    public void stop() {
        server.stop();
    }

    private BookInfo install(String title, String libraryCode) throws Exception {
        // The barcode is R plus the title's hash, so each title gets its own folder and row. Every
        // such book has three pages, the two-entry outline and DRM type "0".
        BookInfo b = PdfFixture.install("R" + Math.abs(title.hashCode()), title, PdfFixture.pdf(3, true), "0", libraryCode);
        shelf.finish();
        shelf = AppDriver.launch(3000);
        return b;
    }

    private static void key(Activity a, int code) {
        // A key press is sent as a down event followed by an up event.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        // 500 ms of looper time lets the click's UI work finish.
        AppDriver.runUntil(500, () -> false);
    }

    private static void clickItem(ListView list, int pos) throws Exception {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        AppDriver.runUntil(500, () -> false);
    }

    private static int popupChildren(Activity v) {
        // The full-screen popup layout has no children when no popup is open, which the jump
        // checks rely on.
        return ((ViewGroup) v.findViewById(R.id.layout_fullpopup)).getChildCount();
    }

    /** Toggles the bookmark of the shown page with the ribbon button; true when the page is bookmarked after. */
    private static boolean toggleBookmark(ViewerPdfMainActivity v) throws Exception {
        // The size is read before the click so the wait can see it change. The extra 300 ms then
        // lets the ribbon's selected state catch up.
        int before = v.getmBcPdfView().getBookmarkDataSize();
        v.findViewById(R.id.basic_bookmark_img).performClick();
        AppDriver.runUntil(3000, () -> v.getmBcPdfView().getBookmarkDataSize() != before);
        AppDriver.runUntil(300, () -> false);
        return v.findViewById(R.id.basic_bookmark_img).isSelected();
    }

    private static String pages(List<AnnotationData> list) {
        StringBuilder sb = new StringBuilder();
        // Page numbers are joined without a separator, so bookmarks on pages 1 and 3 give "13".
        for (AnnotationData d : list) sb.append(d.getPageNum());
        return sb.toString();
    }

    @Test
    public void bookmarksToggleListSortJumpDeleteAndComeBackAfterReopening() throws Exception {
        BookInfo b = install("Bookmark Book", "11111");
        ViewerPdfMainActivity v = PdfFixture.open(shelf, "Bookmark Book");
        // Two volume-down presses from page 1 turn to page 3.
        key(v, KeyEvent.KEYCODE_VOLUME_DOWN);
        key(v, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertTrue(PdfFixture.onPage(v, 3));
        assertTrue(toggleBookmark(v));
        key(v, KeyEvent.KEYCODE_VOLUME_UP);
        key(v, KeyEvent.KEYCODE_VOLUME_UP);
        assertTrue(PdfFixture.onPage(v, 1));
        assertFalse("page 1 is not bookmarked", v.findViewById(R.id.basic_bookmark_img).isSelected());
        assertTrue(toggleBookmark(v));
        // The bookmark file keeps each page's text, so both headings must appear in it.
        String kept = new String(Files.readAllBytes(new File(b.rootPath, "bookmark.flk").toPath()), StandardCharsets.UTF_8);
        assertTrue(kept, kept.contains("Chapter 1 heading") && kept.contains("Chapter 3 heading"));
        assertTrue(new File(b.rootPath, "bookmarkhistory.flk").isFile());

        click(v, R.id.navi_icon_annotations);
        ListView list = (ListView) v.findViewById(R.id.commentList);
        assertEquals(2, list.getCount());
        // The list starts in page order.
        assertEquals("by page", "13", pages(v.getmBcPdfView().getBookmarkDataList()));
        click(v, R.id.option_btnSubtopPage);
        // The sort dialog's date-time button orders bookmarks by when they were made. Page 3 was
        // marked first, which gives "31".
        ShadowDialog.getLatestDialog().findViewById(R.id.sortDateTimeBtn).performClick();
        assertEquals("by time", "31", pages(v.getmBcPdfView().getBookmarkDataList()));
        // After sorting, row 0 is page 3. Picking it jumps there and closes the popup.
        clickItem(list, 0);
        assertTrue(PdfFixture.onPage(v, 3));
        assertEquals(0, popupChildren(v));
        assertTrue(v.findViewById(R.id.basic_bookmark_img).isSelected());
        assertFalse("toggled off", toggleBookmark(v));
        // Removing the page 3 bookmark leaves only page 1.
        assertEquals(1, v.getmBcPdfView().getBookmarkDataSize());

        key(v, KeyEvent.KEYCODE_BACK);
        // Back must finish the viewer within 5 s before the book is reopened.
        assertTrue(AppDriver.runUntil(5000, v::isFinishing));
        ViewerPdfMainActivity again = PdfFixture.open(shelf, "Bookmark Book");
        // After reopening, the bookmarks are read back from the book folder: only page 1, with its
        // heading text.
        assertEquals("1", pages(again.getmBcPdfView().getBookmarkDataList()));
        assertTrue(again.getmBcPdfView().getBookmarkDataList().get(0).getContentText().contains("Chapter 1 heading"));
        click(again, R.id.navi_icon_annotations);
        // Edit mode gives each row a delete button. Deleting the last bookmark also removes its
        // text from bookmark.flk.
        click(again, R.id.option_btnSubtopEdit);
        ListView l2 = (ListView) again.findViewById(R.id.commentList);
        View row = l2.getAdapter().getView(0, null, l2);
        row.findViewById(R.id.btnCommentDelete).performClick();
        assertEquals(0, again.getmBcPdfView().getBookmarkDataSize());
        assertFalse(new String(Files.readAllBytes(new File(b.rootPath, "bookmark.flk").toPath()), StandardCharsets.UTF_8).contains("Chapter 1 heading"));
    }

    private static void search(ViewerPdfMainActivity v, String word) throws Exception {
        ((EditText) v.findViewById(R.id.viewer_searchlist_search_edit)).setText(word);
        v.findViewById(R.id.viewer_searchlist_search_btn).performClick();
        // Waits up to 5 s for the engine to stop searching, then 800 ms more for the result list
        // to fill.
        AppDriver.runUntil(5000, () -> !v.getmBcPdfView().isSearchingNow());
        AppDriver.runUntil(800, () -> false);
    }

    @Test
    public void searchListsExcerptsWithFreshHeadersAndATapJumps() throws Exception {
        install("Search Book", "11111");
        ViewerPdfMainActivity v = PdfFixture.open(shelf, "Search Book");
        click(v, R.id.menu_search);
        ListView list = (ListView) v.findViewById(R.id.viewer_searchlist_popup_list);
        search(v, "apples");
        // apples appears in every body line, so there are three hits, one per page.
        assertEquals(3, list.getCount());
        SearchData hit = (SearchData) list.getItemAtPosition(1);
        // Row 1 is the hit on page 2; the page number comes back as a string.
        assertEquals("2", hit.getPageNum());
        assertTrue(hit.getContentText().toString(), hit.getContentText().toString().contains("apples"));
        // Hits on pages 1 to 3 fall under both outline entries, so there are two chapter headers.
        assertEquals("Part One and Part Three", 2, ((SearchListAdapter) list.getAdapter()).getChapterListSize());

        search(v, "zebra");
        assertEquals(1, list.getCount());
        // zebra appears only on page 2, which falls under Part One. A header count of 1 shows the
        // headers are rebuilt for each search rather than kept from the last one.
        assertEquals(1, ((SearchListAdapter) list.getAdapter()).getChapterListSize());

        search(v, "nowhere");
        // A search with no hits empties the list and shows the no-result text in the empty view.
        assertEquals(0, list.getCount());
        assertEquals(v.getString(R.string.viewer_alert_txt_noSearchData), ((TextView) v.findViewById(R.id.empty)).getText().toString());

        search(v, "zebra");
        // Row 0 is the single zebra hit. Tapping it jumps to page 2 and closes the popup.
        clickItem(list, 0);
        assertTrue(PdfFixture.onPage(v, 2));
        assertEquals(0, popupChildren(v));
    }

    private static String url(Activity v, int layout) {
        ViewGroup g = (ViewGroup) v.findViewById(layout);
        WebView w = null;
        // The first WebView child of the layout is used; the loop stops as soon as one is found.
        for (int i = 0; i < g.getChildCount() && w == null; i++) if (g.getChildAt(i) instanceof WebView) w = (WebView) g.getChildAt(i);
        assertNotNull("webview in layout", w);
        // The shadow reports the last URL passed to loadUrl.
        return shadowOf(w).getLastLoadedUrl();
    }

    @Test
    public void dictionaryAndWikipediaTabsLoadTheWordOrShowTheNetworkError() throws Exception {
        install("Dictionary Book", "11111");
        ViewerPdfMainActivity v = PdfFixture.open(shelf, "Dictionary Book");
        click(v, R.id.menu_search);
        search(v, "apples");
        click(v, R.id.btn_viewer_searchlist_naver);
        // The dictionary tab loads a search URL ending in the searched word. The Wikipedia tab
        // does the same in its own layout.
        assertEquals("http://m.krdic.naver.com/search/all/0/apples", url(v, R.id.viewer_searchlist_webview_naver_layout));
        click(v, R.id.btn_viewer_searchlist_wikipedia);
        assertEquals("http://ko.m.wikipedia.org/wiki/apples", url(v, R.id.viewer_searchlist_webview_wiki_layout));

        click(v, R.id.btn_viewer_searchlist_contents);
        search(v, "zebra");
        // With no active network, the dictionary tab shows its network error layout instead of
        // loading a page.
        shadowOf((ConnectivityManager) v.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(v, R.id.btn_viewer_searchlist_naver);
        assertEquals(View.VISIBLE, v.findViewById(R.id.viewer_search_network_error_layout).getVisibility());
    }

    @Test
    public void linksGoToTheirPageOrOpenTheWebAndAMissingPageIsIgnored() throws Exception {
        install("Link Book", "11111");
        ViewerPdfMainActivity v = PdfFixture.open(shelf, "Link Book");
        // The top quarter of page 1 lies inside the upper-half link to page 3.
        PdfFixture.tapPage(v, 0.5f, 0.25f);
        assertTrue(PdfFixture.onPage(v, 3));
        key(v, KeyEvent.KEYCODE_VOLUME_UP);
        assertTrue(PdfFixture.onPage(v, 2));
        // Earlier activity starts are cleared, so the intent read next comes from this tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        PdfFixture.tapPage(v, 0.5f, 0.25f);
        // On page 2 the same spot holds the web link, which starts a VIEW intent carrying the
        // fixture's URI.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(web);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(PdfFixture.URI, web.getDataString());
        // The bottom half of page 2 links to page 99 of a three-page book. The viewer must stay on
        // page 2 and must not be finishing.
        PdfFixture.tapPage(v, 0.5f, 0.75f);
        AppDriver.runUntil(800, () -> false);
        assertEquals("link to page 99 of 3", 2, v.getmBcPdfView().getCurrentPage());
        assertFalse(v.isFinishing());
    }

    @Test
    public void readAloudIsRefusedByTheEngineLicenceCheck() throws Exception {
        install("Aloud Book", "11111");
        ViewerPdfMainActivity v = PdfFixture.open(shelf, "Aloud Book");
        // The hear button shows the reading controls. After the engine refuses, the start button
        // must be enabled again.
        click(v, R.id.navi_icon_hear);
        AppDriver.runUntil(1500, () -> false);
        assertEquals("reading-aloud controls shown", View.VISIBLE, v.findViewById(R.id.navi_reading).getVisibility());
        assertTrue("start button reset after the refusal", v.findViewById(R.id.navi_icon_start).isEnabled());
        // The latest toast carries the engine's licence error text with its code.
        assertEquals("라이센스 키 오류 [-104]", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Passes when no TextToSpeech instance was ever made, or when the last one spoke nothing.
        assertNull("nothing read", org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance() == null ? null
                : shadowOf(org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertEquals(1, v.getmBcPdfView().getCurrentPage());
    }

    @Test
    public void aTappedSoundPlaysWithTheMediaBarWhichPausesAndStops() throws Exception {
        // Every media source reports a duration of 600000 ms, which is ten minutes, shown below as
        // 00:10:00.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600000, 0));
        // This book uses its own barcode and the one-page sound PDF, so the shelf is restarted by
        // hand.
        PdfFixture.install("RSOUND", "Sound Book", PdfFixture.pdfWithSound(), "0", "11111");
        shelf.finish();
        shelf = AppDriver.launch(3000);
        ViewerPdfMainActivity v = PdfFixture.open(shelf, "Sound Book");
        // The centre of the page lies inside the whole-page sound annotation.
        PdfFixture.tapPage(v, 0.5f, 0.5f);
        assertTrue("playing", v.getmBcPdfView().mediaActivatedPlaying());
        assertEquals(View.VISIBLE, v.findViewById(R.id.viewer_media).getVisibility());
        assertEquals("00:10:00", ((TextView) v.findViewById(R.id.viewer_media_time_total)).getText().toString());
        assertEquals("seek bar shown", View.VISIBLE, v.findViewById(R.id.viewer_media_seek_bar).getVisibility());
        assertEquals("time shown", View.VISIBLE, v.findViewById(R.id.viewer_media_time_layout).getVisibility());
        // Pause stops playback and shows the resume button. Resume starts playback again.
        click(v, R.id.viewer_media_btn_pause);
        assertFalse(v.getmBcPdfView().mediaActivatedPlaying());
        assertEquals(View.VISIBLE, v.findViewById(R.id.viewer_media_btn_resume).getVisibility());
        click(v, R.id.viewer_media_btn_resume);
        assertTrue(v.getmBcPdfView().mediaActivatedPlaying());
        // Stop hides the media bar once the looper has run.
        click(v, R.id.viewer_media_btn_stop);
        AppDriver.runUntil(500, () -> false);
        assertEquals(View.GONE, v.findViewById(R.id.viewer_media).getVisibility());
    }

    @Test
    public void readingTimeOfLibrary22714IsFetchedOnResumeAndEachMinute() throws Exception {
        // The stub server's borrow file is named after BR1, the borrow id install gives every
        // book.
        Files.write(new File(server.root(), "borrows/BR1.properties").toPath(),
                "user_id=dXNlcg==\npassword=pw\nbarcode=R1\ntype=pdf\ntitle=Timed Book\nend_date=2999.12.31\n".getBytes(StandardCharsets.UTF_8));
        // Library code 22714 is the code this test checks reading time for.
        BookInfo b = install("Timed Book", "22714");
        ViewerPdfMainActivity v = PdfFixture.open(shelf, "Timed Book");
        // Opening the book stores a time of "1" under its bookID.
        assertEquals("1", SQLiteBooksDatabase.getInstance().selectReadTimeInfo(b.bookID).time);
        AlarmManager am = (AlarmManager) v.getSystemService(Context.ALARM_SERVICE);
        assertNotNull("one-minute alarm", shadowOf(am).getNextScheduledAlarm());
        // Broadcasting the alarm action runs the per-minute fetch at once. The stored time must
        // then reach "2" within 3 s.
        v.sendBroadcast(new Intent("com.fenvovik.b2b.alarmmanager"));
        AppDriver.runUntil(3000, () -> "2".equals(SQLiteBooksDatabase.getInstance().selectReadTimeInfo(b.bookID).time));
        assertEquals("2", SQLiteBooksDatabase.getInstance().selectReadTimeInfo(b.bookID).time);
    }
}
