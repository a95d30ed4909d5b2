// Stand-in for the PDF library's LogUtil: logs to logcat.
package udk.android.util;
public class LogUtil { public static void e(Throwable t) { android.util.Log.e("udk", String.valueOf(t), t); } }
