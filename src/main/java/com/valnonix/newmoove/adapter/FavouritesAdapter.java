/*
 * Shows a list of courses in a grid RecyclerView through the base header adapter, with a 40-pixel
 * blank spacer at the top and, when there are courses, another at the bottom. The constructor sets
 * the grid's span lookup so the first and last positions fill a whole row. Each course cell shows
 * the title, trainer, duration with an apostrophe appended, image, favourite icon and a done mark
 * for completed courses. It also picks a top, middle or bottom background from its place in the
 * list. Dummy courses collapse their content and take no clicks.
 */
package com.valnonix.newmoove.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.adapter.custom.HeaderRecyclerViewAdapter;
import com.valnonix.newmoove.model.Course;
import com.newmoove.R;

import java.util.ArrayList;

public class FavouritesAdapter extends HeaderRecyclerViewAdapter<FavouritesAdapter.ViewHolder> {

    /**
     * Held by reference; a null or empty list gives no course cells and no footer, only the top
     * spacer.
     */
    private ArrayList<Course> content;
    private View.OnClickListener listener;

    public FavouritesAdapter(final ArrayList<Course> content, RecyclerView recyclerView, View.OnClickListener clickListener) {
        this.content = content;
        this.listener = clickListener;

        // Needs a GridLayoutManager already set on the RecyclerView, or this cast throws
        // ClassCastException.
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                if (position == 0 || position == getItemCount() - 1) {
                    return layoutManager.getSpanCount();
                }

                return 1;
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout contentView;
        public TextView titleTextView;
        public TextView trainerTextView;
        public NetworkImageView iconImageView;
        public TextView durationTextView;
        public ImageView doneImageView;
        public ImageView favouriteImageView;

        public ViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_favourite, parent, false);
        ViewHolder vh = new ViewHolder(view);

        // The listener is attached here and again in every non-dummy bind, because binding a dummy
        // removes it from the recycled holder.
        vh.itemView.setOnClickListener(listener);
        vh.titleTextView = (TextView) view.findViewById(R.id.item_course_title_view);
        vh.trainerTextView = (TextView) view.findViewById(R.id.item_course_trainer_view);
        vh.durationTextView = (TextView) view.findViewById(R.id.item_course_duration_view);
        vh.iconImageView = (NetworkImageView) view.findViewById(R.id.item_course_image_view);
        vh.favouriteImageView = (ImageView) view.findViewById(R.id.item_course_favourite_view);
        vh.doneImageView = (ImageView) view.findViewById(R.id.item_course_done_view);
        vh.contentView = (RelativeLayout) view.findViewById(R.id.item_course_content_view);

        return vh;
    }

    @Override
    public void onBindBasicItemView(ViewHolder holder, final int position) {
        Course course = content.get(position);

        // If getItemCount() counts the two spacers, 4 courses give 6 items: course 0 gets the top
        // background, courses 1 and 2 the middle one and course 3 (6 - 3) the bottom one. A single
        // course is both index 0 and getItemCount() - 3, and the top check wins.
        if (position == 0) {
            holder.itemView.setBackgroundResource(R.drawable.item_list_top_bg);
        } else if (position == (getItemCount() - 3)) {
            holder.itemView.setBackgroundResource(R.drawable.item_list_bottom_bg);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.item_list_mid_bg);
        }

        // Dummies use GONE, which, unlike INVISIBLE, frees the content's space; they also lose
        // their enabled state and listener until rebound as a real course.
        if(course.isDummy()){
            holder.itemView.setEnabled(false);
            holder.itemView.setOnClickListener(null);
            holder.contentView.setVisibility(View.GONE);
        }else{
            holder.itemView.setEnabled(true);
            holder.itemView.setOnClickListener(listener);
            holder.contentView.setVisibility(View.VISIBLE);

            holder.titleTextView.setText(course.getTitle());
            // The tag is one more than the course's index in content.
            holder.itemView.setTag(position + 1);

            holder.trainerTextView.setText("TrainerIn: " + course.getTrainer());
            // The duration gets a trailing apostrophe, so 30 is shown as 30'.
            holder.durationTextView.setText(course.getDuration() + "'");
            holder.iconImageView.setImageUrl(course.getImageURL(), AppController.getImageLoader());

            holder.favouriteImageView.setVisibility(View.VISIBLE);
            // Set on every bind so a recycled cell never keeps a stale done mark.
            holder.doneImageView.setVisibility(course.isCompleted() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getBasicItemCount() {
        return (content != null && !content.isEmpty()) ? content.size() : 0;
    }

    @Override
    public int getBasicItemType(int position) {
        return 0;
    }

    @Override
    public boolean useHeader() {
        return true;
    }

    public static class StaticHolder extends RecyclerView.ViewHolder {
        public StaticHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // The top spacer is a plain 40-pixel view; the size is in pixels, so its height varies
        // with screen density.
        View view = new View(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                40));

        return new StaticHolder(view);
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public boolean useFooter() {
        // The footer appears only when there is at least one course.
        return (content != null && !content.isEmpty());
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = new View(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                40));

        return new StaticHolder(view);
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {

    }
}
