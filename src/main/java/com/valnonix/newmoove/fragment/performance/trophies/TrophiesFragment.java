/*
 * Shows the user's bonus points and a swipeable pager of trophy pages, each page showing six
 * medals for one category. onCreateView binds the views, installs the pager adapter and then
 * requests the trophies. A successful response fills the shared content list and refreshes the
 * adapter. TrophiesAdapter builds one TrophyPageFragment per trophy, passing it the trophy, its
 * page index and the last index. The share button hands the trophy of the visible page to the host
 * activity, but only if that activity implements TrophiesFragmentListener.
 */
package com.valnonix.newmoove.fragment.performance.trophies;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.request.TrophiesRequest;
import com.valnonix.newmoove.fragment.BaseFragment;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.model.RequestError;
import com.valnonix.newmoove.model.Trophy;
import com.valnonix.newmoove.widget.alerts.SweetAlertDialog;
import com.newmoove.R;

import java.util.ArrayList;

public class TrophiesFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The host activity implements this to receive the trophy shown on the current pager page when
     * share is tapped.
     */
    public interface TrophiesFragmentListener {
        void onShareClick(Trophy trophy);
    }

    //Data
    private ArrayList<Trophy> content = new ArrayList<>(0);
    /**
     * Inner adapter that reads pages straight from content. It must exist before the first
     * response arrives, because onSuccess notifies it.
     */
    private TrophiesAdapter adapter;

    //Listener
    private TrophiesFragmentListener listener;

    //UI
    private TextView bonusTextView;
    /**
     * Its current item index is also the index into content, which the share button relies on.
     */
    private ViewPager viewPager;

    /**
     * No arguments are stored; the bundle is set empty so getArguments() is not null.
     */
    public static TrophiesFragment newInstance() {
        TrophiesFragment fragment = new TrophiesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public TrophiesFragment() {
        // Required empty public constructor
    }

    /**
     * If the activity does not implement the listener, listener stays null and the share button
     * does nothing.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof TrophiesFragmentListener) {
            listener = (TrophiesFragmentListener) activity;
        }
    }

    /**
     * Clearing the listener stops share taps from reaching an activity the fragment is no longer
     * attached to.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trophies, container, false);

        // initGUI must run first, since setAdapter uses viewPager and onSuccess writes to
        // bonusTextView.
        initGUI(view);
        setAdapter();
        setListeners(view);

        // The request starts after the adapter is set, so the response always has an adapter to
        // notify.
        getTrophies();

        return view;
    }

    private void initGUI(View view) {
        bonusTextView = (TextView) view.findViewById(R.id.trophy_bonus_value_text_view);
        viewPager = (ViewPager) view.findViewById(R.id.trophy_trophy_view_pager);
    }

    private void setListeners(View view) {
        view.findViewById(R.id.trophy_bonus_info_button).setOnClickListener(this);
        view.findViewById(R.id.trophy_trophy_info_button).setOnClickListener(this);
        view.findViewById(R.id.trophy_trophy_share_button).setOnClickListener(this);
    }

    /**
     * The child fragment manager is used because the pages are fragments nested inside this one.
     */
    private void setAdapter() {
        adapter = new TrophiesAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }

    /**
     * API call to get trophies (bonus points and earned medals)
     */
    private void getTrophies() {
        // Without a stored user id, no request is sent, and the bonus text and pager stay as
        // inflated, with zero pages.
        String userId = DataManager.getSharedString(Constants.Shared.USER_ID, null);
        if (userId != null) {
            TrophiesRequest trophiesRequest = new TrophiesRequest();

            AppController.getApiClient().makeRequest(trophiesRequest,
                                                     new ApiClient.RequestListener<
                                                             TrophiesRequest.TrophiesResponse>() {
                                                         @Override
                                                         public void onSuccess(
                                                                 TrophiesRequest.TrophiesResponse response) {
                                                             // The bonus value and the trophy list come from one
                                                             // response, so the two update together.
                                                             bonusTextView
                                                                     .setText(response
                                                                                      .getBonuspoints());
                                                             // The list is cleared and refilled rather than
                                                             // replaced, because the adapter reads this same list
                                                             // object.
                                                             content.clear();
                                                             content.addAll(response.getTrophies());
                                                             adapter.notifyDataSetChanged();
                                                         }

                                                         @Override
                                                         public void onFailure(
                                                                 RequestError requestError) {

                                                         }
                                                     });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trophy_bonus_info_button:
                SweetAlertDialog.showPrettyDialog(getActivity(),
                                                  getString(R.string.trophy_bonus_explanation));
                break;
            case R.id.trophy_trophy_info_button:
                SweetAlertDialog.showPrettyDialog(getActivity(),
                                                  getString(R.string.trophy_medals_explanation));
                break;
            case R.id.trophy_trophy_share_button:
                // Before data arrives content is empty, so the index check turns a share tap into
                // a no-op instead of an out-of-range get.
                if (listener != null && viewPager.getCurrentItem() < content.size()) {
                    listener.onShareClick(content.get(viewPager.getCurrentItem()));
                }
                break;
        }
    }

    /**
     * One pager page. It reads its trophy, its page index and the last index from its arguments,
     * because the system can recreate it through the empty constructor.
     */
    public static class TrophyPageFragment extends Fragment {


        /**
         * The first three arrays run in parallel by medal index 0 to 5: the image view, the
         * description view and the first-page title for each medal.
         */
        private static int[] imageIds = {R.id.trophy_image_1,
                R.id.trophy_image_2,
                R.id.trophy_image_3,
                R.id.trophy_image_4,
                R.id.trophy_image_5,
                R.id.trophy_image_6};

        private static int[] descriptionIds = {R.id.trophy_description_1,
                R.id.trophy_description_2,
                R.id.trophy_description_3,
                R.id.trophy_description_4,
                R.id.trophy_description_5,
                R.id.trophy_description_6};

        private static int[] descriptionFirstTitles = {R.string.trophy_description_1_title,
                R.string.trophy_description_2_title,
                R.string.trophy_description_3_title,
                R.string.trophy_description_4_title,
                R.string.trophy_description_5_title,
                R.string.trophy_description_6_title};

        /**
         * Indexed by page position, not medal index. Its 14 entries match the 14-page cap in
         * getCount, so categoryImages[position] stays in range.
         */
        private static int[] categoryImages = {R.drawable.category_kalorien, //Kalorien
                R.drawable.category_yoga, //Yoga
                R.drawable.category_bodyshaping, //BodyShaping
                R.drawable.category_pilates, //Pilates
                R.drawable.category_dance, //Dance
                R.drawable.category_bodymind, //BodyMind
                R.drawable.category_muskelaufbau, //MuskelAufbau
                R.drawable.category_gesunderkoerper, //GesunderKoerper
                R.drawable.category_rueckenfit, //RückenFit
                R.drawable.category_fitmitstars, //FitMitStars
                R.drawable.category_agefit, //AgeFit
                R.drawable.category_businessfit, //Business Fit
                R.drawable.category_schwangerfit, //Schwanger Fit
                R.drawable.category_minworkout}; //Minuten Workouts

        //Views
        private ImageView categoryImageView;
        private ImageView[] imageViews;
        private TextView categoryTitleView;
        private TextView[] descriptionViews;
        private ImageView arrowLeftImageView;
        private ImageView arrowRightImageView;

        //Data
        private Trophy trophy;

        /**
         * The trophy is stored as a Serializable, so Trophy must be Serializable for the bundle to
         * hold it.
         */
        public static TrophyPageFragment newInstance(int position,
                int lastPosition,
                Trophy trophy) {
            TrophyPageFragment fragment = new TrophyPageFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            args.putInt("last_position", lastPosition);
            args.putSerializable("trophy", trophy);
            fragment.setArguments(args);
            return fragment;
        }

        private int getPosition() {
            return getArguments().getInt("position");
        }

        private int getLastPosition() {
            return getArguments().getInt("last_position");
        }

        private Trophy getTrophy() {
            return (Trophy) getArguments().getSerializable("trophy");
        }

        public TrophyPageFragment() {
            // Required empty public constructor
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState) {

            // Read before initGUI, because initGUI and setEarned both dereference trophy.
            trophy = getTrophy();
            int position = getPosition();

            View view = inflater.inflate(R.layout.fragment_trophy_page,
                                         container,
                                         false);

            initGUI(view, position);

            return view;
        }

        private void initGUI(View view, int position) {
            //Sets image items
            categoryImageView = (ImageView) view.findViewById(R.id.trophy_category_image_view);
            arrowLeftImageView = (ImageView) view.findViewById(R.id.trophy_arrow_left_image_view);
            arrowRightImageView = (ImageView) view.findViewById(R.id.trophy_arrow_right_image_view);

            // Page 0 gets the first category drawable, page 1 the second, and so on.
            categoryImageView.setImageResource(categoryImages[position]);

            //Set text item
            categoryTitleView = (TextView) view.findViewById(R.id.trophy_category_title_view);
            categoryTitleView.setText(trophy.getName());

            //Set medal items
            imageViews = new ImageView[6];
            descriptionViews = new TextView[6];
            // The fixed count of 6 must match the length of imageIds and descriptionIds and of
            // each row in TROPHY_ICONS.
            for (int i = 0; i < 6; i++) {
                imageViews[i] = (ImageView) view.findViewById(imageIds[i]);
                // The icon row is picked by page and the column by medal, so page 2, medal 4 uses
                // TROPHY_ICONS[2][4].
                imageViews[i].setImageResource(DataManager.TROPHY_ICONS[position][i]);

                descriptionViews[i] = (TextView) view.findViewById(descriptionIds[i]);
                setEarned(i);
            }

            // If it is the first trophy, we hide the left arrow
            if (getPosition() == 0) {
                arrowLeftImageView.setVisibility(View.INVISIBLE);
            }

            // If it is the last trophy, we hide the right arrow
            if (getPosition() == getLastPosition()) {
                arrowRightImageView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * The parameter is a medal index from 0 to 5, while getPosition() is the page index.
         */
        private void setEarned(int position) {
            // An earned medal is drawn fully opaque (255) and an unearned one faded (64).
            // getEarned() must have at least six entries.
            imageViews[position].setImageAlpha(trophy.getEarned()[position] ? 255 : 64);
            // We display the alternative text only for the first trophy
            if (getPosition() == 0) {
                descriptionViews[position].setText(descriptionFirstTitles[position]);
            }
        }

    }

    /**
     * FragmentPagerAdapter keeps the fragments it has created, so getItem runs once per position,
     * not on every swipe.
     */
    public class TrophiesAdapter extends FragmentPagerAdapter {

        public TrophiesAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            // lastPosition is derived from the page count. For example, 5 trophies give 4, so the
            // right arrow is hidden on page 4.
            return TrophyPageFragment.newInstance(position,
                                                  getCount() - 1,
                                                  content.get(position));
        }

        @Override
        public int getCount() {
            // Capped at 14, the number of category images. For example, 20 trophies give 14 pages,
            // and the right arrow hides on page 13.
            return Math.min(content.size(), 14);
        }
    }
}
