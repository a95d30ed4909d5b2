// Plain stand-in for the PDF library's PDF: only the members the library's own files call.
package udk.android.reader.pdf;
import android.graphics.RectF;
import java.io.OutputStream;
import java.util.List;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.selection.QuadrangleSelection;
public class PDF {
    public interface Viewer { void directFocusRectInPage(RectF r); }
    public interface PageTransformService { boolean scrap2(int page, double[] pdfPts, String name); }
    public AnnotationService getAnnotationService() { return null; }
    public int[] devPts(int page, float zoom, double[] pgPts) { return null; }
    public double[] pgPts(int page, float zoom, int[] devPts) { return null; }
    public double[] pgPts(int page, float zoom, RectF devRect) { return null; }
    public float getZoom() { return 0; }
    public Viewer getViewer() { return null; }
    public void annotLockAnnotsInPageSL(int page) {}
    public void annotUnlockAnnotsInPageSL() {}
    public int annotFindAnnot(int refNo) { return -1; }
    public int getProcHandle() { return 0; }
    public String getUnsafeUidForOpenTime() { return null; }
    public String getMediaTempPath() { return null; }
    public String getFilePath() { return null; }
    public boolean isOpened() { return false; }
    public List<QuadrangleSelection> toQuadrangleSelectionsList(int page, double[] quadPoints) { return null; }
    public Annotation instantGetAnnotation(int page, int refNo) { return null; }
    public void readFromStream(int refNo, OutputStream os, boolean decode) {}
    public PageTransformService getPageTransformService() { return null; }
}
