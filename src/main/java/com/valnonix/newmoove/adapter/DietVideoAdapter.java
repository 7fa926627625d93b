/*
 * Lists cooking videos in a grid RecyclerView through the base header adapter, with a layout that
 * depends on AppConfig.isTablet. On phones the first video is drawn in a large header cell and the
 * basic cells show the rest, so both the item count and the content lookup are shifted by one. On
 * tablets the header is a static layout and every video gets its own cell. A 40-pixel blank footer
 * follows when there is content, and the constructor makes the first and last positions span the
 * whole grid row. Dummy videos keep their space but are hidden, disabled and unclickable.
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
import com.valnonix.newmoove.AppConfig;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.adapter.custom.HeaderRecyclerViewAdapter;
import com.valnonix.newmoove.model.CookVideoModel;
import com.newmoove.R;

import java.util.ArrayList;

public class DietVideoAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; null or empty yields no video cells, no footer and, on phones, a header
     * with its content hidden.
     */
    private ArrayList<CookVideoModel> content;
    private View.OnClickListener clickListener;

    public DietVideoAdapter(final ArrayList<CookVideoModel> content, RecyclerView recyclerView, View.OnClickListener listener) {
        this.content = content;
        this.clickListener = listener;

        // Requires a GridLayoutManager already set on the RecyclerView, or the cast throws
        // ClassCastException.
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Full-width first and last positions let the header and footer cross all columns;
                // other cells take one column each.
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

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_receipt, parent, false);
        ViewHolder vh = new ViewHolder(view);

        vh.iconImageView = (NetworkImageView) view.findViewById(R.id.item_cook_video_image_view);
        vh.title = (TextView) view.findViewById(R.id.item_cook_video_title_view);
        vh.duration = (TextView) view.findViewById(R.id.item_cook_video_duration_view);
        vh.contentView = (RelativeLayout) view.findViewById(R.id.item_cook_content_view);

        vh.description = (TextView) view.findViewById(R.id.item_cook_video_description_view);

        // Placeholder tag; binding overwrites it for every non-dummy video.
        vh.itemView.setTag(1);
        vh.itemView.setOnClickListener(clickListener);

        return vh;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = ((ViewHolder) viewHolder);
        CookVideoModel model;

        // On phones the first video is shown in the header, so items are shifted by one
        if (AppConfig.isTablet(AppController.getInstance().getApplicationContext())) {
            model = content.get(position);
        } else {
            model = content.get(position + 1);
        }

        // On a phone with 5 videos there are 4 cells; counting header and footer that makes 6
        // items, and 6 - 3 = 3 is the last cell, which gets the bottom background.
        if (position != (getItemCount() - 3)) {
            viewHolder.itemView.setBackgroundResource(R.drawable.item_list_mid_bg);
        } else {
            viewHolder.itemView.setBackgroundResource(R.drawable.item_list_bottom_bg);
        }

        holder.contentView.setVisibility(View.VISIBLE);
        // Enabled state, listener and visibility are restored on each bind, since a recycled
        // holder may last have shown a dummy.
        viewHolder.itemView.setEnabled(true);
        viewHolder.itemView.setOnClickListener(clickListener);

        if(model.isDummy()){
            viewHolder.itemView.setEnabled(false);
            viewHolder.itemView.setOnClickListener(null);
            holder.contentView.setVisibility(View.INVISIBLE);
        }else{
            // The tag is position + 1, which on phones is the video's index in content: cell 2
            // shows content.get(3) and is tagged 3.
            holder.itemView.setTag(position + 1);
            holder.iconImageView.setImageUrl(model.getImageURL(), AppController.getImageLoader());
            holder.title.setText(model.getHeadline());
            holder.duration.setText(model.getText());
        }
    }

    @Override
    public int getBasicItemCount() {
        // Example: 5 videos give 5 cells on a tablet but 4 on a phone, because video 0 goes to the
        // header; size - 1 cannot go negative here because the list is non-empty.
        int count = 0;
        if (content != null && !content.isEmpty()) {
            if (AppConfig.isTablet(AppController.getInstance().getApplicationContext())) {
                count = content.size();
            } else {
                count = content.size() - 1;
            }
        }

        return count;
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
        RecyclerView.ViewHolder vh;

        // The tablet header is inflated with nothing bound to it; the phone header reuses
        // ViewHolder with header-specific view ids, so onBindHeaderView can fill it like a video
        // cell.
        if (AppConfig.isTablet(AppController.getInstance().getApplicationContext())) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_cook_tablet_header, parent, false);
            vh = new HeaderHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_cook_header, parent, false);
            ViewHolder headerHolder = new ViewHolder(view);
            vh = headerHolder;
            headerHolder.iconImageView = (NetworkImageView) view.findViewById(R.id.item_cook_video_header_image_view);
            headerHolder.title = (TextView) view.findViewById(R.id.item_cook_video_title_view);
            headerHolder.duration = (TextView) view.findViewById(R.id.item_cook_video_duration_header_view);
            headerHolder.contentView = (RelativeLayout) view.findViewById(R.id.cook_header_layout);
            headerHolder.itemView.setOnClickListener(clickListener);
        }

        return vh;
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder viewHolder, int position) {
        // Only phone headers carry a video; the casts below rely on onCreateHeaderViewHolder
        // having built a ViewHolder on phones.
        if (!AppConfig.isTablet(AppController.getInstance().getApplicationContext())) {
            if(content != null && !content.isEmpty()) {
                CookVideoModel model = content.get(0);

                // The header's tag is its own adapter position; if the header sits at position 0,
                // that equals the index of content.get(0).
                viewHolder.itemView.setTag(position);
                ((ViewHolder) viewHolder).iconImageView.setImageUrl(model.getImageURL(), AppController.getImageLoader());
                ((ViewHolder) viewHolder).title.setText(model.getHeadline());
                ((ViewHolder) viewHolder).duration.setText(model.getText());
                ((ViewHolder) viewHolder).contentView.setVisibility(View.VISIBLE);
            }else{
                ((ViewHolder) viewHolder).contentView.setVisibility(View.GONE);
            }
        }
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
        // Blank 40-pixel spacer; the height is in pixels, not density-independent units.
        View view = new View(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                40));

        return new StaticHolder(view);
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {

    }
}
