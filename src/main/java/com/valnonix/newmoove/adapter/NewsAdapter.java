/*
 * Shows a header, a list of news entries and a blank footer row in a grid-backed RecyclerView by
 * filling in the slot callbacks of HeaderRecyclerViewAdapter. The constructor makes the header and
 * footer rows span the whole grid width. The header shows the text of an optional MotivationBoost,
 * and each item shows an image, title and text from its News entry. One click listener is shared
 * by the header title and every item view, and enabled items carry their list index as view tag.
 */
package com.valnonix.newmoove.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.adapter.custom.HeaderRecyclerViewAdapter;
import com.valnonix.newmoove.model.MotivationBoost;
import com.valnonix.newmoove.model.News;
import com.newmoove.R;

import java.util.ArrayList;

public class NewsAdapter extends HeaderRecyclerViewAdapter<NewsAdapter.ViewHolder> {
    /**
     * Backing list read by index at bind time; null or empty means no items and no footer, leaving
     * only the header row.
     */
    private ArrayList<News> content;
    private View.OnClickListener clickListener;
    private MotivationBoost boost;

    public NewsAdapter(ArrayList<News> content, RecyclerView recyclerView, View.OnClickListener clickListener){
        this.content = content;
        this.clickListener = clickListener;
        // The RecyclerView must already have a GridLayoutManager set, otherwise this cast throws.
        final GridLayoutManager layoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
        // Spans follow the adapter's own positions: with span count 2 and four entries, positions
        // 0 and 5 take 2 spans and positions 1 to 4 take 1 each; with an empty list the header at
        // position 0 is the only row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // header and footer take the full row, items one span each
                return position == 0 || position == getItemCount() - 1 ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    /**
     * The text is read only when the header is bound, so a boost set after that appears once the
     * header row is bound again.
     */
    public void setBoost(MotivationBoost boost) {
        this.boost = boost;
    }

    @Override
    public boolean useHeader() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType){
         View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_motivation_header, parent, false);
        NewsHeaderHolder holder = new NewsHeaderHolder(v);
        // The description view, not the title, receives the boost text; the title view gets the
        // click listener.
        holder.titleView = (TextView)v.findViewById(R.id.motivation_description);
        v.findViewById(R.id.motivation_title).setOnClickListener(clickListener);
        return holder;
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position){
        // Without a boost the header keeps whatever text its layout provides.
        if(boost != null){
            ((NewsHeaderHolder)holder).titleView.setText(boost.getText());
        }
    }

    @Override
    public boolean useFooter(){
        // The footer exists only alongside at least one entry, which the bottom-background test in
        // onBindBasicItemView relies on.
        return content != null && !content.isEmpty();
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType){
        View view = new View(parent.getContext());
        // set the height of footer
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
        return new StaticHolder(view);
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position){
    }

    @Override
    public ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_news, parent, false);
        ViewHolder holder = new ViewHolder(v);
        holder.itemView.setOnClickListener(clickListener);
        return holder;
    }

    @Override
    public void onBindBasicItemView(ViewHolder holder, int position) {
        // position is already an index into content, because the base class removes the header
        // slot before calling here.
        News news = content.get(position);
        // Dummy entries are disabled and lose their arrow, so they act as non-clickable
        // placeholders; only real entries get their index as tag.
        if(!news.isDummy()){
            holder.itemView.setEnabled(true);
            holder.itemView.setTag(position);
            holder.arrowImageView.setVisibility(View.VISIBLE);
        }else{
            holder.itemView.setEnabled(false);
            holder.arrowImageView.setVisibility(View.GONE);
        }
        // The image is fetched from the entry's URL through the app-wide Volley image loader.
        holder.iconImageView.setImageUrl(news.getImageUrl(), AppController.getImageLoader());
        holder.titleTextView.setText(news.getTitle());
        holder.descriptionTextView.setText(news.getText());

        // the last basic item (item count includes header and footer) gets the bottom background
        if(position != getItemCount() - 3){
            // Example: with five entries getItemCount is 7, so index 4 equals 7 - 3 and only that
            // row gets the bottom background.
            holder.itemView.setBackgroundResource(R.drawable.item_list_mid_bg);
        }else{
            holder.itemView.setBackgroundResource(R.drawable.item_list_bottom_bg);
        }
    }

    @Override
    public int getBasicItemCount() {
        // Null content counts as zero entries rather than failing.
        return content != null && !content.isEmpty() ? content.size() : 0;
    }

    @Override
    public int getBasicItemType(int position) {
        // A single item type, which the base class reports to RecyclerView as 2.
        return 0;
    }

    /**
     * Holder for one news row; its four views are looked up once from item_news.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public NetworkImageView iconImageView;
        public TextView titleTextView;
        public TextView descriptionTextView;
        public ImageView arrowImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconImageView = (NetworkImageView) itemView.findViewById(R.id.item_news_image);
            titleTextView = (TextView) itemView.findViewById(R.id.item_news_title_view);
            descriptionTextView = (TextView) itemView.findViewById(R.id.item_news_description_view);
            arrowImageView = (ImageView) itemView.findViewById(R.id.inner_arrow);
        }
    }

    public static class StaticHolder extends RecyclerView.ViewHolder {
        public StaticHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * titleView is assigned by onCreateHeaderViewHolder, not by this constructor.
     */
    public static class NewsHeaderHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public NewsHeaderHolder(View itemView) {
            super(itemView);

        }
    }
}
