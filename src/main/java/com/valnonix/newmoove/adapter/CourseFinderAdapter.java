/*
 * Fills a RecyclerView with a list of courses, placed below a header that holds a cover-flow
 * gallery of categories and labels for level and duration. A small blank footer follows the list
 * when the list is not empty. HeaderRecyclerViewAdapter calls the Basic, Header and Footer hooks,
 * and the position passed to the basic hooks is used directly as an index into content. The header
 * holder is kept in a field when it is created, so later header binds use that field and ignore
 * their argument. Callers set selectedIndex, galleryListener and searchParams, then call
 * updateSearchParameters or updateContent to rebind everything through notifyDataSetChanged.
 */
package com.valnonix.newmoove.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.adapter.custom.HeaderRecyclerViewAdapter;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.model.Course;
import com.valnonix.newmoove.model.CourseSearch;
import com.valnonix.newmoove.widget.coverflow.FeatureCoverFlow;
import com.newmoove.R;

import java.util.ArrayList;

public class CourseFinderAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, so changes the caller makes to this list show up after the next
     * updateContent.
     */
    protected ArrayList<Course> content;
    protected View.OnClickListener listener;
    protected FeatureCoverFlow.OnScrollPositionListener galleryListener;
    /**
     * Null until updateSearchParameters is called; while it is null, header binds leave the level
     * and duration labels untouched.
     */
    protected CourseSearch searchParams;
    /**
     * Gallery index that each header bind scrolls back to.
     */
    protected int selectedIndex;
    /**
     * Filled once in the constructor with DataManager.getCategories() and never reloaded
     * afterwards.
     */
    protected CoverFlowAdapter adapter;
    private HeaderViewHolder headerHolder;

    /**
     * Shown in place of a level or duration title when the search index is 0.
     */
    public static final String EMPTY_STRING = "";

    public CourseFinderAdapter(Context context, ArrayList<Course> content, View.OnClickListener listener) {
        this.content = content;
        this.listener = listener;
        adapter = new CoverFlowAdapter(context);
        adapter.setData(DataManager.getCategories());
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setGalleryListener(FeatureCoverFlow.OnScrollPositionListener galleryListener) {
        this.galleryListener = galleryListener;
    }

    public void hideHeader(boolean hide) {
    }

    public void updateContent() {
        this.notifyDataSetChanged();
    }

    public void updateSearchParameters(CourseSearch params) {
        this.searchParams = params;
        updateContent();
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_finder, parent, false);

        ViewHolder holder = new ViewHolder(view);
        // Every row shares one listener, so the listener tells rows apart by the tag set in
        // onBindBasicItemView.
        holder.itemView.setOnClickListener(listener);
        holder.titleTextView = (TextView) view.findViewById(R.id.item_course_title_view);
        holder.trainerTextView = (TextView) view.findViewById(R.id.item_course_trainer_view);
        holder.durationTextView = (TextView) view.findViewById(R.id.item_course_duration_view);
        holder.iconImageView = (NetworkImageView) view.findViewById(R.id.item_course_image_view);
        holder.favouriteImageView = (ImageView) view.findViewById(R.id.item_course_favourite_view);
        holder.doneImageView = (ImageView) view.findViewById(R.id.item_course_done_view);
        return holder;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder courseHolder = (ViewHolder) holder;
        Course item = content.get(position);

        // The tag is the content index plus one, so the first course gets tag 1.
        courseHolder.itemView.setTag(position + 1);
        courseHolder.titleTextView.setText(item.getTitle());
        courseHolder.trainerTextView.setText("TrainerIn: " + item.getTrainer());
        courseHolder.durationTextView.setText(item.getDuration() + "'");
        courseHolder.iconImageView.setImageUrl(item.getImageURL(), AppController.getImageLoader());
        courseHolder.favouriteImageView.setVisibility(item.isFavourit() ? View.VISIBLE : View.GONE);
        courseHolder.doneImageView.setVisibility(item.isCompleted() ? View.VISIBLE : View.GONE);
        // Suppose getItemCount also counts the header and footer. Then 5 courses give 7 items, the
        // threshold is 4, and only the last course (index 4) gets the bottom background.
        if (position != getItemCount() - 3) {
            courseHolder.itemView.setBackgroundResource(R.drawable.item_list_mid_bg);
        } else {
            courseHolder.itemView.setBackgroundResource(R.drawable.item_list_bottom_bg);
        }
    }

    @Override
    public int getBasicItemCount() {
        // A null or empty list gives zero course rows, and the header still shows because
        // useHeader is always true.
        return (content != null) && !content.isEmpty() ? content.size() : 0;
    }

    @Override
    public boolean useHeader() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_finder_header, parent, false);
        // Stored so that onBindHeaderView can reach the gallery and labels without casting its
        // argument.
        headerHolder = new HeaderViewHolder(view);
        // The level and duration labels share the row listener, so that listener must tell views
        // apart by more than the row tag.
        headerHolder.levelTextView.setOnClickListener(listener);
        headerHolder.durationTextView.setOnClickListener(listener);

        headerHolder.coverFlow = (FeatureCoverFlow) view.findViewById(R.id.finder_header_gallery);

        headerHolder.coverFlow.setAdapter(adapter);
        headerHolder.coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                headerHolder.coverFlow.scrollToPositionIfEndless(position);
            }
        });
        // galleryListener is read only here, so setting it after the header exists does not reach
        // the gallery.
        headerHolder.coverFlow.setOnScrollPositionListener(galleryListener);
        return headerHolder;
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder headerHolderCommon, int position) {
        headerHolder.coverFlow.scrollToPosition(selectedIndex);

        if (searchParams != null) {
            // The array lookup runs before the zero check, so the index must lie inside
            // COURSE_LEVEL_TITLES even when it is 0. An index of 0 then turns the label blank.
            String level = Constants.COURSE_LEVEL_TITLES[searchParams.getLevelIndex()];
            if (searchParams.getLevelIndex() == 0) {
                level = EMPTY_STRING;
            }
            headerHolder.levelTextView.setText(level);

            // Same rule as for level: the index must lie inside COURSE_DURATION_TITLES, and 0
            // gives a blank label.
            String duration = Constants.COURSE_DURATION_TITLES[searchParams.getDurationIndex()];
            if (searchParams.getDurationIndex() == 0) {
                duration = EMPTY_STRING;
            }
            headerHolder.durationTextView.setText(duration);
        }
    }

    @Override
    public boolean useFooter() {
        // The footer spacer appears only when there is at least one course.
        return (content != null) && !content.isEmpty();
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = new View(parent.getContext());
        // A blank spacer that fills the width and is 40 pixels tall, because LayoutParams sizes
        // are in pixels.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
        return new StaticHolder(view);
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getBasicItemType(int position) {
        // All course rows share one view type, so any holder can be rebound to any course.
        return 0;
    }

    /**
     * Header views. coverFlow is not found here; onCreateHeaderViewHolder assigns it.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView levelTextView;
        TextView durationTextView;
        FeatureCoverFlow coverFlow;


        public HeaderViewHolder(View view) {
            super(view);
            levelTextView = (TextView) view.findViewById(R.id.finder_header_level_view);
            durationTextView = (TextView) view.findViewById(R.id.finder_header_period_view);
        }
    }

    /**
     * onCreateBasicItemViewHolder fills these fields. contentView and descriptionTextView stay
     * null in this class and are set only by CourseFinderGridAdapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View contentView;
        public TextView titleTextView;
        public TextView trainerTextView;
        public TextView durationTextView;
        public TextView descriptionTextView;
        public NetworkImageView iconImageView;
        public ImageView favouriteImageView;
        public ImageView doneImageView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


    public static class StaticHolder extends RecyclerView.ViewHolder {
        public StaticHolder(View itemView) {
            super(itemView);
        }
    }
}
