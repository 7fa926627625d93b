// Stand-in for ExoPlayer r1 (not served): the audio encodings and channel count of the audio output, compared by value.
package com.google.android.exoplayer.audio;

import java.util.Arrays;

public final class AudioCapabilities {
    private final int[] supportedEncodings;
    private final int maxChannelCount;

    AudioCapabilities(int[] supportedEncodings, int maxChannelCount) {
        this.supportedEncodings = supportedEncodings;
        this.maxChannelCount = maxChannelCount;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AudioCapabilities
                && Arrays.equals(supportedEncodings, ((AudioCapabilities) other).supportedEncodings)
                && maxChannelCount == ((AudioCapabilities) other).maxChannelCount;
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(supportedEncodings) + maxChannelCount;
    }
}
