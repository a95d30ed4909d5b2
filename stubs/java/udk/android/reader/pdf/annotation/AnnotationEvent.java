// Plain stand-in for the PDF library's AnnotationEvent: only the members the library's own files call.
package udk.android.reader.pdf.annotation;
public class AnnotationEvent { public Annotation current; }
