// Stand-in for the PDF library's Link: a page or web link read by PDFBox, with its box in page points.
package udk.android.reader.pdf;
import android.graphics.RectF;
public class Link {
    private final int destPage;
    private final String destURI;
    public final RectF bounds;
    public Link(int destPage, String destURI, RectF bounds) { this.destPage = destPage; this.destURI = destURI; this.bounds = bounds; }
    public boolean isForPage() { return destPage > 0; }
    public boolean isForURI() { return destURI != null; }
    public int getDestPage() { return destPage; }
    public String getDestURI() { return destURI; }
}
