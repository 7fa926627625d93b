/*
 * Renders one middle help page: a slide image, a header and a description, all picked by a single
 * index stored in the fragment's arguments. Because one index reads all four parallel arrays, each
 * array must hold the same six entries in the same order. Tablets get the landscape slide set and
 * other devices get the portrait set, and the bitmap is handed to ImageLoadTask rather than set on
 * the view directly.
 */
package com.valnonix.newmoove.activity.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonix.newmoove.AppConfig;
import com.valnonix.newmoove.fragment.BaseFragment;
import com.valnonix.newmoove.util.ImageLoadTask;
import com.newmoove.R;

/**
 * Help fragment for view pager
 */
public class HelpDefaultFragment extends BaseFragment {

    /**
     * Arguments key written by newInstance and read back by getSelectedPosition.
     */
    public static final String POSITION = "position";
    /**
     * Slides used on tablets; entry i belongs with headerResources[i] and descPortResources[i].
     */
    public static final int[] imageResources = new int[] {
            R.drawable.slide_2_land,
            R.drawable.slide_3_land,
            R.drawable.slide_4_land,
            R.drawable.slide_5_land,
            R.drawable.slide_7_land,
            R.drawable.slide_8_land
    };
    /**
     * Slides used on non-tablet devices, in the same order as imageResources.
     */
    public static final int[] imagePortResources = new int[] {
            R.drawable.slide_2_portt,
            R.drawable.slide_3_portt,
            R.drawable.slide_4_portt,
            R.drawable.slide_5_portt,
            R.drawable.slide_7_portt,
            R.drawable.slide_8_portt
    };

    public static final int[] headerResources = new int[] {
            R.string.help_1_header,
            R.string.help_2_header,
            R.string.help_3_header,
            R.string.help_4_header,
            R.string.help_6_header,
            R.string.help_7_header,
    };

    public static final int[] descPortResources = new int[] {
            R.string.help_1_desc_port,
            R.string.help_2_desc_port,
            R.string.help_3_desc_port,
            R.string.help_4_desc_port,
            R.string.help_6_desc_port,
            R.string.help_7_desc_port,
    };

    /**
     * Keeps the index in the arguments bundle instead of a field, so it is still there when the
     * state pager adapter recreates the fragment from saved state.
     */
    public static HelpDefaultFragment newInstance(final int position) {
        final HelpDefaultFragment fragment = new HelpDefaultFragment();

        final Bundle args = new Bundle();
        args.putInt(POSITION, position);
        fragment.setArguments(args);

        return fragment;
    }

    private int getSelectedPosition() {
        // Falls back to 0 when the key is absent, but getArguments() must not be null, so
        // instances should come from newInstance.
        return getArguments().getInt(POSITION, 0);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_help_default, container, false);

        final int selectedPosition = getSelectedPosition();

        final ImageView img = (ImageView) view.findViewById(R.id.help_item_image_view);
        // An index outside 0 to 5 throws ArrayIndexOutOfBoundsException here. For index 4, a
        // tablet loads imageResources[4] and any other device loads imagePortResources[4].
        if (AppConfig.isTablet(getActivity())) {
            new ImageLoadTask(getResources(), img, null).execute(imageResources[selectedPosition]);
        } else {
            new ImageLoadTask(getResources(), img, null).execute(imagePortResources[selectedPosition]);
        }

        final TextView imageDesc = (TextView) view.findViewById(R.id.help_item_description);
        // The description array is the same on every device; only the image set depends on the
        // tablet check.
        imageDesc.setText(descPortResources[selectedPosition]);

        final TextView imageHeader = (TextView) view.findViewById(R.id.help_item_title);
        imageHeader.setText(headerResources[selectedPosition]);

        return view;
    }

}
