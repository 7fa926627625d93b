/*
 * Lets the user rate a completed workout with one to five stars and a comment, then sends the
 * rating to the server. A Rating object built in onCreateView holds the progress id from the
 * arguments and the chosen star count. Star taps update that object, and the send button adds the
 * comment, validates the rating and submits it. After success the form is cleared, and then either
 * the listener reloads or a thank-you dialog closes the activity.
 */
package com.valnonix.newmoove.fragment.performance.diary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.api.request.RateTrainingRequest;
import com.valnonix.newmoove.fragment.BaseFragment;
import com.valnonix.newmoove.model.Rating;
import com.valnonix.newmoove.model.RequestError;
import com.valnonix.newmoove.util.KeyboardUtils;
import com.valnonix.newmoove.widget.alerts.SweetAlertDialog;
import com.newmoove.R;

public class AbsolvedWorkoutReviewFragment extends BaseFragment implements View.OnClickListener {

    public static final String PROGRESS_ID_KEY = "progress_id_key";
    /**
     * Order matters: updateRateStars selects stars by their index in this array, which must match
     * the index stored in each star's tag.
     */
    private static final int[] STAR_IDS = {
            R.id.review_rating_1, R.id.review_rating_2, R.id.review_rating_3,
            R.id.review_rating_4, R.id.review_rating_5
    };
    private EditText commentEditText;
    private ImageView[] rateStars;
    /**
     * One Rating per view, updated in place by star taps and sends and passed to the request.
     */
    private Rating rating;
    private AbsolvedWorkoutListener listener;

    public static AbsolvedWorkoutReviewFragment newInstance(String progressId) {
        AbsolvedWorkoutReviewFragment instance = new AbsolvedWorkoutReviewFragment();
        Bundle args = new Bundle();
        args.putString(PROGRESS_ID_KEY, progressId);
        instance.setArguments(args);
        return instance;
    }

    public void setListener(AbsolvedWorkoutListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_absolved_workout_review, container, false);
        rating = new Rating();
        // A missing argument becomes an empty id; rating 0 is the starting value, and reset()
        // restores it.
        rating.setTrainingProgressId(getArguments().getString(PROGRESS_ID_KEY, ""));
        rating.setRating(0);
        initGUI(view);
        setListeners(view);
        return view;
    }

    private void initGUI(View view) {
        commentEditText = (EditText) view.findViewById(R.id.review_comment_edit_text);
        rateStars = new ImageView[STAR_IDS.length];
        for (int i = 0; i < STAR_IDS.length; i++) {
            rateStars[i] = (ImageView) view.findViewById(STAR_IDS[i]);
        }
    }

    private void updateRateStars(View view) {
        // Treats the view's tag as a zero-based star position stored as a string: tag "2" sets
        // rating 3, selects the first three stars and clears any above them.
        int number = Integer.valueOf((String) view.getTag());
        rating.setRating(number + 1);
        int i = 0;
        for (ImageView star : rateStars) {
            boolean selected = i <= number;
            star.setSelected(selected);
            i++;
        }
    }

    private void reset() {
        commentEditText.setText("");
        rating.setRating(0);
        for (ImageView star : rateStars) {
            star.setSelected(false);
        }
    }

    private void setListeners(View view) {
        view.findViewById(R.id.review_comment_info_button).setOnClickListener(this);
        view.findViewById(R.id.review_send_button).setOnClickListener(this);
        for (ImageView star : rateStars) {
            star.setOnClickListener(this);
        }
    }

    private void rateTraining() {
        // The id is read again from the arguments on each send.
        rating.setTrainingProgressId(getArguments().getString(PROGRESS_ID_KEY, ""));
        rating.setRatingText(commentEditText.getText().toString());
        // validate returns -1 when the rating can be sent; otherwise it returns a string resource
        // id for the problem, which is shown in an alert without any request.
        int errorRes = rating.validate();
        if (errorRes != -1) {
            showErrorAlert(getString(errorRes));
        } else {
            // hide keyboard
            KeyboardUtils.hideKeyboard(getActivity());
            // send
            RateTrainingRequest request = new RateTrainingRequest(rating);
            AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse result) {
                    // Clearing the form first means a later send starts from rating 0 and an empty
                    // comment.
                    reset();
                    if (listener != null) {
                        listener.reload();
                    } else {
                        // With no listener set, confirming the thank-you dialog finishes the
                        // hosting activity.
                        SweetAlertDialog.showPrettyDialog(getActivity(), "Vielen Dank für deine Bewertung!", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getActivity().finish();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(RequestError error) {
                    // The server refuses a second rating with 400; any other failure is general.
                    if (error.code == ApiClient.INTERNAL_ERROR) {
                        SweetAlertDialog.showPrettyDialog(getActivity(), "Du hast diesen Kurs bereits bewertet.");
                    } else {
                        showError(R.string.request_failed);
                    }
                }
            });
        }
    }

    private void showErrorAlert(String message) {
        SweetAlertDialog.showPrettyDialog(getActivity(), "Error", message);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.review_comment_info_button:
                SweetAlertDialog.showPrettyDialog(getActivity(), getString(R.string.review_comment_description));
                break;
            case R.id.review_send_button:
                rateTraining();
                break;
            // Only the two buttons and the stars get this listener, so any other id reaching this
            // point is a star tap.
            default: // Rate stars
                updateRateStars(view);
                break;
        }
    }
}
