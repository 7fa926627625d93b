/*
 * Shows one numbered button per episode in a RecyclerView and reports button clicks by position to
 * an OnEpisodeItemClickListener. Selection is stored in each Episode's selected flag. After
 * setEpisodes, however, the isFirstItemSelected flag makes the first button show as selected until
 * the first click. A click marks only the clicked episode as selected and redraws the whole list.
 */
package com.valnonix.newmoove.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valnonix.newmoove.model.Episode;
import com.newmoove.R;

import java.util.ArrayList;

public class EpisodesItemsAdapter extends RecyclerView.Adapter<EpisodesItemsAdapter.ViewHolder> {

    private ArrayList<Episode> episodes = new ArrayList<Episode>();
    private OnEpisodeItemClickListener listener;
    /**
     * While true, binding ignores the episodes' own selected flags and highlights position 0 only.
     */
    private boolean isFirstItemSelected = true;

    public EpisodesItemsAdapter(OnEpisodeItemClickListener episodeListener) {
        this.listener = episodeListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public Button episodeButton;

        public ViewHolder(View view) {
            super(view);

            episodeButton = (Button) view.findViewById(R.id.course_details_episode_button);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View episodeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.episodes_button_item, parent, false);
        return new ViewHolder(episodeView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final Episode episode = episodes.get(position);

        // Buttons are numbered from 1, so position 0 shows "1".
        viewHolder.episodeButton.setText(String.valueOf(position + 1));

        if (isFirstItemSelected) {
            viewHolder.episodeButton.setSelected(position == 0 ? true : false);
        } else {
            viewHolder.episodeButton.setSelected(episode.isSelected());
        }

        viewHolder.episodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; a null listener still lets the selection change.
                if (listener != null) {
                    listener.onEpisodeButtonClick(position);
                }

                // Clearing the flag before the loop lets the rebuilt flags, with only the clicked
                // index true, drive every button once notifyDataSetChanged rebinds them.
                isFirstItemSelected = false;
                for (int i = 0; i < episodes.size(); i++) {
                    episodes.get(i).setIsSelected(i == position);
                    viewHolder.episodeButton.setSelected(episodes.get(i).isSelected());
                }

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    /**
     * Keeps the given list without copying it, and resets the highlight to the first button
     * whatever its flags say.
     */
    public void setEpisodes(ArrayList<Episode> episodesList) {
        this.episodes = episodesList;
        isFirstItemSelected = true;
        notifyDataSetChanged();
    }

    public interface OnEpisodeItemClickListener {
        void onEpisodeButtonClick(int position);
    }
}
