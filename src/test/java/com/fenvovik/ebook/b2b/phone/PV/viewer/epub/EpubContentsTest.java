/*
 * Robolectric tests of the viewer's contents sub-screen. Each test writes an unzipped book, adds
 * its shelf row, opens it from the library screen and taps the chapter-list button. The tests then
 * check the rows and the book-info tab. A row tap finishes the sub-screen, and its result is
 * handed back to the viewer by hand so that at() can report the spine index and page reached. The
 * stub library server runs for each test and is stopped afterwards.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub;

import static com.fenvovik.ebook.b2b.phone.PV.viewer.epub.EpubFixture.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.fenvovik.ebook.b2b.phone.PV.AppDriver;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ContentsListActivity;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerEpubMainActivity;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.library.LibraryServer;

/** The table of contents and the book info; a tap on a chapter jumps there. */
@RunWith(RobolectricTestRunner.class)
public class EpubContentsTest {
    private LibraryServer server;
    private ViewerEpubMainActivity v;

    @Before
    public void start() throws Exception {
        server = AppDriver.startLibraryServer();
    }

    @After
    public void close() {
        // v stays null if open() failed before the viewer started, and it may already be finishing
        // after a jump, so it is finished only when it is still live.
        if (v != null && !v.isFinishing()) v.finish();
        server.stop();
    }

    /**
     * The library screen is launched once, the row is inserted, and that screen is finished before
     * a fresh one is launched. The second screen therefore reads the shelf with the new row
     * already in the database.
     */
    private void open(File root) throws Exception {
        Activity library = AppDriver.launch(3000);
        EpubFixture.shelfRow(root, "Contents Book");
        library.finish();
        v = EpubFixture.openFromShelf(AppDriver.launch(3000), "Contents Book");
        assertTrue(EpubFixture.shown(v));
    }

    @Test
    public void contentsListTheChaptersAndTheBookAndJump() throws Exception {
        open(EpubFixture.book("TOCBOOK"));
        Activity c = EpubFixture.clickOpens(v, R.id.viewer_bottom_chapterlist_layout);
        assertEquals(ContentsListActivity.class, c.getClass());
        ListView list = (ListView) c.findViewById(R.id.contentsList);
        List<String> rows = EpubFixture.rows(list);
        assertEquals(3, rows.size());
        // The rows keep the NCX navPoint order written by EpubFixture.book, so row i must name
        // chapter i.
        assertTrue(rows.toString(), rows.get(0).contains("First Chapter") && rows.get(1).contains("Second Chapter") && rows.get(2).contains("Third Chapter"));
        // The first chapter starts the book, so its row shows the start percentage 0%.
        assertTrue("start percentage shown: " + rows, rows.get(0).contains("0%"));

        c.findViewById(R.id.tabBookinfo).performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.bookInfoLayout).getVisibility());
        List<String> info = AppDriver.visibleTexts(c.findViewById(R.id.bookInfoLayout));
        // These values come from the fixed author, publisher and genre that EpubFixture.shelfRow
        // stores in the database, together with the title passed to open().
        assertTrue(info.toString(), info.contains("Contents Book") && info.contains("Kim") && info.contains("Pub House") && info.contains("Novel"));

        c.findViewById(R.id.tabContents).performClick();
        // Row 2 is the third chapter; after the result with request code 1 is delivered, at() must
        // read "2:0", that is spine index 2, page 0.
        EpubFixture.clickRow(list, 2);
        EpubFixture.result(v, c, 1);
        assertEquals("tap jumps to the third chapter", "2:0", at());
    }

    @Test
    public void emptyNavMapListsTheSpine() throws Exception {
        // With ncx false the navMap is empty, so the viewer has no NCX entries to list here.
        open(EpubFixture.epub("NOTOC", false, new String[] { "Alone", EpubFixture.words("solo", 10) }, new String[] { "Second", EpubFixture.words("duo", 10) }));
        Activity c = EpubFixture.clickOpens(v, R.id.viewer_bottom_chapterlist_layout);
        ListView list = (ListView) c.findViewById(R.id.contentsList);
        // The two rows match the two spine items, because the navMap is empty.
        assertEquals(2, list.getAdapter().getCount());
        EpubFixture.clickRow(list, 1);
        EpubFixture.result(v, c, 1);
        // Row 1 maps to spine item 1, opened at its first page.
        assertEquals("1:0", at());
    }
}
