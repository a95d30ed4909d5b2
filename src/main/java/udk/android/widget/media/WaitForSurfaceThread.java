/*
 * Polls surfaceReady every 50 ms, then passes the surface holder to the workable on this thread; a
 * surface ready at 120 ms is seen on the third check, about 150 ms in.
 */
package udk.android.widget.media;

import udk.android.util.ThreadUtil;
import udk.android.util.Workable;

final class WaitForSurfaceThread extends Thread {
    private MediaPlayView mediaPlayView;
    private Workable workable;

    WaitForSurfaceThread(MediaPlayView mediaPlayView, Workable workable) {
        this.mediaPlayView = mediaPlayView;
        this.workable = workable;
    }

    @Override
    public final void run() {
        while (!this.mediaPlayView.surfaceReady) {
            ThreadUtil.sleepQuietly(50);
        }
        this.workable.work(this.mediaPlayView.surfaceView.getHolder());
    }
}
