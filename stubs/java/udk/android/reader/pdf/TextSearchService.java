// Stand-in for the PDF library's TextSearchService: a worker thread that searches each page's text (from PDFBox).
package udk.android.reader.pdf;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
public class TextSearchService {
    /** Where the pages' text comes from (the PDFView). */
    public interface PageTextSource { int getPageCount(); String getPageText(int page); }
    private final PageTextSource source;
    private final List<TextSearchListener> listeners = new ArrayList<TextSearchListener>();
    private final Handler ui = new Handler(Looper.getMainLooper());
    private final List<Integer> hitPages = new ArrayList<Integer>();
    private volatile Thread worker;
    private volatile int generation;
    public TextSearchService(PageTextSource source) { this.source = source; }
    public void addListener(TextSearchListener l) { listeners.add(l); }
    public boolean isSearchingNow() { return worker != null; }
    public synchronized int getSearchedPageCount() { return hitPages.size(); }
    public void disposeSearch() {
        Thread t = worker;
        worker = null;
        generation++;
        if (t != null) t.interrupt();
        synchronized (this) { hitPages.clear(); }
        fire(3, 0);
    }
    /** Pages from startPage (0 = the first) to the last; case-insensitive unless asked; wholeWord is not used by the app. */
    public void startSearch(final String keyword, final boolean caseSensitive, boolean wholeWord, final int startPage) {
        if (worker != null) disposeSearch();
        final String key = caseSensitive ? keyword : keyword.toLowerCase(Locale.ROOT);
        worker = new Thread() { public void run() {
            fire(0, 0);
            for (int p = Math.max(1, startPage); p <= source.getPageCount() && worker == this; p++) {
                String text = source.getPageText(p);
                if (text != null && (caseSensitive ? text : text.toLowerCase(Locale.ROOT)).contains(key) && worker == this) {
                    synchronized (TextSearchService.this) { hitPages.add(p); }
                    fire(1, p);
                }
            }
            if (worker == this) { worker = null; fire(2, 0); }
        } };
        worker.start();
    }
    /** Events of a disposed search are dropped. */
    private void fire(final int kind, final int page) {
        final int gen = generation;
        ui.post(new Runnable() { public void run() {
            if (gen != generation) return;
            TextSearchEvent e = new TextSearchEvent(page);
            for (TextSearchListener l : new ArrayList<TextSearchListener>(listeners)) {
                if (kind == 0) l.onTextSearchStarted(e); else if (kind == 1) l.onTextSearchedInPage(e);
                else if (kind == 2) l.onTextSearchFinished(e); else l.onTextSearchDisposed(e);
            }
        } });
    }
}
