/*
 * Shows a grid of news items with a motivation boost, loading both through the API client.
 * onCreateView builds the view only while rootView is null. The first build sets up the
 * RecyclerView, creates newsList and the NewsAdapter, and fires the boost and news requests. The
 * fragment is also the adapter's click listener. A tap on the motivation title opens an
 * explanation dialog, and any other tap opens news details for the index stored in the tapped
 * view's tag.
 */
package com.valnonix.newmoove.fragment.news;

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
import com.valnonix.newmoove.activity.menu.MenuItem;
import com.valnonix.newmoove.activity.newsdetails.NewsDetailsActivity;
import com.valnonix.newmoove.adapter.NewsAdapter;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.request.MotivationBoostRequest;
import com.valnonix.newmoove.api.request.NewsRequest;
import com.valnonix.newmoove.fragment.BaseMenuFragment;
import com.valnonix.newmoove.model.MotivationBoost;
import com.valnonix.newmoove.model.News;
import com.valnonix.newmoove.model.RequestError;
import com.valnonix.newmoove.widget.DividerItemDecoration;
import com.valnonix.newmoove.widget.alerts.SweetAlertDialog;
import com.newmoove.R;

import java.util.ArrayList;

public class NewsFragment extends BaseMenuFragment implements View.OnClickListener {

    /**
     * Shown only while the news request is in flight; the boost request never touches it.
     */
    ProgressBar progressBar;
    private RecyclerView recycleView;
    private RecyclerView.LayoutManager layoutManager;
    private NewsAdapter adapter;
    /**
     * Handed by reference to the adapter. The callbacks clear and refill this same object and then
     * notify the adapter instead of assigning a new list.
     */
    private ArrayList<News> newsList;
    private MotivationBoost boost;

    public static NewsFragment newInstance(MenuItem menuItem) {
        NewsFragment newsFragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_MENU_ITEM, menuItem);
        newsFragment.setArguments(bundle);
        return newsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Once rootView is set, later calls return the stored view as it is. They create no new
        // adapter and send no new request.
        if (rootView == null) {
            boost = new MotivationBoost();
            rootView = inflater.inflate(R.layout.fragment_news, container, false);
            initGUI();
            setAdapter();
            if (newsList.isEmpty()) {
                makeMotivationRequest();
                makeNewsRequest();
            }
        }
        return rootView;
    }

    protected void initGUI() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.news_progress_bar);
        progressBar.setVisibility(View.GONE);
        recycleView = (RecyclerView) rootView.findViewById(R.id.news_recycler_view);
        recycleView.setHasFixedSize(true);
    }

    private void setAdapter() {
        if (newsList == null) {
            newsList = new ArrayList<>();
        }
        // Two columns on tablets and one otherwise. The same tablet check decides in onSuccess
        // whether response.addDummyItems runs before the items are copied.
        int columnCount = AppConfig.isTablet(getActivity()) ? 2 : 1;
        layoutManager = new GridLayoutManager(getActivity(), columnCount);
        recycleView.setLayoutManager(layoutManager);
        recycleView.addItemDecoration(new DividerItemDecoration(recycleView.getContext()));
        adapter = new NewsAdapter(newsList, recycleView, this);
        recycleView.setAdapter(adapter);
    }

    private void makeNewsRequest() {
        progressBar.setVisibility(View.VISIBLE);
        NewsRequest request = new NewsRequest();
        AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<NewsRequest.NewsResponse>() {
            @Override
            public void onSuccess(NewsRequest.NewsResponse response) {
                if (AppConfig.isTablet(getActivity())) {
                    response.addDummyItems();
                }
                // Clearing before addAll means a repeated success replaces the list instead of
                // appending to it.
                newsList.clear();
                newsList.addAll(response.getNewsList());
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(RequestError error) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void makeMotivationRequest() {
        MotivationBoostRequest request = new MotivationBoostRequest();
        AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<MotivationBoostRequest.MotivationBoostResponse>() {
            @Override
            public void onSuccess(MotivationBoostRequest.MotivationBoostResponse response) {
                // On failure nothing is assigned, so the field keeps the MotivationBoost created
                // in onCreateView.
                boost = response.getBoost();
                adapter.setBoost(boost);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(RequestError error) {

            }
        });
    }

    private void openNewsDetails(int position) {
        News news = newsList.get(position);
        // Items without a permalink are not opened, so a tap on one does nothing.
        if (!TextUtils.isEmpty(news.getPermaLink())) {
            NewsDetailsActivity.start(getActivity(), news);
        }
    }

    private void itemClicked(View view) {
        long currentTouchTime = System.currentTimeMillis();
        // ignore repeated taps within 250 ms
        if (currentTouchTime - lastTouchTime > 250L) {
            int position = (int) view.getTag();
            openNewsDetails(position);
        }
        // The time is recorded even for an ignored tap, so a steady burst keeps being ignored.
        // After an accepted tap at 0 ms, taps at 200 and 400 ms are both dropped, because each
        // comes within 250 ms of the one before.
        lastTouchTime = currentTouchTime;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.motivation_title) {
            SweetAlertDialog.showPrettyDialog(getActivity(), getString(R.string.motivation_description));
        } else {
            itemClicked(v);
        }
    }

}
