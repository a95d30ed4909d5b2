// Plain stand-in for the PDF library's Scrap: only the members the library's own files call.
package udk.android.reader.view.pdf.scrap;
import android.graphics.Path;
import android.graphics.RectF;
public class Scrap {
    public int getPage() { return 0; }
    public double[] getPDFPts() { return null; }
    public RectF area(float zoom) { return null; }
    public Path getPath(float zoom) { return null; }
}
