/*
 * Base for the app's fragments: on every pause it stores the fragment's saved instance state in
 * the AppController singleton, and it forwards error messages to the hosting BaseActivity.
 */
package com.valnonix.newmoove.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.activity.BaseActivity;

public abstract class BaseFragment extends Fragment {

    protected long lastTouchTime = -1;

    protected View rootView;

    @Override
    public void onPause() {
        super.onPause();

        // The state is keyed by class name, so pausing a second instance of the same class
        // overwrites the state stored for the first.
        AppController.getInstance().setFragmentSavedState(getClass().getName(), getFragmentManager().saveFragmentInstanceState(this));

    }

    protected void showError(int errorResId) {
        // Skipped while detached, when getActivity() returns null; otherwise the host is cast to
        // BaseActivity.
        if (getActivity() != null) {
            ((BaseActivity)getActivity()).showError(errorResId);
        }
    }

    protected void showError(int titleResId, int errorResId) {
        if (getActivity() != null) {
            ((BaseActivity)getActivity()).showError(titleResId, errorResId);
        }
    }
    
}
