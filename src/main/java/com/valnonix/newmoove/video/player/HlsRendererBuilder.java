/*
 * Keeps an HLS playlist URL as a string and, when Player.prepare calls buildRenderers, parses it
 * into a Uri and passes it with the context and user agent to Player.setDataSource for MediaPlayer
 * to load.
 */
package com.valnonix.newmoove.video.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.audio.AudioCapabilities;

/**
 * Hands an HLS playlist URL to the {@link Player}.
 */
public class HlsRendererBuilder implements Player.RendererBuilder {
    private final Context context;
    private final String userAgent;
    private final String url;

    public HlsRendererBuilder(Context context, String userAgent, String url, AudioCapabilities audioCapabilities) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public void buildRenderers(Player player) {
        player.setDataSource(context, Uri.parse(url), userAgent);
    }
}
