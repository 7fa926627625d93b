// Stand-in for the Google Cast framework (not served): one track of a cast media item, a plain value holder.
package com.google.android.gms.cast;

public class MediaTrack {
    public final long id;
    public final String type;
    public final String subtype;
    public final String contentId;
    public final String name;
    public final String language;

    public MediaTrack(long id, String type, String subtype, String contentId, String name, String language) {
        this.id = id;
        this.type = type;
        this.subtype = subtype;
        this.contentId = contentId;
        this.name = name;
        this.language = language;
    }
}
