// Stand-in for the Google Cast framework (not served): controls the media on a Cast receiver and keeps its status.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;

public class RemoteMediaClient {
    private MediaInfo mediaInfo;
    private MediaStatus mediaStatus;

    public void load(MediaInfo mediaInfo, boolean autoplay) {
        this.mediaInfo = mediaInfo;
        setPlayerState(autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED);
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public MediaStatus getMediaStatus() {
        return mediaStatus;
    }

    public void play() {
        setPlayerState(MediaStatus.PLAYER_STATE_PLAYING);
    }

    public void pause() {
        setPlayerState(MediaStatus.PLAYER_STATE_PAUSED);
    }

    private void setPlayerState(int playerState) {
        if (mediaInfo != null) {
            mediaStatus = new MediaStatus(playerState, MediaStatus.IDLE_REASON_NONE);
        }
    }
}
