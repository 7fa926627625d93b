/*
 * Last help page, holding a single start button that opens registration.
 */
package com.valnonix.newmoove.activity.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valnonix.newmoove.activity.login.RegisterActivity;
import com.newmoove.R;

/**
 * Help end fragment on view pager
 */
public class HelpEndFragment extends Fragment {

    public static HelpEndFragment newInstance() {
        return new HelpEndFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_help_end, container, false);
        final Button startButton = (Button) view.findViewById(R.id.help_stat_button);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Opens registration on top of the hosting help activity, which is not finished,
                // passing null as the second argument.
                RegisterActivity.start(getActivity(), null);
            }
        });
        return view;
    }

}
