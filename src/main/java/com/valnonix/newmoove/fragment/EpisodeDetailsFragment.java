/*
 * Renders a list of episodes as one scrollable, styled text. newInstance puts the list in the
 * arguments, onCreateView inflates the layout, and setText builds the text. On phones a bold
 * header comes first; each episode then gets a bold numbered title line followed by its
 * description. On tablets the header and the text view's background are both dropped.
 */
package com.valnonix.newmoove.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnonix.newmoove.AppConfig;
import com.valnonix.newmoove.model.Episode;
import com.newmoove.R;

import java.util.ArrayList;
import java.util.List;

public class EpisodeDetailsFragment extends Fragment {

    public static final String EPISODES_KEY = "episodes_key";

    public static EpisodeDetailsFragment newInstance(ArrayList<Episode> episodes) {
        EpisodeDetailsFragment fragment = new EpisodeDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(EPISODES_KEY, episodes);
        fragment.setArguments(args);
        return fragment;
    }

    private List<Episode> getEpisodes() {
        // Unchecked cast; when no list was stored this returns null, and setText then leaves the
        // view empty.
        return (List<Episode>) getArguments().getSerializable(EPISODES_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_episode_details, container, false);

        setText((TextView) root.findViewById(R.id.episode_details_text_view));

        return root;
    }

    private void setText(TextView textView) {
        // Makes the TextView scroll its own text when the text overflows.
        textView.setMovementMethod(new ScrollingMovementMethod());
        if (AppConfig.isTablet(getActivity())) {
            textView.setBackgroundResource(0);
        }

        List<Episode> content = getEpisodes();
        if (content == null) {
            return;
        }
        int size = getResources().getDimensionPixelSize(R.dimen.episode_details_title_size);
        // This span styles only the header; each title gets a new span below, because setting the
        // same span object again moves it instead of adding a second range.
        TextAppearanceSpan span = new TextAppearanceSpan(null, Typeface.BOLD, size, null, null);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!AppConfig.isTablet(getActivity())) {
            builder.append("Details zu den Folgen");
            int end = builder.length();
            builder.setSpan(span, 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Numbering starts at 1, e.g. two episodes give "Folgen 1" and "Folgen 2", each preceded
        // by a blank line and followed by a line break and its description.
        int folgenNum = 1;
        for(Episode item : content) {
            builder.append("\n\n");
            int start = builder.length();
            String title = "Folgen " + folgenNum;
            builder.append(title);
            int end = builder.length();

            TextAppearanceSpan titleSpan = new TextAppearanceSpan(null, Typeface.BOLD, size, null, null);
            builder.setSpan(titleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.append("\n");
            builder.append(item.getDescription());
            folgenNum++;
        }

        // Without the header on tablets, drop the leading line breaks
        if (AppConfig.isTablet(getActivity()) && builder.length() > 0) {
            builder.replace(0, 2, "");
        }

        textView.setText(builder);
    }
}
