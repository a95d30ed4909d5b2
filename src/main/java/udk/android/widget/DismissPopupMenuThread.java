/*
 * Sleeps for the given duration on its own thread and then, unless the shared flag says the menu
 * has already closed, posts a DismissPopupMenuRunnable through the anchor view so the dismissal
 * runs on the UI thread.
 */
package udk.android.widget;

import android.view.View;
import android.widget.PopupMenu;

import udk.android.util.StateObject;
import udk.android.util.ThreadUtil;

final class DismissPopupMenuThread extends Thread {
    // ////////////////////////////////////////////////////////////////////////
    // VARIABLES
    // ////////////////////////////////////////////////////////////////////////
    private long duration;
    /**
     * Shared with the menu's dismiss listener, which sets it to true, so a menu the user already
     * closed is not dismissed a second time.
     */
    private StateObject<Boolean> dismissed;
    private View button;
    final PopupMenu menu;

    // ////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    // ////////////////////////////////////////////////////////////////////////
    DismissPopupMenuThread(long duration, StateObject<Boolean> dismissed, View button, PopupMenu menu) {
        this.duration = duration;
        this.dismissed = dismissed;
        this.button = button;
        this.menu = menu;
    }

    // ////////////////////////////////////////////////////////////////////////
    // OVERRIDDEN METHODS
    // ////////////////////////////////////////////////////////////////////////
    @Override
    public final void run() {
        ThreadUtil.sleepQuietly(this.duration);
        if (!this.dismissed.value) {
            this.button.post(new DismissPopupMenuRunnable(this));
        }
    }
}
