/*
 * Declares activation and playing queries, pause, resume and deactivate controls, and access to a
 * View.
 */
package udk.android.widget.media;

import android.view.View;

public interface MediaPlayerUI {
    boolean isMediaActivated();

    boolean isPlaying();

    void uiDeactivateMedia();

    void pauseMedia();

    void resumeMedia();

    View view();
}
