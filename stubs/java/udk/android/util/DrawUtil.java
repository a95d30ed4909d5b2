// Stand-in for the PDF library's DrawUtil: geometry and text-measure helpers the library's own files call.
package udk.android.util;
import android.graphics.*;
import java.util.List;
public class DrawUtil {
    public static float distance(PointF a, PointF b) { return distance(a.x, a.y, b.x, b.y); }
    public static float distance(float x1, float y1, float x2, float y2) { return (float) Math.hypot(x2 - x1, y2 - y1); }
    public static double toDegree(double radian) { return Math.toDegrees(radian); }
    public static void scale(RectF r, float s) { r.set(r.left * s, r.top * s, r.right * s, r.bottom * s); }
    public static int applyAlpha(int argb, int alpha) { return (argb & 0xFFFFFF) | ((alpha & 0xFF) << 24); }
    public static RectF expand(RectF r, float d) { return new RectF(r.left - d, r.top - d, r.right + d, r.bottom + d); }
    public static int getTextWidths(Paint p, String text, float[] widths) { return p.getTextWidths(text, widths); }
    public static int getTextWidths(Paint p, CharSequence text, int start, int end, float[] widths) { return p.getTextWidths(text, start, end, widths); }
    /** Points every distance px along path, with the tangent (dx, dy) at each. */
    public static void getPoints(Path path, int distance, List<PointF> verticals, List<PointF> angles) {
        PathMeasure pm = new PathMeasure(path, false);
        float[] pos = new float[2], tan = new float[2];
        do {
            for (float d = 0, len = pm.getLength(); d <= len; d += Math.max(1, distance)) {
                pm.getPosTan(d, pos, tan);
                verticals.add(new PointF(pos[0], pos[1]));
                angles.add(new PointF(tan[0], tan[1]));
            }
        } while (pm.nextContour());
    }
    /** Scale that fits src inside dst whole. */
    public static float calcurateFitImageFull(RectF src, RectF dst) { return Math.min(dst.width() / src.width(), dst.height() / src.height()); }
}
