/*
 * Screen that lists a course's reviews. start() puts the review list in the intent, and onCreate
 * shows it in a ReviewsFragment under the toolbar.
 */
package com.valnonix.newmoove.activity.coursedetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valnonix.newmoove.activity.BaseActivity;
import com.valnonix.newmoove.fragment.ReviewsFragment;
import com.valnonix.newmoove.model.Review;
import com.newmoove.R;

import java.util.ArrayList;

public class ReviewsActivity extends BaseActivity {
	private static final String REVIEWS_KEY = "reviews_key";

	public static void start(Activity activity, ArrayList<Review> reviews) {
		Intent intent = new Intent(activity, ReviewsActivity.class);
		intent.putExtra(REVIEWS_KEY, reviews);
		activity.startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	private ArrayList<Review> getReviews() {
		// The Serializable extra is cast back to ArrayList<Review>, which is why the unchecked
		// warning is suppressed.
		return (ArrayList<Review>) getIntent().getSerializableExtra(REVIEWS_KEY);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reviews);
		initToolBar(true, R.string.menu_item_course);

		// A non-null bundle means recreation, where the existing fragment is restored instead of a
		// second one being added.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, ReviewsFragment.newInstance(getReviews())).commit();
		}
		setRightButtonClickListener();
	}

}
