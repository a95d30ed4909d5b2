// Plain stand-in for the PDF library's WidgetAnnotation: only the members the library's own files call.
package udk.android.reader.pdf.annotation;
import udk.android.reader.pdf.PDF;
public abstract class WidgetAnnotation extends Annotation {
    public WidgetAnnotation(PDF pdf, int page, double[] pgPts) { super(pdf, page, pgPts); }
}
