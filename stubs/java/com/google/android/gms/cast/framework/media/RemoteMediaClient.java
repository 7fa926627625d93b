// Stand-in for the Google Cast framework (not served): controls the media on the stand-in Cast receiver, which plays
// each loaded media to its end at once, so pause and play find nothing to act on.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;

public class RemoteMediaClient {
    private MediaInfo mediaInfo;
    private MediaStatus mediaStatus;

    public void load(MediaInfo mediaInfo, boolean autoplay) {
        this.mediaInfo = mediaInfo;
        mediaStatus = new MediaStatus(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_FINISHED);
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public MediaStatus getMediaStatus() {
        return mediaStatus;
    }

    public void play() {
    }

    public void pause() {
    }
}
