// Stand-in for the PDF library's LayoutUtil: dp to pixel.
package udk.android.util;
public class LayoutUtil {
    public static float convertDpToPixel(android.content.Context c, float dp) { return dp * c.getResources().getDisplayMetrics().density; }
}
