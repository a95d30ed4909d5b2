// Stand-in for the PDF library's TextSearchListener: events arrive on the UI thread.
package udk.android.reader.pdf;
public interface TextSearchListener {
    void onTextSearchStarted(TextSearchEvent e);
    void onTextSearchedInPage(TextSearchEvent e);
    void onTextSearchFinished(TextSearchEvent e);
    void onTextSearchDisposed(TextSearchEvent e);
}
