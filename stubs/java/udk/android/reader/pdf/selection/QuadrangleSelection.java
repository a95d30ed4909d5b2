// Plain stand-in for the PDF library's QuadrangleSelection: only the members the library's own files call.
package udk.android.reader.pdf.selection;
public class QuadrangleSelection {
    public double[] getPgPts() { return null; }
    public boolean hitTest(float zoom, float x, float y) { return false; }
}
