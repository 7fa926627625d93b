package com.valnonix.newmoove.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.newmoove.R;

/**
 * Rows of the info list, one per entry in the given order.
 */
public class InfoViewAdapter extends ArrayAdapter<String> {

    public InfoViewAdapter(Context context, String[] items) {
        super(context, R.layout.item_info, items);
    }
}
