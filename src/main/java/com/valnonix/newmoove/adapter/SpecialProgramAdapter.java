/*
 * Presents special programs as a grid with a fixed header, one image tile per program and a blank
 * footer row, built on HeaderRecyclerViewAdapter. The constructor makes the header and footer span
 * the full row width. The header carries an info button and the tiles show each program's small
 * image. A single click listener serves the info button and every tile, and each tile's view tag
 * holds its index into the program list. Dummy programs are shown disabled, without image or
 * arrow.
 */
package com.valnonix.newmoove.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.adapter.custom.HeaderRecyclerViewAdapter;
import com.valnonix.newmoove.model.SpecialProgram;
import com.newmoove.R;

import java.util.ArrayList;

public class SpecialProgramAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder> {

    private View.OnClickListener clickListener;

    /**
     * Null or empty means no tiles and no footer, leaving only the header row.
     */
    private ArrayList<SpecialProgram> content;

    public SpecialProgramAdapter(ArrayList<SpecialProgram> content, RecyclerView recyclerView, View.OnClickListener clickListener){
        this.content = content;
        this.clickListener = clickListener;
        // The RecyclerView must already have a GridLayoutManager set, otherwise this cast throws.
        final GridLayoutManager layoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
        // Example: with span count 3 and two programs getItemCount is 4, so positions 0 and 3 take
        // 3 spans and positions 1 and 2 take 1 each.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // header and footer take the full row, items one span each
                return position == 0 || position == getItemCount() - 1 ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    @Override
    public boolean useHeader() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_special_header, parent, false);
       // Views are looked up here and stored on the holder, because the holder constructors leave
       // their fields unset.
       SpecialHeaderHolder holder = new SpecialHeaderHolder(v);
        holder.titleView = (TextView)v.findViewById(R.id.header_special_title);
        holder.infoButton = (ImageButton) v.findViewById(R.id.header_special_button);
        holder.infoButton.setOnClickListener(clickListener);
        return holder;
    }

    /**
     * Nothing is bound per header; it shows only what its layout provides.
     */
    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position){
    }

    @Override
    public boolean useFooter(){
        return content != null && !content.isEmpty();
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType){
        View view = new View(parent.getContext());
        // set the height of footer
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
        // A 40-pixel blank spacer, present only when at least one tile exists.
        return new SpecialProgramAdapter.StaticHolder(view);
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position){
    }

    @Override
    public int getBasicItemCount() {
        return content != null && !content.isEmpty() ? content.size() : 0;
    }

    @Override
    public int getBasicItemType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_special_program, parent, false);
        ViewHolder holder = new ViewHolder(v);
        holder.iconImageView = (NetworkImageView) v.findViewById(R.id.item_special_image);
        holder.arrowImageView = (ImageView) v.findViewById(R.id.inner_arrow);
        // The same listener also handles the header info button; tiles are told apart by their
        // tag.
        holder.itemView.setOnClickListener(clickListener);
        return holder;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        SpecialProgram item = content.get(position);
        // The tag is set for dummy programs too, and position is already the list index with the
        // header slot removed.
        holder.itemView.setTag(position);
        // The dummy branch passes a null URL in place of the program's, so a recycled view is not
        // left pointing at an earlier program's image.
        if(!item.isDummy()){
            ((ViewHolder)holder).iconImageView.setImageUrl(item.getImageSmallURL(), AppController.getImageLoader());
           ((ViewHolder)holder).arrowImageView.setVisibility(View.VISIBLE);
            holder.itemView.setEnabled(true);
        }else{
            ((ViewHolder)holder).iconImageView.setImageUrl(null, null);
            ((ViewHolder)holder).arrowImageView.setVisibility(View.GONE);
            holder.itemView.setEnabled(false);
        }

        // the last basic item (item count includes header and footer) gets the bottom background
        if(position != getItemCount() - 3){
            // Example: with three programs getItemCount is 5, so index 2 equals 5 - 3 and only
            // that tile gets the bottom background.
            holder.itemView.setBackgroundResource(R.drawable.item_list_mid_bg);
        }else{
            holder.itemView.setBackgroundResource(R.drawable.item_list_bottom_bg);
        }
    }

    /**
     * Fields are filled by onCreateBasicItemViewHolder, so a holder built elsewhere has both
     * fields null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public NetworkImageView iconImageView;
        public ImageView arrowImageView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Fields are filled by onCreateHeaderViewHolder, not by this constructor.
     */
    public static class SpecialHeaderHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public ImageButton infoButton;
        public SpecialHeaderHolder(View itemView) {
            super(itemView);

        }
    }
    public static class StaticHolder extends RecyclerView.ViewHolder {
        public StaticHolder(View itemView) {
            super(itemView);
        }
    }
}
