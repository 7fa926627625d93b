/*
 * Screen that lists a course's episodes. start() puts the episode list in the intent, and onCreate
 * shows it in an EpisodeDetailsFragment under the toolbar.
 */
package com.valnonix.newmoove.activity.coursedetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valnonix.newmoove.activity.BaseActivity;
import com.valnonix.newmoove.fragment.EpisodeDetailsFragment;
import com.valnonix.newmoove.model.Episode;
import com.newmoove.R;

import java.util.ArrayList;

public class EpisodeDetailsActivity extends BaseActivity {
	private static final String EPISODES_KEY = "episodes_key";

	public static void start(Activity activity, ArrayList<Episode> episodes) {
		Intent intent = new Intent(activity, EpisodeDetailsActivity.class);
		intent.putExtra(EPISODES_KEY, episodes);
		activity.startActivity(intent);
	}

	private ArrayList<Episode> getEpisodes() {
		// The list comes back from the intent as Serializable and is cast to ArrayList<Episode>.
		return (ArrayList<Episode>) getIntent().getSerializableExtra(EPISODES_KEY);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_episode_details);
		initToolBar(true, R.string.menu_item_course);

		// Only on first creation; after recreation the fragment manager restores the fragment, so
		// adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, EpisodeDetailsFragment.newInstance(this.getEpisodes())).commit();
		}
		setRightButtonClickListener();
	}

}
