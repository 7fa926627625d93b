// Stand-in for ExoPlayer r1 (not served): listens for HDMI audio plug broadcasts and reports changed audio capabilities.
package com.google.android.exoplayer.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;

public final class AudioCapabilitiesReceiver {
    public interface Listener {
        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }

    private final Context context;
    private final Listener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update(intent);
        }
    };
    private AudioCapabilities audioCapabilities;

    public AudioCapabilitiesReceiver(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * On the first register the listener here always hears the starting capabilities and nothing
     * is returned; ExoPlayer r1's register returns them without calling the listener.
     */
    public void register() {
        update(context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG)));
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }

    private void update(Intent intent) {
        AudioCapabilities capabilities = intent == null || intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 0
                ? new AudioCapabilities(new int[] {AudioFormat.ENCODING_PCM_16BIT}, 2)
                : new AudioCapabilities(intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS),
                        intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 0));
        if (!capabilities.equals(audioCapabilities)) {
            audioCapabilities = capabilities;
            listener.onAudioCapabilitiesChanged(capabilities);
        }
    }
}
