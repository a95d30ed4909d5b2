// Plain stand-in for the PDF library's LinkAnnotation: only the members the library's own files call.
package udk.android.reader.pdf.annotation;
import udk.android.reader.pdf.PDF;
public abstract class LinkAnnotation extends Annotation {
    public LinkAnnotation(PDF pdf, int page, double[] pgPts) { super(pdf, page, pgPts); }
}
