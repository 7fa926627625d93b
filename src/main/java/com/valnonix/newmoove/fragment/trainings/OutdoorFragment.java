/*
 * Shows the outdoor training plan as four group views, each showing the images of three workouts.
 * The plan is requested whenever the page becomes visible with its view built, or resumes while
 * visible. Leaving the page cancels a pending plan request.
 */
package com.valnonix.newmoove.fragment.trainings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.request.OutdoorPlanRequest;
import com.valnonix.newmoove.fragment.BaseMenuFragment;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.model.RequestError;
import com.valnonix.newmoove.widget.alerts.SweetAlertDialog;
import com.newmoove.R;

public class OutdoorFragment extends BaseMenuFragment {

    /**
     * Order matters: group i is filled from entry i of the response's training list.
     */
    private static final int[] groupIds = new int[]{
            R.id.outdoor_1_group,
            R.id.outdoor_2_group,
            R.id.outdoor_3_group,
            R.id.outdoor_4_group
    };

    private ViewGroup contentView;
    private OutdoorGroupView[] groups;

    public static OutdoorFragment newInstance() {
        OutdoorFragment fragment = new OutdoorFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists, onResume loads instead.
        if (isVisibleToUser && contentView != null) {
            makeRequest();
        }
        else {
            AppController.getApiClient().cancelPendingRequests(OutdoorPlanRequest.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_outdoor, container, false);
        initGUI(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            makeRequest();
        }
    }

    /**
     * Must run before makeRequest fills the groups; both the contentView null check and the groups
     * array depend on it.
     */
    protected void initGUI(View view) {
        contentView = (ViewGroup) view.findViewById(R.id.outdoor_content_layout);
        groups = new OutdoorGroupView[groupIds.length];

        for(int i = 0; i< groupIds.length;i++){
            groups[i]= (OutdoorGroupView) view.findViewById(groupIds[i]);
        }
    }

    public void makeRequest(){
        // Expired or guest accounts get a dialog and no request is sent.
        if (DataManager.isExpired()) {
            SweetAlertDialog.showPrettyDialog(getActivity(), getString(R.string.menu_item_training), getString(R.string.app_als_gast));
        } else {
            final OutdoorPlanRequest request = new OutdoorPlanRequest();

            AppController.getApiClient().makeRequest(request,
                    new ApiClient.RequestListener<OutdoorPlanRequest.OutdoorPlanResponse>() {
                        @Override
                        public void onSuccess(OutdoorPlanRequest.OutdoorPlanResponse response) {
                            // The content is shown only for a non-empty list and an existing view.
                            // Groups are then filled by index, so the response must hold at least
                            // as many entries as there are groups. A group whose entry is empty
                            // keeps whatever it showed before.
                            if(!response.getTrainingList().isEmpty() && contentView != null) {
                               contentView.setVisibility(View.VISIBLE);
                                int i=0;
                                for(OutdoorGroupView view:groups){
                                    if(!response.getTrainingList().get(i).isEmpty()) {
                                        view.setWorkout(response.getTrainingList().get(i));
                                    }
                                    i++;
                                }
                            }
                        }

                        @Override
                        public void onFailure(RequestError requestError) {
                        }
                    });
        }
    }
}
