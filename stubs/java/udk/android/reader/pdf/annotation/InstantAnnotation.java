// Plain stand-in for the PDF library's InstantAnnotation: only the members the library's own files call.
package udk.android.reader.pdf.annotation;
import udk.android.reader.pdf.PDF;
public abstract class InstantAnnotation extends Annotation {
    public InstantAnnotation(PDF pdf, int page, double[] pgPts) { super(pdf, page, pgPts); }
}
