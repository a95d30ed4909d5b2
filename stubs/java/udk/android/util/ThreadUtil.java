// Stand-in for the PDF library's ThreadUtil: sleeping and UI-thread helpers.
package udk.android.util;
import android.os.Handler;
import android.os.Looper;
public class ThreadUtil {
    public static void sleepQuietly(long ms) { try { Thread.sleep(ms); } catch (InterruptedException e) { Thread.currentThread().interrupt(); } }
    public static void checkAndRunOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run(); else new Handler(Looper.getMainLooper()).post(r);
    }
    public static void backgroundExecuteWithProgressDialog(android.content.Context c, String message, final Runnable background, final Runnable afterOnUi) {
        final android.app.ProgressDialog d = android.app.ProgressDialog.show(c, null, message, true, false);
        new Thread() { public void run() {
            try { background.run(); } finally { checkAndRunOnUiThread(new Runnable() { public void run() { d.dismiss(); if (afterOnUi != null) afterOnUi.run(); } }); }
        } }.start();
    }
}
