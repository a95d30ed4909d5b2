// Stand-in for the PDF library's PDFViewEvent: page = the page concerned (1-based); link = the tapped link.
package udk.android.reader.view.pdf;
public class PDFViewEvent {
    public int page;
    public udk.android.reader.pdf.Link link;
    public PDFViewEvent(int page, udk.android.reader.pdf.Link link) { this.page = page; this.link = link; }
}
