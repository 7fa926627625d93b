/*
 * Lists reviews in a ListView. newInstance stores the list in the arguments, and onCreateView
 * loads it into the content field and attaches an inner adapter that reads from that field. Each
 * row shows the review's description builder in a TextView, with no background on tablets.
 */
package com.valnonix.newmoove.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonix.newmoove.AppConfig;
import com.valnonix.newmoove.model.Review;
import com.newmoove.R;

import java.util.ArrayList;

public class ReviewsFragment extends Fragment {

    private static final String REVIEWS_KEY = "reviews_key";

    /**
     * Shared with ReviewsAdapter; loadReviews sets it before the adapter is created, and it stays
     * null if no list was passed.
     */
    private ArrayList<Review> content;

    public static ReviewsFragment newInstance(ArrayList<Review> reviews) {
        ReviewsFragment fragment = new ReviewsFragment();
        Bundle args = new Bundle();
        args.putSerializable(REVIEWS_KEY, reviews);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadReviews() {
        content = (ArrayList<Review>) getArguments().getSerializable(REVIEWS_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_reviews, container, false);

        loadReviews();
        ReviewsAdapter adapter = new ReviewsAdapter();
        ListView listView = root.findViewById(R.id.reviews_list_view);
        listView.setAdapter(adapter);

        return root;
    }

    private class ReviewsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list and an empty list both give a count of 0, so the ListView never asks for
            // rows from a missing list.
            return content != null && content.size() > 0 ? content.size() : 0;
        }

        @Override
        public Review getItem(int i) {
            return content.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Inflates only when there is no recycled row; the text is set on every call so
                // that a reused row shows the current review.
                view = getLayoutInflater(null).inflate(R.layout.item_review, viewGroup, false);
            }

            TextView textView = view.findViewById(R.id.item_review_text_view);
            textView.setText(getItem(i).getDescriptionBuilder());
            if (AppConfig.isTablet(view.getContext())) {
                textView.setBackgroundResource(0);
            }

            return view;
        }
    }
}
