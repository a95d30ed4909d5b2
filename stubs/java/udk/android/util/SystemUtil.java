// Stand-in for the PDF library's SystemUtil: whether the app theme is dark (needs white backgrounds in dialogs).
package udk.android.util;
public class SystemUtil {
    public static boolean needWhiteBackgroundForTheme(android.content.Context c) {
        android.util.TypedValue v = new android.util.TypedValue();
        return c.getTheme().resolveAttribute(android.R.attr.isLightTheme, v, true) && v.data == 0;
    }
}
