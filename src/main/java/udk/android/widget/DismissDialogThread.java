/*
 * Sleeps for the given duration on its own thread, then posts a DismissDialogRunnable through the
 * view if the dialog is still showing, so dismiss() runs on the UI thread.
 */
package udk.android.widget;

import android.app.AlertDialog;
import android.view.View;

import udk.android.util.ThreadUtil;

final class DismissDialogThread extends Thread {
    private long duration;
    private View button;
    final AlertDialog dialog;

    DismissDialogThread(long duration, AlertDialog dialog, View button) {
        this.duration = duration;
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public final void run() {
        ThreadUtil.sleepQuietly(this.duration);
        if (this.dialog.isShowing()) {
            this.button.post(new DismissDialogRunnable(this));
        }
    }
}
