/*
 * Drives one MediaPlayer through an ExoPlayer-like interface: prepare resets it, reports
 * STATE_PREPARING and lets the RendererBuilder call setDataSource, which starts asynchronous
 * preparation; onPrepared then seeks to the saved position, reports STATE_READY and applies the
 * play-when-ready flag. The state field decides whether calls reach MediaPlayer: start, pause,
 * seek and position queries go through only in READY or ENDED, and otherwise the requested flag
 * and position are stored and applied in onPrepared. Listeners receive state changes, errors and
 * video sizes; the attached surface follows setSurface and the backgrounded flag.
 */
package com.valnonix.newmoove.video.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.TimedMetaData;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.widget.MediaController;

import com.google.android.exoplayer.ExoPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the media its {@link RendererBuilder} names on android.media.MediaPlayer and reports
 * ExoPlayer.STATE_* values to its listeners.
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnBufferingUpdateListener {

    public interface RendererBuilder {
        void buildRenderers(Player player);
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, float pixelWidthAspectRatio);
    }

    public interface Id3MetadataListener {
        void onId3Metadata(Map<String, Object> metadata);
    }

    private final RendererBuilder rendererBuilder;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final List<Listener> listeners = new ArrayList<>();
    private final PlayerControl playerControl = new PlayerControl();
    private Id3MetadataListener metadataListener;
    private int state = ExoPlayer.STATE_IDLE;
    private boolean playWhenReady;
    private boolean backgrounded;
    /**
     * Requested or saved position in ms; stands for the playback position whenever the player is
     * not prepared.
     */
    private long positionMs;
    private int bufferPercentage;
    private Surface surface;

    public Player(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaPlayer.setOnTimedMetaDataAvailableListener(new MediaPlayer.OnTimedMetaDataAvailableListener() {
                @Override
                public void onTimedMetaDataAvailable(MediaPlayer mp, TimedMetaData data) {
                    if (metadataListener != null) {
                        // Passes the raw metadata in a one-entry map under the key "ID3"; this
                        // callback is registered only on API 23 and up.
                        metadataListener.onId3Metadata(Collections.<String, Object>singletonMap("ID3", data.getMetaData()));
                    }
                }
            });
        }
    }

    public MediaController.MediaPlayerControl getPlayerControl() {
        return playerControl;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setMetadataListener(Id3MetadataListener listener) {
        metadataListener = listener;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        applySurface();
    }

    public void blockingClearSurface() {
        surface = null;
        applySurface();
    }

    public void setBackgrounded(boolean backgrounded) {
        this.backgrounded = backgrounded;
        applySurface();
    }

    public void prepare() {
        // reset returns MediaPlayer to its idle state, where a new data source may be set;
        // PREPARING is reported before the builder runs so it reaches listeners ahead of READY or
        // an error.
        mediaPlayer.reset();
        applySurface();
        setState(ExoPlayer.STATE_PREPARING);
        rendererBuilder.buildRenderers(this);
    }

    void setDataSource(Context context, Uri uri, String userAgent) {
        // Only the User-Agent header is sent; an IOException from setDataSource goes to listeners
        // as an error and leaves state IDLE.
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", userAgent);
        try {
            mediaPlayer.setDataSource(context, uri, headers);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            reportError(e);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        // Before preparation only the flag is stored and onPrepared calls this again; pause is
        // skipped unless playing, for example after completion.
        if (isPrepared()) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
        if (isPrepared()) {
            // The int cast limits positions to Integer.MAX_VALUE ms, about 24.8 days.
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    public long getCurrentPosition() {
        return isPrepared() ? mediaPlayer.getCurrentPosition() : positionMs;
    }

    public void release() {
        // Read before state becomes IDLE, while getCurrentPosition still asks MediaPlayer, so the
        // last position stays available afterwards.
        positionMs = getCurrentPosition();
        state = ExoPlayer.STATE_IDLE;
        mediaPlayer.release();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (positionMs > 0) {
            mediaPlayer.seekTo((int) positionMs);
        }
        setState(ExoPlayer.STATE_READY);
        // A setPlayWhenReady(true) made during preparation only set the field, so playback starts
        // here.
        setPlayWhenReady(playWhenReady);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(ExoPlayer.STATE_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        reportError(new IOException("MediaPlayer error " + what + ", " + extra));
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        for (Listener listener : listeners) {
            // MediaPlayer reports no pixel aspect ratio, so square pixels (1) are passed on.
            listener.onVideoSizeChanged(width, height, 1f);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercentage = percent;
    }

    private boolean isPrepared() {
        // ENDED counts as prepared because MediaPlayer can still start, seek and give its duration
        // after playback completes.
        return state == ExoPlayer.STATE_READY || state == ExoPlayer.STATE_ENDED;
    }

    private void setState(int state) {
        this.state = state;
        for (Listener listener : listeners) {
            listener.onStateChanged(playWhenReady, state);
        }
    }

    private void reportError(Exception e) {
        // Listeners get onError but no onStateChanged; with state IDLE, later start and seek
        // requests are only stored.
        state = ExoPlayer.STATE_IDLE;
        for (Listener listener : listeners) {
            listener.onError(e);
        }
    }

    private void applySurface() {
        // While backgrounded, no surface is attached even if one is set; an invalid surface is not
        // passed on, leaving the previous one attached.
        Surface target = backgrounded ? null : surface;
        if (target == null || target.isValid()) {
            mediaPlayer.setSurface(target);
        }
    }

    /**
     * Start and pause go through setPlayWhenReady, so they wait for preparation like other calls,
     * and isPlaying reports the requested flag, not MediaPlayer's actual state.
     */
    private class PlayerControl implements MediaController.MediaPlayerControl {
        @Override
        public void start() {
            setPlayWhenReady(true);
        }

        @Override
        public void pause() {
            setPlayWhenReady(false);
        }

        @Override
        public int getDuration() {
            return isPrepared() ? mediaPlayer.getDuration() : 0;
        }

        @Override
        public int getCurrentPosition() {
            return (int) Player.this.getCurrentPosition();
        }

        @Override
        public void seekTo(int pos) {
            Player.this.seekTo(pos);
        }

        @Override
        public boolean isPlaying() {
            return playWhenReady;
        }

        @Override
        public int getBufferPercentage() {
            return bufferPercentage;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return mediaPlayer.getAudioSessionId();
        }
    }
}
