/*
 * Shows the user's performance summary: a percentage, calorie counts for this week, last week and
 * so far, a graph of recent results and a weekly ranking label that slides along a track.
 * onCreateView starts two independent requests; the overview response fills the text views and
 * moves the ranking label, and the graph response passes the last five graph points to the
 * GraphView. Four info buttons share one click handler that looks up each button's description
 * text in INFO_PAGES.
 */
package com.valnonix.newmoove.fragment.performance;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.request.PerformanceOverviewGraphRequest;
import com.valnonix.newmoove.api.request.PerformanceOverviewRequest;
import com.valnonix.newmoove.fragment.BaseFragment;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.model.PerformanceGraph;
import com.valnonix.newmoove.model.PerformanceOverview;
import com.valnonix.newmoove.model.RequestError;
import com.valnonix.newmoove.widget.GraphView;
import com.valnonix.newmoove.widget.alerts.SweetAlertDialog;
import com.newmoove.R;

import java.util.ArrayList;

public class OverviewFragment extends BaseFragment implements View.OnClickListener {
	private TextView performanceTextView;
	private TextView currentWeekCountTextView;
	private TextView lastWeekCountTextView;
	private TextView untilNowCountTextView;
	private TextView weeklyRankingTextView;
	private GraphView graphView;
	/**
	 * Set by the overview request and read only by setValues.
	 */
	private PerformanceOverview overview;

	/**
	 * Maps each info button id to its description string id; onClick looks up the clicked id here,
	 * so a new info button needs both an entry here and a listener in setListeners.
	 */
	private static final SparseIntArray INFO_PAGES = new SparseIntArray() {{
		append(R.id.overview_performance_info_button, R.string.review_performance_description);
		append(R.id.overview_calories_info_button, R.string.calories_description);
		append(R.id.overview_graph_info_button, R.string.graph_description);
		append(R.id.overview_weekly_info_button,R.string.weekly_description);
	}};

    public OverviewFragment() {
	}

	public static OverviewFragment newInstance() {
		OverviewFragment fragment = new OverviewFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_overview, container, false);
		initGUI(view);
		setListeners(view);
		// The two requests are independent and may complete in either order.
		getPerformanceOverview();
		getPerformanceGraph();
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pending requests under the overview request's name are cancelled when the page leaves
		// the foreground, and again when it is destroyed.
		AppController.getApiClient().cancelPendingRequests(PerformanceOverviewRequest.class.getSimpleName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppController.getApiClient().cancelPendingRequests(PerformanceOverviewRequest.class.getSimpleName());
	}

	private void initGUI(View view) {
		graphView = (GraphView) view.findViewById(R.id.overview_graph_view);
		performanceTextView = (TextView) view.findViewById(R.id.overview_performance_text_view);
		currentWeekCountTextView = (TextView) view.findViewById(R.id.overview_current_week_text_view);
		lastWeekCountTextView = (TextView) view.findViewById(R.id.overview_last_week_text_view);
		untilNowCountTextView = (TextView) view.findViewById(R.id.overview_now_count_text_view);
		weeklyRankingTextView = (TextView) view.findViewById(R.id.overview_weekly_ranking_text_view);
		// The label starts with a ranking of 100 and stays in place until a response with another
		// ranking moves it.
		weeklyRankingTextView.setText(String.format(getString(R.string.weekly_ranking_text),100));
	}

	private void setListeners(View view) {
		view.findViewById(R.id.overview_performance_info_button).setOnClickListener(this);
		view.findViewById(R.id.overview_calories_info_button).setOnClickListener(this);
		view.findViewById(R.id.overview_graph_info_button).setOnClickListener(this);
		view.findViewById(R.id.overview_weekly_info_button).setOnClickListener(this);
	}

	private void setValues() {
		// A response can arrive after the fragment has left its activity; then nothing is drawn.
		if (getActivity() != null) {
			performanceTextView.setText(overview.getPerformancePercent(getActivity().getApplicationContext()));
			currentWeekCountTextView.setText(overview.getCaloriesCurrentWeek() + "");
			lastWeekCountTextView.setText(overview.getCaloriesLastWeek() + "");
			untilNowCountTextView.setText(overview.getCaloriesSoFar() + "");
            // The ranking is a fraction scaled to a percentage and truncated by the cast, so 0.425
            // becomes 42.
            int weeklyRanking = (int)(overview.getWeeklyRanking() * 100.0);
            int weeklyFullHeight = getResources().getDimensionPixelSize(R.dimen.weekly_ranking_height);
            int viewHeight = weeklyRankingTextView.getHeight();
            weeklyRankingTextView.setText(String.format(getString(R.string.weekly_ranking_text),weeklyRanking));
            // At 100 the label is not moved and keeps its starting place.
            if (weeklyRanking != 100) {
                // This is how far the label rises from its place at the bottom of the track, which
                // centres it on the ranking (0 at the top). With a height of 200, ranking 42 and a
                // view of 20: 200 - 84 - 10 = 106, so the label's centre ends 84 below the top.
                int weeklyPosition = weeklyFullHeight - weeklyFullHeight * weeklyRanking / 100 - viewHeight / 2;
                // Keeps the label inside the track: with a height of 200, ranking 0 and a view of
                // 20, the formula gives 190, and 190 + 20 exceeds 200, so 180 is used.
                if (weeklyPosition + viewHeight > weeklyFullHeight) {
                    weeklyPosition = weeklyFullHeight - viewHeight;
                }
                // The offset is negated because a negative translationY moves the label up; the
                // move is animated over one second.
                weeklyRankingTextView.animate().setDuration(1000).setInterpolator(new DecelerateInterpolator()).translationY(-weeklyPosition).start();
            }
		}
	}

	private void getPerformanceGraph() {
        // The graph is requested only when a user id is stored in shared data.
        String userId = DataManager.getSharedString(Constants.Shared.USER_ID, null);
        if (userId != null) {
            PerformanceOverviewGraphRequest request = new PerformanceOverviewGraphRequest();
            AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<PerformanceOverviewGraphRequest.PerformanceGraphResponse>() {
                @Override
                public void onSuccess(PerformanceOverviewGraphRequest.PerformanceGraphResponse response) {
                    ArrayList<PerformanceGraph> content = response.getPerformanceGraphList();
                    // Only the last five points are kept: with 8 points, subList(3, 8) keeps
                    // indexes 3 to 7, copied into a new list.
                    if (content.size() > 5) {
                        content = new ArrayList<>(content.subList(content.size() - 5, content.size()));
                    }
                    graphView.setContent(content);
                }

                @Override
                public void onFailure(RequestError requestError) {

                }
            });
        }
	}

	private void getPerformanceOverview() {
		PerformanceOverviewRequest request = new PerformanceOverviewRequest();
		AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<PerformanceOverviewRequest.PerformanceOverviewResponse>() {
			@Override
			public void onSuccess(PerformanceOverviewRequest.PerformanceOverviewResponse response) {
                overview = response.getOverview();
                // The view may not exist yet when the response arrives; setValues is called only
                // once the text views have been found.
                if (performanceTextView!=null) {
                    setValues();
                }
			}

			@Override
			public void onFailure(RequestError requestError) {
            }
        });
	}

	@Override
	public void onClick(View v) {
		SweetAlertDialog.showPrettyDialog(getActivity(), getString(INFO_PAGES.get(v.getId())));
	}
}
