/*
 * Shows the user's next planned workout inside the course-details screen, with that week's
 * workouts in a horizontal, snapping carousel above it. When the page becomes visible or resumes,
 * getWorkoutPlan loads the week's plan and picks the first workout not yet completed. Its training
 * link then drives the inherited course-detail load through makeRequest. Cast session callbacks
 * keep the inherited session and remote-client fields current. After a finished cast playback, or
 * when AppController flags it, onResume opens the review screen for the next training instead of
 * reloading.
 */
package com.valnonix.newmoove.fragment.trainings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.activity.BaseActivity;
import com.valnonix.newmoove.activity.ReviewActivity;
import com.valnonix.newmoove.activity.coursedetails.CourseDetailsFragment;
import com.valnonix.newmoove.adapter.workout.WeekWorkoutAdapter;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.request.CourseDetailsRequest;
import com.valnonix.newmoove.api.request.WorkoutPlanRequest;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.manager.WorkoutUpdateInterface;
import com.valnonix.newmoove.manager.WorkoutUpdateManager;
import com.valnonix.newmoove.model.Course;
import com.valnonix.newmoove.model.RequestError;
import com.valnonix.newmoove.model.Workout;
import com.valnonix.newmoove.video.PlayerActivity;
import com.valnonix.newmoove.widget.SnapRecyclerView;
import com.valnonix.newmoove.widget.alerts.SweetAlertDialog;
import com.newmoove.R;

import java.util.ArrayList;

public class NextTrainingFragment extends CourseDetailsFragment implements WorkoutUpdateInterface {


    /**
     * Bundle key under which nextTraining is written in onSaveInstanceState and read back in
     * restoreSavedState.
     */
    public static final String NEXT_TRAINING_KEY = "next_training";
    /**
     * Cleared and refilled in place by getWorkoutPlan, so the same instance handed to
     * WeekWorkoutAdapter in setup is the one that changes. getNextTraining and
     * isValidDayForTraining also read it.
     */
    private ArrayList<Workout> trainingsForWeek = new ArrayList<>(0);
    private WeekWorkoutAdapter workoutAdapter;
    private LinearLayoutManager layoutManager;
    private SnapRecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * First workout of the week that is not completed, or null when every workout is done. Its
     * training plan entry id is copied onto the inherited workout before the review screen opens.
     */
    private Workout nextTraining;
    /**
     * Built with this fragment as its callback target and passed to the adapter, so adapter
     * actions can reach the WorkoutUpdateInterface methods below.
     */
    private WorkoutUpdateManager manager = new WorkoutUpdateManager(this);

    public static NextTrainingFragment newInstance() {
        NextTrainingFragment fragment = new NextTrainingFragment();
        Bundle args = new Bundle();
        // Restores state that AppController stored under this class name; setInitialSavedState
        // must run before the fragment is added, which is why it happens here.
        Fragment.SavedState savedState = AppController.getInstance().getFragmentSavedState(NextTrainingFragment.class.getName());
        Log.v("NextTrainingFragment", "newInstance: savedState" + savedState);
        fragment.setInitialSavedState(savedState);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Added in onResume and removed in onPause, so cast session events are only tracked while the
     * fragment is resumed.
     */
    private final SessionManagerListener<CastSession> mSessionManagerListener =
            new MySessionManagerListener();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_next_training, container, false);

        // State is restored before setup so that setup and later loads see the restored fields.
        restoreSavedState(savedInstanceState);

        setup(rootView);
        // The course content stays hidden until a next training has been found and its details
        // requested.
        contentLayout.setVisibility(View.GONE);

        mCastContext = CastContext.getSharedInstance(getActivity());
        mCastContext.registerLifecycleCallbacksBeforeIceCreamSandwich(getActivity(), savedInstanceState);
        return rootView;
    }

    @Override
    protected boolean restoreSavedState(Bundle bundle) {
        // nextTraining is read only when the superclass restore reports that the bundle held saved
        // state.
        if (super.restoreSavedState(bundle)) {
            nextTraining = (Workout) bundle.getSerializable(NEXT_TRAINING_KEY);
        }

        return false;
    }

    @Override
    protected void setup(View rootView) {
        super.setup(rootView);

        contentLayout = (ViewGroup) rootView.findViewById(R.id.course_details_content_layout);

        progressBar = (ProgressBar) rootView.findViewById(R.id.training_week_progress_bar);
        recyclerView = (SnapRecyclerView) rootView.findViewById(R.id.training_week_recycler_view);

        // Horizontal orientation, not reversed; the layout manager is kept as a field because the
        // arrows need its first visible position.
        layoutManager = new LinearLayoutManager(AppController.getInstance(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setAutoMeasureEnabled(false);

        workoutAdapter = new WeekWorkoutAdapter(getActivity(), trainingsForWeek, 1, manager);
        workoutAdapter.setArrowLeft(rootView.findViewById(R.id.training_week_left_arrow));
        workoutAdapter.setArrowRight(rootView.findViewById(R.id.training_week_right_arrow));
        // Sets the arrows for position 0 before any data has arrived.
        workoutAdapter.updateArrows(0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(workoutAdapter);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Arrows are recomputed only once scrolling settles, not on every intermediate
                // scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    workoutAdapter.updateArrows(firstVisibleItem);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the view already exists. Otherwise, including when the page becomes
        // visible before onCreateView, pending plan and course-detail requests are cancelled by
        // their class-name tags.
        if (isVisibleToUser && recyclerView != null) {
            getWorkoutPlan();
        } else {
            AppController.getApiClient().cancelPendingRequests(WorkoutPlanRequest.class.getSimpleName());
            AppController.getApiClient().cancelPendingRequests(CourseDetailsRequest.class.getSimpleName());
        }
    }

    @Override
    protected void setListeners(View rootView) {
        imageView.setOnClickListener(this);
        favouriteButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        rootView.findViewById(R.id.course_details_share_button).setOnClickListener(this);
        rootView.findViewById(R.id.training_week_button).setOnClickListener(this);

        View view = rootView.findViewById(R.id.course_details_episode_details_layer);
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = rootView.findViewById(R.id.header_next_training_button);
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = rootView.findViewById(R.id.course_details_reviews_layer);
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = rootView.findViewById(R.id.course_details_info_button);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Guest or expired accounts get a message and no request. Otherwise the carousel fades out and
     * the progress bar shows until either callback restores them. On success the week is replaced,
     * the arrows are refreshed for the current scroll position, and the next training is chosen. A
     * new Course carrying only its training link is then handed to the inherited makeRequest. With
     * no open workout, the content is hidden and an all-completed message appears. Any failure
     * shows the no-plan message.
     */
    private void getWorkoutPlan() {
        if (DataManager.isExpired()) {
            showError(R.string.menu_item_training, R.string.app_als_gast);
        } else {
            enableInteraction(false);
            final WorkoutPlanRequest request = new WorkoutPlanRequest();
            AppController.getApiClient().makeRequest(request,
                    new ApiClient.RequestListener<WorkoutPlanRequest.WorkoutPlanResponse>() {
                        @Override
                        public void onSuccess(WorkoutPlanRequest.WorkoutPlanResponse response) {
                            enableInteraction(true);
                            trainingsForWeek.clear();
                            trainingsForWeek.addAll(response.getTrainingsForWeek());
                            workoutAdapter.notifyDataSetChanged();
                            workoutAdapter.updateArrows(layoutManager.findFirstVisibleItemPosition());

                            nextTraining = getNextTraining();
                            if (nextTraining != null) {
                                course = new Course();
                                course.setTrainingLink(nextTraining.getTrainingLink());
                                makeRequest();
                            } else {
                                if (contentLayout != null) {
                                    contentLayout.setVisibility(View.GONE);
                                }
                                showError(R.string.menu_item_training, R.string.all_completed);
                            }
                        }

                        @Override
                        public void onFailure(RequestError requestError) {
                            enableInteraction(true);
                            showError(R.string.menu_item_training, R.string.no_plan_configured);
                        }
                    });
        }
    }

    /**
     * Linear scan in list order. For the sequence completed, open, open, it returns the second
     * entry; for an empty or fully completed week it returns null.
     */
    private Workout getNextTraining() {
        for (Workout workout : trainingsForWeek) {
            if (!workout.isCompleted()) {
                return workout;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Both schedule buttons only show an explanatory dialog; every other click falls through
        // to the course-details handling in the superclass.
        if (v.getId() == R.id.header_next_training_button || v.getId() == R.id.training_week_button) {
            SweetAlertDialog.showPrettyDialog(getActivity(), "Hier kannst du die Tage und die Uhrzeit deines geplanten Trainings ändern. Einen neuen Trainingsplan kannst du aber nur über einen gängigen Browser erstellen. Innerhalb der App ist dies leider nicht möglich.");
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void playVideo(String url) {
        PlayerActivity.start(getActivity(), url, 2, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCastContext != null) {
            if (mSessionManagerListener != null) {
                mCastContext.getSessionManager().addSessionManagerListener(
                        mSessionManagerListener, CastSession.class);

            }
        }

        // The session is looked up from the shared CastContext only if the listener has not
        // already supplied one.
        if (mCastSession == null) {
            mCastSession = CastContext.getSharedInstance(getActivity()).getSessionManager().getCurrentCastSession();
        }
        if (mCastSession != null && (mCastSession.isConnected())) {
            if (mRemoteMediaClient == null) {
                mRemoteMediaClient = mCastSession.getRemoteMediaClient();
            }
            // A cast playback started from this screen that now reports idle with reason finished
            // counts as a completed workout. The review opens for nextTraining's plan entry, and
            // the method returns early so the plan is not reloaded behind it.
            if (videoCastStarted) {
                if (mRemoteMediaClient != null) {
                    MediaStatus mediaStatus = mRemoteMediaClient.getMediaStatus();

                    if (mediaStatus != null && mediaStatus.getPlayerState() ==MediaStatus.PLAYER_STATE_IDLE && mRemoteMediaClient.getMediaStatus().getIdleReason()==MediaStatus.IDLE_REASON_FINISHED) {
                        AppController.getInstance().setShouldOpenChromCastReview(false);
                        workout.setTrainingPlanEntryId(nextTraining.getTrainingPlanEntryId());
                        ReviewActivity.start(getActivity(), course,workout);
                        videoCastStarted = false;
                        return;
                    }
                }
            }
        }
        // The local-playback review flag is consumed once here. Only when no review opens and the
        // page is visible is the plan reloaded.
        if (AppController.getInstance().shouldOpenReview()) {
            AppController.getInstance().setShouldOpenReview(false);
            workout.setTrainingPlanEntryId(nextTraining.getTrainingPlanEntryId());
            ReviewActivity.start(getActivity(), course,workout);
        } else if (getUserVisibleHint()) {
            getWorkoutPlan();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCastContext != null) {
            if (mSessionManagerListener != null) {
                mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stored as a Serializable, so Workout must implement Serializable for the bundle write to
        // succeed.
        bundle.putSerializable(NEXT_TRAINING_KEY, nextTraining);
    }

    @Override
    public void enableInteraction(boolean isEnabled){
        // Disabled means an alpha of 0 on the carousel plus a visible progress bar; enabled
        // reverses both.
        recyclerView.animate().alpha(isEnabled ? 1 : 0).start();
        progressBar.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
    }

    @Override
    public BaseActivity getParentActivity(){
        // Casts the host, so this fragment must sit in a BaseActivity or the cast throws
        // ClassCastException.
        return (BaseActivity) getActivity();
    }

    @Override
    public String isValidDayForTraining(int day, int week){

        String date = null;
        int count = 0;
        for (Workout workout: trainingsForWeek){
            if(workout.getPlannedTrainingDay() == day){
                date = workout.getPlannedTrainingDateString();
                count++;
            }

        }
        return count < 2 ? null : date;

    }

    @Override
    public void nextRequest(){
        getWorkoutPlan();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the course id kept in DataManager once this view is gone.
        DataManager.setCourseId("");
    }

    /**
     * Mirrors the session lifecycle into the inherited mCastSession and mRemoteMediaClient fields
     * that onResume reads.
     */
    private class MySessionManagerListener implements SessionManagerListener<CastSession> {

        @Override
        public void onSessionEnded(CastSession session, int error) {
            // Clears the fields only when the ending session is the one being tracked, so events
            // from another session leave them intact.
            if (session == mCastSession) {
                mCastSession = null;
                mRemoteMediaClient = null;
            }
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            mCastSession = session;
            // An existing remote media client is kept; one is fetched only when none is held yet.
            if (mRemoteMediaClient == null) {
                mRemoteMediaClient = mCastSession.getRemoteMediaClient();
            }
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            mCastSession = session;
            if (mRemoteMediaClient == null) {
                mRemoteMediaClient = mCastSession.getRemoteMediaClient();
            }
        }

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
        }

    }
}
