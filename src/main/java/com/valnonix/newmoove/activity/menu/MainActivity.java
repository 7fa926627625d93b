/*
 * Runs the app's main screen: a navigation drawer whose list swaps content fragments into one
 * container, a cross-fading background for each item, and Google Cast wiring. onCreate restores
 * the saved list position, builds the views, the menu header and the listeners, then shows the
 * fragment for that position. Every switch goes through replaceFragment, which records the active
 * item, commits a back-stack transaction, updates the title and background and decides whether the
 * Cast button shows. Cast listeners are attached in onResume and detached in onPause, and the
 * session callbacks drive the connecting dialog and the options menu refresh. Callbacks from the
 * start, course-details and trophies fragments lead into the same fragment switching or into
 * Facebook sharing.
 */
package com.valnonix.newmoove.activity.menu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.activity.BaseActivity;
import com.valnonix.newmoove.activity.coursedetails.CourseDetailsFragment;
import com.valnonix.newmoove.activity.login.EntranceActivity;
import com.valnonix.newmoove.activity.webview.WebViewActivity;
import com.valnonix.newmoove.api.facebook.FacebookManager;
import com.valnonix.newmoove.api.facebook.FacebookShare;
import com.valnonix.newmoove.api.request.CategoriesRequest;
import com.valnonix.newmoove.cast.settings.CastPreference;
import com.valnonix.newmoove.fragment.StartFragment;
import com.valnonix.newmoove.fragment.performance.diary.AbsolvedWorkoutActivity;
import com.valnonix.newmoove.fragment.performance.trophies.TrophiesFragment;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.manager.UserManager;
import com.valnonix.newmoove.model.Course;
import com.valnonix.newmoove.model.Trophy;
import com.valnonix.newmoove.util.ImageLoadTask;
import com.newmoove.R;

import java.io.Serializable;

/**
 * Acts as the listener for three fragments, so those fragments reach navigation and sharing only
 * through the callback methods below.
 */
public class MainActivity extends BaseActivity implements StartFragment.StartFragmentListener,
        CourseDetailsFragment.CourseDetailsListener, TrophiesFragment.TrophiesFragmentListener {


    /**
     * Backs the drawer list; adapter positions are one less than list positions because the list
     * carries a header view.
     */
    private MenuManager.MenuAdapter adapter;
    /**
     * Id of the item last passed to replaceFragment; onBackPressed uses it to choose between
     * finishing and returning to the start item.
     */
    private int activeFragmentId = MenuManager.FRAGMENT_START_ID;
    private DrawerLayout drawerLayout;
    private ListView menuListView;


    private ImageView firstImageView;
    private ImageView secondImageView;
    private RelativeLayout headerLayout;
    private TextView menuHeaderTitleView;
    /**
     * Holds the list position to replay after recreation, or the special values -2 and -1 set by
     * restoreInstanceState and showStartFragment.
     */
    private SavedState savedState;
    /**
     * Kept so changeBackground can cancel the previous load before starting a new one.
     */
    private ImageLoadTask imageLoadTask;

    /**
     * Set once the options menu exists; replaceFragment asks for a menu rebuild only after this is
     * non-null.
     */
    private Menu menu;

    //Chromecast
    private CastStateListener mCastStateListener;
    private CastContext mCastContext;
    /**
     * Stays null unless the options menu was built while logged in and not expired, and in that
     * case showIntroductoryOverlay does nothing.
     */
    private android.view.MenuItem mediaRouteMenuItem;
    private IntroductoryOverlay mIntroductoryOverlay;
    private CastSession mCastSession;
    /**
     * Shown when a session starts connecting and dismissed by the later session callbacks.
     */
    private ProgressDialog progressDialog;

    /**
     * The flags clear the existing task, so the calling activity and everything beneath it are
     * removed and the main screen becomes the task's root.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Categories are restored before the first fragment is built and saved again in onDestroy.
        DataManager.restoreCategories();
        // Must run before setupMenu and the fragment choice below, since the click listener and
        // showStartFragment write into savedState.
        restoreInstanceState(savedInstanceState);
        setContentView(R.layout.activity_main);
        initToolBar(false, R.string.title_activity_main);

        // Facebook receives the saved state and the activity here, before any result reaches
        // onActivityResult.
        FacebookManager.get().onCreate(savedInstanceState, this);

        // Order matters: initGUI creates headerLayout, setupMenu finds menuListView and adds
        // headerLayout as its header, addMenuHeader then fills the header, and setListeners relies
        // on menuListView to open the drawer.
        initGUI();
        setupMenu();
        addMenuHeader();
        setListeners();
        loadCategories();

        // -2 means nothing was saved, so show the start screen; -1 means the start screen was
        // shown. Otherwise re-click the saved list position to rebuild the same fragment.
        if (savedState.selectedMenuIndex == -2)
            showStartFragment();
        else if (savedState.selectedMenuIndex == -1)
            replaceFragment(MenuManager.getStartItem());
        else
            menuListView.performItemClick(null, savedState.selectedMenuIndex, 0);

        // Tries the one-time Cast introduction whenever devices become available; this listener is
        // registered only between onResume and onPause.
        mCastStateListener = new CastStateListener() {
            @Override
            public void onCastStateChanged(int newState) {
                if (newState != CastState.NO_DEVICES_AVAILABLE) {
                    showIntroductoryOverlay();
                }
            }
        };
        mCastContext = CastContext.getSharedInstance(this);

        // Lets the Cast framework follow this activity's lifecycle on platform versions older than
        // Ice Cream Sandwich.
        mCastContext.registerLifecycleCallbacksBeforeIceCreamSandwich(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Persists the categories held by DataManager so the next onCreate can restore them.
        DataManager.saveCategories();
    }

    @Override
    protected void onResume() {
        // Both listeners are added here and removed in onPause, so they receive events only while
        // the activity is in the foreground.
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
        // Checks the login state on every resume, with a null constructor argument.
        UserManager userManager = new UserManager(null);
        userManager.checkLoginRequest();
    }

    @Override
    protected void onPause() {
        if (mCastContext != null && mCastStateListener != null && mSessionManagerListener != null) {
            mCastContext.removeCastStateListener(mCastStateListener);
            mCastContext
                    .getSessionManager()
                    .removeSessionManagerListener(mSessionManagerListener, CastSession.class);


        }
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Only the settings item is handled here; every item is still passed to the superclass,
        // whose result is returned.
        if (item.getItemId() == R.id.action_settings) {
            Intent intent = new Intent(this, CastPreference.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.menu = menu;
        getMenuInflater().inflate(R.menu.browse, menu);

        //Chomecast
        if (DataManager.isLoggedIn() && !DataManager.isExpired()) {
            // Each invalidateOptionsMenu rebuilds the menu and runs this again, which is how a
            // change of isShowCastButton in replaceFragment reaches the button.
            mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
            mediaRouteMenuItem.setVisible(isShowCastButton);
        }


        // Called on every menu rebuild; it does nothing until the Cast button exists and is
        // visible.
        showIntroductoryOverlay();
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Cast gets the first chance at volume keys on platform versions older than Jelly Bean;
        // keys it does not consume go to the normal dispatch.
        return mCastContext.onDispatchVolumeKeyEventBeforeJellyBean(event) || super.dispatchKeyEvent(event);
    }


    /**
     * Removes any overlay still on screen before building a new one. The build is posted to this
     * thread's message queue so it runs after the current menu pass, and setSingleTime makes the
     * Cast library show it only once.
     */
    private void showIntroductoryOverlay() {
        if (mIntroductoryOverlay != null) {
            mIntroductoryOverlay.remove();
        }
        if ((mediaRouteMenuItem != null) && mediaRouteMenuItem.isVisible()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mIntroductoryOverlay = new IntroductoryOverlay.Builder(
                            MainActivity.this, mediaRouteMenuItem)
                            .setTitleText(getString(R.string.introducing_cast))
                            .setOverlayColor(R.color.primary)
                            .setSingleTime()
                            .setOnOverlayDismissedListener(
                                    new IntroductoryOverlay.OnOverlayDismissedListener() {
                                        @Override
                                        public void onOverlayDismissed() {
                                            // Cleared so the next call does not try to remove an
                                            // overlay that is already gone.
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
     * Tracks the current Cast session, dismisses the connecting dialog on every terminal outcome and
     * refreshes the menu so the Cast button reflects the state.
     */
    private class MySessionManagerListener implements SessionManagerListener<CastSession> {


        @Override
        public void onSessionEnded(CastSession session, int error) {
            // Only the tracked session is cleared and announced; an ending session that is not the
            // tracked one still refreshes the menu.
            if (session == mCastSession) {
                mCastSession = null;
                Toast.makeText(MainActivity.this, getString(R.string.chromecast_device_disconnected), Toast.LENGTH_SHORT).show();
            }
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            mCastSession = session;
            invalidateOptionsMenu();
            // Null if no start attempt in this activity has shown the dialog yet.
            if (progressDialog != null) progressDialog.dismiss();
            Toast.makeText(MainActivity.this, getString(R.string.chromecast_device_connected), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {

            mCastSession = session;
            invalidateOptionsMenu();
            if (progressDialog != null) progressDialog.dismiss();
            Toast.makeText(MainActivity.this, getString(R.string.chromecast_device_connected), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSessionStarting(CastSession session) {
            // Dismissed by whichever later callback ends the attempt. onSessionResuming does not
            // touch it.
            progressDialog = ProgressDialog.show(MainActivity.this, getString(R.string.chromecast_device),
                    getString(R.string.cast_waiting));
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
            if (progressDialog != null) progressDialog.dismiss();
        }

        @Override
        public void onSessionEnding(CastSession session) {
            if (progressDialog != null) progressDialog.dismiss();
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {/*Do nothing*/}

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
            if (progressDialog != null) progressDialog.dismiss();
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            if (progressDialog != null) progressDialog.dismiss();
        }

    }

    /**
     * Created by a field initializer, so it exists before onCreate and the null checks in onResume
     * and onPause always pass for it.
     */
    private final SessionManagerListener<CastSession> mSessionManagerListener =
            new MySessionManagerListener();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded so Facebook login and share flows can complete.
        FacebookManager.get().onActivityResult(requestCode, resultCode, data);

        // A successful return from the player sets the app-wide flag that a review should be
        // opened.
        if (requestCode == Constants.RequestCode.PLAYER_ACTIVITY && resultCode == Activity.RESULT_OK)
            AppController.getInstance().setShouldOpenReview(true);

        // A successful return from adding a workout opens AbsolvedWorkoutActivity.
        if (requestCode == Constants.RequestCode.ADD_WORKOUT_ACTIVITY && resultCode == Activity.RESULT_OK)
            AbsolvedWorkoutActivity.start(this);
    }


    /**
     * The header title found in the layout is replaced by a freshly inflated view; menuListView is
     * not assigned until setupMenu, so that inflation gets a null parent and does not attach.
     */
    private void initGUI() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        menuHeaderTitleView = (TextView) findViewById(R.id.menu_header_title_text_view);

        firstImageView = (ImageView) findViewById(R.id.main_bg_first);
        secondImageView = (ImageView) findViewById(R.id.main_bg_second);

        //Odwrotna kolejnosc-> zacznie rysowac ten pod spodem :)
        secondImageView.setAlpha(0f);
        secondImageView.setBackgroundColor(Color.TRANSPARENT);
        secondImageView.animate().setDuration(600);

        firstImageView.setBackgroundColor(Color.TRANSPARENT);
        firstImageView.animate().setDuration(600);

        headerLayout = new RelativeLayout(this);
        // AbsListView.LayoutParams are used because this layout becomes a ListView header.
        headerLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerLayout.setBackgroundColor(Color.WHITE);

        menuHeaderTitleView = (TextView) getLayoutInflater().inflate(R.layout.view_menu_header, menuListView, false);

    }

    private void setListeners() {
        setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is opened by passing the list view, the drawer's sliding content.
                drawerLayout.openDrawer(menuListView);
            }
        });

        setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartFragment();
            }
        });

    }

    private void setupMenu() {
        adapter = new MenuManager.MenuAdapter(this);
        menuListView = (ListView) findViewById(R.id.menu_list_view);
        // Added as a non-selectable header before setAdapter, which shifts every adapter item one
        // position down, so click positions are list positions.
        menuListView.addHeaderView(headerLayout, null, false);
        menuListView.setAdapter(adapter);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions below 1 are clamped to 1, so the header position never reaches the
                // adapter; e.g. list position 3 is stored as 3 and opens adapter item 2.
                if (position - 1 < 0)
                    position = 1;
                // Stored before acting so onSaveInstanceState can replay this click after
                // recreation.
                savedState.selectedMenuIndex = position;
                MenuItem menuItem = adapter.getItem(position - 1);

                // Items 7 and 10 end the session and return to the entrance screen
                if (menuItem.getItemId() == MenuManager.FRAGMENT_LOGIN_ID || menuItem.getItemId() == MenuManager.FRAGMENT_LOGOUT_ID) {
                    // Clears stored data before leaving for the entrance screen; the drawer is not
                    // closed on this path.
                    DataManager.clear();
                    EntranceActivity.start(MainActivity.this);
                } else {
                    replaceFragment(menuItem);
                    drawerLayout.closeDrawers();
                }

            }
        });
    }

    private void addMenuHeader() {
        // Logged-in users see their nickname, or an empty string if none is stored; otherwise the
        // header holds no child views.
        if (DataManager.isLoggedIn()) {
            headerLayout.addView(menuHeaderTitleView);
            menuHeaderTitleView.setVisibility(View.VISIBLE);
            menuHeaderTitleView.setText(DataManager.getSharedString(Constants.Shared.NICKNAME, ""));
        } else {
            headerLayout.removeAllViews();
            menuHeaderTitleView.setVisibility(View.GONE);
        }
    }

    private void showStartFragment() {
        // Does nothing when the start item was the last one shown, so a repeated right button or
        // back press adds no duplicate transaction.
        if (savedState.selectedMenuIndex != -1) {
            savedState.selectedMenuIndex = -1;
            replaceFragment(MenuManager.getStartItem());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; on the start item it pops every back-stack entry and
        // finishes, and on any other item it returns to the start item instead of popping one
        // entry.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT))
            drawerLayout.closeDrawers();
        else if (activeFragmentId == MenuManager.FRAGMENT_START_ID) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            finish();
        } else
            showStartFragment();
    }

    private void replaceFragment(MenuItem menuItem) {
        // Reuses a fragment already registered under the item's tag, else asks MenuManager for a
        // new one; if both give null nothing is committed, but the active id and the Cast button
        // flag still change.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(menuItem.getFragmentTag());
        activeFragmentId = menuItem.getItemId();

        if (fragment == null)
            fragment = MenuManager.getFragment(menuItem);

        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container, fragment, menuItem.getFragmentTag());
            // Every switch is put on the back stack, which is why onBackPressed pops it all before
            // finishing.
            ft.addToBackStack(null);
            ft.commit();
            setToolbarTitle(menuItem.getStringResId());
            changeBackground(menuItem);


        }

        //Chromecast
        isShowCastButton = (menuItem.getItemId() == MenuManager.FRAGMENT_TRAINING_ID);

        // The Cast button is meant only for the training item; the menu is rebuilt to apply the
        // flag once the menu exists.
        if (menu != null) {
            invalidateOptionsMenu();
        }
    }

    private void changeBackground(MenuItem menuItem) {
        // The earlier load is cancelled with interruption before the newer background starts
        // loading.
        if (imageLoadTask != null) {
            imageLoadTask.cancel(true);
            imageLoadTask = null;
        }
        imageLoadTask = new ImageLoadTask(getResources(), firstImageView, secondImageView);
        // The item's drawable resource id is the task's only argument.
        imageLoadTask.execute(menuItem.getBackgroundResId());
    }


    private void loadCategories() {
        CategoriesRequest request = new CategoriesRequest();
        // Sent with a null second argument, so this activity does not handle the response.
        AppController.getApiClient().makeRequest(request, null);
    }

    @Override
    public void onItemSelected(int menuItemId, int position) {
        // Records list position 1, so a recreated activity replays a click on that position.
        savedState.selectedMenuIndex = 1;

        // The shop item opens a web page instead of a fragment; every other id switches fragments.
        if (menuItemId == MenuManager.FRAGMENT_SHOP_ID)
            WebViewActivity.start(this, "https://webshop.fitness-app.example/", R.string.shop, true);
        else {
            // A negative position leaves the stored category index unchanged.
            if (position >= 0)
                DataManager.setSharedInt(Constants.Shared.SELECTED_CATEGORY_INDEX, position);
            replaceFragment(MenuManager.getItemWithId(menuItemId));
        }
    }


    @Override
    public void onShareClick(Course course) {
        FacebookShare facebookShare = new FacebookShare();
        facebookShare.URL = course.getTrainingLink();
        facebookShare.imageURL = course.getImageURL();
        facebookShare.titile = course.getTitle();
        facebookShare.caption = course.getTrainer();
        facebookShare.text = getResources().getString(R.string.facebook_share_text);
        FacebookManager.get().shareToWall(facebookShare, this);

    }

    @Override
    public void onShareClick(Trophy trophy) {
        FacebookShare facebookShare = new FacebookShare();
        // Every trophy shares the same fixed page; title and text come from the trophy and no
        // image is set.
        facebookShare.URL = "https://www.fitness-app.example/static/trophaen";
        Log.v("share.URL", "share.URL: " + facebookShare.URL);
        facebookShare.titile = trophy.getName();
        facebookShare.text = trophy.getShareText();
        FacebookManager.get().shareToWall(facebookShare, this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the whole SavedState object under the key restoreInstanceState reads.
        outState.putSerializable("saved_state", savedState);
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        // Starts from -2, meaning nothing saved, and is replaced only when the bundle holds the
        // key.
        savedState = new SavedState();
        savedState.selectedMenuIndex = -2;
        if (savedInstanceState != null && savedInstanceState.containsKey("saved_state"))
            savedState = (MainActivity.SavedState) savedInstanceState.getSerializable("saved_state");
    }

    /**
     * Read by onCreateOptionsMenu; false until replaceFragment shows the training item.
     */
    private boolean isShowCastButton = false;


    /**
     * Serializable so it can travel in the instance state bundle; its field holds a list position
     * of 1 or more, or -1 or -2.
     */
    public static class SavedState implements Serializable {

        private int selectedMenuIndex;
    }
}
