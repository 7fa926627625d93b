/*
 * Shows one page of the entrance pager. newInstance stores a position in the arguments, and
 * onCreateView inflates the layout and fills its description TextView from the static content
 * table at that position. The text combines an optional top drawable, a bold title and a plain
 * description, and its gravity depends on whether the page has an image.
 */
package com.valnonix.newmoove.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.newmoove.R;

import java.io.Serializable;

public class EntranceItemFragment extends Fragment {

    public static final String POSITION_KEY = "position_key";

    /**
     * Three fixed pages indexed by position, where a resource id of 0 marks a missing part: page 0
     * has no description, and pages 1 and 2 have no image.
     */
    private static final EntranceModel[] content = new EntranceModel[] {
            new EntranceModel(R.string.login_page_1_title, 0, R.drawable.def_logo_big_def),
            new EntranceModel(R.string.login_page_2_title, R.string.login_page_2_text, 0),
            new EntranceModel(R.string.login_page_3_title, R.string.login_page_3_text, 0)};

    public static EntranceItemFragment newInstance(int position) {
        EntranceItemFragment fragment = new EntranceItemFragment();
        Bundle b = new Bundle();
        b.putInt(POSITION_KEY, position);
        fragment.setArguments(b);
        return fragment;
    }

    private int getSelectedPosition() {
        // Defaults to 0 when the key is missing; the position must be 0, 1 or 2 to index content.
        return getArguments().getInt(POSITION_KEY, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_entrance_item, container, false);

        TextView description = root.findViewById(R.id.entrance_item_description);
        setDescription(description);

        return root;
    }

    private void setDescription(TextView textView) {
        EntranceModel item = content[getSelectedPosition()];

        // A top drawable id of 0 clears the drawable, so text-only pages show no image.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, item.imageResId, 0, 0);
        if (item.imageResId != 0) {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            textView.setGravity(Gravity.LEFT);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (item.titleResId != 0) {
            // Blank lines come before each part, e.g. page 1 builds "\n\n" + title + "\n\n" +
            // text, and only the title's range is bold.
            builder.append("\n\n");
            String inserted = getString(item.titleResId);
            int start = builder.length();
            builder.append(inserted);
            // EXCLUSIVE_EXCLUSIVE keeps the bold from spreading onto the description appended
            // next.
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, start + inserted.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (item.descriptionResId != 0) {
            String inserted = getString(item.descriptionResId);
            builder.append("\n\n");
            builder.append(inserted);
        }

        textView.setText(builder);
    }

    /**
     * Holds string and drawable resource ids for one page; zero means that part is absent.
     */
    public static class EntranceModel implements Serializable {
        public int titleResId;
        public int descriptionResId;
        public int imageResId;

        public EntranceModel(int titleResId, int descriptionResId, int imageResId) {
            this.titleResId = titleResId;
            this.descriptionResId = descriptionResId;
            this.imageResId = imageResId;
        }
    }
}
