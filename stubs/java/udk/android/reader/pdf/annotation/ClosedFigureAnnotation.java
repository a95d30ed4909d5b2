// Plain stand-in for the PDF library's ClosedFigureAnnotation: only the members the library's own files call.
package udk.android.reader.pdf.annotation;
import android.graphics.Paint;
import udk.android.reader.pdf.PDF;
public abstract class ClosedFigureAnnotation extends MarkupAnnotation {
    public ClosedFigureAnnotation(PDF pdf, int page, double[] pgPts) { super(pdf, page, pgPts); }
    public boolean isHasInnerArgb() { return false; }
    public int getInnerArgb() { return 0; }
    public Paint getInnerPaint() { return null; }
    public Paint getBorderPaint() { return null; }
}
