/*
 * Stand-in for ExoPlayer 2.4's SimpleExoPlayer: loads the prepared media on a background thread to
 * read its duration, then simulates playback with SystemClock.elapsedRealtime() on the Looper of
 * the thread that created it. Nothing is decoded or rendered.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {

    private final Handler handler;
    private final CopyOnWriteArraySet<EventListener> listeners =
            new CopyOnWriteArraySet<EventListener>();
    private final Runnable endOfMediaRunnable = new Runnable() {
        @Override
        public void run() {
            onEndOfMediaReached();
        }
    };

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private float volume = 1f;
    private long durationMs = C.TIME_UNSET;
    /** The position at baseRealtimeMs; while buffering, the requested (pending) seek point. */
    private long basePositionMs;
    private long baseRealtimeMs;
    /** Incremented by prepare/stop/release so that results of earlier loads are dropped. */
    private int generation;
    private Thread loadThread;

    SimpleExoPlayer(Context context, TrackSelector trackSelector, LoadControl loadControl) {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * Goes to STATE_BUFFERING (listeners are told) and loads the source in the background. The
     * position is reset to 0; a seekTo issued before the load finishes is applied when it does.
     */
    public void prepare(final MediaSource mediaSource) {
        cancelPendingWork();
        final int loadGeneration = generation;
        durationMs = C.TIME_UNSET;
        basePositionMs = 0;
        baseRealtimeMs = SystemClock.elapsedRealtime();
        playbackState = STATE_BUFFERING;
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long loadedDurationMs = C.TIME_UNSET;
                IOException loadError = null;
                try {
                    loadedDurationMs = mediaSource.loadDurationMs();
                } catch (IOException e) {
                    loadError = e;
                } catch (RuntimeException e) {
                    loadError = new IOException(e);
                }
                final long resultDurationMs = loadedDurationMs;
                final IOException resultError = loadError;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoadFinished(loadGeneration, resultDurationMs, resultError);
                    }
                });
            }
        }, "SimpleExoPlayer-loader");
        loadThread.setDaemon(true);
        loadThread.start();
        notifyStateChanged();
    }

    /** Sets whether playback runs once READY; listeners are told (with the current state) on change. */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        rebasePosition();
        this.playWhenReady = playWhenReady;
        scheduleEndOfMedia();
        notifyStateChanged();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Seeks to positionMs. While buffering the request is kept and applied (clamped) when the media
     * is loaded; otherwise it is clamped to [0, duration]. Seeking back from STATE_ENDED returns to
     * STATE_READY.
     */
    public void seekTo(long positionMs) {
        long target = Math.max(0, positionMs);
        if (durationMs != C.TIME_UNSET) {
            target = Math.min(target, durationMs);
        }
        basePositionMs = target;
        baseRealtimeMs = SystemClock.elapsedRealtime();
        if (playbackState == STATE_ENDED && target < durationMs) {
            playbackState = STATE_READY;
            scheduleEndOfMedia();
            notifyStateChanged();
        } else {
            scheduleEndOfMedia();
        }
    }

    /** The playback position in milliseconds. */
    public long getCurrentPosition() {
        if (playbackState == STATE_ENDED) {
            return durationMs;
        }
        if (playbackState == STATE_READY && playWhenReady) {
            long elapsed = SystemClock.elapsedRealtime() - baseRealtimeMs;
            return Math.min(durationMs, basePositionMs + elapsed);
        }
        return basePositionMs;
    }

    /** The media duration in milliseconds, or C.TIME_UNSET (-1) while it is not known. */
    public long getDuration() {
        return durationMs;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /** Goes to STATE_IDLE (listeners are told if the state changes), dropping pending loads/timers. */
    public void stop() {
        rebasePosition();
        cancelPendingWork();
        if (playbackState != STATE_IDLE) {
            playbackState = STATE_IDLE;
            notifyStateChanged();
        }
    }

    /** Like stop(), but forgets all listeners first (so none are told). */
    public void release() {
        listeners.clear();
        stop();
    }

    private void onLoadFinished(int loadGeneration, long loadedDurationMs, IOException error) {
        if (loadGeneration != generation) {
            return;
        }
        loadThread = null;
        if (error != null) {
            playbackState = STATE_IDLE;
            ExoPlaybackException exception = ExoPlaybackException.createForSource(error);
            for (EventListener listener : listeners) {
                listener.onPlayerError(exception);
            }
            // A listener may have prepared again; only report IDLE if nothing else happened.
            if (loadGeneration == generation && playbackState == STATE_IDLE) {
                notifyStateChanged();
            }
            return;
        }
        durationMs = loadedDurationMs;
        basePositionMs = Math.max(0, Math.min(basePositionMs, durationMs));
        baseRealtimeMs = SystemClock.elapsedRealtime();
        playbackState = STATE_READY;
        scheduleEndOfMedia();
        notifyStateChanged();
    }

    private void onEndOfMediaReached() {
        if (playbackState != STATE_READY || !playWhenReady) {
            return;
        }
        basePositionMs = durationMs;
        baseRealtimeMs = SystemClock.elapsedRealtime();
        playbackState = STATE_ENDED;
        notifyStateChanged();
    }

    /** Freezes the current position as the new base, so the clock restarts from now. */
    private void rebasePosition() {
        basePositionMs = getCurrentPosition();
        baseRealtimeMs = SystemClock.elapsedRealtime();
    }

    /** Cancels any planned end of media and, if playing, plans it for the remaining time. */
    private void scheduleEndOfMedia() {
        handler.removeCallbacks(endOfMediaRunnable);
        if (playbackState == STATE_READY && playWhenReady) {
            long remainingMs = Math.max(0, durationMs - getCurrentPosition());
            handler.postDelayed(endOfMediaRunnable, remainingMs);
        }
    }

    private void cancelPendingWork() {
        generation++;
        handler.removeCallbacks(endOfMediaRunnable);
        if (loadThread != null) {
            loadThread.interrupt();
            loadThread = null;
        }
    }

    private void notifyStateChanged() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
