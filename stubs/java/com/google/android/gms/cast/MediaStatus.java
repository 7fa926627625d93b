// Stand-in for the Google Cast framework (not served): the playback state a Cast receiver reports, a plain value holder.
package com.google.android.gms.cast;

public class MediaStatus {
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int IDLE_REASON_FINISHED = 1;

    private final int playerState;
    private final int idleReason;

    public MediaStatus(int playerState, int idleReason) {
        this.playerState = playerState;
        this.idleReason = idleReason;
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getIdleReason() {
        return idleReason;
    }
}
