// Stand-in for the Google Cast framework (not served): a media item sent to a Cast receiver, a plain value holder.
package com.google.android.gms.cast;

import java.util.List;

public class MediaInfo {
    public final String contentId;
    public final String contentType;
    public final long streamDuration;
    public final MediaMetadata metadata;
    public final List<MediaTrack> mediaTracks;

    public MediaInfo(String contentId, String contentType, long streamDuration, MediaMetadata metadata,
                     List<MediaTrack> mediaTracks) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.streamDuration = streamDuration;
        this.metadata = metadata;
        this.mediaTracks = mediaTracks;
    }
}
