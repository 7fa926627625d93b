/*
 * Cast expanded-controller screen that adds a media route button to its menu and guards against
 * leaving a course that is still playing. On the first resume that finds a cast session, the
 * session and its remote media client are cached in fields. The pause handler and the confirmation
 * dialog then use those fields. Leaving by home or back asks for confirmation when the current and
 * previous course ids are equal and the seek bar status is false. The dialog pauses remote
 * playback; its positive button closes the screen and its negative button resumes playback.
 */
package com.valnonix.newmoove.cast.expandedactivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;
import com.valnonix.newmoove.AppConfig;
import com.valnonix.newmoove.manager.DataManager;
import com.newmoove.R;

/**
 * Expanded cast controller with a media route button in the menu. Asks for confirmation
 * before leaving while the current course is still being played.
 */
public class ExpandedControlButtonsActivity extends ExpandedControllerActivity {
    /**
     * Stays null until a resume finds a current cast session; nothing in this class resets it.
     */
    private CastSession mCastSession;
    private RemoteMediaClient mRemoteMediaClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the orientation is set before the superclass builds its
        // views.
        AppConfig.setupOrientation(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session and client are looked up once and kept; later resumes reuse them. Without a
        // connected receiver there is no session yet.
        if (mCastSession == null) {
            mCastSession = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
            // If the first resume finds no session, both fields stay null and the lookup repeats
            // on the next resume.
            if (mRemoteMediaClient == null && mCastSession != null) {
                mRemoteMediaClient = mCastSession.getRemoteMediaClient();
            }
        }


    }


    @Override
    protected void onPause() {
        super.onPause();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Pauses the receiver only while the screen is still on and the seek bar status is false;
        // a pause caused by the screen turning off lets playback continue.
        if (powerManager.isScreenOn() && !DataManager.getSeekBarStatus()) {
            // A cached session that has since disconnected is skipped, so pause is only sent to a
            // connected receiver.
            if (mCastSession != null && mCastSession.isConnected()) {
                mRemoteMediaClient.pause();
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflated after the superclass has built its own menu items, so this menu's items are
        // added to them.
        getMenuInflater().inflate(R.menu.expanded_controller, menu);
        // Binds the cast route picker to that menu item.
        CastButtonFactory.setUpMediaRouteButton(this, menu,
                R.id.media_route_menu_item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item under the same-course, seek-bar-false condition asks first; any other
        // selection, including home for a different course, closes the screen at once, and true
        // marks every item as handled.
        if (item.getItemId() == android.R.id.home
                && DataManager.getCourseId().equals(DataManager.getPreviousCourseId()) && !DataManager.getSeekBarStatus()) {
            showAlertDialog();
        } else {
            finish();
        }
        return true;
    }

    private void showAlertDialog() {
        // Playback is paused while the dialog is up; the client is null when no session was ever
        // found, so the call is then skipped.
        if (mRemoteMediaClient != null) {
            mRemoteMediaClient.pause();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.def_img_logo)
                .setTitle(getString(R.string.alert_title))
                .setMessage(getString(R.string.alert_message))
                .setPositiveButton(getString(R.string.alert_ok_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Confirming closes the dialog and then the activity, leaving the receiver
                        // paused.
                        dialog.cancel();
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.alert_cancel_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Declining resumes the playback that showAlertDialog paused and keeps the
                        // user on this screen.
                        if (mRemoteMediaClient != null) {
                            mRemoteMediaClient.play();
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        // Same condition as the home button; super.onBackPressed is never called, and finish
        // closes the screen directly.
        if (DataManager.getCourseId().equals(DataManager.getPreviousCourseId()) && !DataManager.getSeekBarStatus()) {
            showAlertDialog();
        } else {
            finish();
        }
    }
}
