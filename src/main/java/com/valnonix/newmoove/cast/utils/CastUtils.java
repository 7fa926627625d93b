package com.valnonix.newmoove.cast.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.valnonix.newmoove.cast.expandedactivity.ExpandedControlButtonsActivity;
import com.valnonix.newmoove.manager.DataManager;

/**
 * Plays media on the connected Cast receiver.
 */
public class CastUtils {

    /**
     * Loads the media on the receiver of the current session and opens the expanded controller.
     * seekEnabled decides whether leaving the controller pauses the receiver.
     */
    public static void loadRemoteMedia(Context context, View view, MediaInfo mediaInfo, boolean seekEnabled) {
        CastSession castSession = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
        if (castSession == null || !castSession.isConnected()) {
            return;
        }
        castSession.getRemoteMediaClient().load(mediaInfo, true);
        DataManager.setSeekBarEnable(seekEnabled);
        context.startActivity(new Intent(context, ExpandedControlButtonsActivity.class));
    }
}
