/*
 * Shows the indoor training plan as two horizontal lists built from one shared list of training
 * days. They scroll together: when either list comes to rest, the other is moved to the same item
 * and both sets of arrows are updated. Plan data is requested whenever the page becomes visible.
 * Loading disables and hides both lists behind progress bars until the response or failure
 * arrives. The fragment passes itself to a WorkoutUpdateManager, which both adapters receive.
 * Through the WorkoutUpdateInterface methods it exposes reloading, toggling interaction, the host
 * activity and lookup of planned dates.
 */
package com.valnonix.newmoove.fragment.trainings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.activity.BaseActivity;
import com.valnonix.newmoove.adapter.workout.IndoorAdapter;
import com.valnonix.newmoove.adapter.workout.IndoorSecondAdapter;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.request.IndoorPlanRequest;
import com.valnonix.newmoove.fragment.BaseMenuFragment;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.manager.WorkoutUpdateInterface;
import com.valnonix.newmoove.manager.WorkoutUpdateManager;
import com.valnonix.newmoove.model.IndoorTrainingDay;
import com.valnonix.newmoove.model.RequestError;
import com.valnonix.newmoove.widget.SnapRecyclerView;
import com.newmoove.R;

import java.util.ArrayList;

public class IndoorFragment extends BaseMenuFragment implements WorkoutUpdateInterface {

    private ProgressBar firstProgressBar;
    private ProgressBar secondProgressBar;
    private ImageButton infoButton;
    private SnapRecyclerView firstRecyclerView;
    private IndoorAdapter firstAdapter;
    private LinearLayoutManager firstLayoutManager;
    private SnapRecyclerView secondRecyclerView;
    private IndoorSecondAdapter secondAdapter;
    private LinearLayoutManager secondLayoutManager;

    protected int weeksCount;
    /**
     * Filled in place by onSuccess. The same list object is handed to both adapters.
     */
    protected ArrayList<IndoorTrainingDay> content = new ArrayList<>();
    /**
     * Created with this fragment as its WorkoutUpdateInterface and handed to both adapters.
     */
    private WorkoutUpdateManager manager = new WorkoutUpdateManager(this);

    public static IndoorFragment newInstance() {
        IndoorFragment fragment = new IndoorFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public IndoorFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_indoor, container, false);

        // Views and adapters must exist before setListeners and nextRequest, which use them.
        initGUI(view);
        setListeners();
        // A page made visible before its view existed loads now.
        if (getUserVisibleHint()) {
            nextRequest();
        }

        return view;
    }

    protected void initGUI(View view) {
        firstProgressBar = (ProgressBar) view.findViewById(R.id.indoor_first_progress_bar);
        secondProgressBar = (ProgressBar) view.findViewById(R.id.indoor_second_progress_bar);
        infoButton = (ImageButton) view.findViewById(R.id.indoor_info_button);
        firstRecyclerView = (SnapRecyclerView) view.findViewById(R.id.indoor_first_recycler_view);
        secondRecyclerView = (SnapRecyclerView) view.findViewById(R.id.indoor_second_recycler_view);

        // Paging touch slop for the first list
        firstRecyclerView.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING);
        // Both lists use horizontal layout managers with auto-measure off. The managers are kept
        // in fields, because the scroll listeners and onSuccess query their first visible
        // positions.
        firstLayoutManager = new LinearLayoutManager(AppController.getInstance(),
                                                     LinearLayoutManager.HORIZONTAL, false);
        firstLayoutManager.setAutoMeasureEnabled(false);
        firstRecyclerView.setLayoutManager(
                firstLayoutManager
                                          );

        secondLayoutManager = new LinearLayoutManager(AppController.getInstance(),
                                                      LinearLayoutManager.HORIZONTAL,
                                                      false);
        secondLayoutManager.setAutoMeasureEnabled(false);
        secondRecyclerView.setLayoutManager(
                secondLayoutManager
                                           );

        // Both adapters receive the same content list and manager, so one response feeds both
        // lists.
        firstAdapter = new IndoorAdapter(getActivity(), content, manager);
        firstAdapter.setArrowLeft(view.findViewById(R.id.indoor_first_left_arrow));
        firstAdapter.setArrowRight(view.findViewById(R.id.indoor_first_right_arrow));
        firstAdapter.updateArrows(0); // Sets the first arrow to invisible as we are on the first position at start

        // The second list's arrows are also set for position 0, matching the first list at start.
        secondAdapter = new IndoorSecondAdapter(getActivity(), content, manager);
        secondAdapter.setArrowLeft(view.findViewById(R.id.indoor_second_left_arrow));
        secondAdapter.setArrowRight(view.findViewById(R.id.indoor_second_right_arrow));
        secondAdapter.updateArrows(0);

        firstRecyclerView.setAdapter(firstAdapter);
        secondRecyclerView.setAdapter(secondAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads fresh data each time the page becomes visible, once its view exists (otherwise
        // onCreateView loads). When it is hidden, pending plan requests are cancelled by their
        // class-name tag.
        if (isVisibleToUser && firstRecyclerView != null) {
            nextRequest();
        } else {
            // This branch also runs when the page becomes visible before its view exists. It
            // cancels any pending plan request, and onCreateView then loads.
            AppController.getApiClient().cancelPendingRequests(IndoorPlanRequest.class.getSimpleName());
        }
    }

    private void setListeners() {
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showError(R.string.info_outdoor);
            }
        });
        // When one list comes to rest, the other list follows it, keeping both lists on the same
        // item index.
        firstRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    // While a request is loading, the lists are disabled, so a list coming to rest
                    // then does not move the other list.
                    if (firstRecyclerView.isEnabled()) {
                        // The RecyclerView is not currently scrolling.
                        // Scrolls the second list to the same position
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // For example, if the first list settles with item 3 as its first
                            // visible item, the second list smoothly scrolls to 3 and both
                            // adapters update their arrows for 3.
                            int item = firstLayoutManager.findFirstVisibleItemPosition();
                            try {
                                secondLayoutManager.smoothScrollToPosition(secondRecyclerView, null, item);
                                secondAdapter.updateArrows(item); // Updates arrows of the second list
                                firstAdapter.updateArrows(item);
                            } catch (Exception e) {
                                // The position and the second list's child count are logged before
                                // the exception, to give context for a failed scroll.
                                Crashlytics.log(Log.DEBUG, "IndoorFragment", "findFirstVisibleItemPosition: " + item + " secondLayoutManager.getChildCount(): " + secondLayoutManager.getChildCount());
                                Crashlytics.logException(e);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        secondRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Mirrors the first listener: the second list's settled position drives the first
                // list and both sets of arrows.
                if (secondRecyclerView.isEnabled() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int item = secondLayoutManager.findFirstVisibleItemPosition();
                    try {
                        firstLayoutManager.smoothScrollToPosition(firstRecyclerView, null, item);
                        secondAdapter.updateArrows(
                                item); // Updates arrows of the second list
                        firstAdapter.updateArrows(item);
                    } catch (Exception e) {
                        Crashlytics.log(Log.DEBUG, "IndoorFragment", "findFirstVisibleItemPosition: " + item + " secondLayoutManager.getChildCount(): " + secondLayoutManager.getChildCount());
                        Crashlytics.logException(e);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    @Override
    public void enableInteraction(boolean enable) {
        // Disabling both lists and fading them to alpha 0 while showing the progress bars hides
        // stale data during a load. Passing true reverses all of it.
        firstRecyclerView.setEnabled(enable);
        secondRecyclerView.setEnabled(enable);
        firstRecyclerView.animate().alpha(enable ? 1f : 0f).start();
        secondRecyclerView.animate().alpha(!enable ? 0f : 1f).start();
        firstProgressBar.setVisibility(enable ? View.GONE : View.VISIBLE);
        secondProgressBar.setVisibility(!enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void nextRequest() {
        // In the expired state, the user is shown an error and no request is sent, so the lists
        // keep their current data and stay enabled.
        if (DataManager.isExpired()) {
            showError(R.string.menu_item_training, R.string.app_als_gast);
        } else {
            // Interaction is disabled before the request, so scroll syncing pauses until onSuccess
            // or onFailure re-enables it.
            enableInteraction(false);
            IndoorPlanRequest request = new IndoorPlanRequest();
            AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<IndoorPlanRequest.IndoorPlanResponse>() {
                @Override
                public void onSuccess(IndoorPlanRequest.IndoorPlanResponse response) {
                    // The list is cleared and refilled in place rather than replaced, since both
                    // adapters were given this list object.
                    content.clear();
                    content.addAll(response.getTrainingList());
                    firstAdapter.setWeekCount(response.getWeekCount());
                    secondAdapter.setWeekCount(response.getWeekCount());
                    firstAdapter.notifyDataSetChanged();
                    secondAdapter.notifyDataSetChanged();
                    // Arrows are recomputed from each list's current position, because the item
                    // count may have changed.
                    firstAdapter.updateArrows(firstLayoutManager.findFirstVisibleItemPosition());
                    secondAdapter.updateArrows(secondLayoutManager.findFirstVisibleItemPosition());
                    enableInteraction(true);
                }

                @Override
                public void onFailure(RequestError requestError) {
                    // On failure, only interaction is restored, so the lists keep whatever data
                    // they already had.
                    enableInteraction(true);
                }
            });
        }
    }

    @Override
    public BaseActivity getParentActivity() {
        // The cast assumes the host activity is a BaseActivity. Before attachment, getActivity()
        // is null and so is the result.
        return (BaseActivity) getActivity();
    }

    @Override
    public String isValidDayForTraining(int day, int week) {
        // Returns the planned date string of the first training day whose second workout is
        // planned for the given day in the given week. It returns null when none matches,
        // including when content is empty.
        for (IndoorTrainingDay trainingDay : content) {
            if (trainingDay.getSecondWorkout() != null && trainingDay.getSecondWorkout().getPlannedTrainingDay() ==
                    day && trainingDay.getWeek() == week) {
                return trainingDay.getSecondWorkout().getPlannedTrainingDateString();
            }
        }
        return null;
    }

}
