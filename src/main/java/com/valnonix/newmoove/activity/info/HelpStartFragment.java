/*
 * First help page: five pairs of arrow image and caption that fade in one after another. initGUI
 * looks up the views and hides them while onCreateView builds the layout. onViewCreated then
 * starts a fade for each pair. The view fields are shared between these two callbacks and are set
 * only once initGUI has run.
 */
package com.valnonix.newmoove.activity.info;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.newmoove.R;

public class HelpStartFragment extends Fragment {

    /**
     * Top-row arrows and captions, assigned in initGUI.
     */
    ImageView topLeftImage;
    ImageView topCenterImage;
    ImageView topRightImage;
    TextView topRightText;
    TextView topLeftText;
    TextView topCenterText;

    /**
     * Middle-row arrows and captions, assigned in initGUI.
     */
    ImageView midLeftImage;
    ImageView midRightImage;
    TextView midLeftText;
    TextView midRightText;

    public static HelpStartFragment newInstance() {
        return new HelpStartFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_help_start, container, false);
        initGUI(view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Start delays step by 500 ms, the same as the fade length, so each pair begins as the
        // previous one finishes. The last pair starts at 2050 ms and is fully opaque at 2550 ms.
        animateAppear(topLeftImage, topLeftText, 50);
        animateAppear(topCenterImage, topCenterText, 550);
        animateAppear(topRightImage, topRightText, 1050);
        animateAppear(midLeftImage, midLeftText, 1550);
        animateAppear(midRightImage, midRightText, 2050);
    }

    private void initGUI(final View rootView) {
        topLeftImage = (ImageView) rootView.findViewById(R.id.help_arrow_top_left);
        topCenterImage = (ImageView) rootView.findViewById(R.id.help_arrow_top_center);
        topRightImage = (ImageView) rootView.findViewById(R.id.help_arrow_top_right);

        topRightText = (TextView) rootView.findViewById(R.id.help_text_top_right);
        topLeftText = (TextView) rootView.findViewById(R.id.help_text_top_left);
        topCenterText = (TextView) rootView.findViewById(R.id.help_text_top_center);

        midLeftImage = (ImageView) rootView.findViewById(R.id.help_arrow_mid_left);
        midRightImage = (ImageView) rootView.findViewById(R.id.help_arrow_mid_right);

        midLeftText = (TextView) rootView.findViewById(R.id.help_text_mid_left);
        midRightText = (TextView) rootView.findViewById(R.id.help_text_mid_right);

        // Views start invisible so they stay hidden until onViewCreated fades them in.
        topLeftImage.setVisibility(View.INVISIBLE);
        topLeftImage.setVisibility(View.INVISIBLE);
        topCenterImage.setVisibility(View.INVISIBLE);
        topRightText.setVisibility(View.INVISIBLE);
        topLeftText.setVisibility(View.INVISIBLE);
        topCenterText.setVisibility(View.INVISIBLE);
        midLeftImage.setVisibility(View.INVISIBLE);
        midRightImage.setVisibility(View.INVISIBLE);
        midLeftText.setVisibility(View.INVISIBLE);
        midRightText.setVisibility(View.INVISIBLE);
    }

    /**
     * The image and caption of a pair share one delay so they appear together.
     */
    private void animateAppear(final View imageView, final View textView, final int delay) {
        animateView(imageView, delay);
        animateView(textView, delay);
    }

    private void animateView(final View view, final int delay) {
        // Alpha is zeroed before the view is made visible, so switching to VISIBLE shows nothing
        // until the 500 ms animation, after its delay, raises alpha to 1.
        view.setAlpha(0F);
        view.setVisibility(View.VISIBLE);
        view.animate().setDuration(500).setStartDelay(delay).
                alpha(1F).start();
    }

}
