/*
 * Keeps the context, user agent and URI it was built with and, when Player.prepare calls
 * buildRenderers, passes them to Player.setDataSource, which sets the MediaPlayer source and
 * starts asynchronous preparation.
 */
package com.valnonix.newmoove.video.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.extractor.mp4.Mp4Extractor;

/**
 * Hands a progressive (mp4) media URI to the {@link Player}.
 */
public class ExtractorRendererBuilder implements Player.RendererBuilder {
    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri, Mp4Extractor extractor) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void buildRenderers(Player player) {
        player.setDataSource(context, uri, userAgent);
    }
}
