/*
 * Calls uiDeactivateMedia on the view held by a PrepareMediaWorkable, so a failed preparation can
 * be handed on as a Runnable.
 */
package udk.android.widget.media;

final class DeactivateMediaRunnable implements Runnable {
    private PrepareMediaWorkable workable;

    DeactivateMediaRunnable(PrepareMediaWorkable wrapper) {
        this.workable = wrapper;
    }

    @Override
    public final void run() {
        this.workable.mediaPlayView.uiDeactivateMedia();
    }
}
