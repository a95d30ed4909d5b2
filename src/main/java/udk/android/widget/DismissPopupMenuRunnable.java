/*
 * Dismisses the PopupMenu held by a DismissPopupMenuThread when run from the anchor view's message
 * queue.
 */
package udk.android.widget;

final class DismissPopupMenuRunnable implements Runnable {
    private DismissPopupMenuThread thread;

    DismissPopupMenuRunnable(DismissPopupMenuThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        this.thread.menu.dismiss();
    }
}
