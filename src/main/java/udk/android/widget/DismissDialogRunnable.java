/*
 * Dismisses the dialog held by a DismissDialogThread once posted to run on the UI thread.
 */
package udk.android.widget;

final class DismissDialogRunnable implements Runnable {
    private DismissDialogThread thread;

    DismissDialogRunnable(DismissDialogThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        this.thread.dialog.dismiss();
    }
}
