/*
 * Lists special programs in one or two columns and opens one when it is tapped: tablets show its
 * detail URL in a web view, and phones open SpecialDetailsActivity. The view and adapter are
 * created once per instance. The request runs at creation and again whenever the page becomes
 * visible while the list is empty. The header button shows a description dialog instead. Results
 * replace the contents of courseList, which the adapter shares.
 */
package com.valnonix.newmoove.fragment.findcourse;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnonix.newmoove.AppConfig;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.activity.specialdetails.SpecialDetailsActivity;
import com.valnonix.newmoove.activity.webview.WebViewActivity;
import com.valnonix.newmoove.adapter.SpecialProgramAdapter;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.request.SpecialProgramRequest;
import com.valnonix.newmoove.fragment.BaseFragment;
import com.valnonix.newmoove.model.RequestError;
import com.valnonix.newmoove.model.SpecialProgram;
import com.valnonix.newmoove.widget.DividerItemDecoration;
import com.valnonix.newmoove.widget.alerts.SweetAlertDialog;
import com.newmoove.R;

import java.util.ArrayList;

public class SpecialCoursesFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recycleView;

    private ArrayList<SpecialProgram> courseList;
    private SpecialProgramAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Starting at -1 lets the first tap through the 250 ms debounce.
     */
    private long lastTouchTime = -1l;

    public static SpecialCoursesFragment newInstance() {
        // The bundle is empty; no argument is read from it in this class.
        SpecialCoursesFragment fragment = new SpecialCoursesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The list is created with the view; before that onCreateView makes the request itself
        if (isVisibleToUser && courseList != null && courseList.size() == 0) {
            makeRequest();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across calls, so setup and the first request run once per instance.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_special_courses, container, false);

            initGUI(rootView);
            setAdapter();
            makeRequest();
        }
        return rootView;
    }

    private void makeRequest() {
        SpecialProgramRequest request = new SpecialProgramRequest();
        AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<SpecialProgramRequest.SpecialProgramResponse>() {
            @Override
            public void onSuccess(SpecialProgramRequest.SpecialProgramResponse response) {
                // On tablets addDummyItems runs on the response before its programs are copied.
                if (AppConfig.isTablet(getActivity())) {
                    response.addDummyItems();
                }
                // Replaces the list in place, so the adapter, which holds this same list, sees the
                // new rows.
                courseList.clear();
                courseList.addAll(response.getSpecialProgrames());
                adapter.notifyDataSetChanged();
            }

            // A failed request leaves the list as it was; if the list is still empty, the next
            // time the page becomes visible the request is retried.
            @Override
            public void onFailure(RequestError error) {

            }
        });
    }

    private void initGUI(View view) {
        recycleView = (RecyclerView) view.findViewById(R.id.special_program_recycler_view);
        recycleView.setHasFixedSize(true);
    }

    private void setAdapter() {
        if (courseList == null) {
            courseList = new ArrayList<>();
        }
        // Two columns on tablets and one elsewhere.
        final int spanCount = AppConfig.isTablet(getActivity()) ? 2 : 1;
        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        recycleView.setLayoutManager(layoutManager);
        recycleView.addItemDecoration(new DividerItemDecoration(recycleView.getContext()));
        adapter = new SpecialProgramAdapter(courseList, recycleView, this);

        recycleView.setAdapter(adapter);
    }

    private void itemClicked(View view) {
        long clickTime = System.currentTimeMillis();
        // A tap within 250 ms of the last one is ignored, and ignored taps still reset the time.
        if (clickTime - lastTouchTime > 250) {
            // Unlike the course lists, the tag is the list index itself: tag 0 opens
            // courseList.get(0).
            int position = (int) view.getTag();
            if (AppConfig.isTablet(getActivity())) {
                WebViewActivity.start(getActivity(), courseList.get(position).getDetailURL(), R.string.title_activity_special_details);
            } else {
                SpecialDetailsActivity.start(getActivity(), courseList.get(position));
            }
        }
        lastTouchTime = clickTime;
    }

    @Override
    public void onClick(View v) {
        // The header button shares this listener with the rows, so it is told apart by id before
        // any tag is read.
        if (v.getId() == R.id.header_special_button) {
            SweetAlertDialog.showPrettyDialog(getActivity(), null, getString(R.string.special_description));
        } else {
            itemClicked(v);
        }
    }
}
