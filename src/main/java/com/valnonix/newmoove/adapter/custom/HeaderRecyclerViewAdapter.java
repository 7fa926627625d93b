/*
 * Wraps a subclass's item list with an optional header row at position 0 and an optional footer
 * row at the last position, translating positions and view types for it. getItemCount adds one
 * slot for each enabled extra row. getItemViewType gives the header and footer reserved types and
 * shifts item types up by 2, and onCreateViewHolder undoes that shift. onBindViewHolder strips the
 * header slot so subclasses receive plain list indexes.
 */
package com.valnonix.newmoove.adapter.custom;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class HeaderRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter{

    // basic item view types are shifted by this amount to stay clear of header and footer types
    private static final int TYPE_ADAPTEE_OFFSET = 2;

    /**
     * Reserved types for header and footer, kept apart from item types, which land 2 above what
     * getBasicItemType returns.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE+1;

    public abstract boolean useHeader();
    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);
    public abstract void onBindHeaderView(RecyclerView.ViewHolder holder, int position);

    public abstract boolean useFooter();
    public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);
    public abstract void onBindFooterView(RecyclerView.ViewHolder holder, int position);

    public abstract int getBasicItemCount();

    public abstract int getBasicItemType(int position);

    public abstract VH onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindBasicItemView(final VH holder, int position);

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER: {
                return onCreateHeaderViewHolder(parent, viewType);
            }
            case TYPE_FOOTER: {
                return onCreateFooterViewHolder(parent, viewType);
            }
            default: {
                return onCreateBasicItemViewHolder(parent, viewType - TYPE_ADAPTEE_OFFSET);
            }
        }
    }


    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Checking the holder type as well as the position keeps an item at position 0, when no
        // header is used, from reaching the header binder.
        if (position == 0 && holder.getItemViewType() == TYPE_HEADER) {
            onBindHeaderView(holder, position);
            return;
        }

        if (position == getItemCount() - 1 && holder.getItemViewType() == TYPE_FOOTER) {
            onBindFooterView(holder, position);
            return;
        }
        // Example: with a header, adapter position 3 binds list index 2.
        onBindBasicItemView((VH)holder, position-(useHeader() ? 1 : 0));
    }

    @Override
    public int getItemCount() {
        return (useHeader() ? 1 : 0) + getBasicItemCount() + (useFooter() ? 1 : 0);
    }

    public int getItemViewType(int position) {
        if (position == 0 && useHeader()) {
            return TYPE_HEADER;
        }
        if (position == getItemCount() - 1 && useFooter()) {
            return TYPE_FOOTER;
        }
        // Rejects types at or above MAX_VALUE - 2 so that adding the offset cannot overflow into
        // the negative range where the header and footer types sit.
        if (getBasicItemType(position-(useHeader() ?  1 : 0)) >= Integer.MAX_VALUE-2)
            throw new IllegalStateException("HeaderRecyclerViewAdapter offsets your BasicItemType by "+TYPE_ADAPTEE_OFFSET+".");
        return getBasicItemType(position-(useHeader() ?  1 : 0)) + TYPE_ADAPTEE_OFFSET;
    }
}
