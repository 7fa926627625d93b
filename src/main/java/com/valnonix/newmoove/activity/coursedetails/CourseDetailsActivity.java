/*
 * Shows one course in a fragment and shares it to Facebook when that fragment reports a share
 * click. The course travels as a Serializable intent extra: start() puts it in and getCourse()
 * reads it back. onCreate and onActivityResult both pass their data to the FacebookManager
 * singleton, so its login and share flow sees the activity's state and results.
 */
package com.valnonix.newmoove.activity.coursedetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valnonix.newmoove.activity.BaseActivity;
import com.valnonix.newmoove.api.facebook.FacebookManager;
import com.valnonix.newmoove.api.facebook.FacebookShare;
import com.valnonix.newmoove.model.Course;
import com.newmoove.R;

public class CourseDetailsActivity extends BaseActivity implements CourseDetailsFragment.CourseDetailsListener {
	private static final String COURSE_KEY = "course_key";

	public static void start(Activity activity, Course course) {
		Intent intent = new Intent(activity, CourseDetailsActivity.class);
		intent.putExtra(COURSE_KEY, course);
		activity.startActivity(intent);
	}

	private Course getCourse() {
		return (Course) getIntent().getSerializableExtra(COURSE_KEY);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_details);
		initToolBar(true, R.string.menu_item_course);
		FacebookManager.get().onCreate(savedInstanceState, this);

		// The fragment is added only on a first creation. After a restore, the fragment manager
		// brings back the existing fragment, so adding again would stack a second copy in the
		// container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, CourseDetailsFragment.newInstance(getCourse())).commit();
		}
		setRightButtonClickListener();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FacebookManager.get().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onShareClick(Course course) {
		// The wall post is built from the course's training link, image and title, with the
		// trainer as caption and a fixed text from resources.
		FacebookShare facebookShare = new FacebookShare();
		facebookShare.URL = course.getTrainingLink();
		facebookShare.imageURL = course.getImageURL();
		facebookShare.titile = course.getTitle();
		facebookShare.caption = course.getTrainer();
		facebookShare.text = getResources().getString(R.string.facebook_share_text);
		FacebookManager.get().shareToWall(facebookShare, this);
	}
}
