// Plain stand-in for the PDF library's AreaSelectionAnnotation: only the members the library's own files call.
package udk.android.reader.pdf.annotation;
import udk.android.reader.pdf.PDF;
public abstract class AreaSelectionAnnotation extends Annotation {
    public AreaSelectionAnnotation(PDF pdf, int page, double[] pgPts) { super(pdf, page, pgPts); }
}
