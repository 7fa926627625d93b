/*
 * Entry screen that checks for an existing login, then offers a three-page pager with login and
 * register buttons. onCreate starts crash reporting, loads the background, creates a UserManager
 * with this activity as its callback, and asks it to check the login. The activity implements the
 * manager's callback interface: enableInteraction reveals the hidden controls, and
 * startNextActivity opens the main screen. On first run the help walkthrough is opened on top, and
 * onDestroy recycles the background bitmap.
 */
package com.valnonix.newmoove.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.valnonix.newmoove.AppConfig;
import com.valnonix.newmoove.activity.BaseActivity;
import com.valnonix.newmoove.activity.info.HelpActivity;
import com.valnonix.newmoove.activity.menu.MainActivity;
import com.valnonix.newmoove.fragment.EntranceItemFragment;
import com.valnonix.newmoove.manager.UserManager;
import com.valnonix.newmoove.manager.UserManagerInterface;
import com.valnonix.newmoove.util.ImageLoadTask;
import com.valnonix.newmoove.util.Utils;
import com.valnonix.newmoove.widget.viewpagerindicator.CirclePageIndicator;
import com.newmoove.R;

import io.fabric.sdk.android.Fabric;

/**
 * Authenticate activity
 */
public class EntranceActivity extends BaseActivity implements UserManagerInterface {

    /**
     * Views looked up in initGUI; the buttons, pager and indicator start at alpha 0 and are faded
     * in by enableInteraction.
     */
    private ImageView logoImageView;
    private Button registerButton;
    private Button loginButton;
    private ViewPager viewPager;
    private CirclePageIndicator viewPagerIndicator;

    /**
     * Created in onCreate with this activity as its callback, before the login check runs.
     */
    private UserManager manager;

    /**
     * Finishes the caller and starts the entrance with NEW_TASK and CLEAR_TASK, so it becomes the
     * only activity in a fresh task and back leaves the app. overridePendingTransition(0, 0)
     * removes the switch animation.
     */
    public static void start(final Activity activity) {
        activity.finish();
        Intent intent = new Intent(activity, EntranceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_entrance);

        final ImageView imageBackground = (ImageView) findViewById(R.id.image_view);
        // The background comes through ImageLoadTask; onDestroy later recycles the bitmap it
        // leaves in this view.
        new ImageLoadTask(getResources(), imageBackground, null).execute(R.drawable.bg_9);

        manager = new UserManager(this);

        initGUI();
        setListeners();
        // Runs after initGUI and setListeners, so the views the callbacks touch already exist.
        checkIsUserLoggedIn();

        // The help screen is started last, so on first run it opens on top of the entrance.
        if (Utils.isFirstRunApp()) {
            HelpActivity.start(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        final ImageView imageView = (ImageView) findViewById(R.id.image_view);

        // The cast assumes the drawable is a BitmapDrawable. Recycling frees its pixel memory,
        // after which the bitmap can no longer be drawn.
        if (imageView.getDrawable() != null) {
            final Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
                System.gc();
            }
        }
    }

    private void checkIsUserLoggedIn() {
        manager.checkLoginRequest();
    }

    private void initGUI() {
        logoImageView = (ImageView) findViewById(R.id.entrance_logo_image);
        registerButton = (Button) findViewById(R.id.entrance_register_button);
        loginButton = (Button) findViewById(R.id.entrance_login_button);

        viewPager = (ViewPager) findViewById(R.id.entrance_view_pager);
        viewPager.setAdapter(new EntranceAdapter(getSupportFragmentManager()));
        viewPagerIndicator = (CirclePageIndicator) findViewById(R.id.entrance_view_pager_indicator);
        viewPagerIndicator.setViewPager(viewPager);

        // Only the logo shows at first; the other controls stay transparent until
        // enableInteraction fades them in.
        registerButton.setAlpha(0F);
        loginButton.setAlpha(0F);
        viewPager.setAlpha(0F);
        viewPagerIndicator.setAlpha(0F);
    }

    private void setListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                LoginActivity.start(EntranceActivity.this);
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                RegisterSelectActivity.start(EntranceActivity.this);
            }
        });

        // Tablets go straight to the registration form, while other devices go to the registration
        // choice screen first.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (AppConfig.isTablet(getApplicationContext())) {
                    RegisterActivity.start(EntranceActivity.this, null);
                } else {
                    RegisterSelectActivity.start(EntranceActivity.this);
                }
            }
        });
    }

    /**
     * Resets the controls to transparent, then after 1000 ms fades the logo out and, with a 200 ms
     * start delay, fades the buttons, pager and indicator in.
     */
    @Override
    public void enableInteraction(final boolean enable) {
        registerButton.setAlpha(0F);
        loginButton.setAlpha(0F);
        viewPager.setAlpha(0F);
        viewPagerIndicator.setAlpha(0F);

        // A Handler created here posts to the looper of the thread running this call, and the
        // Runnable changes views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                logoImageView.animate().alpha(0F).start();
                registerButton.animate().setStartDelay(200).alpha(1F).start();
                loginButton.animate().setStartDelay(200).alpha(1F).start();
                viewPager.animate().setStartDelay(200).alpha(1F).start();
                viewPagerIndicator.animate().setStartDelay(200).alpha(1F).start();
            }
        }, 1000);

    }

    @Override
    public void startNextActivity() {
        // Opens the main screen; MainActivity.start decides how the back stack is handled.
        MainActivity.start(this);
    }

    @Override
    public void showError(final String errorMessage) {}

    /**
     * Entrance view pager adapter
     */
    public static class EntranceAdapter extends FragmentStatePagerAdapter {

        public EntranceAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            // Each of the three pages is an EntranceItemFragment that receives its position 0, 1
            // or 2.
            return EntranceItemFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return 3;
        }

    }

}
