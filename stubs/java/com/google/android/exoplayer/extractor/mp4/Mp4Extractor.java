// Stand-in for ExoPlayer r1 (not served): names the MP4 container; android.media.MediaPlayer reads the file itself.
package com.google.android.exoplayer.extractor.mp4;

public final class Mp4Extractor {
}
