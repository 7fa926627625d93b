/*
 * Shows a cooking video's picture, headline, ingredients and recipe, and plays the video when the
 * content area is tapped. Playback goes to a connected Cast session if there is one, otherwise to
 * the local PlayerActivity, and users whose access has expired get a dialog instead. The Cast
 * state is kept in fields: onCreate obtains the CastContext and builds the state listener,
 * onResume registers the listeners and picks up the current session, and onPause unregisters them.
 * MySessionManagerListener keeps mCastSession up to date between those calls. The Cast button and
 * its introductory overlay appear only in the menu of logged-in users whose access has not
 * expired.
 */
package com.valnonix.newmoove.activity.cookdetails;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.activity.BaseActivity;
import com.valnonix.newmoove.activity.login.RegisterActivity;
import com.valnonix.newmoove.cast.CastMediaProvider;
import com.valnonix.newmoove.cast.settings.CastPreference;
import com.valnonix.newmoove.cast.utils.CastUtils;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.model.CookVideoModel;
import com.valnonix.newmoove.video.PlayerActivity;
import com.valnonix.newmoove.widget.alerts.SweetAlertTwoButtonsDialog;
import com.newmoove.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CookDetailsActivity extends BaseActivity implements View.OnClickListener {


  /**
   * Extra key shared by start, which writes the model, and readParams, which reads it back.
   */
  public static final String COOK_KEY = "cook_key";

  public static void start(Activity activity, CookVideoModel model) {
    Intent intent = new Intent(activity, CookDetailsActivity.class);
    intent.putExtra(COOK_KEY, model);
    activity.startActivity(intent);
  }

  private CookVideoModel cookVideoModel;

  private NetworkImageView image;
  private TextView title;

  private TextView ingredients;
  private TextView receipts;

  private CastContext mCastContext;
  private CastStateListener mCastStateListener;
  private IntroductoryOverlay mIntroductoryOverlay;
  private MenuItem mediaRouteMenuItem;
  private CastSession mCastSession;
  private ProgressDialog progressDialog;
  /**
   * Built when the activity is constructed, so it is never null; in onResume and onPause the null
   * checks matter only for mCastContext and mCastStateListener, which onCreate sets.
   */
  private final SessionManagerListener<CastSession> mSessionManagerListener =
      new MySessionManagerListener();


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cook_details);
    initToolBar(true, R.string.title_activity_cook_details);
    setRightButtonClickListener();
    // readParams and initGUI must both run before setValues, which reads cookVideoModel and writes
    // into the views.
    readParams();
    initGUI();
    setValues();

    mCastStateListener = new CastStateListener() {
      @Override
      public void onCastStateChanged(int newState) {
        // Any state other than "no devices available" means a Cast device can be seen, so the
        // overlay pointing at the Cast button is offered.
        if (newState != CastState.NO_DEVICES_AVAILABLE) {
          showIntroductoryOverlay();
        }
      }
    };
    mCastContext = CastContext.getSharedInstance(this);
    mCastContext.registerLifecycleCallbacksBeforeIceCreamSandwich(this, savedInstanceState);
  }

  @Override
  protected void onResume() {
    // Listeners added here are removed again in onPause, so Cast callbacks arrive only while the
    // activity is in the foreground.
    if (mCastContext != null && mCastStateListener != null && mSessionManagerListener != null) {
      mCastContext.addCastStateListener(mCastStateListener);
      mCastContext.getSessionManager().addSessionManagerListener(
          mSessionManagerListener, CastSession.class);
    }
    // Picks up a session that was already running before this activity resumed, or one that
    // replaced a session ended meanwhile.
    if (mCastSession == null || !mCastSession.isConnected()) {
      mCastSession = CastContext.getSharedInstance(this).getSessionManager()
          .getCurrentCastSession();
    }
    super.onResume();
  }

  @Override
  protected void onPause() {
    if (mCastContext != null && mCastStateListener != null && mSessionManagerListener != null) {
      mCastContext.removeCastStateListener(mCastStateListener);
      mCastContext.getSessionManager()
          .removeSessionManagerListener(mSessionManagerListener, CastSession.class);
    }
    super.onPause();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle action bar item clicks here.
    if (item.getItemId() == R.id.action_settings) {
      Intent intent = new Intent(this, CastPreference.class);
      startActivity(intent);
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.browse, menu);
    // The Cast button is set up only for logged-in users whose access has not expired; otherwise
    // mediaRouteMenuItem is not set here and showIntroductoryOverlay shows nothing.
    if (DataManager.isLoggedIn() && !DataManager.isExpired()) {
      mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu,
          R.id.media_route_menu_item);
    }
    showIntroductoryOverlay();
    return true;
  }

  @Override
  public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
    // CastContext gets the volume key first; if it consumes the event, the default handling is
    // skipped.
    return mCastContext.onDispatchVolumeKeyEventBeforeJellyBean(event)
        || super.dispatchKeyEvent(event);
  }

  private void showIntroductoryOverlay() {
    // Removes any overlay still showing, so repeated calls from the menu and from the state
    // listener never stack two overlays.
    if (mIntroductoryOverlay != null) {
      mIntroductoryOverlay.remove();
    }
    if ((mediaRouteMenuItem != null) && mediaRouteMenuItem.isVisible()) {
      // Building is posted to the main thread's queue so it runs after the current work, once the
      // menu item is in place; setSingleTime lets the Cast library show the overlay only once.
      new Handler().post(new Runnable() {
        @Override
        public void run() {
          mIntroductoryOverlay = new IntroductoryOverlay.Builder(
              CookDetailsActivity.this, mediaRouteMenuItem)
              .setTitleText(getString(R.string.introducing_cast))
              .setOverlayColor(R.color.primary)
              .setSingleTime()
              .setOnOverlayDismissedListener(
                  new IntroductoryOverlay.OnOverlayDismissedListener() {
                    @Override
                    public void onOverlayDismissed() {
                      // Clears the reference so a later call does not try to remove an overlay
                      // that is already gone.
                      mIntroductoryOverlay = null;
                    }
                  })
              .build();
          mIntroductoryOverlay.show();
        }
      });
    }
  }

  /**
   * Keeps mCastSession current and dismisses the progress dialog from onSessionStarting on every
   * outcome.
   */
  private class MySessionManagerListener implements SessionManagerListener<CastSession> {

    @Override
    public void onSessionEnded(CastSession session, int error) {
      // Only the session this activity tracks is cleared and reported; the menu is refreshed
      // either way so the Cast button matches the new state.
      if (session == mCastSession) {
        mCastSession = null;
        Toast.makeText(CookDetailsActivity.this, getString(R.string.chromecast_device_disconnected),
            Toast.LENGTH_SHORT).show();
      }
      invalidateOptionsMenu();
    }

    @Override
    public void onSessionResumed(CastSession session, boolean wasSuspended) {
      mCastSession = session;
      invalidateOptionsMenu();
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
      Toast.makeText(CookDetailsActivity.this, getString(R.string.chromecast_device_connected),
          Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSessionStarted(CastSession session, String sessionId) {
      mCastSession = session;
      invalidateOptionsMenu();
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
      Toast.makeText(CookDetailsActivity.this, getString(R.string.chromecast_device_connected),
          Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSessionStarting(CastSession session) {
      // The only place that creates the dialog; the field keeps the last instance for the other
      // callbacks to dismiss.
      progressDialog = ProgressDialog.show(CookDetailsActivity.this,
          getString(R.string.chromecast_device),
          getString(R.string.cast_waiting));
    }

    @Override
    public void onSessionStartFailed(CastSession session, int error) {
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
    }

    @Override
    public void onSessionEnding(CastSession session) {
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
    }

    @Override
    public void onSessionResuming(CastSession session, String sessionId) {

    }

    @Override
    public void onSessionResumeFailed(CastSession session, int error) {
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
    }

    @Override
    public void onSessionSuspended(CastSession session, int reason) {
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
    }
  }

  private void readParams() {
    cookVideoModel = (CookVideoModel) getIntent().getSerializableExtra(COOK_KEY);
  }

  protected void initGUI() {
    image = (NetworkImageView) findViewById(R.id.cook_details_video_image);
    title = (TextView) findViewById(R.id.item_cook_video_title_view);

    ingredients = (TextView) findViewById(R.id.cook_details_ingredients);
    receipts = (TextView) findViewById(R.id.cook_details_receipt);

    // This LinearLayout is the tap target for the video; onClick sends its id to clickOnVideo.
    LinearLayout parent = (LinearLayout) findViewById(R.id.register_scroll_view);
    parent.setOnClickListener(this);
  }

  protected void setValues() {
    image.setImageUrl(cookVideoModel.getImageURL(), AppController.getImageLoader());
    title.setText(cookVideoModel.getHeadline());
    ingredients.setText(cookVideoModel.getIngredients());
    receipts.setText(cookVideoModel.getRecipe());
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.register_scroll_view:
        clickOnVideo();
        break;
      // The activity is also passed to the two-button dialog in clickOnVideo; a click from a view
      // with this id opens registration with a null argument.
      case R.id.confirm_button:
        RegisterActivity.start(this, null);
        break;
    }
  }

  private void clickOnVideo() {
    // Expired access shows the two-button dialog and never plays; otherwise an already connected
    // Cast session takes priority over the local player.
    if (!DataManager.isExpired()) {

      if (mCastSession != null && mCastSession.isConnected()) {
        openCastVideoPlayer(cookVideoModel);
      } else {
        PlayerActivity.start(this, cookVideoModel.getVideoMP4URL(), 2, true);
      }
    } else {
      SweetAlertTwoButtonsDialog.showPrettyDialog(CookDetailsActivity.this,
          getString(R.string.title_activity_cooks_details),
          getString(R.string.cook_video_not_allowed), this);
    }
  }

  /**
   * Sends the video to the Cast receiver. It builds one caption track with id 0, the image URL as
   * its content and the German language code "de", then wraps it in a MediaInfo with the recipe as
   * subtitle, MP4 content type, and the image URL used for both pictures.
   */
  private void openCastVideoPlayer(CookVideoModel video){
    List<MediaTrack> mediaTracks = new ArrayList<>();
    mediaTracks.clear();

    MediaTrack mediaTrack = CastMediaProvider.buildTrack(0L,
        "video",
        "captions", video.getImageURL(),
        video.getHeadline(),
        Locale.GERMANY.getLanguage());
    mediaTracks.add(mediaTrack);

    MediaInfo mediaInfo = CastMediaProvider.buildMediaInfo(
        video.getHeadline(),
        video.getRecipe(),
        "NewMoove",
        0,
        video.getVideoMP4URL(),
        "video/mp4", video.getImageURL(), video.getImageURL(),
        mediaTracks);

    CastUtils.loadRemoteMedia(this, image, mediaInfo, true);

  }
}
