// Stand-in for ExoPlayer r1 (not served): an ID3 PRIV (private) frame.
package com.google.android.exoplayer.metadata;

public final class PrivMetadata {
    public static final String TYPE = "PRIV";

    public final String owner;

    public PrivMetadata(String owner) {
        this.owner = owner;
    }
}
