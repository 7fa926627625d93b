/*
 * Shows the user's favourite courses in a one- or two-column list and opens a course's details
 * when a row is tapped. The view is inflated once per instance, and the list, layout manager and
 * adapter are wired up with it. The favourites request runs on first creation and again on every
 * resume. Each successful response replaces the contents of courseList in place, and the adapter
 * shares that list. Row clicks reach onClick because the adapter is given this fragment as its
 * listener.
 */
package com.valnonix.newmoove.fragment.favourite;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.valnonix.newmoove.AppConfig;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.activity.coursedetails.CourseDetailsActivity;
import com.valnonix.newmoove.activity.menu.MenuItem;
import com.valnonix.newmoove.adapter.FavouritesAdapter;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.request.FavouritesRequest;
import com.valnonix.newmoove.fragment.BaseMenuFragment;
import com.valnonix.newmoove.model.Course;
import com.valnonix.newmoove.model.RequestError;
import com.valnonix.newmoove.widget.DividerItemDecoration;
import com.valnonix.newmoove.widget.alerts.SweetAlertDialog;
import com.newmoove.R;

import java.util.ArrayList;

public class FavouriteFragment extends BaseMenuFragment implements View.OnClickListener {

    private RecyclerView recycleView;
    private ProgressBar progressView;
    private ArrayList<Course> courseList;
    private FavouritesAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Time of the last tap, whether it was accepted or dropped; starting at -1 lets the first tap
     * through.
     */
    private long lastTouchTime = -1l;

    /**
     * Stores the menu item under ARG_MENU_ITEM in the arguments bundle, which the framework keeps
     * when the fragment is recreated.
     */
    public static FavouriteFragment newInstance(MenuItem item) {
        FavouriteFragment fragment = new FavouriteFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MENU_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across onCreateView calls, so setup and the first request happen only
        // once per fragment instance.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_favourite, container, false);

            initGUI(rootView);
            setAdapter();

            // setAdapter creates courseList empty, so on first creation the request always fires
            // here.
            if (courseList.isEmpty()) {
                makeRequest();
            }
        }
        return rootView;
    }

    private void initGUI(View view) {
        recycleView = (RecyclerView) view.findViewById(R.id.favourites_recycler_view);
        recycleView.setHasFixedSize(true);

        progressView = (ProgressBar) view.findViewById(R.id.favourites_progress_view);
    }

    private void setAdapter() {
        if (courseList == null) {
            courseList = new ArrayList<>();
        }
        // Tablets get two columns and other devices one.
        final int spanCount = AppConfig.isTablet(getActivity()) ? 2 : 1;
        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        recycleView.setLayoutManager(layoutManager);
        recycleView.addItemDecoration(new DividerItemDecoration(recycleView.getContext()));

        // The adapter holds this same list object, so clearing and refilling courseList is what
        // changes the display.
        adapter = new FavouritesAdapter(courseList, recycleView, this);
        recycleView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        makeRequest();
    }

    private void makeRequest() {
        FavouritesRequest request = new FavouritesRequest();
        AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<FavouritesRequest.FavouritesResponse>() {
            @Override
            public void onSuccess(FavouritesRequest.FavouritesResponse response) {
                // Skips the update once the fragment is no longer in its activity, since
                // AppConfig.isTablet needs the activity.
                if (getActivity() != null) {
                    progressView.setVisibility(View.GONE);
                    if (AppConfig.isTablet(getActivity())) {
                        // On tablets the response's addDummyItems runs before copying, so the
                        // shown list includes whatever it adds.
                        response.addDummyItems();
                    }
                    // Replaces rather than appends, so the repeated requests from onResume do not
                    // duplicate rows.
                    courseList.clear();
                    courseList.addAll(response.getCourses());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(RequestError errorCode) {
                // Only this exact server message shows the register prompt, and only while the
                // fragment is in its activity. Every failure still hides the spinner.
                if (getActivity() != null && !TextUtils.isEmpty(errorCode.message) && errorCode.message.equals("user has not enough credentials")) {
                    SweetAlertDialog.showPrettyDialog(getActivity(), getString(R.string.favourites_first_register));
                }
                progressView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        // Taps within 250 ms of the previous one are dropped, and the time is updated even for
        // dropped taps: taps at 1000, 1200 and 1500 ms open, skip, then open, since 1500 is 300 ms
        // after 1200.
        if (clickTime - lastTouchTime > 250) {
            // Row views carry their adapter position as an Integer tag.
            int position = (int) v.getTag();
            openDetails(position);
        }
        lastTouchTime = clickTime;
    }

    private void openDetails(int position) {
        // Tags are one ahead of list indexes: tag 3 opens courseList.get(2), while tag 0 or a tag
        // past the list size opens nothing.
        if (position > 0 && position <= courseList.size())
            CourseDetailsActivity.start(getActivity(), courseList.get(position - 1));
    }
}
