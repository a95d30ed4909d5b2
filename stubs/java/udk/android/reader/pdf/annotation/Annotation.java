// Plain stand-in for the PDF library's Annotation: only the members the library's own files call.
package udk.android.reader.pdf.annotation;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import org.w3c.dom.Element;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.action.ActionCaller;
public abstract class Annotation implements ActionCaller {
    public enum TransformingType { MOVE, RESIZE }
    public Annotation(PDF pdf, int page, double[] pgPts) {}
    public PDF getPdf() { return null; }
    public int getPage() { return 0; }
    public int getRefNo() { return 0; }
    public double[] getPgPts() { return null; }
    public void setPgPts(double[] pgPts) {}
    public RectF area(float zoom) { return null; }
    public void draw(Canvas c, float zoom) {}
    public String getTypeName() { return null; }
    public String getDisplayedTypeName() { return null; }
    public boolean isDelegatedDraw() { return true; }
    public TransformingType hitTestTransformCursor(PointF touch, float zoom) { return null; }
    public void exportToXFDF(AnnotationService annotationService, Element node) {}
    public int getArgb() { return 0; }
    public void setArgb(int argb) {}
    public void setArgb(double alpha, double[] rgb) {}
    public void setAlpha(int alpha) {}
    public float getBorderWidth() { return 0; }
    public void setBorderWidth(float w) {}
    public float getScaleXAdj() { return 1; }
    public float getScaleYAdj() { return 1; }
    public float getPositionXAdj() { return 0; }
    public float getPositionYAdj() { return 0; }
    public boolean isVisible() { return true; }
    public void setVisible(boolean v) {}
    public void setBitmapLookupTimePredraw(boolean b) {}
    public boolean isBorderWidthUsable() { return false; }
    public boolean isBorderStyleUsable() { return false; }
    public boolean isInnerColorUsable() { return false; }
    public boolean isScaleAdjustable() { return false; }
    public String getContents() { return null; }
    public void setContents(String s) {}
    public float getFontSize() { return 0; }
    public void setFontSize(float f) {}
    public void setTextArgb(int argb) {}
    public double getRedAsDouble() { return 0; }
    public double getGreenAsDouble() { return 0; }
    public double getBlueAsDouble() { return 0; }
    public void newDrawStart(float a, float b, float c) {}
    public void newDrawEnd(float a, float b, float c) {}
}
