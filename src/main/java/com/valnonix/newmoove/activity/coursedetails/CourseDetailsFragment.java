/*
 * Shows one course: its image, title, trainer, description, favourite state, a six-column grid of
 * episode buttons and, on tablets, stats plus inline episode and review panels. The course from
 * the arguments is shown at once. A details request then replaces it with the full course and its
 * episodes, while the start button serves as a busy indicator. Starting a workout may first check
 * the bought courses, then requests the chosen episode's video and plays it locally or on a
 * connected cast session. The resulting workout is kept for the review screen, and course and
 * workout survive recreation through the saved-state bundle.
 */
package com.valnonix.newmoove.activity.coursedetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.valnonix.newmoove.AppConfig;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.activity.ReviewActivity;
import com.valnonix.newmoove.activity.webview.BuyCourseActivity;
import com.valnonix.newmoove.adapter.EpisodesItemsAdapter;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.api.request.BoughtCoursesRequest;
import com.valnonix.newmoove.api.request.CourseDetailsRequest;
import com.valnonix.newmoove.api.request.ToggleFavouriteRequest;
import com.valnonix.newmoove.api.request.VideoRequest;
import com.valnonix.newmoove.cast.CastMediaProvider;
import com.valnonix.newmoove.cast.utils.CastUtils;
import com.valnonix.newmoove.fragment.BaseMenuFragment;
import com.valnonix.newmoove.fragment.EpisodeDetailsFragment;
import com.valnonix.newmoove.fragment.ReviewsFragment;
import com.valnonix.newmoove.fragment.trainings.NextTrainingFragment;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.model.Course;
import com.valnonix.newmoove.model.Episode;
import com.valnonix.newmoove.model.RequestError;
import com.valnonix.newmoove.model.Workout;
import com.valnonix.newmoove.video.PlayerActivity;
import com.valnonix.newmoove.widget.alerts.CourseDetailsAlert;
import com.newmoove.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Class which show course details. Contains description, episodes, training
 * parts.
 * 
 */
public class CourseDetailsFragment extends BaseMenuFragment implements View.OnClickListener, EpisodesItemsAdapter.OnEpisodeItemClickListener {
	public static final String WORKOUT_KEY = "workout_key";
	public static final String KEY_DESCRIPTION = "description";
	public static final String COURSE_KEY = "course_key";

	public interface CourseDetailsListener {
		void onShareClick(Course course);
	}

	/**
	 * Course must be Serializable; it travels in the arguments under COURSE_KEY and is read back
	 * by getCourse() in setup().
	 */
	public static CourseDetailsFragment newInstance(Course course) {
		CourseDetailsFragment f = new CourseDetailsFragment();
		Bundle args = new Bundle();
		args.putSerializable(COURSE_KEY, course);
		f.setArguments(args);
		return f;
	}

	protected ViewGroup contentLayout;
	private FrameLayout episodeFrame;
	private ImageView episodeArrow;
	private FrameLayout reviewFrame;
	private ImageView reviewArrow;

	private TextView durationTextView;
	private TextView kcalTextView;
	private TextView levelTextView;
	private TextView bodyPartTextView;
	private TextView stuffTextView;
	private TextView healthTextView;

	private TextView titleTextView;
	private TextView trainerTextView;
	private TextView headlineTextView;
	private TextView descriptionTextView;
	protected NetworkImageView imageView;
	protected ImageButton favouriteButton;

	protected Button startButton;
	private ProgressBar progressBar;
	protected Course course;

	private CourseDetailsListener listener;

	private EpisodesItemsAdapter episodesItemsAdapter;

	/**
	 * Index into course.getEpisodes() of the episode to start; 0 until the adapter reports a tap,
	 * and checked against the list size in requestVideoLink().
	 */
	private int selectedEpisodeButton = 0;

	
	private Course getCourse() {
		Bundle args = getArguments();
		return (Course) args.getSerializable(COURSE_KEY);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Share clicks are ignored when the hosting activity does not implement
		// CourseDetailsListener.
		if (activity instanceof CourseDetailsListener) {
			listener = (CourseDetailsListener) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result with request code 100 and RESULT_OK opens the review screen, for the
		// current course and workout. videoStarted is cleared on every result, as on every resume.
		if ((requestCode == Constants.RequestCode.PLAYER_ACTIVITY) && (resultCode == Activity.RESULT_OK)) {
			ReviewActivity.start(getActivity(), course, workout);
		}
		videoStarted = false;
	}

	/**
	 * Set from each successful video response; handed to ReviewActivity and written to the saved
	 * state with the course.
	 */
	protected Workout workout;

	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_course_details, container, false);
		setup(view);
		// With saved state, course and workout come from the bundle; the details request is made
		// again only for a course saved before its details (and episodes) came. Otherwise
		// setValues(true) re-adds the tablet child fragments.
		if (!restoreSavedState(savedInstanceState) || course.getEpisodes().isEmpty()) {
			makeRequest();
		} else {
			setValues(true);
			episodesItemsAdapter.setEpisodes(course.getEpisodes());
		}

		mCastContext = CastContext.getSharedInstance(getActivity());
		mCastContext.registerLifecycleCallbacksBeforeIceCreamSandwich(getActivity(), savedInstanceState);

		return view;
	}
	/**
	 * Blocks a second teaser launch from repeated image taps until onResume or onActivityResult
	 * clears it.
	 */
	protected boolean videoStarted = false;
	
	/**
	 * Set once media is loaded on the cast device; onResume uses it to notice a finished cast
	 * playback and open the review once.
	 */
	protected boolean videoCastStarted = false;
	/** cast **/
	protected RemoteMediaClient mRemoteMediaClient;
	protected CastContext mCastContext;
	protected CastSession mCastSession;
	/**
	 * Registered only between onResume and onPause; keeps mCastSession and mRemoteMediaClient in
	 * step with session changes.
	 */
	private final SessionManagerListener<CastSession> mSessionManagerListener = new MySessionManagerListener();

	
	private class MySessionManagerListener implements SessionManagerListener<CastSession> {
		@Override
		public void onSessionEnded(CastSession session, int error) {
			// Only the tracked session clears the fields, so the end of some other session leaves
			// the current one in place.
			if (session == mCastSession) {
				mCastSession = null;
				mRemoteMediaClient = null;
			}

		}

		@Override
		public void onSessionResumed(CastSession session, boolean wasSuspended) {
			mCastSession = session;
			// An existing remote client is kept; only a missing one is fetched from the new
			// session.
			if (mRemoteMediaClient == null) {
				mRemoteMediaClient = mCastSession.getRemoteMediaClient();
			}
		} 

		@Override
		public void onSessionStarted(CastSession session, String sessionId) {
			mCastSession = session;
			if (mRemoteMediaClient == null) {
				mRemoteMediaClient = mCastSession.getRemoteMediaClient();
			}
		}

		@Override
		public void onSessionStarting(CastSession session) {
		}

		@Override
		public void onSessionStartFailed(CastSession session, int error) {
		}

		@Override
		public void onSessionEnding(CastSession session) {
		}

		@Override
		public void onSessionResuming(CastSession session, String sessionId) {
		}

		@Override
		public void onSessionResumeFailed(CastSession session, int error) {
		}

		@Override
		public void onSessionSuspended(CastSession session, int reason) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back from the teaser (or any screen), it may open again.
		videoStarted = false;
		// The listener is registered only between onResume and onPause. Session changes while
		// paused are missed, so a missing or disconnected session is re-read below.
		if (mCastContext != null && mSessionManagerListener != null) {
			mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
		}
		if (mCastSession == null || !mCastSession.isConnected()) {
			mCastSession = CastContext.getSharedInstance(getActivity()).getSessionManager().getCurrentCastSession();
		}
		if (mCastSession != null && mCastSession.isConnected()) {
			if (mRemoteMediaClient == null) {
				mRemoteMediaClient = mCastSession.getRemoteMediaClient();
			}
			// The review opens only when the remote player is idle because the media finished. It
			// also requires that the shouldOpenChromCastReview flag is false, which
			// requestVideoLink sets only for NextTrainingFragment.
			if (videoCastStarted) {
				if (mRemoteMediaClient != null) {
					MediaStatus mediaStatus = mRemoteMediaClient.getMediaStatus();
					if (mediaStatus != null) {
						if (mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE) {
							if (mRemoteMediaClient.getMediaStatus().getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
								if (!AppController.getInstance().shouldOpenChromCastReview()) {
									ReviewActivity.start(getActivity(), course, workout);
									videoCastStarted = false;
								}
							}
						}
					}

				}
			}
		}
	}

	@Override
	public void onPause() {

		// The listener is removed before super.onPause(), mirroring its registration in onResume.
		if (mCastContext != null && mSessionManagerListener != null) {
			mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
		}
		super.onPause();
		// Pending requests are cancelled by tag (the request class's simple name); the
		// bought-courses and favourite requests are not cancelled here.
		AppController.getApiClient().cancelPendingRequests(CourseDetailsRequest.class.getSimpleName());
		AppController.getApiClient().cancelPendingRequests(VideoRequest.class.getSimpleName());
	}

	/**
	 * Returns true for any non-null bundle, overwriting the argument course and the workout with
	 * the saved ones.
	 */
	protected boolean restoreSavedState(Bundle savedInstanceState) {
		boolean restored = false;

		if (savedInstanceState != null) {
			course = (Course) savedInstanceState.getSerializable(COURSE_KEY);
			workout = (Workout) savedInstanceState.getSerializable(WORKOUT_KEY);
			restored = true;
		}
		return restored;
	}

	protected void setup(View view) {
		// Order matters: course must be set before initGUI and setListeners, and setValues(false)
		// then fills the views without adding the tablet child fragments.
		course = getCourse();
		initGUI(view);
		setListeners(view);
		setValues(false);
	}

	protected void initGUI(View view) {
		startButton = (Button) view.findViewById(R.id.course_details_start_button);
		progressBar = (ProgressBar) view.findViewById(R.id.course_details_start_progress);
		imageView = (NetworkImageView) view.findViewById(R.id.course_details_image_view);
		titleTextView = (TextView) view.findViewById(R.id.course_details_title);
		trainerTextView = (TextView) view.findViewById(R.id.course_details_trainer_text_view);
		headlineTextView = (TextView) view.findViewById(R.id.course_details_headline_text_view);
		descriptionTextView = (TextView) view.findViewById(R.id.course_details_description_text_view);
		favouriteButton = (ImageButton) view.findViewById(R.id.course_details_favourite_button);

		final RecyclerView episodesListView = (RecyclerView) view.findViewById(R.id.course_details_episodes_recycler_view);
		episodesListView.setHasFixedSize(true);
		episodesItemsAdapter = new EpisodesItemsAdapter(this);
		// Six columns: episode buttons are laid out six per row.
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 6);
		episodesListView.setLayoutManager(layoutManager);
		episodesListView.setAdapter(episodesItemsAdapter);


		// The stats views and the collapsible frames exist only in the tablet layout; on phones
		// these fields stay null, which setValuesLand checks.
		if (AppConfig.isTablet(getActivity())) {
			durationTextView = (TextView) view.findViewById(R.id.course_details_stat_duration);
			kcalTextView = (TextView) view.findViewById(R.id.course_details_stat_kcal);
			levelTextView = (TextView) view.findViewById(R.id.course_details_stat_level);
			bodyPartTextView = (TextView) view.findViewById(R.id.course_details_stat_body_part);
			stuffTextView = (TextView) view.findViewById(R.id.course_details_stat_stuff);
			healthTextView = (TextView) view.findViewById(R.id.course_details_stat_health);

			episodeFrame = (FrameLayout) view.findViewById(R.id.course_details_episodes_fragment);
			reviewFrame = (FrameLayout) view.findViewById(R.id.course_details_reviews_fragment);
			episodeArrow = (ImageView) view.findViewById(R.id.course_details_episode_arrow);
			reviewArrow = (ImageView) view.findViewById(R.id.course_details_reviews_arrow);
		}
	}

	protected void setValues(boolean afterDetailsLoading) {
		// With no course nothing is filled in, and the views keep their layout defaults.
		if (course != null) {
			if (contentLayout != null) {
				contentLayout.setVisibility(View.VISIBLE);
			}

			if (AppConfig.isTablet(AppController.getInstance())) {
				setValuesLand(afterDetailsLoading);
			}

			imageView.setImageUrl(course.getImageURL(), AppController.getImageLoader());
			titleTextView.setText(course.getTitle());
			trainerTextView.setText("TrainerIn: " + course.getTrainer());
			headlineTextView.setText(course.getSubHeadline());
			// The description is treated as HTML, so its markup becomes styled text instead of
			// appearing literally.
			descriptionTextView.setText(Html.fromHtml(course.getDescription()));
			favouriteButton.setSelected(course.isFavourit());
		}
	}

	/**
	 * Disabling also blanks the start label and shows the spinner in its place, and locks the
	 * favourite button and the teaser image. Every request path re-enables it when done.
	 */
	private void enableStartButton(boolean enable) {
		startButton.setEnabled(enable);
		favouriteButton.setEnabled(enable);
		imageView.setEnabled(enable);
		startButton.setText(enable ? getString(R.string.course_start_title) : "");
		progressBar.setVisibility(enable ? View.GONE : View.VISIBLE);
	}

	protected void setListeners(View view) {
		imageView.setOnClickListener(this);
		favouriteButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
		view.findViewById(R.id.course_details_share_button).setOnClickListener(this);
		
		view.findViewById(R.id.course_details_episode_details_layer).setOnClickListener(this);
		view.findViewById(R.id.course_details_reviews_layer).setOnClickListener(this);
		View infoButton = view.findViewById(R.id.course_details_info_button);
		// The info button is looked up with a null check since only some layouts contain it.
		if (infoButton!=null){
			infoButton.setOnClickListener(this);
		}
	}

	protected void makeRequest() {
		enableStartButton(false);
		// Details are fetched by the course's training link, not by its id.
		CourseDetailsRequest request = new CourseDetailsRequest(course.getTrainingLink());
		AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<CourseDetailsRequest.CourseDetailsResponse>() {
			@Override
			public void onSuccess(CourseDetailsRequest.CourseDetailsResponse result) {
				if (isAdded()) {
					// The full course from the server replaces the argument course, so later
					// clicks use its episodes and reviews.
					course = result.getCourse();
					setValues(true);
					enableStartButton(true);
					episodesItemsAdapter.setEpisodes(course.getEpisodes());
				}
			}

			@Override
			public void onFailure(RequestError error) {
				// On failure the argument course stays on screen with no episodes; only the busy
				// state is cleared.
				if (isAdded()) {
					enableStartButton(true);
				}
			}
		});
	}

	/**
	 * Tablets expand or collapse the inline panel; phones open a separate screen with the episode
	 * list.
	 */
	protected void onEpisodeDetailsClick() {
		if (AppConfig.isTablet(getActivity())) {
			switchFragmentVisibility(episodeFrame, episodeArrow);
		} else {
			EpisodeDetailsActivity.start(getActivity(), course.getEpisodes());
		}
	}

	protected void onReviewsClick() {
		if (AppConfig.isTablet(getActivity())) {
			switchFragmentVisibility(reviewFrame, reviewArrow);
		} else {
			ReviewsActivity.start(getActivity(), course.getReviews());
		}
	}
	
	protected void onInfoClick(){
		CourseDetailsAlert.showDialog(getActivity(), course.getStatsBuilder(getActivity()));
	}

	protected void onStartClick() {
		if (course != null) {
			// An empty training link makes the tap do nothing, since both requests below depend on
			// it.
			if (!TextUtils.isEmpty(course.getTrainingLink())) {
				enableStartButton(false);
				// Video access is granted when the course is active or the user's access has not
				// expired; otherwise ownership is checked against the bought courses.
				if (course.isActive() || !DataManager.isExpired()) {
					requestVideoLink();
				} else {
					getBought();
				}
			}
		}
	}

	/**
	 * Looks for the current course in the user's bought courses. A match requests the video, while
	 * no match or a failed request opens the purchase screen.
	 */
	private void getBought() {
		BoughtCoursesRequest request = new BoughtCoursesRequest();
		AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<BoughtCoursesRequest.BoughtCoursesResponse>() {
			
			@Override
			public void onSuccess(BoughtCoursesRequest.BoughtCoursesResponse result) {
				// The answer can arrive after the fragment is detached; it is dropped then.
				if (!isAdded()) {
					return;
				}
				enableStartButton(true);
				for (Course cr : result.getCourses()) {
					// Ids are compared ignoring case, so "AB12" matches "ab12".
					if (cr.getId().equalsIgnoreCase(course.getId())){
						requestVideoLink();
						return;
					}
				}
				BuyCourseActivity.start(getActivity());
			}
			
			@Override
			public void onFailure(RequestError error) {
				if (!isAdded()) {
					return;
				}
				enableStartButton(true);
				BuyCourseActivity.start(getActivity());
			}
		});
	}

	private void requestVideoLink() {
		int selectedEpisodeIndex = selectedEpisodeButton;
		// Guards the selected index: with 3 episodes, indexes 0 to 2 proceed, while 3 or an empty
		// list just re-enable the button.
		if (course.getEpisodes().isEmpty() || course.getEpisodes().size() <= selectedEpisodeIndex) {
				enableStartButton(true);
			return;
		}
		Episode episode = course.getEpisodes().get(selectedEpisodeIndex);
			VideoRequest request = new VideoRequest(course.getTrainingLink(), episode.getEpisodeLink());
			AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<VideoRequest.VideoResponse>() {
				@Override
				public void onSuccess(VideoRequest.VideoResponse result) {
					enableStartButton(true);
					workout = result.getWorkout();
					
					if (mCastSession != null && (mCastSession.isConnected())) {
						// Records whether this is a NextTrainingFragment; onResume opens the
						// review after a finished cast playback only when this flag is false.
						AppController.getInstance().setShouldOpenChromCastReview(CourseDetailsFragment.this instanceof NextTrainingFragment);
						openCastVideoPlayer(workout);
						return;
					}

					// Without a connected cast session the mp4 URL goes to the local player, whose
					// result later reaches onActivityResult.
					playVideo(workout.getVideoUrlmp4());
				}
				@Override
				public void onFailure(RequestError error) {
					enableStartButton(true);
				}
			});
	}
	
	protected void playVideo(String videoUrl) {
		Log.v("playVideo", "videoUrl: " + videoUrl);
		PlayerActivity.start(this, videoUrl, 2, false);
	}

	/**
	 * The button and the course flag flip before the server answers; a failure flips them back.
	 */
	protected void toggleFavourite() {
		favouriteButton.setSelected(!favouriteButton.isSelected());
		course.setFavourit(favouriteButton.isSelected());
		ToggleFavouriteRequest request = new ToggleFavouriteRequest(course.getId());
		AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<BaseResponse>() {

			// Nothing to do: the button and course already show the new state.
			@Override
			public void onSuccess(BaseResponse result) {

			}

			@Override
			public void onFailure(RequestError error) {
				favouriteButton.setSelected(!favouriteButton.isSelected());
				course.setFavourit(favouriteButton.isSelected());
				showError(R.string.request_failed);
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.course_details_image_view:
			// The teaser starts only when the course has a teaser path, which is appended to a
			// fixed base address, and no teaser launch is pending.
			if (!TextUtils.isEmpty(course.getTeaserVideoUrl()) && !videoStarted) {
				PlayerActivity.start(this, "https://www.videos.example" + course.getTeaserVideoUrl(), 2, true);
				videoStarted = true;
			}
			break;
		case R.id.course_details_info_button:
			onInfoClick();
			break;
		case R.id.course_details_favourite_button:
			toggleFavourite();
			break;
		case R.id.course_details_share_button:
			if (listener != null) {
				listener.onShareClick(course);
			}
			break;
		case R.id.course_details_start_button:
			// With a connected cast session, a course that is neither active nor within unexpired
			// access does nothing. Otherwise the video link is requested directly, without the
			// bought-courses lookup.
			if (mCastSession != null && (mCastSession.isConnected())){
				if (!(course.isActive()||!DataManager.isExpired())){
					return;
				}
				requestVideoLink();
				break;
			}
			
			onStartClick();
			break;
		case R.id.course_details_episode_details_layer:
			onEpisodeDetailsClick();
			break;
		case R.id.course_details_reviews_layer:
			onReviewsClick();
			break;
		default:
			break;
		}
	}
	
	protected void setValuesLand(boolean afterDetailsLoading) {
		// A null durationTextView means the tablet views were not found, so the whole block is
		// skipped.
		if (durationTextView != null) {
			durationTextView.setText(course.getDurationString());
			kcalTextView.setText(course.getCaloriesString());
			levelTextView.setText(course.getKind());
			bodyPartTextView.setText(course.getZone());
			stuffTextView.setText(course.getEquipment());
			healthTextView.setText(course.getBonuspoints() + " Bonuspunkte");

			// replace() rather than add() keeps repeated loads from stacking panels.
			// commitAllowingStateLoss lets a details answer that arrives after the state is saved
			// still commit without throwing.
			if (afterDetailsLoading) {
				getChildFragmentManager().beginTransaction().replace(R.id.course_details_episodes_fragment,
						EpisodeDetailsFragment.newInstance(course.getEpisodes())).commitAllowingStateLoss();
				
				getChildFragmentManager().beginTransaction().replace(R.id.course_details_reviews_fragment,
						ReviewsFragment.newInstance(course.getReviews())).commitAllowingStateLoss();
			}
		}
	}

	


	/**
	 * Toggles between GONE and VISIBLE, rotating the arrow to -90 degrees when collapsed and back
	 * to 0 when expanded.
	 */
	private void switchFragmentVisibility(FrameLayout frameLayout, ImageView arrowImageView) {
		boolean fragmentVisible = frameLayout.getVisibility() == View.VISIBLE;
		if (fragmentVisible) {
			frameLayout.setVisibility(View.GONE);
			arrowImageView.animate().rotation(-90).start();
		} else {
			frameLayout.setVisibility(View.VISIBLE);
			arrowImageView.animate().rotation(0).start();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The workout is saved too, so a review opened after recreation still has it.
		outState.putSerializable(COURSE_KEY, course);
		outState.putSerializable(WORKOUT_KEY, workout);
	}

	private void openCastVideoPlayer(Workout workout) {
		List<MediaTrack> mediaTracks = new ArrayList<>();
		
		mediaTracks.clear();
		// A single caption track is built with the German language code, and the workout image and
		// course title are passed as its details.
		MediaTrack mediaTrack = CastMediaProvider.buildTrack(0, "video", "captions", workout.getImageUrl(),
				course.getTitle(), Locale.GERMANY.getLanguage());

		mediaTracks.add(mediaTrack);
		MediaInfo mediaInfo = CastMediaProvider.buildMediaInfo(course.getTitle(), course.getDescription(), "FitStream", workout.getDuration(), 
				 workout.getVideoUrlmp4(), "video/mp4", course.getImageURL(), course.getImageURL(), mediaTracks);
		CastUtils.loadRemoteMedia(getActivity(), startButton, mediaInfo, false);
		// Marks the cast playback so onResume can detect when it finishes.
		videoCastStarted = true;
		// The course id is stored as both the current and the previous course in DataManager, and
		// only when it is non-null.
		if (course != null && course.getId() != null) {
			DataManager.setCourseId(course.getId());
			DataManager.setPreviousCourseId(course.getId());
		}
	}

	@Override
	public void onEpisodeButtonClick(int position) {
		// Only records the index; the video request reads it when start is tapped.
		selectedEpisodeButton = position;
	}

}
