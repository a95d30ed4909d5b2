/*
 * Tests the viewer's full-text search screen. Setup makes a "Search Book" shelf row, opens the
 * book, then opens SearchResultActivity from the top search button. The search helper types a
 * word, presses search and waits a second before returning the result list. Tests check result
 * rows and excerpts, the jump back into the viewer, the messages for no hits and short words, and
 * the two dictionary web tabs. Teardown finishes the search screen before the viewer, then stops
 * the server.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub;

import static com.fenvovik.ebook.b2b.phone.PV.viewer.epub.EpubFixture.at;
import static com.fenvovik.ebook.b2b.phone.PV.viewer.epub.EpubFixture.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvovik.ebook.b2b.phone.PV.AppDriver;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.SearchResultActivity;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerEpubMainActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.library.LibraryServer;

/** Full-text search with excerpts, jump to a hit, dictionary and Wikipedia tabs. */
@RunWith(RobolectricTestRunner.class)
public class EpubSearchTest {
    private LibraryServer server;
    private ViewerEpubMainActivity v;
    private Activity s;

    @Before
    public void open() throws Exception {
        server = AppDriver.startLibraryServer();
        // The first launch only creates the shelf row and is finished at once.
        AppDriver.launch(3000).finish();
        EpubFixture.shelfRow(EpubFixture.book("SEARCH"), "Search Book");
        v = EpubFixture.openFromShelf(AppDriver.launch(3000), "Search Book");
        assertTrue(EpubFixture.shown(v));
        s = EpubFixture.clickOpens(v, R.id.viewer_top_search_layout);
        assertEquals(SearchResultActivity.class, s.getClass());
    }

    @After
    public void close() {
        // Either activity may already have finished during a test, hence the guards.
        if (!s.isFinishing()) s.finish();
        if (!v.isFinishing()) v.finish();
        server.stop();
    }

    private ListView search(String word) throws Exception {
        ((EditText) s.findViewById(R.id.viewer_searchlist_search_edit)).setText(word);
        s.findViewById(R.id.viewer_searchlist_search_btn).performClick();
        idle(1000);
        return (ListView) s.findViewById(R.id.viewer_searchlist_popup_list);
    }

    @Test
    public void hitsShowExcerptsAndATapJumpsThere() throws Exception {
        ListView list = search("zebra");
        List<String> rows = EpubFixture.rows(list);
        // Exactly one row is expected; it must name the hit's chapter and quote the sentence
        // around the word.
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("ch.Second Chapter") && rows.get(0).contains("The zebra keyword."));
        // A row view is built straight from the adapter, and a down and up touch 10 ms apart at
        // (5, 5) act as a tap on it.
        View row = list.getAdapter().getView(0, null, list);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        // The search screen's result is handed to the viewer; it must land in chapter index 1 on a
        // page other than that chapter's first.
        EpubFixture.result(v, s, 4);
        assertEquals("jumps to the hit's chapter", 1, ViewerEpubMainActivity.mViewer.getCurrentSpneIndex());
        assertTrue("on the hit's page, past the first", !at().equals("1:0"));
    }

    @Test
    public void shortKeywordAndNoHitSayWhy() throws Exception {
        // A word that is not in the book gives an empty list and the no-data message.
        ListView list = search("quokka");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(s.getString(R.string.viewer_alert_txt_noSearchData), EpubFixture.text(s, R.id.empty));
        // A one-letter word gives an empty list and the keyword message instead. The field's hint
        // must state the length rule.
        list = search("z");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(s.getString(R.string.viewer_alert_txt_noSearchKeyword), EpubFixture.text(s, R.id.empty));
        assertEquals(s.getString(R.string.viewer_search_length_hint), ((EditText) s.findViewById(R.id.viewer_searchlist_search_edit)).getHint().toString());
    }

    @Test
    public void dictionaryTabsLoadTheWord() throws Exception {
        search("zebra");
        // The first tab must show a web view whose loaded URL contains the searched word.
        s.findViewById(R.id.btn_viewer_searchlist_naver).performClick();
        WebView dict = (WebView) s.findViewById(R.id.viewer_search_naver_dictionary_tab);
        assertEquals(View.VISIBLE, dict.getVisibility());
        assertTrue(shadowOf(dict).getLastLoadedUrl(), shadowOf(dict).getLastLoadedUrl().contains("zebra"));
        // Switching tabs hides the first view; the encyclopedia view's URL must end in the word's
        // article path.
        s.findViewById(R.id.btn_viewer_searchlist_wikipedia).performClick();
        WebView wiki = (WebView) s.findViewById(R.id.viewer_search_wikpidia_dictionary_tab);
        assertEquals(View.VISIBLE, wiki.getVisibility());
        assertEquals(View.GONE, dict.getVisibility());
        assertTrue(shadowOf(wiki).getLastLoadedUrl(), shadowOf(wiki).getLastLoadedUrl().endsWith("/wiki/zebra"));
    }
}
