// Stand-in for the PDF library's PDFViewListenerEx: onPageChangeTried gets a page outside 1..page count.
package udk.android.reader.view.pdf;
public interface PDFViewListenerEx {
    void onPageChangeTried(PDFViewEvent e); // e.page = requested page, may be > page count
    void onColumnFitActivated(PDFViewEvent e);
    void onColumnFitDeactivated(PDFViewEvent e);
}
