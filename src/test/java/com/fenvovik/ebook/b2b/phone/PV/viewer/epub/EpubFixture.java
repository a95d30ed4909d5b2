/*
 * Helpers shared by the viewer tests. They write a tiny EPUB 2 as a folder under the app's files
 * dir, insert a matching shelf row, open it from the library list, and then drive the running
 * viewer with touches, the seek bar, list rows and activity results, reading its state back. Most
 * helpers reach the engine through the static ViewerEpubMainActivity.mViewer and its first child,
 * the WebView, so they only work while a viewer is open. Waiting is done through
 * AppDriver.runUntil with a time limit.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fenvovik.ebook.b2b.phone.PV.AppDriver;
import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerEpubMainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.robolectric.RuntimeEnvironment;

/** Builds small unzipped EPUBs (as the download path installs them) and opens them from the shelf. */
final class EpubFixture {
    private EpubFixture() {
    }

    static void write(File f, String s) throws Exception {
        // Creating the parent folders first lets callers write nested paths such as
        // META-INF/container.xml or OEBPS/c1.xhtml in one call.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
    }

    static String words(String tag, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append("<p>").append(tag).append(" line ").append(i).append(" of the story goes on here.</p>\n");
        return sb.toString();
    }

    /** An EPUB 2 with chapters (title, body) and an NCX naming them (ncx false: an empty navMap). */
    static File epub(String name, boolean ncx, String[]... chapters) throws Exception {
        // The folder is named after the book, and shelfRow later uses that folder name as the
        // barcode.
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        write(new File(root, "mimetype"), "application/epub+zip");
        // container.xml points at OEBPS/content.opf, so every href in the package and the NCX is
        // relative to OEBPS.
        write(new File(root, "META-INF/container.xml"), "<?xml version='1.0'?><container version='1.0' xmlns='urn:oasis:names:tc:opendocument:xmlns:container'>"
                + "<rootfiles><rootfile full-path='OEBPS/content.opf' media-type='application/oebps-package+xml'/></rootfiles></container>");
        // All three lists are built in one pass, so the manifest, the spine and the navMap name
        // the chapters in the same order.
        StringBuilder man = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
        for (int i = 0; i < chapters.length; i++) {
            // Chapter i gets id c(i+1), file OEBPS/c(i+1).xhtml and a heading with id c(i+1)top.
            // For example, the first chapter is c1, with c1.xhtml and c1top.
            String id = "c" + (i + 1);
            write(new File(root, "OEBPS/" + id + ".xhtml"), "<?xml version='1.0' encoding='utf-8'?><html xmlns='http://www.w3.org/1999/xhtml'><head><title>"
                    + chapters[i][0] + "</title></head><body><h1 id='" + id + "top'>" + chapters[i][0] + "</h1>" + chapters[i][1] + "</body></html>");
            man.append("<item id='").append(id).append("' href='").append(id).append(".xhtml' media-type='application/xhtml+xml'/>");
            spine.append("<itemref idref='").append(id).append("'/>");
            // navPoints get ids n1, n2… and playOrder 1, 2… in chapter order. With ncx false
            // nothing is appended, so the navMap stays empty.
            if (ncx) nav.append("<navPoint id='n").append(i + 1).append("' playOrder='").append(i + 1).append("'><navLabel><text>").append(chapters[i][0])
                    .append("</text></navLabel><content src='").append(id).append(".xhtml'/></navPoint>");
        }
        // The package always lists toc.ncx in its manifest and names it as the spine toc, even
        // when the navMap is empty. The title and the identifier are both the folder name, and the
        // creator is fixed.
        write(new File(root, "OEBPS/content.opf"), "<?xml version='1.0'?><package xmlns='http://www.idpf.org/2007/opf' version='2.0' unique-identifier='id'>"
                + "<metadata xmlns:dc='http://purl.org/dc/elements/1.1/'><dc:title>" + name + "</dc:title><dc:creator>Kim</dc:creator><dc:identifier id='id'>" + name
                + "</dc:identifier></metadata><manifest><item id='ncx' href='toc.ncx' media-type='application/x-dtbncx+xml'/>" + man
                + "</manifest><spine toc='ncx'>" + spine + "</spine></package>");
        // toc.ncx is always written, so the empty-navMap case still has a valid NCX file.
        write(new File(root, "OEBPS/toc.ncx"), "<?xml version='1.0'?><ncx xmlns='http://www.daisy.org/z3986/2005/ncx/' version='2005-1'><head/><docTitle><text>" + name
                + "</text></docTitle><navMap>" + nav + "</navMap></ncx>");
        return root;
    }

    /** The usual test book: three chapters, long enough for several pages each. */
    static File book(String name) throws Exception {
        // Eighty paragraphs per chapter fill several pages. Only the second chapter has the extra
        // "zebra" paragraph, so its text is found nowhere else.
        return epub(name, true, new String[] { "First Chapter", words("alpha", 80) }, new String[] { "Second Chapter", words("bravo", 80) + "<p>The zebra keyword.</p>" },
                new String[] { "Third Chapter", words("charlie", 80) });
    }

    /** A shelf row for the unzipped book. */
    static BookInfo shelfRow(File root, String title) {
        // rootPath points the viewer at the unzipped folder, and barCode is that folder's name.
        // The author, publisher and genre written here are what EpubContentsTest reads back on the
        // book-info tab.
        BookInfo b = new BookInfo();
        b.barCode = root.getName();
        b.title = title;
        b.author = "Kim";
        b.publisher = "Pub House";
        b.genre = "Novel";
        b.bookType = "epub";
        b.importDate = new Date();
        b.rootPath = root.getPath();
        b.lending_date = b.start_date = "2026.12.01";
        b.return_pre_date = b.end_date = "2999.12.31";
        b.file_url = "";
        b.seqBarcode = "1";
        b.library_code = "11111";
        b.user_id = "dXNlcg==";
        b.drmType = "";
        b.drmHost = "";
        // The row goes straight into the singleton books database, so only a library screen
        // launched afterwards can list it.
        SQLiteBooksDatabase.getInstance().insertBookInfo(b);
        return b;
    }

    /** Clicks the shelf row titled title; returns the viewer once its first page is shown. */
    static ViewerEpubMainActivity openFromShelf(Activity library, String title) throws Exception {
        // find takes the first visible, non-empty AdapterView in a depth-first walk of the window.
        AdapterView<?> list = find(library.getWindow().getDecorView());
        int pos = -1;
        // The loop does not stop at a match, so if several rows share the title, the last one is
        // clicked. Items that are not BookInfo are skipped.
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) instanceof BookInfo && title.equals(((BookInfo) list.getItemAtPosition(i)).title)) pos = i;
        if (pos < 0) throw new AssertionError("not on the shelf: " + title);
        // The click passes a freshly built row view, position and id, as a real tap on the row
        // would.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
        Activity viewer = AppDriver.nextActivity(3000);
        if (!(viewer instanceof ViewerEpubMainActivity)) throw new AssertionError("viewer not started: " + viewer);
        return (ViewerEpubMainActivity) viewer;
    }

    /** Waits until the viewer shows its page (indicator "NN%"). */
    static boolean shown(ViewerEpubMainActivity v) throws Exception {
        // The result is true once the veil view is no longer visible and the engine has at least
        // one chapter-info entry. It is false if that does not happen within 5000 ms.
        return AppDriver.runUntil(5000, () -> {
            View veil = v.findViewById(com.fenvovik.ebook.b2b.phone.PV.R.id.veilView);
            return veil.getVisibility() != View.VISIBLE && ViewerEpubMainActivity.mViewer.getChapterInfoList().size() > 0;
        });
    }

    /** The html the engine last loaded into its WebView. */
    static String page() {
        // The engine's first child is its WebView. The Robolectric shadow keeps the last
        // loadDataWithBaseURL call, and "" is returned when nothing has been loaded yet.
        android.webkit.WebView w = (android.webkit.WebView) ViewerEpubMainActivity.mViewer.getChildAt(0);
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL l = org.robolectric.Shadows.shadowOf(w).getLastLoadDataWithBaseURL();
        return l == null ? "" : l.data;
    }

    /** The shown page: "spine:page" (page from the WebView's column scroll). */
    static String at() {
        View w = ViewerEpubMainActivity.mViewer.getChildAt(0);
        // The page is the horizontal scroll divided by the WebView width. For example, scrollX
        // 2160 at width 1080 gives page 2, so a spine index of 1 yields "1:2". Math.max keeps a
        // zero width from dividing by zero.
        return ViewerEpubMainActivity.mViewer.getCurrentSpneIndex() + ":" + w.getScrollX() / Math.max(1, w.getWidth());
    }

    static void idle(long ms) throws Exception {
        // The condition never holds, so this runs the looper for the whole ms.
        AppDriver.runUntil(ms, () -> false);
    }

    /** A finger down and up (up later by ms) at x, y on the page, or moved to x2, y2 for a swipe. */
    static void touch(float x, float y, float x2, float y2, long ms) throws Exception {
        View v = ViewerEpubMainActivity.mViewer;
        long t = android.os.SystemClock.uptimeMillis();
        // All events share the down time t, so the view sees them as one gesture.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Only a swipe gets a MOVE, sent once at the midpoint between the two points.
        if (x2 != x || y2 != y) v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, (x + x2) / 2, (y + y2) / 2, 0));
        // For holds longer than 100 ms, such as the 800 ms long press, the looper runs before UP,
        // so timers started on DOWN can fire.
        if (ms > 100) idle(ms);
        // The UP's event time is capped at t + 40. The length of a long hold comes from the idle
        // before this line, not from the timestamps.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + Math.min(ms, 40), android.view.MotionEvent.ACTION_UP, x2, y2, 0));
        idle(400);
    }

    /** Two quick taps at fractions fx, fy of the page. */
    static void doubleTap(float fx, float fy) throws Exception {
        View v = ViewerEpubMainActivity.mViewer;
        // Fractions are turned into pixels; for example, fx 0.5 on a 1080 px wide view gives x =
        // 540.
        float x = v.getWidth() * fx, y = v.getHeight() * fy;
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            // Both taps share the down time t. They start 100 ms apart and each lasts 30 ms.
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 100, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 100 + 30, android.view.MotionEvent.ACTION_UP, x, y, 0));
        }
        idle(400);
    }

    static void tap(float fx, float fy) throws Exception {
        View v = ViewerEpubMainActivity.mViewer;
        // Start and end points are the same and the hold is 30 ms, so no MOVE is sent and the
        // looper does not run before UP.
        touch(v.getWidth() * fx, v.getHeight() * fy, v.getWidth() * fx, v.getHeight() * fy, 30);
    }

    /** A long press on the page at fractions fx, fy of its size. */
    static void longPress(float fx, float fy) throws Exception {
        View v = ViewerEpubMainActivity.mViewer;
        // 800 ms is over the 100 ms threshold in touch, so the looper runs while the finger is
        // held down.
        touch(v.getWidth() * fx, v.getHeight() * fy, v.getWidth() * fx, v.getHeight() * fy, 800);
    }

    /** Moves the page with the seek bar to progress (0..9999). */
    static void seek(Activity v, int progress) throws Exception {
        android.widget.SeekBar bar = (android.widget.SeekBar) v.findViewById(com.fenvovik.ebook.b2b.phone.PV.R.id.viewer_bottom_pageseekbar);
        // The listener is taken from the shadow and called around setProgress in the order a real
        // drag uses (start, change, stop). Viewer code in any of the three callbacks therefore
        // runs.
        android.widget.SeekBar.OnSeekBarChangeListener l = org.robolectric.Shadows.shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        l.onStopTrackingTouch(bar);
        idle(300);
    }

    static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /** The popup window shown last, or null. */
    static android.widget.PopupWindow popup() {
        // This is the shadow application's latest popup; null is returned when there is none or it
        // is no longer showing.
        android.widget.PopupWindow p = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    /** Clicks the view with id in the viewer; returns the sub-screen it starts. */
    static Activity clickOpens(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        // performClick runs synchronously, and nextActivity then waits up to 2000 ms for the
        // activity it started.
        return AppDriver.nextActivity(2000);
    }

    /** Hands the result the finished sub-screen set back to the viewer that started it for requestCode. */
    static void result(Activity viewer, Activity sub, int requestCode) throws Exception {
        org.robolectric.shadows.ShadowActivity s = org.robolectric.Shadows.shadowOf(sub);
        // The sub-screen must already have finished itself. Its result code and intent are then
        // passed to the viewer's onActivityResult, since nothing delivers them automatically here.
        if (!sub.isFinishing()) throw new AssertionError("sub-screen still open");
        org.robolectric.Shadows.shadowOf(viewer).callOnActivityResult(requestCode, s.getResultCode(), s.getResultIntent());
        idle(300);
    }

    /** Clicks row pos of the list. */
    static void clickRow(AdapterView<?> list, int pos) {
        // getView with a null convertView builds a new row, which is then passed on as the clicked
        // view.
        list.performItemClick(list.getAdapter().getView(pos, null, (ViewGroup) list), pos, list.getItemIdAtPosition(pos));
    }

    /** Texts of the list's rows as its adapter builds them. */
    static java.util.List<String> rows(AdapterView<?> list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // Each row is rebuilt from the adapter and its visible texts are joined with spaces, so
        // the result follows the adapter's current data and order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(String.join(" ", AppDriver.visibleTexts(list.getAdapter().getView(i, null, (ViewGroup) list))));
        return out;
    }

    static AdapterView<?> find(View v) {
        // Hidden or empty AdapterViews are passed over, so the search goes on to the populated
        // list.
        if (v instanceof AdapterView && v.getVisibility() == View.VISIBLE && ((AdapterView<?>) v).getCount() > 0) return (AdapterView<?>) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> a = find(((ViewGroup) v).getChildAt(i));
                if (a != null) return a;
            }
        return null;
    }
}
