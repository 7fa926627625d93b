/*
 * Lists cooking videos in a grid and opens the detail screen for a tapped one. onCreateView
 * inflates the layout, sets up the RecyclerView and a DietVideoAdapter over videoList, and starts
 * a load. setUserVisibleHint starts another load whenever the page is shown while the list is
 * still empty. The success callback replaces the list contents and notifies the adapter, and
 * onClick maps the tapped view's tag back to an index in that list.
 */
package com.valnonix.newmoove.fragment.nutrition;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.valnonix.newmoove.AppConfig;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.activity.cookdetails.CookDetailsActivity;
import com.valnonix.newmoove.adapter.DietVideoAdapter;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.request.CookVideoListRequest;
import com.valnonix.newmoove.fragment.BaseFragment;
import com.valnonix.newmoove.model.CookVideoModel;
import com.valnonix.newmoove.model.RequestError;
import com.valnonix.newmoove.widget.DividerItemDecoration;
import com.newmoove.R;

import java.util.ArrayList;

public class CookingVideosFragment extends BaseFragment implements View.OnClickListener {

    private ProgressBar progressBar;
    private RecyclerView recycleView;
    private RecyclerView.LayoutManager layoutManager;
    private DietVideoAdapter adapter;
    private ArrayList<CookVideoModel> videoList = new ArrayList<>();
    /**
     * Starts at -1, so the first tap lands far more than 250 ms after it and is accepted.
     */
    private long lastTouchTime = -1;

    public static CookingVideosFragment newInstance() {
        return new CookingVideosFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cooking_videos, container, false);
        initGUI(rootView);
        setAdapter();
        makeRequest();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Retries the load each time the page becomes visible with an empty list, for example
        // after a failed request. Before the view exists, onCreateView loads instead.
        if (isVisibleToUser && adapter != null && videoList.size() == 0) {
            makeRequest();
        }
    }

    private void initGUI(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.news_progress_bar);
        progressBar.setVisibility(View.GONE);
        recycleView = (RecyclerView) view.findViewById(R.id.cooking_video_recycler_view);
        recycleView.setHasFixedSize(true);
    }

    private void setAdapter() {
        if (videoList == null) {
            videoList = new ArrayList<>();
        }
        // Two columns on tablets and one otherwise. The same tablet check decides the
        // addDummyItems call in onSuccess and the index shift in onClick.
        int columnCount = AppConfig.isTablet(getActivity()) ? 2 : 1;
        layoutManager = new GridLayoutManager(getActivity(), columnCount);
        recycleView.setLayoutManager(layoutManager);
        recycleView.addItemDecoration(new DividerItemDecoration(recycleView.getContext()));
        adapter = new DietVideoAdapter(videoList, recycleView, this);
        recycleView.setAdapter(adapter);
    }

    private void makeRequest() {
        // The spinner appears only while nothing is listed yet; a reload over existing items runs
        // without it.
        if (progressBar != null && videoList.size() == 0)
            progressBar.setVisibility(View.VISIBLE);
        CookVideoListRequest request = new CookVideoListRequest();
        AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<CookVideoListRequest.CookVideoListResponse>() {
            @Override
            public void onSuccess(CookVideoListRequest.CookVideoListResponse response) {
                // Clearing first makes a repeated success replace the contents instead of
                // appending to them.
                videoList.clear();
                if (AppConfig.isTablet(getActivity())) {
                    response.addDummyItems();
                }
                videoList.addAll(response.getVideoLists());
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(RequestError error) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        long currentTouchTime = System.currentTimeMillis();
        // ignore repeated taps within 250 ms
        if (currentTouchTime - lastTouchTime > 250L) {
            // A view without a tag is ignored. The early return also skips the timestamp update
            // below, so such a tap does not count toward the 250 ms window.
            if (v.getTag() == null) {
                return;
            }
            int position = (int) v.getTag();
            // On tablets the tag is one past the list index: tag 3 opens videoList.get(2).
            if (AppConfig.isTablet(getActivity())) {
                position--;
            }
            CookDetailsActivity.start(getActivity(), videoList.get(position));
        }
        // Recorded even for ignored taps. After an accepted tap at 0 ms, taps at 200 and 400 ms
        // are both dropped, because each is within 250 ms of the previous one.
        lastTouchTime = currentTouchTime;
    }

}
