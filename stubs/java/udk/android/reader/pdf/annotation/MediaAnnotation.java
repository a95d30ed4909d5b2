// Plain stand-in for the PDF library's MediaAnnotation: only the members the library's own files call.
package udk.android.reader.pdf.annotation;
import udk.android.reader.pdf.PDF;
public abstract class MediaAnnotation extends Annotation {
    public MediaAnnotation(PDF pdf, int page, double[] pgPts) { super(pdf, page, pgPts); }
}
