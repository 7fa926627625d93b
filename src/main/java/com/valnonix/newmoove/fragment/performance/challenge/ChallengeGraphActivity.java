/*
 * Fetches the recorded training values for one episode of a challenge and draws them in a graph,
 * with a legend naming the episode's first three exercises. start passes the challenge and a
 * zero-based episode index as intent extras, and without the challenge extra the activity closes
 * at once. onCreate sends the values request before the views are looked up. The response handlers
 * hide the progress bar and fade in either the graph with its legend or the empty-state layout.
 */
package com.valnonix.newmoove.fragment.performance.challenge;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.activity.BaseActivity;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.request.ChallengeTrainingValuesRequest;
import com.valnonix.newmoove.model.Challenge;
import com.valnonix.newmoove.model.ChallengeEpisode;
import com.valnonix.newmoove.model.ChallengeExercise;
import com.valnonix.newmoove.model.RequestError;
import com.valnonix.newmoove.widget.ChallengeGraphView;
import com.newmoove.R;

public class ChallengeGraphActivity extends BaseActivity {

    private ChallengeGraphView graphView;
    /**
     * Intent extra keys shared by start and onCreate.
     */
    private static final String CHALLENGE_KEY = "challenge_key";
    private static final String SELECTED_EPISODE_KEY = "selected_episode_key";
    private Challenge challenge;
    /**
     * Zero-based index into the challenge's episodes.
     */
    private int selectedEpisode;
    private TextView challengeTitle;
    private TextView challengeFirstTextView;
    private TextView challengeSecondTextView;
    private TextView challengeThirdTextView;
    private ViewGroup challengeEmptyLayout;
    private ProgressBar progressBar;

    public static void start(Activity activity, Challenge challenge, int selectedEpisode) {
        Intent intent = new Intent(activity, ChallengeGraphActivity.class);
        intent.putExtra(CHALLENGE_KEY, challenge);
        intent.putExtra(SELECTED_EPISODE_KEY, selectedEpisode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_graph);
        initToolBar(true, R.string.title_activity_challenge_values);
        // getValues runs before initGUI, so its callbacks depend on arriving after onCreate has
        // assigned the views they use; setTitles must follow initGUI because it reads the legend's
        // text size.
        if (getIntent().hasExtra(CHALLENGE_KEY)) {
            challenge = (Challenge) getIntent().getSerializableExtra(CHALLENGE_KEY);
            // Defaults to the first episode when the index extra is missing.
            selectedEpisode = getIntent().getIntExtra(SELECTED_EPISODE_KEY, 0);
            getValues();
            initGUI();
            setTitles();
            setRightButtonClickListener();
        } else {
            finish();
        }
    }

    private void initGUI() {
        graphView = (ChallengeGraphView) findViewById(R.id.challenge_graph);
        challengeTitle = (TextView) findViewById(R.id.challenge_values_title);
        challengeFirstTextView = (TextView) findViewById(R.id.challenge_indicator_blue);
        challengeSecondTextView = (TextView) findViewById(R.id.challenge_indicator_red);
        challengeThirdTextView = (TextView) findViewById(R.id.challenge_indicator_green);

        challengeEmptyLayout = (ViewGroup) findViewById(R.id.challenge_empty_layout);
        progressBar = (ProgressBar) findViewById(R.id.challenge_progress_bar);

        // The progress bar shows while the values request is pending; both callbacks hide it.
        progressBar.setVisibility(View.VISIBLE);
    }

    private void setTitles(){
        // Episode numbers are shown one-based, so index 0 appears as Folge 1.
        challengeTitle.setText(challenge.getTitle() + ", Folge " + (selectedEpisode + 1));
        challengeFirstTextView.setText(getSpannableBuilder(1));
        challengeSecondTextView.setText(getSpannableBuilder(2));
        challengeThirdTextView.setText(getSpannableBuilder(3));
    }

    /**
     * Builds one legend line as a bold black title followed by the subtitle in parentheses, in
     * smaller dark grey text. position is one-based, so getSpannableBuilder(2) reads the exercise
     * at index 1; the episode needs at least three exercises for the three calls in setTitles.
     */
    private SpannableStringBuilder getSpannableBuilder(int position){
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        String title = challenge.getEpisodes().get(selectedEpisode).getExercises().get(position - 1).getExerciseTitle();
        String subtitle = challenge.getEpisodes().get(selectedEpisode).getExercises().get(position - 1).getExerciseSubtitle();
        builder.append(title);
        int length = builder.length();
        // A size of -1 keeps the current text size, so only the style and colour change for the
        // title.
        TextAppearanceSpan titleTextAppearanceSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, ColorStateList.valueOf(Color.BLACK), null);
        // Exclusive at its end, so the appended subtitle text does not fall under the bold span.
        builder.setSpan(titleTextAppearanceSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" (");
        builder.append(subtitle);
        builder.append(")");
        // The subtitle size is the legend text size in pixels minus 6, so 42 px text gives a 36 px
        // subtitle; the span runs from the end of the title to the end of the builder.
        TextAppearanceSpan subtitleTextAppearanceSpan = new TextAppearanceSpan(null, Typeface.NORMAL, (int) challengeFirstTextView.getTextSize() - 6, ColorStateList.valueOf(Color.DKGRAY), null);
        builder.setSpan(subtitleTextAppearanceSpan, length, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }


    private void getValues() {
        ChallengeTrainingValuesRequest request = new ChallengeTrainingValuesRequest(challenge.getEpisodes().get(selectedEpisode).getEpisodeId());
        AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<ChallengeTrainingValuesRequest.ChallengeTrainingValuesResponse>() {
            @Override
            public void onSuccess(ChallengeTrainingValuesRequest.ChallengeTrainingValuesResponse response) {
                progressBar.setVisibility(View.GONE);
                // A null or empty value list is treated like a failure and shows the empty-state
                // layout instead of the graph.
                if (response.getValues() != null && response.getValues().size() > 0) {
                    graphView.setContent(response.getValues());
                    animateViewAlpha(graphView);
                    animateViewAlpha(challengeFirstTextView);
                    animateViewAlpha(challengeSecondTextView);
                    animateViewAlpha(challengeThirdTextView);
                }else{
                    animateViewAlpha(challengeEmptyLayout);
                }
            }

            @Override
            public void onFailure(RequestError requestError) {
                progressBar.setVisibility(View.GONE);
                animateViewAlpha(challengeEmptyLayout);
            }
        });
    }

    /**
     * Makes the view visible but fully transparent, then animates its alpha to 1 so it fades in.
     */
    private void animateViewAlpha(View view) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).start();
    }
}
