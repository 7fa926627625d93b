/*
 * Shows the review screen after a workout and sends the user's rating of it. onCreate builds a
 * Rating tied to the workout's training progress id, then starts a chain of requests:
 * getWorkoutCredits stores the evaluation, then requests the performance overview, and only when
 * that succeeds does setValues fill and reveal the content. Every click is routed through onClick
 * to the star rating, the favourite toggle, the Facebook share, the info dialogs or the send
 * button. Sending copies the comment into the same Rating object, validates it, and posts it with
 * the send button disabled.
 */
package com.valnonix.newmoove.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.api.facebook.FacebookManager;
import com.valnonix.newmoove.api.facebook.FacebookShare;
import com.valnonix.newmoove.api.request.CourseCreditsRequest;
import com.valnonix.newmoove.api.request.PerformanceOverviewRequest;
import com.valnonix.newmoove.api.request.RateTrainingRequest;
import com.valnonix.newmoove.api.request.ToggleFavouriteRequest;
import com.valnonix.newmoove.model.Course;
import com.valnonix.newmoove.model.Evaluation;
import com.valnonix.newmoove.model.PerformanceOverview;
import com.valnonix.newmoove.model.Rating;
import com.valnonix.newmoove.model.RequestError;
import com.valnonix.newmoove.model.Workout;
import com.valnonix.newmoove.widget.alerts.SweetAlertDialog;
import com.newmoove.R;

public class ReviewActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Star views in display order. updateRateStars selects stars by their position in this array up
   * to the tapped view's tag, so the tags in the layout must follow this order.
   */
  private static final int[]
      STAR_IDS = { R.id.review_rating_1, R.id.review_rating_2, R.id.review_rating_3,
      R.id.review_rating_4, R.id.review_rating_5 };

  /**
   * Maps each info button id to the text shown in its dialog. The four keys are exactly the ids
   * that onClick sends to onInfoClick; SparseIntArray.get returns 0 for any id not in the map.
   */
  private static final SparseIntArray INFO_PAGES = new SparseIntArray() {{
    append(R.id.review_performance_info_button, R.string.review_performance_description);
    append(R.id.review_bonus_info_button, R.string.review_bonus_description);
    append(R.id.review_trophy_info_button, R.string.review_trophy_description);
    append(R.id.review_comment_info_button, R.string.review_comment_description);
  }};

  /**
   * Intent extra keys. start writes both extras and getCourse/getWorkout read them back, so the
   * two sides must use the same constants.
   */
  private static final String COURSE_KEY = "course_key";
  private static final String WORKOUT_KEY = "workout_key";

  /**
   * Starts the activity for a result with the REVIEW_ACTIVITY request code, so the caller's
   * onActivityResult can recognise the return. Course and Workout travel as Serializable extras.
   */
  public static void start(Activity activity, Course course, Workout workout) {
    Intent intent = new Intent(activity, ReviewActivity.class);
    intent.putExtra(COURSE_KEY, course);
    intent.putExtra(WORKOUT_KEY, workout);
    activity.startActivityForResult(intent, Constants.RequestCode.REVIEW_ACTIVITY);
  }

  /**
   * Reads the extra from the intent again on each call; onCreate keeps the result in the workout
   * field.
   */
  private Workout getWorkout() {
    return (Workout) getIntent().getSerializableExtra(WORKOUT_KEY);
  }

  private Course getCourse() {
    return (Course) getIntent().getSerializableExtra(COURSE_KEY);
  }

  private ScrollView scrollView;

  private TextView performanceTextView;
  private TextView caloriesTextView;
  private TextView bonusTextView;
  private TextView trophyTextView;

  private ImageButton favouriteButton;
  private Button sendButton;
  private EditText commentEditText;

  private ImageView[] rateStars;
  private ImageView trophyImageView;
  private ProgressBar progressBar;

  private Course course;
  private Workout workout;
  private Rating rating;
  private PerformanceOverview overview;
  private Evaluation evaluation;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_review);
    initToolBar(true, R.string.title_review);

    initGUI();
    setListeners();

    // The intent extras are read here, after the views and listeners are set up; workout must be
    // non-null because its training progress id is read at once.
    course = getCourse();
    workout = getWorkout();
    rating = new Rating();
    rating.setTrainingProgressId(workout.getTrainingProgressId());
    // The rating starts at 0 and changes only when a star is tapped; rateTraining leaves it to
    // validate to accept or reject that value.
    rating.setRating(0);
    // Starts the credits → overview request chain that ends in setValues.
    getWorkoutCredits();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every activity result is also passed to FacebookManager, the same manager that onShareClick
    // shares through.
    FacebookManager.get().onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Must run before setListeners, which attaches listeners to the views stored here.
   */
  private void initGUI() {
    scrollView = (ScrollView) findViewById(R.id.review_scroll_view);

    performanceTextView = (TextView) findViewById(R.id.review_performance_text_view);
    caloriesTextView = (TextView) findViewById(R.id.review_calories_text_view);
    bonusTextView = (TextView) findViewById(R.id.review_bonus_text_view);
    trophyTextView = (TextView) findViewById(R.id.review_trophy_description);

    trophyImageView = (ImageView) findViewById(R.id.review_trophy_icon);

    favouriteButton = (ImageButton) findViewById(R.id.review_favourite_button);

    sendButton = (Button) findViewById(R.id.review_send_button);

    progressBar = (ProgressBar) findViewById(R.id.review_progress_bar);
    commentEditText = (EditText) findViewById(R.id.review_comment_edit_text);

    rateStars = new ImageView[STAR_IDS.length];
    for (int index = 0; index < STAR_IDS.length; index++) {
      rateStars[index] = (ImageView) findViewById(STAR_IDS[index]);
    }
  }

  /**
   * The tapped star's tag is a zero-based position stored as a String. Example: tag "2" gives
   * rating 3 and selects stars 0 to 2 while clearing 3 and 4. A tag that is not a numeric String
   * throws here.
   */
  private void updateRateStars(View pushedView) {
    int position = Integer.valueOf((String) pushedView.getTag());
    rating.setRating(position + 1);
    int index = 0;
    for (ImageView starView : rateStars) {
      starView.setSelected(index <= position);
      index++;
    }
  }

  /**
   * Every clickable view uses this activity as its listener. The stars have no case of their own
   * in onClick and arrive through its default branch.
   */
  private void setListeners() {
    favouriteButton.setOnClickListener(this);
    sendButton.setOnClickListener(this);
    findViewById(R.id.review_performance_info_button).setOnClickListener(this);
    findViewById(R.id.review_bonus_info_button).setOnClickListener(this);
    findViewById(R.id.review_trophy_info_button).setOnClickListener(this);
    findViewById(R.id.review_comment_info_button).setOnClickListener(this);
    findViewById(R.id.review_share_button).setOnClickListener(this);

    for (ImageView starView : rateStars) {
      starView.setOnClickListener(this);
    }

    setRightButtonClickListener();
  }

  /**
   * Needs both evaluation and overview set, so it runs only from the overview success callback.
   * Until then the content stays hidden.
   */
  private void setValues() {
    progressBar.setVisibility(View.GONE);
    scrollView.setVisibility(View.VISIBLE);

    // The favourite state comes from the Course passed in at launch, not from the server.
    favouriteButton.setSelected(course.isFavourit());
    performanceTextView.setText(overview.getPerformancePercent(getApplicationContext()));

    caloriesTextView.setText(getCaloriesBuilder());
    bonusTextView.setText(getBonusBuilder());

    // An earned trophy shows the icon fully opaque (alpha 255); otherwise it is dimmed to alpha 64
    // of 255.
    if (evaluation.isEarnedTrophy()) {
      trophyTextView.setText("Gratulation!");
      trophyImageView.setImageAlpha(255);
    } else {
      trophyTextView.setText("Keine neue Trophäe");
      trophyImageView.setImageAlpha(64);
    }
  }

  /**
   * If this fails, the overview is never requested, so the content stays hidden.
   */
  private void getWorkoutCredits() {
    CourseCreditsRequest request = new CourseCreditsRequest(workout);
    AppController.getApiClient()
        .makeRequest(request, new ApiClient.RequestListener<CourseCreditsRequest.CourseCreditsResponse>() {

          @Override
          public void onSuccess(CourseCreditsRequest.CourseCreditsResponse response) {
            // The evaluation must be stored before the overview is requested, because setValues
            // reads both.
            evaluation = response.getEvaluation();
            getPerformanceOverview();
          }

          @Override
          public void onFailure(RequestError requestError) {
            progressBar.setVisibility(View.GONE);
            // The same message is shown whatever requestError contains.
            SweetAlertDialog.showPrettyDialog(ReviewActivity.this, "Du hast diesen Kurs bereits bewertet.");
          }
        });
  }

  private void getPerformanceOverview() {
    PerformanceOverviewRequest request = new PerformanceOverviewRequest();

    AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<PerformanceOverviewRequest.PerformanceOverviewResponse>() {

      @Override
      public void onSuccess(PerformanceOverviewRequest.PerformanceOverviewResponse response) {
        overview = response.getOverview();
        setValues();
      }

      @Override
      public void onFailure(RequestError requestError) {
        progressBar.setVisibility(View.GONE);
        showError(R.string.request_failed);
      }
    });
  }

  private void rateTraining() {
    // The comment text is copied into the rating before validation, so validate checks both the
    // star value and the text.
    rating.setRatingText(commentEditText.getText().toString());
    int errorRes = rating.validate();
    // validate returns -1 when the rating may be sent; any other value is a string resource id,
    // which is shown, and nothing is sent.
    if (errorRes != -1) {
      showErrorAlert(getString(errorRes));
    } else {
      // Disabled while the rating is sent, so a second tap cannot send it again.
      sendButton.setEnabled(false);
      RateTrainingRequest request = new RateTrainingRequest(rating);
      AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<BaseResponse>() {

        @Override
        public void onSuccess(BaseResponse baseResponse) {
          // After success both inputs stay disabled, so the rating cannot be edited or sent again;
          // onFailure re-enables them so the user can retry.
          commentEditText.setEnabled(false);
          sendButton.setEnabled(false);
          SweetAlertDialog.showPrettyDialog(ReviewActivity.this, "Vielen Dank für deine Bewertung!");
        }

        @Override
        public void onFailure(RequestError requestError) {
          commentEditText.setEnabled(true);
          sendButton.setEnabled(true);
          showError(R.string.request_failed);
        }
      });
    }
  }

  private void showErrorAlert(String error) {
    SweetAlertDialog.showPrettyDialog(ReviewActivity.this, "Bewertung", error);
  }

  /**
   * Builds "title value", with a bold green span over the value only. Example: a title of 8
   * characters plus the space puts the value at index 9, so calories "350" get a span from 9 to
   * 12. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge unstyled.
   */
  private SpannableStringBuilder getCaloriesBuilder() {
    SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append(getString(R.string.review_calories_title));
    builder.append(" ");
    int lenght = builder.length();
    builder.append(evaluation.getCalories());
    TextAppearanceSpan span = new TextAppearanceSpan(null, Typeface.BOLD, -1, ColorStateList.valueOf(Color.parseColor("#6DA817")), null);
    builder.setSpan(span, lenght, lenght + evaluation.getCalories().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return builder;
  }

  /**
   * Same layout and colour as getCaloriesBuilder, applied to the bonus points.
   */
  private SpannableStringBuilder getBonusBuilder() {
    SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append(getString(R.string.review_bonus_title));
    builder.append(" ");
    int lenght = builder.length();
    builder.append(evaluation.getBonusPoints());
    TextAppearanceSpan span = new TextAppearanceSpan(null, Typeface.BOLD, -1,
        ColorStateList.valueOf(Color.parseColor("#6DA817")), null);
    builder.setSpan(span, lenght, lenght + evaluation.getBonusPoints().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return builder;
  }

  protected void toggleFavourite() {
    // The button flips before the request returns; a failure flips it back.
    favouriteButton.setSelected(!favouriteButton.isSelected());
    ToggleFavouriteRequest request = new ToggleFavouriteRequest(course.getId());
    AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<BaseResponse>() {

      @Override
      public void onSuccess(BaseResponse baseResponse) {

      }

      @Override
      public void onFailure(RequestError requestError) {
        // Inverts the button's current state instead of restoring a saved value, which undoes the
        // optimistic flip only if nothing else changed the button in between.
        favouriteButton.setSelected(!favouriteButton.isSelected());
        showError(R.string.request_failed);
      }
    });
  }

  /**
   * The share content (link, image, title and trainer) comes entirely from the Course passed in at
   * launch; only the text comes from resources.
   */
  public void onShareClick() {
    FacebookShare share = new FacebookShare();
    share.URL = course.getTrainingLink();
    share.imageURL = course.getImageURL();
    share.titile = course.getTitle();
    share.caption = course.getTrainer();
    share.text = getResources().getString(R.string.facebook_share_text);
    FacebookManager.get().shareToWall(share, this);
  }

  private void onInfoClick(int buttonId) {
    // Only the four ids in INFO_PAGES reach this method through onClick, so the lookup always
    // finds a string.
    SweetAlertDialog.showPrettyDialog(this, getString(INFO_PAGES.get(buttonId)));
  }

  @Override
  public void onClick(View v) {
    // Views that match no case fall through to default and are treated as stars; only the stars
    // reach that branch, because every other view given this listener has its own case.
    switch (v.getId()) {
      case R.id.review_favourite_button:
        toggleFavourite();
        break;
      case R.id.review_share_button:
        onShareClick();
        break;
      case R.id.review_performance_info_button:
      case R.id.review_bonus_info_button:
      case R.id.review_trophy_info_button:
      case R.id.review_comment_info_button:
        onInfoClick(v.getId());
        break;
      case R.id.review_send_button:
        rateTraining();
        break;
      default:
        updateRateStars(v);
    }
  }
}
