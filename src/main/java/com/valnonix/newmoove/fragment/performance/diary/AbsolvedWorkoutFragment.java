/*
 * Shows the user's completed workouts and handles taps on them. Every onResume clears the shared
 * content list, requests the workouts from the API client and refills the list when the response
 * arrives; the inner adapter draws its rows straight from that list. Phones add a header at list
 * position 0 and open the review screen for a reviewable workout. Tablets have no header, mark the
 * tapped row as selected and pass the workout to the listener.
 */
package com.valnonix.newmoove.fragment.performance.diary;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnonix.newmoove.AppConfig;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.request.AbsolvedWorkoutsRequest;
import com.valnonix.newmoove.fragment.BaseFragment;
import com.valnonix.newmoove.model.RequestError;
import com.valnonix.newmoove.model.Workout;
import com.newmoove.R;

import java.util.ArrayList;

public class AbsolvedWorkoutFragment extends BaseFragment {

    /**
     * Shared by the adapter, the click handler and the request callback; it is cleared and
     * refilled in place and is never replaced while a view exists.
     */
    private ArrayList<Workout> content;
    private AbsolvedWorkoutsAdapter adapter;
    private ListView listView;
    private ProgressBar progressBar;
    /**
     * Content index of the row picked on tablets, or -1 for none; it is reset at each reload so an
     * old index does not mark a row of the new list.
     */
    private int selectedWorkoutPosition = -1;
    /**
     * Gets tapped workouts on tablets only; if it is null, a tap still moves the selection.
     */
    private AbsolvedWorkoutFragmentListener listener;
    private View headerView;

    public interface AbsolvedWorkoutFragmentListener {
        void onItemClicked(Workout workout);
    }

    public static AbsolvedWorkoutFragment newInstance() {
        return new AbsolvedWorkoutFragment();
    }

    public void setListener(AbsolvedWorkoutFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_absolved_workout, container, false);
        // The list and adapter are recreated with every view, so data loaded for an earlier view
        // is dropped and fetched again in onResume.
        content = new ArrayList<>(0);
        adapter = new AbsolvedWorkoutsAdapter();
        listView = (ListView) view.findViewById(R.id.absolved_workouts_list_view);
        progressBar = (ProgressBar) view.findViewById(R.id.absolved_workouts_progress_bar);
        // The phone header shifts every workout row down one list position, and the click handler
        // undoes that shift.
        if (!AppConfig.isTablet(getActivity())) {
            headerView = inflater.inflate(R.layout.view_absolved_header, listView, false);
            listView.addHeaderView(headerView);
        }
        // Last row in the list - always same (empty view)
        View footerView = new View(container.getContext());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 40);
        footerView.setLayoutParams(params);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header and footer. On a phone, a tap at position 3 becomes
                // content index 2, and the header at 0 is ignored; on a tablet, positions map
                // directly. Either way the footer lands on content.size() after the shift and is
                // dropped below.
                if (AppConfig.isTablet(view.getContext()) || position != 0) {
                    if (!AppConfig.isTablet(view.getContext())) {
                        position--;
                    }
                    if (position >= content.size()) {
                        // footer spacer row
                        return;
                    }
                    Workout workout = content.get(position);
                    if (AppConfig.isTablet(view.getContext())) {
                        selectedWorkoutPosition = position;
                        adapter.notifyDataSetChanged();
                        if (listener != null) {
                            listener.onItemClicked(workout);
                        }
                    } else {
                        // This is the same condition the adapter uses to hide the arrow, so only
                        // rows that show an arrow open the review screen.
                        if (TextUtils.isEmpty(workout.getEpisodeLink()) || workout.isRated()) {
                            // Nothing, no episode to review or already rated
                        } else {
                            AbsolvedWorkoutReviewActivity.start(getActivity(), workout.getTrainingProgressId());
                        }
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the list each time the screen returns, for example
        // after the review activity closes.
        getAbsolvedWorkouts();
    }

    /**
     * Clears the selection and the list at once, then fills the list when the response arrives.
     * Overlapping calls each clear before adding, so the last response to arrive is the one that
     * stays.
     */
    public void getAbsolvedWorkouts() {
        selectedWorkoutPosition = -1;
        progressBar.setVisibility(View.VISIBLE);
        content.clear();
        adapter.notifyDataSetChanged();
        AbsolvedWorkoutsRequest request = new AbsolvedWorkoutsRequest();
        AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<AbsolvedWorkoutsRequest.AbsolvedWorkoutsResponse>() {
            @Override
            public void onSuccess(AbsolvedWorkoutsRequest.AbsolvedWorkoutsResponse result) {
                content.clear();
                content.addAll(result.getAbsolvedWorkouts());
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(RequestError error) {
                // The list stays empty from the clear above, and no error is shown.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private class AbsolvedWorkoutsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return content != null && content.size() > 0 ? content.size() : 0;
        }

        @Override
        public Workout getItem(int position) {
            return content.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater(null).inflate(R.layout.item_absolved_workout, parent, false);
            }

            Workout workout = getItem(position);
            TextView titleTextView = (TextView) convertView.findViewById(R.id.item_absolved_title_view);
            TextView timeTextView = (TextView) convertView.findViewById(R.id.item_absolved_time_view);
            ImageView arrowImageView = (ImageView) convertView.findViewById(R.id.item_absolved_arrow_view);

            titleTextView.setText(workout.getTitle());
            timeTextView.setText(workout.getDuration() + "\'");
            arrowImageView.setVisibility(TextUtils.isEmpty(workout.getEpisodeLink()) || workout.isRated() ?
                    View.INVISIBLE : View.VISIBLE);
            // On tablets the selected row shows the green star even where the arrow was hidden
            // above. Other rows get the arrow image back but keep that visibility, so a recycled
            // view loses an old star.
            if (AppConfig.isTablet(parent.getContext())) {
                if (AbsolvedWorkoutFragment.this.selectedWorkoutPosition == position) { // selected
                    arrowImageView.setImageResource(R.drawable.ic_star_green);
                    arrowImageView.setVisibility(View.VISIBLE);
                } else { // not selected
                    arrowImageView.setImageResource(R.drawable.def_ic_arrow_right);
                }
            } else {
                // Only the last workout row gets the bottom background, including when there is a
                // single workout; the spacer footer is not an adapter row.
                if (position == getCount() - 1) { // bottom row
                    convertView.setBackgroundResource(R.drawable.item_list_bottom_bg);
                } else { // mid row
                    convertView.setBackgroundResource(R.drawable.item_list_mid_bg);
                }
            }

            return convertView;
        }
    }
}
