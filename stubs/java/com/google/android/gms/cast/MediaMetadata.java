// Stand-in for the Google Cast framework (not served): the texts and images of a cast media item, a plain value holder.
package com.google.android.gms.cast;

import java.util.List;

public class MediaMetadata {
    public final String title;
    public final String subtitle;
    public final String studio;
    public final List<String> imageUrls;

    public MediaMetadata(String title, String subtitle, String studio, List<String> imageUrls) {
        this.title = title;
        this.subtitle = subtitle;
        this.studio = studio;
        this.imageUrls = imageUrls;
    }
}
