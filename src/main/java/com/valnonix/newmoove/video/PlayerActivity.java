/*
 * Full-screen video screen built on the Player wrapper. The start helpers put the URL, a type code
 * (3 for HLS, otherwise MP4) and a buttons flag into an Intent, and onCreate reads them back. The
 * player is built in onResume or when audio capabilities change. It is released in onPause, in
 * onDestroy and by the toolbar button, and releasePlayer records position and playing state so the
 * next preparePlayer resumes there. SurfaceHolder callbacks attach and detach the video surface,
 * and a MediaController subclass shows and hides the toolbar along with itself. When playback
 * ends, or the file is not found, the activity finishes with RESULT_OK after one second.
 */
package com.valnonix.newmoove.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer.metadata.GeobMetadata;
import com.google.android.exoplayer.metadata.PrivMetadata;
import com.google.android.exoplayer.metadata.TxxxMetadata;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.util.Utils;
import com.valnonix.newmoove.video.player.ExtractorRendererBuilder;
import com.valnonix.newmoove.video.player.HlsRendererBuilder;
import com.valnonix.newmoove.video.player.Player;
import com.newmoove.R;

import java.io.FileNotFoundException;
import java.util.Map;

/**
 * An activity that plays media using {@link Player}.
 */
public class PlayerActivity extends AppCompatActivity implements SurfaceHolder.Callback, Player.Listener, Player
        .Id3MetadataListener, AudioCapabilitiesReceiver.Listener {

    /**
     * Intent and saved-state keys. CONTENT_TYPE_EXTRA carries the type code, and
     * CONTENT_NEED_BUTTONS decides the controller buttons, seeking and whether a result is
     * requested.
     */
    public static final String CONTENT_ID_EXTRA = "content_id";
    public static final String CONTENT_TYPE_EXTRA = "content_type";
    public static final String CONTENT_NEED_BUTTONS = "content_need_buttons";
    public static final String CONTENT_PLAYER_POSITION = "player_position";
    public static final String CONTENT_PLAYER_STATE = "content_state";

    private static final String TAG = "PlayerActivity";

    private AspectRatioFrameLayout videoFrame;
    private SurfaceView surfaceView;
    private HandledMediaController mediaController;

    private Uri contentUri;
    /**
     * 3 selects HLS in getRendererBuilder. Any other value selects MP4, including the default 2
     * used when the extra is missing.
     */
    private int contentType;

    private Player player;
    /**
     * Set when a new player is built or after an error, so the next preparePlayer call runs
     * prepare once.
     */
    private boolean playerNeedsPrepare;
    /**
     * Position captured by releasePlayer or restored from saved state; preparePlayer seeks the new
     * player to it.
     */
    private long playerPosition;
    /**
     * Whether the player was playing when last released. It is saved under CONTENT_PLAYER_STATE
     * and read back into playWhenReady on restore.
     */
    private boolean playerState;
    /**
     * Play flag that onResume applies once the player exists. It starts true, may be replaced from
     * saved state and is refreshed from the player in onPause.
     */
    private boolean playWhenReady;
    private Toolbar toolbar;
    private AudioCapabilitiesReceiver audioCapabilitiesReceiver;

    /**
     * Latest capabilities from the receiver, passed to the HLS builder; null until the first
     * callback arrives.
     */
    private AudioCapabilities audioCapabilities;


    /**
     * @param videoLocation 3 - Network: hls, any other value - Network: mp4
     */
    public static void start(Fragment fragment, String videoUrl, int videoLocation, boolean needButtons) {
        // An empty or null URL starts nothing. Without buttons the player starts for a result, so
        // the fragment learns through RESULT_OK that the video reached its end. With buttons no
        // result is requested.
        if(!TextUtils.isEmpty(videoUrl)) {
            Log.v("videoUrl", "videoUrl: " + videoUrl);
            Intent playerIntent = new Intent(fragment.getActivity(), PlayerActivity.class);
            playerIntent.setData(Uri.parse(videoUrl));
            playerIntent.putExtra(CONTENT_ID_EXTRA, "contentId");
            playerIntent.putExtra(CONTENT_TYPE_EXTRA, videoLocation);
            playerIntent.putExtra(CONTENT_NEED_BUTTONS, needButtons);
            if (needButtons) {
                fragment.startActivity(playerIntent);
            } else {
                fragment.startActivityForResult(playerIntent, Constants.RequestCode.PLAYER_ACTIVITY);
            }
        }
    }

    /**
     * @param videoLocation 3 - Network: hls, any other value - Network: mp4
     */
    public static void start(Activity activity, String videoUrl, int videoLocation, boolean needButtons) {
        // Builds the same Intent as the Fragment variant, without the log line; here the activity
        // receives any result itself.
        if(!TextUtils.isEmpty(videoUrl)) {
            Intent playerIntent = new Intent(activity, PlayerActivity.class);
            playerIntent.setData(Uri.parse(videoUrl));
            playerIntent.putExtra(CONTENT_ID_EXTRA, "contentId");
            playerIntent.putExtra(CONTENT_TYPE_EXTRA, videoLocation);
            playerIntent.putExtra(CONTENT_NEED_BUTTONS, needButtons);
            if (needButtons) {
                activity.startActivity(playerIntent);
            } else {
                activity.startActivityForResult(playerIntent, Constants.RequestCode.PLAYER_ACTIVITY);
            }
        }
    }

    // Activity lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Keeps the display on for the whole time this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Returning before the receiver, views and controller exist works because finish() inside
        // onCreate skips onResume and onPause. The activity goes straight to onDestroy, where
        // releasePlayer does nothing without a player.
        if (!Utils.isNetworkConnected()) {
            Crashlytics.logException(new Exception("No Network Connected"));
            Toast.makeText(AppController.getInstance(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Autoplay is the default. restoreSavedState may then replace it, so these two lines must
        // stay in this order.
        playWhenReady = true;
        restoreSavedState(savedInstanceState);

        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(getApplicationContext(), this);

        Intent intent = getIntent();
        contentUri = intent.getData();
        contentType = intent.getIntExtra(CONTENT_TYPE_EXTRA, 2);

        videoFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame);

        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        // Registers this activity for surface callbacks, so the player gets the surface when it is
        // created and drops it when it is destroyed.
        surfaceView.getHolder().addCallback(this);

        boolean needButtons = getIntent().getBooleanExtra(CONTENT_NEED_BUTTONS, false);
        // The boolean is MediaController's useFastForward, so the rewind and fast-forward buttons
        // appear only when needButtons is true.
        mediaController = new HandledMediaController(this, needButtons);

        // Must run after the controller exists, because it reads mediaController.isShowing to pick
        // the first toolbar visibility.
        setupToolBar();
        findViewById(R.id.tool_bar_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releasing before finish stops playback at once instead of waiting for onPause.
                releasePlayer();
                finish();

            }
        });
        final View root = findViewById(R.id.root);
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A press toggles the controls and the release calls performClick for
                // accessibility. Returning true consumes every touch on the root.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleControlsVisibility();
                }
                else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    view.performClick();
                }
                return true;
            }
        });
        mediaController.setAnchorView(root);
        PlayerUtil.setDefaultCookieManager();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the values from the last releasePlayer call, not live values read from the
        // player.
        outState.putLong(CONTENT_PLAYER_POSITION, playerPosition);
        outState.putBoolean(CONTENT_PLAYER_STATE, playerState);
    }

    /**
     * Returns whether a bundle was present, though onCreate ignores the result. The saved playing
     * state becomes playWhenReady.
     */
    protected boolean restoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            playerPosition = savedInstanceState.getLong(CONTENT_PLAYER_POSITION);
            playWhenReady = savedInstanceState.getBoolean(CONTENT_PLAYER_STATE);
            return true;
        } else {
            return false;
        }
    }

    private void toggleControlsVisibility() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            showControls();
        }
    }

    private void showControls() {
        mediaController.show();
    }

    private void setupToolBar() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setVisibility(mediaController.isShowing() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered only while the activity is resumed, matching the unregister
        // in onPause.
        audioCapabilitiesReceiver.register();
        // A player is built only if none exists, for example after onPause released it. The
        // remembered play flag is then applied, overriding the playerState that preparePlayer set.
        if (mediaController != null) {
            if (player == null) {
                preparePlayer();
            }
            player.setPlayWhenReady(playWhenReady);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (player != null) {
            // Read before releasePlayer nulls the player, so a pause by the user survives a trip
            // to the background.
            playWhenReady = player.getPlayWhenReady();
        }

        audioCapabilitiesReceiver.unregister();

        // The player never runs while the activity is paused; onResume builds a new one at the
        // saved position.
        releasePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // releasePlayer does nothing here when onPause has already released the player.
        releasePlayer();
    }

    // Internal methods

    private Player.RendererBuilder getRendererBuilder() {
        // HLS gets the URI as text plus the current audio capabilities. Every other type is read
        // through an MP4 extractor.
        String userAgent = PlayerUtil.getUserAgent(this);
        switch (contentType) {
            case 3:
                return new HlsRendererBuilder(this, userAgent, contentUri.toString(), audioCapabilities);
            default:
                return new ExtractorRendererBuilder(this, userAgent, contentUri, new Mp4Extractor());
        }
    }

    private void preparePlayer() {
        // Only a new player gets the listeners, the saved position and the controller binding. An
        // existing player skips straight to the prepare check.
        if (player == null) {
            player = new Player(getRendererBuilder());
            player.addListener(this);
            player.setMetadataListener(PlayerActivity.this);
            player.seekTo(playerPosition);
            player.setPlayWhenReady(playerState);
            playerNeedsPrepare = true;
            mediaController.setMediaPlayer(player.getPlayerControl());
            mediaController.setEnabled(true);

            boolean needButtons = getIntent().getBooleanExtra(CONTENT_NEED_BUTTONS, false);
            if (!needButtons) {
                // Without buttons, the progress bar inside MediaController is found by its system
                // id and disabled, so the viewer cannot seek.
                int progressBarId = getResources().getIdentifier("mediacontroller_progress", "id", "android");
                SeekBar seekbar = (SeekBar) mediaController.findViewById(progressBarId);
                seekbar.setEnabled(false);
            }
        }
        // prepare runs once per new player or after each error, as tracked by playerNeedsPrepare.
        if (playerNeedsPrepare) {
            player.prepare();
            playerNeedsPrepare = false;
        }
        // The surface may not exist yet at this point; surfaceCreated attaches it again once it
        // does.
        player.setSurface(surfaceView.getHolder().getSurface());
    }

    private void releasePlayer() {
        if (player != null) {
            // Position and playing state are read before release and before the field is nulled,
            // so preparePlayer can resume from them.
            playerPosition = player.getCurrentPosition();
            playerState = player.getPlayerControl().isPlaying();
            player.release();
            player = null;
        }
    }

    // Player.Listener implementation

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // On the end state touches are switched off so the controls cannot reopen. After one
        // second the activity finishes with RESULT_OK, which a caller using startActivityForResult
        // receives.
        if (playbackState == ExoPlayer.STATE_ENDED) {
            final View root = findViewById(R.id.root);
            root.setOnTouchListener(null);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(RESULT_OK);
                    finish();
                }
            }, 1000);
        }
    }

    @Override
    public void onError(Exception e) {
        Crashlytics.log(Log.DEBUG, TAG, "link: " + contentUri);
        Crashlytics.logException(e);
        if (e instanceof FileNotFoundException) {
            // A missing video is treated as finished playback.
            onStateChanged(false, ExoPlayer.STATE_ENDED);
        }
        // Marks the player so prepare runs again the next time preparePlayer reaches it.
        playerNeedsPrepare = true;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthAspectRatio) {
        // Height 0 falls back to 1 to avoid dividing by zero. For 1280 by 720 with square pixels
        // the ratio is 1280 * 1.0 / 720 ≈ 1.78.
        float pixelWidthHeightRatio = height == 0 ? 1 : (width * pixelWidthAspectRatio) / height;
        videoFrame.setAspectRatio(pixelWidthHeightRatio);
    }

    // Player.Id3MetadataListener implementation

    @Override
    public void onId3Metadata(Map<String, Object> metadata) {
        // Each ID3 entry is logged. The value is cast to the metadata class that matches its key,
        // and unknown keys are logged by name only.
        for (Map.Entry<String, Object> entry : metadata.entrySet()) {
            if (TxxxMetadata.TYPE.equals(entry.getKey())) {
                TxxxMetadata txxxMetadata = (TxxxMetadata) entry.getValue();
                Crashlytics.log(Log.DEBUG, TAG, String.format("ID3 TimedMetadata %s: description=%s, value=%s", TxxxMetadata
                        .TYPE, txxxMetadata.description, txxxMetadata.value));
            } else if (PrivMetadata.TYPE.equals(entry.getKey())) {
                PrivMetadata privMetadata = (PrivMetadata) entry.getValue();
                Crashlytics.log(Log.DEBUG, TAG, String.format("ID3 TimedMetadata %s: owner=%s", PrivMetadata.TYPE, privMetadata.owner));
            } else if (GeobMetadata.TYPE.equals(entry.getKey())) {
                GeobMetadata geobMetadata = (GeobMetadata) entry.getValue();
                Crashlytics.log(Log.DEBUG, TAG, String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s",
                        GeobMetadata.TYPE, geobMetadata.mimeType, geobMetadata.filename, geobMetadata.description));
            } else {
                Crashlytics.log(Log.DEBUG, TAG, String.format("ID3 TimedMetadata %s", entry.getKey()));
            }
        }
    }

    // SurfaceHolder.Callback implementation

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            // Gives a surface created after the player to the player that already exists.
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Do nothing.
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Blocks until the player stops using the surface, so nothing draws to it after the
            // holder destroys it.
            player.blockingClearSurface();
        }
    }

    // AudioCapabilitiesReceiver.Listener methods

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        // On the first callback the stored value is null, so equals returns false and the
        // capabilities count as changed.
        boolean audioCapabilitiesChanged = !audioCapabilities.equals(this.audioCapabilities);
        // Rebuilding hands the new capabilities to the HLS builder. releasePlayer stores the
        // position first, so the new player continues from there.
        if (player == null || audioCapabilitiesChanged) {
            this.audioCapabilities = audioCapabilities;
            releasePlayer();
            preparePlayer();
        } else if (player != null) {
            player.setBackgrounded(false);
        }
    }

    /**
     * Keeps toolbar visibility in step with the controller, so toolbar must be set up before show
     * or hide is first called.
     */
    private class HandledMediaController extends MediaController {

        public HandledMediaController(Context context, boolean needButtons) {
            super(context, needButtons);
        }

        @Override
        public void hide() {
            super.hide();
            toolbar.setVisibility(View.GONE);
        }

        @Override
        public void show() {
            super.show();
            toolbar.setVisibility(View.VISIBLE);
        }
    }

}
