/*
 * Feeds a grid RecyclerView with diet plans, placed between a header inflated from a layout and a
 * 40-pixel blank footer, through the base adapter's separate header, basic item and footer
 * callbacks. The constructor replaces the grid's span lookup so the first and last adapter
 * positions fill a whole row while plans sit one per column. Plans flagged as dummy keep their
 * cell but show nothing and take no clicks. Other cells pass clicks to the listener given to the
 * constructor and carry their position as the view tag.
 */
package com.valnonix.newmoove.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.adapter.custom.HeaderRecyclerViewAdapter;
import com.valnonix.newmoove.model.DietPlan;
import com.newmoove.R;

import java.util.ArrayList;

public class DietPDFdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; a null or empty list yields no plan cells and no footer,
     * leaving only the header.
     */
    private ArrayList<DietPlan> content;
    private View.OnClickListener clickListener;

    public DietPDFdapter(final ArrayList<DietPlan> content, RecyclerView recyclerView, View.OnClickListener listener) {
        this.content = content;
        this.clickListener = listener;

        // The RecyclerView must already use a GridLayoutManager, or this cast throws
        // ClassCastException; with no manager set, the next line throws NullPointerException.
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // The first and final positions span the full row so the header and footer stretch
                // across every column; with 3 columns, each other position takes 1 of 3.
                if (position == 0 || position == getItemCount() - 1) {
                    return layoutManager.getSpanCount();
                }

                return 1;
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public NetworkImageView iconImageView;
        public TextView duration;
        public TextView description;
        public RelativeLayout contentView;

        public ViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, final int viewType) {

        // Child views are looked up once here and cached on the holder, so binding never searches
        // the view tree again.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diet_pdf, parent, false);
        ViewHolder vh = new ViewHolder(view);

        vh.iconImageView = (NetworkImageView) view.findViewById(R.id.item_cook_video_image_view);
        vh.title = (TextView) view.findViewById(R.id.item_cook_video_title_view);
        vh.duration = (TextView) view.findViewById(R.id.item_cook_video_duration_view);
        vh.contentView = (RelativeLayout) view.findViewById(R.id.item_cook_content_view);

        vh.description = (TextView) view.findViewById(R.id.item_cook_video_description_view);
        vh.itemView.setOnClickListener(clickListener);

        return vh;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = ((ViewHolder) viewHolder);
        DietPlan model = content.get(position);

        // If getItemCount() counts the header and footer around the plans, getItemCount() - 3 is
        // the last plan's index: 5 plans give 7 items, so plan 4 gets the bottom background and
        // plans 0 to 3 the middle one.
        if (position != (getItemCount() - 3)) {
            viewHolder.itemView.setBackgroundResource(R.drawable.item_list_mid_bg);
        } else {
            viewHolder.itemView.setBackgroundResource(R.drawable.item_list_bottom_bg);
        }

        // Visibility and listener are restored on every bind because holders are recycled; without
        // this, a cell that once showed a dummy would stay blank and unclickable.
        holder.contentView.setVisibility(View.VISIBLE);
        viewHolder.itemView.setOnClickListener(clickListener);
        if(model.isDummy()){
            viewHolder.itemView.setOnClickListener(null);
            holder.contentView.setVisibility(View.INVISIBLE);
        }else{
            // The tag is the plan's index in content, which the shared click listener can read
            // back from the clicked view.
            holder.itemView.setTag(position);
            holder.iconImageView.setImageUrl(model.getImageURL(), AppController.getImageLoader());
            holder.title.setText(model.getHeadline());
            holder.duration.setText(model.getDietDescription());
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

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View v) {
            super(v);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_diet_pdf_header, parent, false);

        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public boolean useFooter() {
        return (content != null && !content.isEmpty());
    }

    public static class StaticHolder extends RecyclerView.ViewHolder {
        public StaticHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // The footer is a bare 40-pixel spacer; LayoutParams sizes are in pixels, so its visible
        // height depends on screen density.
        View view = new View(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                40));

        return new StaticHolder(view);
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {

    }
}
