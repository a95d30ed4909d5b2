// Stand-in for the PDF library's CloseUtil: closes quietly.
package udk.android.util;
public class CloseUtil {
    public static void close(java.io.Closeable c) { if (c != null) try { c.close(); } catch (Exception e) { LogUtil.e(e); } }
}
