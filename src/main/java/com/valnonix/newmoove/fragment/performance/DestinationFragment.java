/*
 * Shows and edits the user's training targets: duration, current weight, target weight, calories
 * and goal. The user arrives in the arguments and is replaced by the server's copy when the
 * subscription is active; each of the five rows opens a picker dialog whose callback writes the
 * value into the user, marks it modified and redraws the labels. When the fragment pauses, a
 * modified user is posted back to the server, or a notice is shown if the subscription has
 * expired.
 */
package com.valnonix.newmoove.fragment.performance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.api.request.UserProfileGetRequest;
import com.valnonix.newmoove.api.request.UserProfilePostRequest;
import com.valnonix.newmoove.dialog.GoalPickerDialog;
import com.valnonix.newmoove.dialog.WeightDialog;
import com.valnonix.newmoove.dialog.WorkoutCaloriesPickerDialog;
import com.valnonix.newmoove.dialog.WorkoutDurationPickerDialog;
import com.valnonix.newmoove.fragment.BaseFragment;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.model.GoalModel;
import com.valnonix.newmoove.model.RequestError;
import com.valnonix.newmoove.model.User;
import com.valnonix.newmoove.widget.alerts.SweetAlertDialog;
import com.newmoove.R;

public class DestinationFragment extends BaseFragment implements View.OnClickListener, WorkoutDurationPickerDialog.WorkoutDurationDialogListener, WorkoutCaloriesPickerDialog.WorkoutCaloriesDialogListener, GoalPickerDialog.GoalDialogListener, WeightDialog.WeightDialogListener {
	/**
	 * Key under which newInstance stores the user and onCreate reads it back.
	 */
	private static final String USER_KEY = "user_key";
	private TextView time;
	private TextView weightTop;
	private TextView weightBottom;
	private TextView calories;
	private TextView trainerName;
	private ProgressBar progressBar;
	/**
	 * Shared by the labels, the dialogs, the callbacks and the save request; it is replaced as a
	 * whole when the profile request succeeds.
	 */
	private User user;

	public DestinationFragment() {
	}

	public static DestinationFragment newInstance(User user) {
		DestinationFragment fragment = new DestinationFragment();
		Bundle args = new Bundle();
		args.putSerializable(USER_KEY, user);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			user = (User) getArguments().getSerializable(USER_KEY);
			// A missing user is replaced by one with default values, so the dialogs and onPause
			// have an object to read.
			if (user == null) {
				user = new User();
				user.setDefaultValues();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_destination, container, false);
		// initGUI must run before makeGetRequest, which shows the progress bar that initGUI looks
		// up.
		initGUI(view);
		setListeners(view);

		if (!DataManager.isExpired()) {
			makeGetRequest();
		}

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only a user changed by one of the dialog callbacks is sent; makeSaveRequest itself
		// checks the subscription.
		if(user.isModified()) {
			makeSaveRequest();
		}
	}

	private void initGUI(View view) {
		time = (TextView) view.findViewById(R.id.destination_time);
		weightTop = (TextView) view.findViewById(R.id.destination_weight_top);
		weightBottom = (TextView) view.findViewById(R.id.destination_weight_bttom);
		calories = (TextView) view.findViewById(R.id.destination_calories);
		trainerName = (TextView) view.findViewById(R.id.destination_trainer_name);
		progressBar = (ProgressBar) view.findViewById(R.id.news_progress_bar);
		progressBar.setVisibility(View.GONE);
	}

	private void setListeners(View view) {
		view.findViewById(R.id.row_1).setOnClickListener(this);
		view.findViewById(R.id.row_2).setOnClickListener(this);
		view.findViewById(R.id.row_3).setOnClickListener(this);
		view.findViewById(R.id.row_4).setOnClickListener(this);
		view.findViewById(R.id.row_5).setOnClickListener(this);
		view.findViewById(R.id.header_next_training_button).setOnClickListener(this);
	}

	/**
	 * Divides the stored weight by ten for display, so a stored 725 is shown as 72.5 kg; the
	 * weight dialogs are given the undivided value.
	 */
	private float weightForRepresentation(float weight) {
		return weight / 10.0f;
	}

	private void setValues(User user) {
		if (user == null) {
			user = new User();
			user.setDefaultValues();
		} else {
			// Every label is rebuilt from the given user, so all five match after any single
			// change; the goal label holds the text GoalModel returns for the goal index.
			time.setText(user.getTargetTrainingperformance() + " Min");
			weightTop.setText(weightForRepresentation(user.getWeight()) + " kg");
			weightBottom.setText(weightForRepresentation(user.getTargetWeight()) + " kg");
			calories.setText(user.getTargetCalories() + " kcal");
			trainerName.setText(GoalModel.getGoalForIndex(user.getTarget()));
		}
	}

	private void makeGetRequest() {
		progressBar.setVisibility(View.VISIBLE);
		UserProfileGetRequest request = new UserProfileGetRequest();
		AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<UserProfileGetRequest.UserDataResponse>() {
			@Override
			public void onSuccess(UserProfileGetRequest.UserDataResponse response) {
                // The server copy replaces the user taken from the arguments, so later dialog
                // edits and saves act on it.
                user = response.getUser();
                setValues(user);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(RequestError error) {
				// On failure only the progress bar is hidden; the labels keep their layout text
				// and the user from the arguments stays in use.
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	private void makeSaveRequest() {
        if (!DataManager.isExpired()) {
            // The whole user object is posted; both outcomes of the request are ignored here.
            UserProfilePostRequest request = new UserProfilePostRequest(user);
            AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {
                }

                @Override
                public void onFailure(RequestError error) {
                }
            });
        } else {
            SweetAlertDialog.showPrettyDialog(getActivity(),"Benutzerprofil nicht in der Anmeldung");
        }
	}

	@Override
	public void onClick(View v) {
		// Rows 1 to 5 open the duration, weight, target weight, calories and goal pickers, each
		// preset with the user's current value; the header button shows an informational alert.
		switch (v.getId()) {
			case R.id.header_next_training_button:
				SweetAlertDialog.showPrettyDialog(getActivity(), getString(R.string.destination_alert));
				break;
			case R.id.row_1:
				showDurationDialog();
				break;
			case R.id.row_2:
				showWeightDialog();
				break;
			case R.id.row_3:
				showTargetWeightDialog();
				break;
			case R.id.row_4:
				showCaloriesDialog();
				break;
			case R.id.row_5:
				showGoalPickerDialog();
				break;
		}
	}

	private void showDurationDialog() {
		WorkoutDurationPickerDialog dialog = WorkoutDurationPickerDialog.newInstance(user.getTargetTrainingperformance());
		dialog.setListener(this);
		dialog.show(getChildFragmentManager(), "duration_dialog");
	}

	private void showCaloriesDialog() {
		WorkoutCaloriesPickerDialog dialog = WorkoutCaloriesPickerDialog.newInstance(user.getTargetCalories());
		dialog.setListener(this);
		dialog.show(getChildFragmentManager(), "caloriesR_dialog");
	}

	private void showGoalPickerDialog() {
		GoalPickerDialog dialog = GoalPickerDialog.newInstance(user.getTarget());
		dialog.setListener(this);
		dialog.show(getChildFragmentManager(), "goal_dialog");
	}

	private void showWeightDialog() {
		WeightDialog dialog = WeightDialog.newInstance(user.getWeight(), false);
		dialog.setListener(this);
		dialog.show(getChildFragmentManager(), "weight_dialog");
	}

	private void showTargetWeightDialog() {
		// Both weight dialogs share one tag and differ only by the boolean; onWeightSelected picks
		// the field to write from its isTargetWeight argument.
		WeightDialog dialog = WeightDialog.newInstance(user.getTargetWeight(), true);
		dialog.setListener(this);
		dialog.show(getChildFragmentManager(), "weight_dialog");
	}

    @Override
    public void onWeightSelected(float newWeight, boolean isTargetWeight) {
        if (isTargetWeight) {
            user.setTargetWeight(newWeight);
        } else {
            user.setWeight(newWeight);
        }

        // Each callback sets the modified flag so onPause knows to save, then redraws all labels.
        user.setModified(true);
        setValues(user);
    }

    @Override
    public void onDurationSelected(int minutes) {
        user.setTargetTrainingperformance(minutes);

        user.setModified(true);
        setValues(user);
    }

    @Override
    public void onCaloriesSelected(int calories) {
        user.setTargetCalories(calories);

        user.setModified(true);
        setValues(user);
    }

    @Override
    public void onGoalSelected(int goal) {
        user.setTarget(goal);

        user.setModified(true);
        setValues(user);
    }
}
