/*
 * Plays a media Uri with MediaPlayer inside a RelativeLayout, optionally drawing video on a
 * SurfaceView it adds to itself. playMedia releases any previous player, creates and wires a new
 * one with this view as its listener, and hands a PrepareMediaWorkable the surface holder. Without
 * a screen the workable runs directly on the calling thread; with one, it runs from a
 * WaitForSurfaceThread once surfaceCreated has set surfaceReady. When the player is prepared,
 * onPrepared seeks to the requested position, starts playback and notifies listeners. A non-null
 * player is the only sign of an active session; uiDeactivateMedia, reached on completion, error or
 * failed preparation, releases it and removes the surface.
 */
package udk.android.widget.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import udk.android.util.LogUtil;
import udk.android.util.Workable;

public class MediaPlayView extends RelativeLayout implements
        OnBufferingUpdateListener, OnCompletionListener, OnPreparedListener, OnErrorListener,
        SurfaceHolder.Callback {
    // ////////////////////////////////////////////////////////////////////////
    // INNER TYPES
    // ////////////////////////////////////////////////////////////////////////
    public interface Listener {
        /**
         * Callbacks run synchronously on whichever thread fires them, while the listener list is
         * locked; anything a listener throws is logged and the remaining listeners are still
         * called.
         */
        void onPlayStateChanged(MediaPlayView mediaPlayView);

        void onActivated(MediaPlayView mediaPlayView);

        void onDeactivated(MediaPlayView mediaPlayView);
    }

    // ////////////////////////////////////////////////////////////////////////
    // VARIABLES
    // ////////////////////////////////////////////////////////////////////////
    private boolean repeat;
    /**
     * When true, onTouchEvent consumes every touch before RelativeLayout handles it.
     */
    private boolean preventTouch;
    private Uri currentMedia;
    /**
     * Start offset in milliseconds applied in onPrepared; each playMedia call overwrites it, and
     * deactivation leaves it unchanged.
     */
    private int position;
    /**
     * Non-null exactly while media is activated; PrepareMediaWorkable reads it directly.
     */
    MediaPlayer player;
    SurfaceView surfaceView;
    /**
     * Written by the surface callbacks and polled by WaitForSurfaceThread.
     */
    boolean surfaceReady;
    private List<Listener> listeners;

    // ////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    // ////////////////////////////////////////////////////////////////////////
    public MediaPlayView(Context context) {
        super(context);
        this.initListeners();
    }

    public MediaPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initListeners();
    }

    public MediaPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initListeners();
    }

    // ////////////////////////////////////////////////////////////////////////
    // OVERRIDDEN METHODS
    // ////////////////////////////////////////////////////////////////////////
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // After completion, start() plays from the beginning, so repeat loops the whole media
        // rather than returning to the start offset.
        if (this.repeat) {
            mp.start();
        } else {
            this.uiDeactivateMedia();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Runs once the player is prepared; the two-argument playMedia leaves the offset at 0.
        mp.seekTo(this.position);
        mp.start();
        this.fireActivated();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion; the session is torn down here instead.
        this.uiDeactivateMedia();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.preventTouch ? true : super.onTouchEvent(event);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        // surfaceDestroyed clears this again, so after the surface is removed, a later playMedia
        // waits for a new one.
        this.surfaceReady = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        this.surfaceReady = false;
    }

    // ////////////////////////////////////////////////////////////////////////
    // SET-GET METHODS
    // ////////////////////////////////////////////////////////////////////////
    public Uri getCurrentMedia() {
        return this.currentMedia;
    }

    public int getCurrentPosition() {
        try {
            if (isMediaActivated()) {
                return this.player.getCurrentPosition();
            } else {
                return 0;
            }
        } catch (Throwable e) {
            // any player error is reported as position 0
            return 0;
        }
    }

    /**
     * Returns 0 when inactive; unlike getCurrentPosition, an exception from the player reaches the
     * caller.
     */
    public int getDuration() {
        return !isMediaActivated() ? 0 : this.player.getDuration();
    }

    public boolean hasScreen() {
        return this.surfaceView != null;
    }

    public boolean isMediaActivated() {
        return this.player != null;
    }

    public boolean isPlaying() {
        return isMediaActivated() ? this.player.isPlaying() : false;
    }

    public boolean isPreventTouch() {
        return this.preventTouch;
    }

    public boolean isRepeat() {
        return this.repeat;
    }

    public void setPreventTouch(boolean preventTouch) {
        this.preventTouch = preventTouch;
    }

    public void setRepeat(boolean repeat) {
        // Only stored and announced; it takes effect at the next onCompletion.
        this.repeat = repeat;
        this.firePlayStateChanged();
    }

    // ////////////////////////////////////////////////////////////////////////
    // UI METHODS
    // ////////////////////////////////////////////////////////////////////////
    public void playMedia(Uri media, boolean withScreen) {
        this.playMedia(media, withScreen, 0);
    }

    public void playMedia(Uri media, boolean withScreen, int position) {
        // Ending the old session first releases its player and sends listeners onDeactivated
        // before the new player exists.
        if (isMediaActivated()) {
            this.uiDeactivateMedia();
        }
        this.player = new MediaPlayer();
        this.currentMedia = media;
        this.position = position;
        // register listeners
        this.player.setOnErrorListener(this);
        this.player.setOnBufferingUpdateListener(this);
        this.player.setOnCompletionListener(this);
        this.player.setOnPreparedListener(this);
        // The stream type is set here, before preparation, because MediaPlayer requires it before
        // prepare().
        this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Both paths use the same workable; only the holder passed to work differs, and it is null
        // without a screen.
        final Workable workable = new PrepareMediaWorkable(this, withScreen, media);

        if (withScreen) {
            // Locks on this view as uiDisposeScreen does, so only one thread at a time adds or
            // removes the surface, and an existing surface is reused.
            synchronized (this) {
                if (this.surfaceView == null) {
                    this.surfaceView = new SurfaceView(this.getContext());
                    this.surfaceView.getHolder().addCallback(this);
                    // Older platform versions need PUSH_BUFFERS for video output; newer ones
                    // ignore it.
                    this.surfaceView.getHolder().setType(
                            SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

                    LayoutParams layout = new LayoutParams(
                            LayoutParams.FILL_PARENT,
                            LayoutParams.FILL_PARENT);

                    this.addView(this.surfaceView, layout);
                }
            }
            new WaitForSurfaceThread(this, workable).start();
        } else {
            // Audio-only playback removes any leftover surface and prepares on the caller's
            // thread, so this call blocks until prepare() returns.
            uiDisposeScreen();
            workable.work(null);
        }
    }

    public void pauseMedia() {
        if (isMediaActivated() && this.player.isPlaying()) {
            this.player.pause();
            this.firePlayStateChanged();
        }
    }

    public void resumeMedia() {
        if (isMediaActivated() && !this.player.isPlaying()) {
            this.player.start();
            this.firePlayStateChanged();
        }
    }

    public void seekBy(final int increment) {
        // Example: at 10000 ms, seekBy(-15000) asks for -5000, which seekTo rejects, so the
        // position stays where it is rather than clamping to 0.
        this.seekTo(this.getCurrentPosition() + increment);
    }

    public void seekTo(final int posn) {
        // Only positions from 0 up to the duration, inclusive, are accepted and anything else is
        // ignored; a successful seek also resumes a paused player.
        if (isMediaActivated() && posn >= 0 && posn <= this.player.getDuration()) {
            this.player.seekTo(posn);
            this.resumeMedia();
        }
    }

    public void uiDeactivateMedia() {
        if (isMediaActivated()) {
            // Failures in stop() or release() are only logged, and the references are cleared
            // anyway, so the view still counts as inactive.
            try {
                this.player.stop();
                this.player.release();
            } catch (Exception e) {
                LogUtil.e(e);
            }
            this.player = null;
            this.currentMedia = null;
            this.uiDisposeScreen();
            // Listeners hear onDeactivated only when a session actually ended, because calls on an
            // inactive view do nothing.
            this.fireDeactivated();
        }
    }

    public void uiDisposeScreen() {
        synchronized (this) {
            if (this.surfaceView != null) {
                this.removeView(this.surfaceView);
                this.surfaceView = null;
            }
        }
    }

    public void uiSetScreenVisibility(boolean visibility) {
        this.setVisibility(visibility ? VISIBLE : GONE);
    }

    // ////////////////////////////////////////////////////////////////////////
    // PRIVATE METHODS
    // ////////////////////////////////////////////////////////////////////////
    private void initListeners() {
        this.listeners = new ArrayList<Listener>();
    }

    // ////////////////////////////////////////////////////////////////////////
    // LISTENER METHODS
    // ////////////////////////////////////////////////////////////////////////
    public void addListener(Listener listener) {
        synchronized (this.listeners) {
            // Duplicates by equals are skipped, so each listener is told once per event.
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    public void fireActivated() {
        synchronized (this.listeners) {
            // The loop uses an index rather than an iterator, and the lock is reentrant, so a
            // listener that adds a listener during its callback on this thread does not cause a
            // ConcurrentModificationException.
            for (int i = 0; i < this.listeners.size(); i++) {
                try {
                    this.listeners.get(i).onActivated(this);
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        }
    }

    public void fireDeactivated() {
        synchronized (this.listeners) {
            for (int i = 0; i < this.listeners.size(); i++) {
                try {
                    this.listeners.get(i).onDeactivated(this);
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        }
    }

    public void firePlayStateChanged() {
        synchronized (this.listeners) {
            for (int i = 0; i < this.listeners.size(); i++) {
                try {
                    this.listeners.get(i).onPlayStateChanged(this);
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        }
    }

    public void removeListener(Listener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }
}
