/*
 * Shows a screen with one button that asks the system to open the app's store page through an
 * ACTION_VIEW intent on a fixed link. If no installed app can handle that link, startActivity
 * throws ActivityNotFoundException, which is caught and shown as a request-failed error. The
 * fragment is created with its menu item stored in arguments under the base class's key.
 */
package com.valnonix.newmoove.fragment.review;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.activity.menu.MenuItem;
import com.valnonix.newmoove.fragment.BaseMenuFragment;
import com.newmoove.R;

public class ReviewFragment extends BaseMenuFragment implements View.OnClickListener {

    public static ReviewFragment newInstance(MenuItem menuItem) {
        ReviewFragment fragment = new ReviewFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MENU_ITEM, menuItem);
        fragment.setArguments(args);
        return fragment;
    }

    public ReviewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_review, container, false);
        view.findViewById(R.id.review_go_to_appstore).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The market scheme is resolved by an installed store app. Without one, the user is told
        // that it did not work.
        openBrowserWithLink(Constants.PLAY_MARKET_LINK);
    }

    /**
     * startActivity throws when no activity matches the intent, so the catch is what keeps a tap
     * from crashing the app.
     */
    private void openBrowserWithLink(String link) {
        final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(link));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showError(R.string.request_failed);
        }
    }
}
