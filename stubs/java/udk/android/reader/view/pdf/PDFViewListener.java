// Stand-in for the PDF library's PDFViewListener: callbacks of PDFView, on the UI thread.
package udk.android.reader.view.pdf;
/** Callbacks BCPdfView implements (split between PDFViewListener / PDFViewListenerEx is inferred). */
public interface PDFViewListener {
    void onOpenCompleted(PDFViewEvent e);   // e.page = opened page; must arrive on the UI thread (starts an AsyncTask)
    void onPageChanged(PDFViewEvent e);     // e.page = new page (1-based)
    void onSingleTapUp(PDFViewEvent e);
    void onDoubleTapUp(PDFViewEvent e);
    void onLongPress(PDFViewEvent e);
    void onLinkTapped(PDFViewEvent e);      // e.link
    void onZoomChanged(PDFViewEvent e);
    void onViewUpdated(PDFViewEvent e);
    void onSavedAs(PDFViewEvent e);
}
