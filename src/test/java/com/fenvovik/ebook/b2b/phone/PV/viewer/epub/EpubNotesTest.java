/*
 * Robolectric tests of bookmarks, highlights and memos. Each test opens the three-chapter book
 * from a library screen kept in a field. Notes are made with taps, long presses and popups, then
 * checked in the engine, in the CommentsListActivity tabs and again after reopen(). reopen()
 * finishes the viewer and starts it again from the same library screen, so notes must be read back
 * rather than held in memory. Jumps from a list row are delivered with request code 2, and from
 * the selection view with 0.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub;

import static com.fenvovik.ebook.b2b.phone.PV.viewer.epub.EpubFixture.at;
import static com.fenvovik.ebook.b2b.phone.PV.viewer.epub.EpubFixture.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvovik.ebook.b2b.phone.PV.AppDriver;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.CommentsListActivity;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerEpubMainActivity;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.SelectionViewActivity;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerMemoActivity;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerMemoMoreActivity;
import com.norronex.epub.viewer.Highlight;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.library.LibraryServer;

/** Bookmarks, highlights, memos: made on the page, listed in CommentsListActivity, kept in the book's folder. */
@RunWith(RobolectricTestRunner.class)
public class EpubNotesTest {
    private LibraryServer server;
    private Activity library;
    private ViewerEpubMainActivity v;

    @Before
    public void open() throws Exception {
        server = AppDriver.startLibraryServer();
        // A first library screen is launched and finished before the row is inserted. The next
        // launch, kept as library, then lists the book.
        AppDriver.launch(3000).finish();
        EpubFixture.shelfRow(EpubFixture.book("NOTES"), "Notes Book");
        library = AppDriver.launch(3000);
        v = EpubFixture.openFromShelf(library, "Notes Book");
        assertTrue(EpubFixture.shown(v));
    }

    @After
    public void close() {
        // v is always set by open(), but may already be finishing after reopen or a test step.
        if (!v.isFinishing()) v.finish();
        server.stop();
    }

    private void reopen() throws Exception {
        v.finish();
        // The idle gives the finishing viewer time to finish before a new viewer opens the same
        // book.
        idle(300);
        v = EpubFixture.openFromShelf(library, "Notes Book");
        assertTrue(EpubFixture.shown(v));
    }

    private Activity notes(int tab) throws Exception {
        // The comments button starts CommentsListActivity, and the tab id picks bookmarks,
        // highlights or memos.
        Activity c = EpubFixture.clickOpens(v, R.id.viewer_bottom_comment_layout);
        assertEquals(CommentsListActivity.class, c.getClass());
        c.findViewById(tab).performClick();
        return c;
    }

    @Test
    public void bookmarksToggleListSortDeleteJumpAndPersist() throws Exception {
        // A tap on the bookmark button adds a bookmark for the current page, and a second tap on
        // the same page removes it.
        v.findViewById(R.id.viewer_top_bookmark_layout).performClick();
        idle(200);
        assertEquals("ribbon shown", View.VISIBLE, v.findViewById(R.id.bookMarkSelector).getVisibility());
        assertTrue(v.findViewById(R.id.viewer_top_bookmark).isSelected());
        v.findViewById(R.id.viewer_top_bookmark_layout).performClick();
        idle(200);
        assertEquals("second tap removes it", 0, ViewerEpubMainActivity.mViewer.getBookMarks().size());
        assertEquals(View.INVISIBLE, v.findViewById(R.id.bookMarkSelector).getVisibility());

        // Seeking to 6000 of 0..9999 moves into the book; later is where the bookmark is made, and
        // its list row shows 59%.
        EpubFixture.seek(v, 6000);
        String later = at();
        v.findViewById(R.id.viewer_top_bookmark_layout).performClick();
        // The sleep puts this bookmark's save time at least a second before the next ones, so
        // sorting by time is unambiguous.
        Thread.sleep(1100); // a later save time
        EpubFixture.seek(v, 0);
        v.findViewById(R.id.viewer_top_bookmark_layout).performClick();
        // in the same second, the same page number of the next chapter
        ViewerEpubMainActivity.mViewer.goPage(ViewerEpubMainActivity.mViewer.getChapterInfoList().get(1));
        v.findViewById(R.id.viewer_top_bookmark_layout).performClick();
        idle(200);

        reopen();
        // The three bookmarks are at the seek point, at the book's start and at the second
        // chapter's start.
        assertEquals("kept on reopen", 3, ViewerEpubMainActivity.mViewer.getBookMarks().size());
        Activity c = notes(R.id.tabBookmark);
        ListView list = (ListView) c.findViewById(R.id.commentList);
        List<String> rows = EpubFixture.rows(list);
        assertEquals(3, rows.size());
        // The default order is by page, so the bookmark at the book's start, whose row quotes the
        // first paragraph, comes first.
        assertTrue("by page: first page first " + rows, rows.get(0).contains("alpha line 0"));
        c.findViewById(R.id.option_btnSubtopPage).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.sortDateTimeBtn).performClick();
        rows = EpubFixture.rows(list);
        assertTrue("by time: oldest first " + rows, rows.get(0).contains("59%"));
        c.findViewById(R.id.option_btnSubtopPage).performClick();
        // The page order is restored so that the row indices below count by page.
        ShadowDialog.getLatestDialog().findViewById(R.id.sortPageBtn).performClick();

        c.findViewById(R.id.option_btnSubtopEdit).performClick();
        // In edit mode each row has a delete button; row 0 is the bookmark at the book's start.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnCommentDelete).performClick();
        assertEquals("row gone", 2, list.getAdapter().getCount());
        // The deleted bookmark and the one in the next chapter share their page number and save
        // second, and only the first may go.
        assertEquals("the same-second one of the next chapter stays", 2, ViewerEpubMainActivity.mViewer.getBookMarks().size());
        c.findViewById(R.id.option_btnSubtopEdit).performClick();
        // After the deletion, row 1 in page order is the bookmark made at the seek point.
        EpubFixture.clickRow(list, 1);
        EpubFixture.result(v, c, 2);
        assertEquals("jumps to the bookmark", later, at());
        assertEquals(View.VISIBLE, v.findViewById(R.id.bookMarkSelector).getVisibility());
    }

    @Test
    public void highlightsInFiveColoursListDeleteJumpAndPersist() throws Exception {
        // A long press at mid-width, 30% down the first page, selects text there and opens the
        // selection popup.
        EpubFixture.longPress(0.5f, 0.3f);
        assertNotNull("selection menu", EpubFixture.popup());
        EpubFixture.popup().getContentView().findViewById(R.id.viewer_comment_textHighlight).performClick();
        idle(200);
        List<Highlight> hs = ViewerEpubMainActivity.mViewer.getHighlights();
        assertEquals(1, hs.size());
        // The page html must hold an element carrying the new highlight's id.
        assertTrue(EpubFixture.page(), EpubFixture.page().contains("id='" + hs.get(0).highlightID + "'"));

        // A second long press on the same spot opens a popup with five colour buttons.
        EpubFixture.longPress(0.5f, 0.3f);
        View colours = EpubFixture.popup().getContentView();
        for (int i = 0; i < 5; i++) assertNotNull(colours.findViewById(R.id.viewer_comment_edit_color1 + i));
        colours.findViewById(R.id.viewer_comment_edit_color4).performClick();
        idle(200);
        // The fourth colour button gives colorIndex 3, so the indices count from zero.
        assertEquals(3, ViewerEpubMainActivity.mViewer.getHighlights().get(0).colorIndex);

        reopen();
        assertEquals("kept with its colour", 3, ViewerEpubMainActivity.mViewer.getHighlights().get(0).colorIndex);
        // Seeking to 9000 leaves the first chapter, so the jump back to spine 0 is a real move.
        EpubFixture.seek(v, 9000);
        Activity c = notes(R.id.tabPen);
        ListView list = (ListView) c.findViewById(R.id.commentList);
        assertEquals(1, list.getAdapter().getCount());
        EpubFixture.clickRow(list, 0);
        EpubFixture.result(v, c, 2);
        assertEquals("jumps to the highlight", 0, ViewerEpubMainActivity.mViewer.getCurrentSpneIndex());

        c = notes(R.id.tabPen);
        list = (ListView) c.findViewById(R.id.commentList);
        c.findViewById(R.id.option_btnSubtopEdit).performClick();
        // Deleting the only highlight from the list also removes it from the engine.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnCommentDelete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, ViewerEpubMainActivity.mViewer.getHighlights().size());
    }

    /** Long-presses at fy, picks "Memo" and saves text in ViewerMemoActivity. */
    private void writeMemo(float fy, String text) throws Exception {
        // Choosing Memo from the selection popup starts ViewerMemoActivity; saving there finishes
        // it.
        EpubFixture.longPress(0.5f, fy);
        EpubFixture.popup().getContentView().findViewById(R.id.viewer_comment_textMemo).performClick();
        Activity m = AppDriver.nextActivity(2000);
        assertEquals(ViewerMemoActivity.class, m.getClass());
        ((EditText) m.findViewById(R.id.viewer_comment_memo_text)).setText(text);
        m.findViewById(R.id.viewer_write_memo_save).performClick();
        idle(300);
        assertTrue(m.isFinishing());
    }

    private android.view.ViewGroup icons() {
        // memoContainer holds the memo icons drawn over the page.
        return (android.view.ViewGroup) v.findViewById(R.id.memoContainer);
    }

    @Test
    public void memosAreWrittenShownEditedAndDeleted() throws Exception {
        writeMemo(0.01f, "note one"); // the heading
        assertEquals("note one", ViewerEpubMainActivity.mViewer.getHighlights().get(0).memo);
        assertEquals("memo icon on the page", 1, icons().getChildCount());
        writeMemo(0.05f, "note two"); // the first sentence, on the same line
        assertEquals(2, ViewerEpubMainActivity.mViewer.getHighlights().size());
        // Both memos are on one line, so they share a single icon.
        assertEquals("one icon for the line", 1, icons().getChildCount());

        reopen();
        assertEquals("kept on reopen", 1, icons().getChildCount());
        // An icon with two memos opens ViewerMemoMoreActivity, which lists both.
        icons().getChildAt(0).performClick();
        Activity more = AppDriver.nextActivity(2000);
        assertEquals(ViewerMemoMoreActivity.class, more.getClass());
        ListView moreList = (ListView) more.findViewById(R.id.viewer_memo_more_listview);
        assertEquals(2, moreList.getAdapter().getCount());
        View row = moreList.getAdapter().getView(0, null, moreList);
        String picked = ((android.widget.TextView) row.findViewById(R.id.viewer_memo_more_item_memotext)).getText().toString();
        // Picking a row closes the list and shows an edit popup for that memo in the viewer.
        row.findViewById(R.id.viewer_memo_more_item_memotext).performClick();
        assertTrue(more.isFinishing());
        idle(300);
        View edit = EpubFixture.popup().getContentView();
        String old = ((EditText) edit.findViewById(R.id.viewer_comment_memo_text)).getText().toString();
        edit.findViewById(R.id.viewer_comment_edit_edit).performClick();
        Activity m = AppDriver.nextActivity(2000);
        assertEquals(old, ((EditText) m.findViewById(R.id.viewer_comment_memo_text)).getText().toString());
        ((EditText) m.findViewById(R.id.viewer_comment_memo_text)).setText("edited");
        m.findViewById(R.id.viewer_write_memo_save).performClick();
        idle(300);
        Highlight changed = null;
        // The edited highlight is found by its trimmed text matching the picked row. If none
        // matches, changed stays null and the next line throws.
        for (Highlight h : ViewerEpubMainActivity.mViewer.getHighlights()) if (h.text.trim().equals(picked)) changed = h;
        assertEquals("edited", changed.memo);

        Activity c = notes(R.id.tabMemo);
        ListView list = (ListView) c.findViewById(R.id.commentList);
        assertEquals(2, list.getAdapter().getCount());
        c.findViewById(R.id.option_btnSubtopEdit).performClick();
        // The list shrinks after each delete, so row 0 is deleted twice to remove both memos.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnCommentDelete).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnCommentDelete).performClick();
        assertEquals("last memo deleted", 0, list.getAdapter().getCount());
        // Pressing back on the comments list returns to the viewer, which must then have no
        // highlights and no memo icon.
        c.onBackPressed();
        idle(300);
        assertEquals(0, ViewerEpubMainActivity.mViewer.getHighlights().size());
        assertEquals("its icon is gone", 0, icons().getChildCount());
    }

    @Test
    public void selectionViewHighlightsAWordOfTheTappedParagraph() throws Exception {
        // A double tap mid-page opens SelectionViewActivity with the tapped paragraph.
        EpubFixture.doubleTap(0.5f, 0.5f);
        Activity sel = AppDriver.nextActivity(2000);
        assertEquals(SelectionViewActivity.class, sel.getClass());
        android.webkit.WebView web = (android.webkit.WebView) sel.findViewById(R.id.selectionViewer1);
        String html = org.robolectric.Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The regex matches one paragraph written by words("alpha", …); its text is reused for the
        // word boxes and the final check.
        java.util.regex.Matcher para = java.util.regex.Pattern.compile("alpha line \\d+ of the story goes on here\\.").matcher(html);
        assertTrue(html, para.find());

        // the page script reports the words of the paragraph and their boxes
        String[] words = para.group().split(" ");
        StringBuilder spans = new StringBuilder("[");
        // Each word gets a 50 px box, followed by a 10 px space box of type 2, at 60 px steps. For
        // example, word 2 sits at left 120 and its space at 170.
        for (int i = 0, x = 0; i < words.length; i++, x += 60) {
            spans.append(i == 0 ? "" : ",").append("{type:0,text:'").append(words[i]).append("',rects:[{left:").append(x).append(",top:10,width:50,height:20}]}");
            spans.append(",{type:2,text:' ',rects:[{left:").append(x + 50).append(",top:10,width:10,height:20}]}");
        }
        ((com.norronex.epub.selectionviewer.SelectionViewer) web).mScale = 1f; // Robolectric's WebView reports scale 0
        Object bridge = org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("selectionview");
        java.lang.reflect.Method report = bridge.getClass().getMethod("reportSpanRects", String.class, String.class);
        report.setAccessible(true);
        // The span list goes in as the first argument; the second is an empty list.
        report.invoke(bridge, spans.append("]").toString(), "[]");
        idle(300);

        // Choosing Highlight in the popup finishes the selection view, and its result is then
        // delivered with request code 0.
        EpubFixture.popup().getContentView().findViewById(R.id.viewer_comment_textHighlight).performClick();
        EpubFixture.result(v, sel, 0);
        List<Highlight> hs = ViewerEpubMainActivity.mViewer.getHighlights();
        assertEquals(1, hs.size());
        // The highlight must be non-empty and lie within the paragraph the selection view showed.
        assertTrue(hs.get(0).text, hs.get(0).text.length() > 0 && para.group().contains(hs.get(0).text));
    }
}
