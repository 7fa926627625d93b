/*
 * Lays out courses in a grid, grouped into beginner, advanced and expert sections, each opened by
 * a full-width title row. The header adds a duration seek bar and level buttons that jump to the
 * sections. updateContent counts courses by kind and pads each level that has an odd count with
 * one dummy course. It then sorts content by level and builds Section entries, which setSections
 * shifts by the number of title rows before them. Binding maps list positions back to content
 * indices through sectionedPositionToPosition. Seek-bar moves reach
 * CourseFinderGridListener.onDurationChanged only after a 500 ms quiet period, and the level
 * buttons pass onLevelButtonClick an adapter position.
 */
package com.valnonix.newmoove.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.model.Course;
import com.valnonix.newmoove.model.CourseSearch;
import com.valnonix.newmoove.util.Utils;
import com.valnonix.newmoove.widget.coverflow.FeatureCoverFlow;
import com.newmoove.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class CourseFinderGridAdapter extends CourseFinderAdapter {

    /**
     * Keyed by the basic-item position of each section title row, which is sectionedPosition and
     * not the content index.
     */
    private SparseArray<Section> sections = new SparseArray<>();
    private static final int TYPE_COURSE = 100;
    private static final int TYPE_SECTION_FOOTER = 101;
    /**
     * Selectable durations in minutes. The seek bar range 0–60 divided by 10 gives indices 0–6,
     * one for each of the seven entries.
     */
    private static final int[] DURATIONS = new int[]{5, 10, 15, 20, 25, 30, 60};
    /**
     * Index into DURATIONS; the default 6 means 60 minutes.
     */
    private int durationProgress = 6;
    private Handler seekHandler;
    /**
     * Reports the selected minutes. The seek bar listener posts it with a delay, so a quick run of
     * moves reports only the last value.
     */
    Runnable seekRunnable = new Runnable() {

        @Override
        public void run() {
            Log.v("seekRunnable", "seekRunnable: " + DURATIONS[durationProgress]);

            if (gridAdapterListener != null) {
                gridAdapterListener.onDurationChanged(DURATIONS[durationProgress]);
            }
        }
    };
    private CourseComparator courseComparator = new CourseComparator();
    private CourseFinderGridListener gridAdapterListener;

    private int colorBeginner;
    private int colorAdvanced;
    private int colorExpert;
    private int colorItemBeginner;
    private int colorItemAdvanced;
    private int colorItemExpert;

    /**
     * After updateContent, these per-level counts include the dummy padding. They drive the row
     * colors, which header buttons are visible, and the jump targets.
     */
    private int beginnerCoursesCount;
    private int advancedCoursesCount;
    private int expertCoursesCount;
    protected HeaderGridViewHolder headerHolder;


    /**
     * The RecyclerView must already have a GridLayoutManager, because the cast below fails
     * otherwise. The Handler binds to the calling thread's looper.
     */
    public CourseFinderGridAdapter(Context context, ArrayList<Course> content, RecyclerView v, View.OnClickListener listener) {
        super(context, content, listener);
        colorBeginner = context.getResources().getColor(R.color.beginner_section_color);
        colorAdvanced = context.getResources().getColor(R.color.advanced_section_color);
        colorExpert = context.getResources().getColor(R.color.expert_section_color);
        colorItemBeginner = context.getResources().getColor(R.color.beginner_item_bg_color);
        colorItemAdvanced = context.getResources().getColor(R.color.advanced_item_bg_color);
        colorItemExpert = context.getResources().getColor(R.color.expert_item_bg_color);

        seekHandler = new Handler();

        // Pads, sorts and builds sections before the span lookup can ask isSectionHeaderPosition
        // about any row.
        updateContent();

        final GridLayoutManager layoutManager = (GridLayoutManager) v.getLayoutManager();
        // For example, with beginner courses, position 0 (adapter header) and position 1 (beginner
        // title, basic position 0) both take every span.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // the adapter header and section headers take the full row
            @Override
            public int getSpanSize(int position) {
                return position != 0 && !isSectionHeaderPosition(position - 1) ? 1 : layoutManager.getSpanCount();
            }
        });


    }

    public void setListener(CourseFinderGridListener listener) {
        this.gridAdapterListener = listener;
    }

    @Override
    public void hideHeader(boolean hide) {
    }

    @Override
    public void updateContent() {
        beginnerCoursesCount = 0;
        advancedCoursesCount = 0;
        expertCoursesCount = 0;

        for (Course course : content) {
            // Matches kind, ignoring case, against level titles 1 to 3. Courses whose kind matches
            // none of them are not counted.
            if (course.getKind().equalsIgnoreCase(Constants.COURSE_LEVEL_TITLES[1])) {
                beginnerCoursesCount++;
            } else if (course.getKind().equalsIgnoreCase(Constants.COURSE_LEVEL_TITLES[2])) {
                advancedCoursesCount++;
            } else if (course.getKind().equalsIgnoreCase(Constants.COURSE_LEVEL_TITLES[3])) {
                expertCoursesCount++;
            }
        }

        ArrayList<Section> sectionContent = new ArrayList<>(3);

        if (beginnerCoursesCount > 0) {
            // Example: 3 beginner courses get one dummy, so the count becomes 4.
            beginnerCoursesCount += addDummyItems(beginnerCoursesCount, "0");
            sectionContent.add(new Section(0, Constants.COURSE_LEVEL_TITLES[1], colorBeginner));
        }
        if (advancedCoursesCount > 0) {
            advancedCoursesCount += addDummyItems(advancedCoursesCount, "1");
            // Advanced courses start at the padded beginner count in the sorted content. With 4
            // beginners this section's firstPosition is 4.
            sectionContent.add(new Section(beginnerCoursesCount, Constants.COURSE_LEVEL_TITLES[2], colorAdvanced));
        }

        if (expertCoursesCount > 0) {
            expertCoursesCount += addDummyItems(expertCoursesCount, "2");
            // With 4 beginners and 2 advanced courses, the expert section starts at content index
            // 6.
            sectionContent.add(new Section(beginnerCoursesCount + advancedCoursesCount, Constants.COURSE_LEVEL_TITLES[3], colorExpert));
        }

        Section[] sectionsArray = new Section[sectionContent.size()];
        sectionContent.toArray(sectionsArray);

        // Sorting after padding moves each appended dummy into the group its getIntLevel puts it
        // in. Collections.sort is stable, so courses within a level keep their order.
        Collections.sort(content, courseComparator);
        setSections(sectionsArray);
    }

    /**
     * Appends one dummy to the caller's content list when count is odd and positive, and returns
     * 1. Otherwise it returns 0 and leaves the list alone.
     */
    private int addDummyItems(int count, String levelDummy) {
        int addedCount = 0;
        if (count > 0 && count % 2 != 0) {
            content.add(new Course(levelDummy));
            addedCount++;
        }
        return addedCount;
    }

    /**
     * Needs headerHolder, so it runs only from header binds. A level button is hidden when that
     * level has no courses.
     */
    private void updateHeader() {
        headerHolder.beginnerButton.setVisibility(beginnerCoursesCount > 0 ? View.VISIBLE : View.GONE);
        headerHolder.advancedButton.setVisibility(advancedCoursesCount > 0 ? View.VISIBLE : View.GONE);
        headerHolder.expertButton.setVisibility(expertCoursesCount > 0 ? View.VISIBLE : View.GONE);

        if(durationProgress>=0) {
            headerHolder.durationSelectedTextView.setText(DURATIONS[durationProgress] + " min");
            // Seek bar progress is the index times ten; for example, index 2 (15 min) gives
            // progress 20.
            headerHolder.durationSeekBar.setProgress(durationProgress * 10);
        }
    }

    @Override
    public void updateSearchParameters(CourseSearch params) {
        super.updateSearchParameters(params);
        // Binary search needs DURATIONS in ascending order. For example, 15 gives index 2, while
        // 12 is not in the array, gives a negative result, and falls back to 6 (60 min). params
        // must be non-null here.
        durationProgress = Arrays.binarySearch(DURATIONS, params.getDurationGridIndex());
        if (durationProgress < 0) {
            durationProgress = 6;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        // Course cells reuse the parent's layout and add the content wrapper and description. Any
        // other type inflates view_finder_section, whose root is cast to TextView when bound.
        if (viewType == TYPE_COURSE) {
            ViewHolder viewHolder = (ViewHolder) super.onCreateBasicItemViewHolder(parent, viewType);
            holder = viewHolder;
            viewHolder.contentView = viewHolder.itemView.findViewById(R.id.item_course_content_view);
            viewHolder.descriptionTextView = (TextView) viewHolder.itemView.findViewById(R.id.item_course_description_view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_finder_section, parent, false);
            holder = new SectionViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {

        if (isSectionHeaderPosition(position)) {
            TextView sectionView = (TextView) holder.itemView;
            Section section = sections.get(position);
            sectionView.setText(section.title);
            sectionView.setBackgroundColor(section.color);
        } else {
            // Converts the list position to a content index, since title rows are not in content.
            int itemPosition = sectionedPositionToPosition(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.itemView.setTag(itemPosition + 1);
            Course item = content.get(itemPosition);

            // Colors by content index against the padded counts. With counts 4 and 2, index 5 is
            // advanced and index 6 falls through to expert.
            if (itemPosition < beginnerCoursesCount) {
                viewHolder.itemView.setBackgroundColor(colorItemBeginner);
            } else if (itemPosition < (beginnerCoursesCount + advancedCoursesCount)) {
                viewHolder.itemView.setBackgroundColor(colorItemAdvanced);
            } else {
                viewHolder.itemView.setBackgroundColor(colorItemExpert);
            }

            // A dummy shows only the level color: it has no click and its content is hidden.
            if (item.isDummy()) {
                viewHolder.itemView.setOnClickListener(null);
                viewHolder.contentView.setVisibility(View.GONE);
            } else {
                // The listener is set again because holders are reused and may last have shown a
                // dummy.
                viewHolder.itemView.setOnClickListener(listener);
                viewHolder.contentView.setVisibility(View.VISIBLE);
                viewHolder.titleTextView.setText(item.getTitle());
                viewHolder.trainerTextView.setText("TrainerIn: " + item.getTrainer());
                viewHolder.durationTextView.setText(item.getDuration() + "'");
                viewHolder.descriptionTextView.setText(Utils.notEmpty(item.getDescription()));
                viewHolder.iconImageView.setImageUrl(item.getImageURL(), AppController.getImageLoader());
                viewHolder.favouriteImageView.setVisibility(item.isFavourit() ? View.VISIBLE : View.GONE);
                viewHolder.doneImageView.setVisibility(item.isCompleted() ? View.VISIBLE : View.GONE);
            }


        }
    }

    @Override
    public int getBasicItemCount() {
        // One row per course plus one per section title; for example, 6 courses in 2 sections give
        // 8 rows.
        return (content != null) && !content.isEmpty() ? content.size() + sections.size() : 0;
    }

    @Override
    public boolean useHeader() {
        return true;
    }


    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_finder_header, parent, false);
        // This class keeps its own headerHolder field, because the parent's field is private.
        // selectedIndex is applied only here, at creation, and not on later binds.
        headerHolder = new HeaderGridViewHolder(view);

        headerHolder.coverFlow = (FeatureCoverFlow) view.findViewById(R.id.finder_header_gallery);

        headerHolder.coverFlow.setAdapter(adapter);
        headerHolder.coverFlow.scrollToPosition(selectedIndex);

        // A range of 0–60 keeps progress / 10 within DURATIONS. For example, progress 35 gives
        // index 3, which is 20 min.
        headerHolder.durationSeekBar.setMax(60);
        headerHolder.durationSeekBar.setProgress(durationProgress * 10);

        headerHolder.durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                durationProgress = progress / 10;
                headerHolder.durationSelectedTextView.setText(DURATIONS[durationProgress] + " min");

                // Cancelling the pending report before posting a new one sends only the value held
                // for 500 ms. fromUser is not checked, so a setProgress call from updateHeader
                // that changes the value also schedules a report.
                seekHandler.removeCallbacks(seekRunnable);
                seekHandler.postDelayed(seekRunnable, 500L);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        headerHolder.beginnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gridAdapterListener != null) {
                    // Position 1 is the beginner title, the first row after the adapter header.
                    gridAdapterListener.onLevelButtonClick(1);
                }
            }
        });
        // Example: with 4 beginners, the header is 0, the beginner title 1 and its courses 2–5, so
        // the advanced title is 6 = 4 + 2.
        headerHolder.advancedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gridAdapterListener != null) {
                    // skip the adapter header and the beginner section, if there is one
                    gridAdapterListener.onLevelButtonClick(beginnerCoursesCount + (beginnerCoursesCount > 0 ? 2 : 1));
                }
            }
        });

        // Example: with 4 beginners and 2 advanced courses, the titles sit at 1 and 6 and the
        // advanced courses at 7–8, so the expert title is 9 = 4 + 2 + 1 + 1 + 1.
        headerHolder.expertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gridAdapterListener != null) {
                    // skip the adapter header and the beginner and advanced sections there are, each with its title
                    gridAdapterListener.onLevelButtonClick(beginnerCoursesCount + advancedCoursesCount + 1
                            + (beginnerCoursesCount > 0 ? 1 : 0) + (advancedCoursesCount > 0 ? 1 : 0));
                }
            }
        });
        headerHolder.coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                headerHolder.coverFlow.scrollToPosition(position);
            }
        });
        headerHolder.coverFlow.setOnScrollPositionListener(galleryListener);

        return headerHolder;
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder headerHolderCommon, int position) {
        // Refreshes only the level buttons and the seek bar; the gallery and the parent's level
        // and duration labels are not rebound here.
        updateHeader();
    }

    @Override
    public boolean useFooter() {
        return (content != null) && !content.isEmpty();
    }


    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = new View(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
        return new StaticHolder(view);
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getBasicItemType(int position) {
        // Title rows and course cells use separate view types, so a holder is never rebound to the
        // wrong kind of row.
        return isSectionHeaderPosition(position) ? TYPE_SECTION_FOOTER : TYPE_COURSE;
    }

    public boolean isSectionHeaderPosition(int position) {
        return sections.get(position) != null;
    }

    @Override
    public long getItemId(int position) {
        // Title ids count down from Integer.MAX_VALUE by their index among sections, while course
        // ids are content indices, so the two kinds stay distinct.
        return isSectionHeaderPosition(position)
                ? Integer.MAX_VALUE - sections.indexOfKey(position)
                : sectionedPositionToPosition(position);
    }

    public void setSections(Section[] sects) {
        sections.clear();

        // Sorts by firstPosition so that each title's offset equals the number of sections before
        // it.
        Arrays.sort(sects, new Comparator<Section>() {
            @Override
            public int compare(Section o, Section o1) {
                return (o.firstPosition == o1.firstPosition)
                        ? 0
                        : ((o.firstPosition < o1.firstPosition) ? -1 : 1);
            }
        });

        int offset = 0; // offset positions for the headers we're adding
        for (Section section : sects) {
            // Example: firstPositions 0, 4 and 6 become sectioned positions 0, 5 and 8. The sort
            // makes the keys ascending, which suits append.
            section.sectionedPosition = section.firstPosition + offset;
            sections.append(section.sectionedPosition, section);
            ++offset;
        }

        notifyDataSetChanged();
    }

    /**
     * Each section at or before the position subtracts one. For example, with titles at 0, 5 and
     * 8, position 6 maps to content index 4 and position 9 to index 6. A title position returns
     * NO_POSITION.
     */
    public int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeaderPosition(sectionedPosition)) {
            return RecyclerView.NO_POSITION;
        }

        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).sectionedPosition > sectionedPosition) {
                break;
            }
            --offset;
        }
        return sectionedPosition + offset;
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {

        public SectionViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * firstPosition is a content index and sectionedPosition is the title's list position, which
     * setSections assigns. The title is upper-cased using the default locale.
     */
    public static class Section {
        int firstPosition;
        int sectionedPosition;
        CharSequence title;
        int color;

        public Section(int firstPosition, String title, int color) {
            this.firstPosition = firstPosition;
            this.title = title.toUpperCase();
            this.color = color;
        }

        public CharSequence getTitle() {
            return title;
        }
    }

    public static class StaticHolder extends RecyclerView.ViewHolder {
        public StaticHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderGridViewHolder extends RecyclerView.ViewHolder {
        SeekBar durationSeekBar;
        Button beginnerButton;
        Button advancedButton;
        Button expertButton;
        TextView durationSelectedTextView;
        FeatureCoverFlow coverFlow;

        public HeaderGridViewHolder(View view) {
            super(view);
            beginnerButton = (Button) view.findViewById(R.id.finder_header_level_beginner);
            advancedButton = (Button) view.findViewById(R.id.finder_header_level_advanced);
            expertButton = (Button) view.findViewById(R.id.finder_header_level_expert);
            durationSeekBar = (SeekBar) view.findViewById(R.id.finder_header_seek_bar);
            durationSelectedTextView = (TextView) view.findViewById(R.id.finder_header_selected_value);
        }
    }

    /**
     * Orders courses by getIntLevel, lowest first. Equal levels compare as 0, so a stable sort
     * keeps their original order.
     */
    public class CourseComparator implements Comparator<Course> {
        @Override
        public int compare(Course lhs, Course rhs) {
            int compare;

            if (lhs.getIntLevel() < rhs.getIntLevel()) {
                compare = -1;
            } else if (lhs.getIntLevel() == rhs.getIntLevel()) {
                compare = 0;
            } else {
                compare = 1;
            }
            return compare;
        }
    }

    /**
     * Implemented by the screen that owns the grid. Level clicks pass a list position, and
     * duration changes pass minutes from DURATIONS.
     */
    public interface CourseFinderGridListener {
        void onLevelButtonClick(int position);

        void onDurationChanged(int duration);
    }


}
