/*
 * Shows a list of challenges fetched from the server, each row with a title, image, up to six
 * episode buttons and two buttons that open the values or graph screen for that challenge. content
 * holds the rows and selectedEpisodes maps each row index to its chosen episode index; the adapter
 * reads both when drawing a row and writes the selection when an episode is tapped. The list view
 * and adapter must exist before the overview request returns, since its success handler refreshes
 * the adapter. While the subscription is expired no request is made, and the visible page shows a
 * notice instead.
 */
package com.valnonix.newmoove.fragment.performance;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.request.ChallengeOverviewRequest;
import com.valnonix.newmoove.fragment.BaseFragment;
import com.valnonix.newmoove.fragment.performance.challenge.ChallengeGraphActivity;
import com.valnonix.newmoove.fragment.performance.challenge.ChallengeValuesActivity;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.model.Challenge;
import com.valnonix.newmoove.model.RequestError;
import com.valnonix.newmoove.widget.alerts.SweetAlertDialog;
import com.newmoove.R;

import java.util.ArrayList;

public class ChallengesFragment extends BaseFragment {
    /**
     * Size of the holder's button array and the bound of both loops in getView; it must match the
     * length of episodeButtonIds, which getView indexes with the same counter.
     */
    public static final int EPISODE_BUTTONS_MAX_COUNT = 6;

    /**
     * Entry i is the view id of episode button i; getView tags each button with i so that a click
     * can record which episode was chosen.
     */
    public static final int[] episodeButtonIds = {
            R.id.course_details_episode_1_button,
            R.id.course_details_episode_2_button,
            R.id.course_details_episode_3_button,
            R.id.course_details_episode_4_button,
            R.id.course_details_episode_5_button,
            R.id.course_details_episode_6_button
    };
	private ListView listView;
	private ChallengeAdapter adapter;
	/**
	 * Starts empty, so getCount returns 0 and the list shows only its header until the first
	 * response arrives.
	 */
	private ArrayList<Challenge> content = new ArrayList<>(0);
	/**
	 * Keyed by adapter position; SparseIntArray.get returns 0 for a missing key, so a row with no
	 * entry shows episode 0 as selected and passes 0 to the screens it opens.
	 */
	private SparseIntArray selectedEpisodes = new SparseIntArray();

	public ChallengesFragment() {
	}

	public static ChallengesFragment newInstance() {
		ChallengesFragment fragment = new ChallengesFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_challenges, container, false);
		// Runs before the request below so that the adapter it creates is ready for
		// notifyDataSetChanged in the success handler.
		setListView(view, inflater);

		if (!DataManager.isExpired()) {
			getChallengeOverview();
		}
		// A page made visible before its view existed shows the notice now.
		if (getUserVisibleHint()) {
			setUserVisibleHint(true);
		}

		return view;
	}

	private void setListView(View view, LayoutInflater inflater) {
		listView = (ListView)view.findViewById(R.id.challenge_list_view);
		View headerView = inflater.inflate(R.layout.view_challenge_header, listView, false);
		// Passing false for selectable keeps the header from being clicked; getView still receives
		// positions counted from the first challenge, not from the header.
		listView.addHeaderView(headerView, null, false);
		adapter = new ChallengeAdapter();
		listView.setAdapter(adapter);
	}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This runs each time the page becomes visible, so the expired notice can appear on every
        // visit. A page made visible before its view exists shows it once onCreateView has run.
        if (isVisibleToUser && listView != null) {
            if (DataManager.isExpired()) {
                SweetAlertDialog.showPrettyDialog(getActivity(), "Challenge", "Die Challenge kannst du nur mit einem aktiven Abo verwenden. Melde dich jetzt an und profitiere von unserer Starter-Aktion.");
            }
        }
    }

    private void getChallengeOverview() {
		ChallengeOverviewRequest request = new ChallengeOverviewRequest();
		AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<ChallengeOverviewRequest.ChallengeOverviewResponse>() {
			@Override
			public void onSuccess(ChallengeOverviewRequest.ChallengeOverviewResponse response) {
				// Every row's selection is set back to episode 0 before the new list replaces the
				// old one, so an index chosen for an earlier list is not carried over.
				for(int i=0;i<response.getChallenges().size();i++){
					selectedEpisodes.put(i,0);
				}

				// The list is refilled in place rather than reassigned, because the adapter reads
				// this same field.
				content.clear();
				content.addAll(response.getChallenges());
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(RequestError requestError) {
            }
        });
	}

	private void startChallengeValues(int position) {
		// Opens the values screen with the challenge at this adapter position and its selected
		// episode index.
		ChallengeValuesActivity.start(getActivity(), content.get(position), selectedEpisodes.get(position));
    }

    private void startGraphValues(int position) {
        ChallengeGraphActivity.start(getActivity(), content.get(position), selectedEpisodes.get(position));
    }

	public class ChallengeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return content!=null && content.size()>0 ? content.size() : 0;
		}

		@Override
		public Challenge getItem(final int position) {
			return content.get(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater(null);
				convertView = inflater.inflate(R.layout.item_challenge, parent, false);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.item_challenge_title_view);
                holder.imageView = (NetworkImageView)convertView.findViewById(R.id.item_challenge_image_view);
				holder.plusButton = (ImageButton) convertView.findViewById(R.id.item_challenge_plus_button);
                holder.graphButton = (ImageButton) convertView.findViewById(R.id.item_challenge_graph_button);
                // Buttons are looked up and tagged with their own index only when the row view is
                // first inflated; a recycled row keeps its tags through the holder.
                holder.episodeButtons = new Button[EPISODE_BUTTONS_MAX_COUNT];
                for (int i = 0; i < EPISODE_BUTTONS_MAX_COUNT; i++) {
                    holder.episodeButtons[i] = (Button) convertView.findViewById(episodeButtonIds[i]);
                    holder.episodeButtons[i].setTag(i);
                }
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Challenge item = getItem(position);

			holder.titleView.setText(item.getTitle());
            NetworkImageView imageView = holder.imageView;
            imageView.setImageUrl(item.getImageURL(), AppController.getImageLoader());
            final int episodesCount = item.getEpisodes().size();

            // A new listener is built on each call because the row view may be recycled for
            // another position, and it captures the current one. The plus and graph buttons are
            // told apart by id; any other view is an episode button whose tag holds its index.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.item_challenge_plus_button) {
                        startChallengeValues(position);
                    } else if (v.getId() == R.id.item_challenge_graph_button) {
                        startGraphValues(position);
                    } else {
                        selectedEpisodes.put(position, (int)v.getTag());
                        // Redraws the list so the selected state moves to the tapped button:
                        // tapping the third button stores 2 for this row, and the loop below then
                        // selects only button 2.
                        notifyDataSetChanged();
                    }
                }
            };

            holder.plusButton.setOnClickListener(listener);
            holder.graphButton.setOnClickListener(listener);

            for (int i = 0; i < EPISODE_BUTTONS_MAX_COUNT; i++) {
                // A challenge with four episodes shows buttons 0 to 3 and hides 4 and 5; GONE also
                // removes the hidden ones from the layout.
                holder.episodeButtons[i].setVisibility(i < episodesCount ? View.VISIBLE : View.GONE);
                holder.episodeButtons[i].setSelected(i == selectedEpisodes.get(position));
                holder.episodeButtons[i].setOnClickListener(listener);
            }

            // The last row gets the bottom background and every other row the middle one; both
            // cases are set each time because a recycled view may carry the other background.
            if (position == getCount() - 1) {
                convertView.setBackgroundResource(R.drawable.item_bottom_bg);
            } else {
                convertView.setBackgroundResource(R.drawable.item_mid_bg);
            }

			return convertView;
		}

		public class ViewHolder {
			TextView titleView;
            NetworkImageView imageView;
			ImageButton plusButton,graphButton;
            Button[] episodeButtons;
		}
	}
}
