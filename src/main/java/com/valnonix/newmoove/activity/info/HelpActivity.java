/*
 * Shows an eight-page swipeable help walkthrough with a dot indicator bound to the pager. The
 * adapter gives page 0 to the start fragment and page 7 to the end fragment. Pages 1 to 6 go to
 * the default fragment with the index shifted down by one, so each middle page reads entries 0 to
 * 5 of that fragment's six-entry resource arrays.
 */
package com.valnonix.newmoove.activity.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.valnonix.newmoove.activity.BaseActivity;
import com.valnonix.newmoove.widget.viewpagerindicator.CirclePageIndicator;
import com.newmoove.R;

/**
 * Help activity.
 */
public class HelpActivity extends BaseActivity {

    /**
     * Uses a plain intent without flags and does not finish the caller, so the help screen stacks
     * on top of whatever opened it.
     */
    public static void start(final Activity activity) {
        Intent intent = new Intent(activity, HelpActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initToolBar(true, R.string.menu_item_help);
        initGUI();
        setRightButtonClickListener();
    }

    private void initGUI() {
        final ViewPager viewPager = (ViewPager) findViewById(R.id.help_view_pager);
        viewPager.setAdapter(new HelpItemAdapter(getSupportFragmentManager()));
        final CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.help_pager_indicator);
        circlePageIndicator.setViewPager(viewPager);
    }

    private static class HelpItemAdapter extends FragmentStatePagerAdapter {

        public HelpItemAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            Fragment frag;
            if(position == 0) {
                frag = HelpStartFragment.newInstance();
            } else if(position == 7) {
                frag = HelpEndFragment.newInstance();
            } else {
                // Middle pages map to array indices by subtracting one; for example page 3 becomes
                // index 2, the third header, description and slide.
                frag = HelpDefaultFragment.newInstance(position - 1);
            }
            return frag;
        }

        @Override
        public int getCount() {
            // Must stay one more than the end page index in getItem, and the six middle pages must
            // match the six entries in each array of the default fragment.
            return 8;
        }

    }

}
