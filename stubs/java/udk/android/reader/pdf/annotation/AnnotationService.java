// Plain stand-in for the PDF library's AnnotationService: only the members the library's own files call.
package udk.android.reader.pdf.annotation;
public class AnnotationService {
    public boolean isScreenDisplayed(Annotation a) { return false; }
    public void fireAnnotationAppearenceChanged(AnnotationEvent e) {}
    public Annotation getSelected() { return null; }
    public boolean isAnnotationsLookupProcessed(int page) { return false; }
    public void lookupAnnotations(int page) {}
    public Annotation findFromLookuped(int page, int refNo) { return null; }
}
