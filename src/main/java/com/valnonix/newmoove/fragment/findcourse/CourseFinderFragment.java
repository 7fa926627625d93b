/*
 * Searches courses by category, level and duration and shows the results, with a cover-flow
 * gallery of categories supplied through the list adapter. searchParams holds the current filters.
 * Scrolling the gallery changes the category and schedules a request one second later, while the
 * level and duration pickers change their filter and request at once. Each result replaces
 * courseList, which the adapter shares, and is followed by adapter.updateContent. The selected
 * category index is written to the instance state and, on pause, to a shared setting; onResume
 * reloads it from the shared setting, so that value wins.
 */
package com.valnonix.newmoove.fragment.findcourse;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnonix.newmoove.AppConfig;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.activity.coursedetails.CourseDetailsActivity;
import com.valnonix.newmoove.adapter.CourseFinderAdapter;
import com.valnonix.newmoove.adapter.CourseFinderGridAdapter;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.request.CourseSearchRequest;
import com.valnonix.newmoove.dialog.DurationPickerDialog;
import com.valnonix.newmoove.dialog.LevelPickerDialog;
import com.valnonix.newmoove.fragment.BaseFragment;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.model.Course;
import com.valnonix.newmoove.model.CourseCategory;
import com.valnonix.newmoove.model.CourseSearch;
import com.valnonix.newmoove.model.RequestError;
import com.valnonix.newmoove.widget.FixLayoutManager;
import com.valnonix.newmoove.widget.ScrollableRecyclerView;
import com.valnonix.newmoove.widget.coverflow.FeatureCoverFlow;
import com.newmoove.R;

import java.util.ArrayList;
import java.util.Arrays;

public class CourseFinderFragment extends BaseFragment implements View.OnClickListener,
        LevelPickerDialog.LevelPickerDialogListener, DurationPickerDialog.DurationPickerDialogListener,
        CourseFinderGridAdapter.CourseFinderGridListener {

    /**
     * Bundle key for selectedIndex, written in onSaveInstanceState and read in onCreate.
     */
    public static final String CATEGORY_INDEX_KEY = "category_index";
    private ScrollableRecyclerView recycleView;
    private ArrayList<Course> courseList;
    private CourseFinderAdapter adapter;
    private CourseSearch searchParams;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Index into DataManager.getCategories(), kept in step with the gallery position and with
     * searchParams' category id.
     */
    private int selectedIndex;

    /**
     * Posted through requestHandler so that gallery scrolling can be debounced.
     */
    Runnable requestRunnable = new Runnable() {
        public void run() {
            makeRequest();
        }
    };
    private Handler requestHandler = new Handler();

    public static CourseFinderFragment newInstance() {
        return new CourseFinderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated anew on each call and the adapter rebuilt with it, while courseList
        // is kept if it already exists.
        rootView = inflater.inflate(R.layout.fragment_course_finder, container, false);

        initGUI(rootView);
        setAdapter();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without saved state selectedIndex stays 0, so the first category is used.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(CATEGORY_INDEX_KEY)) {
                selectedIndex = savedInstanceState.getInt(CATEGORY_INDEX_KEY);
            }
        }

        searchParams = new CourseSearch();
        // Needs the category list to be loaded already and to contain selectedIndex.
        searchParams.setCategoryId(DataManager.getCategories().get(selectedIndex).categoryId);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView builds the adapter, hence the null check; the
        // header is hidden whenever the page is not visible.
        if (adapter != null) {
            adapter.hideHeader(!isVisibleToUser);
        }
    }

    private void initGUI(View view) {
        recycleView = (ScrollableRecyclerView) view.findViewById(R.id.course_finder_recycler_view);
        recycleView.setHasFixedSize(true);
    }

    private void setAdapter() {
        if (courseList == null) {
            courseList = new ArrayList<>();
        }

        if (AppConfig.isTablet(getActivity())) {
            layoutManager = new GridLayoutManager(getActivity(), 2);
            recycleView.setLayoutManager(layoutManager);

            // Only this tablet branch registers the fragment as a CourseFinderGridListener, so
            // onLevelButtonClick and onDurationChanged come only from the grid adapter.
            adapter = new CourseFinderGridAdapter(getActivity(), courseList,
                    recycleView, this);
            ((CourseFinderGridAdapter) adapter).setListener(this);
        } else {
            // Phones use FixLayoutManager instead of a grid.
            layoutManager = new FixLayoutManager(getActivity());
            recycleView.setLayoutManager(layoutManager);

            adapter = new CourseFinderAdapter(getActivity(), courseList, this);
        }

        adapter.setGalleryListener(new FeatureCoverFlow.OnScrollPositionListener() {
            @Override
            public void onScrolledToPosition(int position) {
                selectedIndex = position;
                adapter.setSelectedIndex(selectedIndex);
                // Relies on gallery positions matching DataManager.getCategories() indexes.
                searchParams.setCategoryId(DataManager.getCategories().get(position).categoryId);
                // Drops any pending request and restarts the one-second wait: scrolling to 2 at 0
                // ms and to 3 at 400 ms sends a single request, for category 3, at 1400 ms.
                requestHandler.removeCallbacks(requestRunnable);
                requestHandler.postDelayed(requestRunnable, 1000);
            }

            @Override
            public void onScrolling() {
            }
        });
        recycleView.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved here and read back in onResume, so the category choice outlasts this view.
        DataManager.setSharedInt(Constants.Shared.SELECTED_CATEGORY_INDEX, selectedIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Overrides whatever onCreate restored, and falls back to the first category.
        selectedIndex = DataManager.getSharedInt(Constants.Shared.SELECTED_CATEGORY_INDEX, 0);
        searchParams.setCategoryId(DataManager.getCategories().get(selectedIndex).categoryId);
        adapter.setSelectedIndex(selectedIndex);
        adapter.updateSearchParameters(searchParams);
        // A page not currently visible to the user skips the search on resume.
        if (getUserVisibleHint()) {
            makeRequest();
        }
    }

    private void showLevelPickerDialog() {
        FragmentManager fm = getChildFragmentManager();
        // The dialog opens on the current level index, and the child fragment manager keeps it
        // owned by this fragment.
        LevelPickerDialog dialog = LevelPickerDialog.newInstance(searchParams.getLevelIndex());
        dialog.setListener(this);
        dialog.show(fm, "fragment_dialog_level");
    }

    private void showDurationPickerDialog() {
        FragmentManager fm = getChildFragmentManager();
        DurationPickerDialog dialog = DurationPickerDialog.newInstance(searchParams.getDurationIndex());
        dialog.setListener(this);
        dialog.show(fm, "fragment_dialog_duration");
    }

    private void makeRequest() {
        // No request is sent while the category id is empty.
        if (!TextUtils.isEmpty(searchParams.getCategoryId())) {
            CourseSearchRequest request = new CourseSearchRequest(searchParams);
            AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<CourseSearchRequest.CourseSearchResponse>() {
                @Override
                public void onSuccess(CourseSearchRequest.CourseSearchResponse response) {
                    // Results replace the list; a failed search leaves the previous results shown.
                    courseList.clear();
                    courseList.addAll(response.getCourses());
                    adapter.updateContent();
                }

                @Override
                public void onFailure(RequestError error) {

                }
            });
        }
    }

    private void openDetails(int position) {
        // Uses the same one-based tags as the favourites list: tag 1 opens courseList.get(0).
        if (position > 0 && position <= courseList.size())
            CourseDetailsActivity.start(getActivity(), courseList.get(position - 1));
    }

    @Override
    public void onClick(View v) {
        // The two header views open the pickers; any other view is a course row with an Integer
        // position tag, limited to one open per 250 ms as in the favourites list.
        if (v.getId() == R.id.finder_header_level_view) {
            showLevelPickerDialog();
        } else if (v.getId() == R.id.finder_header_period_view) {
            showDurationPickerDialog();
        } else {
            long clickTime = System.currentTimeMillis();
            if (clickTime - lastTouchTime > 250) {
                int position = (int) v.getTag();
                openDetails(position);
            }
            lastTouchTime = clickTime;
        }
    }

    @Override
    public void onLevelSelected(int position) {
        // Picking the current level again neither updates the header nor searches.
        if (searchParams.getLevelIndex() != position) {
            searchParams.setLevelIndex(position);
            adapter.updateSearchParameters(searchParams);
            makeRequest();
        }
    }

    @Override
    public void onDurationSelected(int position) {
        if (searchParams.getDurationIndex() != position) {
            searchParams.setDurationIndex(position);
            adapter.updateSearchParameters(searchParams);
            makeRequest();
        }
    }

    @Override
    public void onLevelButtonClick(int position) {
        ((GridLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onDurationChanged(int value) {
        // The raw value is kept as the grid index and then matched as a string against
        // COURSE_DURATION_IDS: value 30 is looked up as "30". A value not in the array gives -1,
        // which is passed on to onDurationSelected unchanged.
        searchParams.setDurationGridIndex(value);
        int index = Arrays.asList(Constants.COURSE_DURATION_IDS).indexOf(String.valueOf(value));
        onDurationSelected(index);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate restores this, but onResume then replaces it with the shared setting.
        outState.putInt(CATEGORY_INDEX_KEY, selectedIndex);
    }
}
