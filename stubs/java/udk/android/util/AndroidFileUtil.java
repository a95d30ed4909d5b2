// Stand-in for the PDF library's AndroidFileUtil: flushes a written file to the device.
package udk.android.util;
public class AndroidFileUtil {
    public static void sync(String path) {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path, true)) { out.getFD().sync(); } catch (Exception e) { LogUtil.e(e); }
    }
}
