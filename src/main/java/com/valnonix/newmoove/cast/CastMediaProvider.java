/*
 * Static helpers that turn plain values into Cast SDK objects: a MediaTrack from its fields, and a
 * MediaInfo with metadata and tracks for loading on a receiver.
 */
package com.valnonix.newmoove.cast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;

import java.util.Arrays;
import java.util.List;

/**
 * Builds the media descriptions that are sent to a Cast receiver.
 */
public class CastMediaProvider {

    public static MediaTrack buildTrack(long trackId, String type, String subtype, String contentId, String name,
                                        String language) {
        return new MediaTrack(trackId, type, subtype, contentId, name, language);
    }

    /**
     * @param duration in minutes, 0 when unknown
     */
    public static MediaInfo buildMediaInfo(String title, String subTitle, String studio, int duration, String url,
                                           String mimeType, String imgUrl, String bigImageUrl, List<MediaTrack> tracks) {
        // Both image URLs go into the metadata, the small one first, then the big one.
        MediaMetadata metadata = new MediaMetadata(title, subTitle, studio, Arrays.asList(imgUrl, bigImageUrl));
        // Minutes become milliseconds in long arithmetic, so 45 gives 2,700,000 ms and 0 stays 0.
        return new MediaInfo(url, mimeType, duration * 60000L, metadata, tracks);
    }
}
