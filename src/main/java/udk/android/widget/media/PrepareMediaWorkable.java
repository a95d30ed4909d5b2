/*
 * Prepares the view's current MediaPlayer: with a screen it attaches the surface and keeps the
 * display on, then sets the data source and blocks in prepare(), after which onPrepared starts
 * playback. Any failure is logged and deactivation is handed to ThreadUtil.checkAndRunOnUiThread.
 */
package udk.android.widget.media;

import android.net.Uri;
import android.view.SurfaceHolder;

import udk.android.util.LogUtil;
import udk.android.util.ThreadUtil;
import udk.android.util.Workable;

final class PrepareMediaWorkable implements Workable {
    final MediaPlayView mediaPlayView;
    private boolean withScreen;
    private Uri media;

    PrepareMediaWorkable(MediaPlayView mediaPlayView, boolean withScreen, Uri media) {
        this.mediaPlayView = mediaPlayView;
        this.withScreen = withScreen;
        this.media = media;
    }

    @Override
    public final void work(Object param) {
        // This is null for audio-only playback and is read only when withScreen is set.
        SurfaceHolder surfaceHolder = (SurfaceHolder) param;

        try {
            if (this.withScreen) {
                this.mediaPlayView.player.setScreenOnWhilePlaying(true);
                this.mediaPlayView.player.setDisplay(surfaceHolder);
            }
            this.mediaPlayView.player.setDataSource(this.mediaPlayView.getContext(), this.media);
            this.mediaPlayView.player.prepare();
        } catch (Exception e) {
            LogUtil.e(e);
            ThreadUtil.checkAndRunOnUiThread(new DeactivateMediaRunnable(this));
        }
    }
}
