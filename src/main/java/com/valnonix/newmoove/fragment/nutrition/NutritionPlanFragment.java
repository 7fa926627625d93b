/*
 * Lists diet plans that open as PDF documents and, after a successful load, asks for permission to
 * read external storage. It inflates the cooking videos layout and binds a DietPDFdapter over
 * dietPlanList. Unlike the video page, onCreateView starts no load. Instead, setUserVisibleHint
 * requests the plans when the page becomes visible with an empty list and DataManager.isExpired()
 * returns false. A tap on the special header button opens a description dialog. A tap on any other
 * item opens the PDF at that row's document URL.
 */
package com.valnonix.newmoove.fragment.nutrition;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.valnonix.newmoove.AppConfig;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.adapter.DietPDFdapter;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.request.DietsProgramRequest;
import com.valnonix.newmoove.fragment.BaseFragment;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.model.DietPlan;
import com.valnonix.newmoove.model.RequestError;
import com.valnonix.newmoove.util.Utils;
import com.valnonix.newmoove.widget.alerts.SweetAlertDialog;
import com.newmoove.R;

import java.util.ArrayList;

public class NutritionPlanFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Sent with the permission request so its result can be matched to it. Because the request
     * goes through ActivityCompat with the activity, the result is delivered to the activity.
     */
    private static final int REQUEST_CODE_STORAGE = 1;
    private ProgressBar progressBar;
    private RecyclerView recycleView;
    private RecyclerView.LayoutManager layoutManager;
    private DietPDFdapter adapter;
    private ArrayList<DietPlan> dietPlanList = new ArrayList<>();
    private long lastTouchTime = -1;

    public static NutritionPlanFragment newInstance() {
        NutritionPlanFragment fragment = new NutritionPlanFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cooking_videos, container, false);
        initGUI(rootView);
        setAdapter();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // An empty list retries on every change to visible. This also covers a response that
        // carried an error message, because that branch leaves the list cleared.
        if (!DataManager.isExpired() && isVisibleToUser && dietPlanList.size() == 0) {
            makeRequest();
        }
    }

    private void makeRequest() {
        if (progressBar != null && dietPlanList.size() == 0)
            progressBar.setVisibility(View.VISIBLE);
        DietsProgramRequest request = new DietsProgramRequest();
        AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<DietsProgramRequest.DietsProgramResponse>() {
            @Override
            public void onSuccess(DietsProgramRequest.DietsProgramResponse response) {
                dietPlanList.clear();
                // A non-null errorMessage is handled as a failure even though the call succeeded:
                // the list stays empty and the message is shown in a dialog.
                if (response.errorMessage != null) {
                    SweetAlertDialog.showPrettyDialog(getActivity(), null, response.errorMessage);
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (AppConfig.isTablet(getActivity())) {
                        response.addDummyItems();
                    }
                    dietPlanList.addAll(response.getDietPlanList());
                    progressBar.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();

                    // Permission is asked only after plans have arrived, and only when it is not
                    // already granted.
                    if (!checkStoragePermission()) {
                        requestStoragePermission();
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void initGUI(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.news_progress_bar);
        progressBar.setVisibility(View.GONE);
        recycleView = (RecyclerView) view.findViewById(R.id.cooking_video_recycler_view);
        recycleView.setHasFixedSize(true);
    }

    private void setAdapter() {
        if (dietPlanList == null) {
            dietPlanList = new ArrayList<>();
        }
        int columnCount = AppConfig.isTablet(getActivity()) ? 2 : 1;
        layoutManager = new GridLayoutManager(getActivity(), columnCount);
        recycleView.setLayoutManager(layoutManager);
        adapter = new DietPDFdapter(dietPlanList, recycleView, this);
        recycleView.setAdapter(adapter);

    }

    private void itemClicked(View view) {
        long currentTouchTime = System.currentTimeMillis();
        // ignore repeated taps within 250 ms
        if (currentTouchTime - lastTouchTime > 250L) {
            int position = (int) view.getTag();
            // Only onFinishLoadPDF hides this bar, so it stays up until Utils.openPDFLink calls
            // back.
            progressBar.setVisibility(View.VISIBLE);
            String pdfForLoad = dietPlanList.get(position).getDocumentURL();
            Utils.openPDFLink(pdfForLoad, getActivity(), new Utils.LoaderListener() {
                @Override
                public void onFinishLoadPDF() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
        // Recorded even for ignored taps. After an accepted tap at 0 ms, taps at 200 and 400 ms
        // are both dropped, because each is within 250 ms of the one before.
        lastTouchTime = currentTouchTime;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_special_button) {
            SweetAlertDialog.showPrettyDialog(getActivity(), null, getString(R.string.special_description));
        } else {
            itemClicked(v);
        }
    }

    // checks the external storage read permission
    private boolean checkStoragePermission() {
        int permissionState = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    // asks for the external storage read permission
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
    }
}
