/*
 * Shows the user's total training duration and gives access to finished and newly added workouts.
 * The duration comes from a performance overview request that is sent on every resume and
 * cancelled when the page stops being visible to the user. On tablets, three child fragments sit
 * in collapsible panels that the header clicks toggle, and this fragment listens to them. A
 * clicked finished workout may open the review panel, and reload refreshes the duration and the
 * finished list. On phones, the same headers launch separate activities instead.
 */
package com.valnonix.newmoove.fragment.performance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonix.newmoove.AppConfig;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.request.PerformanceOverviewRequest;
import com.valnonix.newmoove.fragment.BaseFragment;
import com.valnonix.newmoove.fragment.performance.diary.AbsolvedWorkoutActivity;
import com.valnonix.newmoove.fragment.performance.diary.AbsolvedWorkoutFragment;
import com.valnonix.newmoove.fragment.performance.diary.AbsolvedWorkoutListener;
import com.valnonix.newmoove.fragment.performance.diary.AbsolvedWorkoutReviewFragment;
import com.valnonix.newmoove.fragment.performance.diary.AddWorkoutActivity;
import com.valnonix.newmoove.fragment.performance.diary.AddWorkoutFragment;
import com.valnonix.newmoove.model.PerformanceOverview;
import com.valnonix.newmoove.model.RequestError;
import com.valnonix.newmoove.model.Workout;
import com.valnonix.newmoove.widget.alerts.SweetAlertDialog;
import com.newmoove.R;

public class TrainingDiaryFragment extends BaseFragment implements View.OnClickListener,
        AbsolvedWorkoutFragment.AbsolvedWorkoutFragmentListener, AbsolvedWorkoutListener {

    /**
     * Latest overview from the server; it is null until the first successful request.
     */
    private PerformanceOverview overview;
    private TextView timeTextView;
    /**
     * The panel containers and their child fragments are assigned only in the tablet branch of
     * initGUI, so they stay null on phones.
     */
    private FrameLayout finishedLayout;
    private FrameLayout createWorkoutLayout;
    private FrameLayout commentLayout;
    private AbsolvedWorkoutReviewFragment addCommentFragment;
    private ImageView finishedArrow;
    private ImageView createWorkoutArrow;
    private AbsolvedWorkoutFragment finishedFragment;
    private AddWorkoutFragment addWorkoutFragment;


    public static TrainingDiaryFragment newInstance() {
        TrainingDiaryFragment fragment = new TrainingDiaryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stops any pending overview request, identified by the request class's simple name, whenever
     * the fragment becomes invisible to the user; onResume requests it again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            AppController.getApiClient().cancelPendingRequests(PerformanceOverviewRequest.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training_diary, container, false);
        initGUI(view);
        setListeners(view);
        return view;
    }

    /**
     * Refreshes the duration on every resume, including returns from the phone-only add and
     * finished-workout activities.
     */
    @Override
    public void onResume() {
        super.onResume();
        getPerformanceOverview();
    }

    private void initGUI(View view) {

        timeTextView = (TextView) view.findViewById(R.id.diary_time_text_view);

        finishedArrow = (ImageView) view.findViewById(R.id.diary_trainings_arrow);
        createWorkoutArrow = (ImageView) view.findViewById(R.id.diary_add_training_arrow);

        // On tablets the three panels are filled with child fragments that report back to this
        // fragment as their listener; commitAllowingStateLoss lets the transactions run even after
        // state has been saved.
        if (AppConfig.isTablet(getActivity())) {

            finishedLayout = (FrameLayout) view.findViewById(R.id.diary_trainings_finished_layout);
            createWorkoutLayout = (FrameLayout) view.findViewById(R.id.diary_add_training_container);

            commentLayout = (FrameLayout) view.findViewById(R.id.diary_trainings_comment_layout);

            // The review fragment starts with an empty argument; onItemClicked later writes the
            // selected workout's progress id into its arguments.
            addCommentFragment = AbsolvedWorkoutReviewFragment.newInstance("");
            addCommentFragment.setListener(this);

            finishedFragment = AbsolvedWorkoutFragment.newInstance();
            finishedFragment.setListener(this);

            addWorkoutFragment = AddWorkoutFragment.newInstance();
            addWorkoutFragment.setListener(this);

            getChildFragmentManager().beginTransaction().replace(R.id.diary_trainings_comment_layout, addCommentFragment).commitAllowingStateLoss();
            getChildFragmentManager().beginTransaction().replace(R.id.diary_trainings_finished_layout, finishedFragment).commitAllowingStateLoss();
            getChildFragmentManager().beginTransaction().replace(R.id.diary_add_training_container, addWorkoutFragment).commitAllowingStateLoss();

            // Each call flips a panel from the visibility its layout gives it, so the add and
            // finished panels start in the opposite state to the layout.
            switchFragmentVisibility(createWorkoutLayout, createWorkoutArrow);
            switchFragmentVisibility(finishedLayout, finishedArrow);
        }

    }

    private void setListeners(View view) {
        view.findViewById(R.id.diary_add_training_layout).setOnClickListener(this);
        view.findViewById(R.id.diary_trainings_layout).setOnClickListener(this);
        view.findViewById(R.id.diary_info_button).setOnClickListener(this);
    }

    /**
     * Requires overview to be set; it is only called from the successful response.
     */
    private void setValues() {
        timeTextView.setText(overview.getTotalTrainingDurationString());
    }

    /**
     * Failures are ignored, so the duration text keeps its previous value.
     */
    private void getPerformanceOverview() {
        PerformanceOverviewRequest request = new PerformanceOverviewRequest();
        AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<PerformanceOverviewRequest.PerformanceOverviewResponse>() {
            @Override
            public void onSuccess(PerformanceOverviewRequest.PerformanceOverviewResponse response) {
                overview = response.getOverview();
                setValues();
            }

            @Override
            public void onFailure(RequestError requestError) {

            }
        });
    }

    /**
     * Toggles a panel: a visible one is hidden and its arrow rotated to -90 degrees, and a hidden
     * one is shown with the arrow back at 0. Hiding either panel also hides the comment panel.
     */
    private void switchFragmentVisibility(FrameLayout frameLayout, ImageView arrowImageView) {
        boolean isVisible = frameLayout.getVisibility() == View.VISIBLE;
        if (isVisible) {
            commentLayout.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
            arrowImageView.animate().rotation(-90).start();
        } else {
            frameLayout.setVisibility(View.VISIBLE);
            arrowImageView.animate().rotation(0).start();
        }
    }

    /**
     * On tablets the headers toggle inline panels, and on phones they open dedicated activities;
     * the info button shows the diary description in a dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.diary_add_training_layout:
                if (AppConfig.isTablet(getActivity())) {
                    switchFragmentVisibility(createWorkoutLayout, createWorkoutArrow);
                } else {
                    AddWorkoutActivity.start(getActivity());
                }
                break;

            case R.id.diary_trainings_layout:
                if (AppConfig.isTablet(getActivity())) {
                    switchFragmentVisibility(finishedLayout, finishedArrow);
                } else {
                    AbsolvedWorkoutActivity.start(getActivity());
                }
                break;

            case R.id.diary_info_button:
                SweetAlertDialog.showPrettyDialog(getActivity(), getString(R.string.diary_description));
                break;
        }
    }

    /**
     * Shows the review panel only for a workout that has a non-empty episode link and is not yet
     * rated, handing its training progress id to the review fragment through its arguments; any
     * other workout hides the panel.
     */
    @Override
    public void onItemClicked(Workout workout) {
        if (!TextUtils.isEmpty(workout.getEpisodeLink()) && !workout.isRated()) {
            addCommentFragment.getArguments().putString(AbsolvedWorkoutReviewFragment.PROGRESS_ID_KEY, workout.getTrainingProgressId());
            commentLayout.setVisibility(View.VISIBLE);
        } else {
            commentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called after a change in a child panel: it refreshes the total duration, closes the review
     * panel and makes the finished list fetch its workouts again.
     */
    @Override
    public void reload() {
        getPerformanceOverview();
        commentLayout.setVisibility(View.GONE);
        finishedFragment.getAbsolvedWorkouts();
    }
}
