// Plain stand-in for the PDF library's DrawingScrap: only the members the library's own files call.
package udk.android.reader.view.pdf.scrap;
import android.graphics.PointF;
import udk.android.reader.pdf.PDF;
public class DrawingScrap {
    public enum DrawingType { FREE, RECT }
    public DrawingScrap(PDF pdf, DrawingType type, float minSizePx) {}
    public void addPt(PointF pdfPt) {}
    public Scrap finalizeBuild() { return null; }
}
