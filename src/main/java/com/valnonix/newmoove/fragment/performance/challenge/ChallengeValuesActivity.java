/*
 * Lets the user enter a repetition count for each exercise of one challenge episode and send the
 * counts for a chosen training date. onCreate zero-fills a count for each exercise and requests
 * the episode's training dates; until they arrive, the list rows, date row and send button do
 * nothing. The date row opens a date picker and each exercise row opens a value picker, whose
 * callbacks store the choice and refresh the display. Sending checks the first three counts,
 * submits them with the chosen date's training progress id and closes the activity whatever the
 * outcome. If the dates come back empty or the request fails, an alert closes the activity.
 */
package com.valnonix.newmoove.fragment.performance.challenge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.activity.BaseActivity;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.api.request.ChallengeSendValuesRequest;
import com.valnonix.newmoove.api.request.ChallengeTrainingDatesRequest;
import com.valnonix.newmoove.dialog.ChallengeDatePickerDialog;
import com.valnonix.newmoove.dialog.ChallengeValuePickerDialog;
import com.valnonix.newmoove.model.Challenge;
import com.valnonix.newmoove.model.ChallengeDate;
import com.valnonix.newmoove.model.ChallengeDateOverview;
import com.valnonix.newmoove.model.ChallengeEpisode;
import com.valnonix.newmoove.model.ChallengeExercise;
import com.valnonix.newmoove.model.ChallengeValue;
import com.valnonix.newmoove.model.RequestError;
import com.valnonix.newmoove.widget.alerts.SweetAlertDialog;
import com.newmoove.R;

import java.util.ArrayList;

public class ChallengeValuesActivity extends BaseActivity implements ChallengeValuePickerDialog.ChallengeValueListener, ChallengeDatePickerDialog.ChallengeDateListener, View.OnClickListener {

    private ListView listView;
    private View footerView;
    private TextView dateView;
    private TextView titleView;
    /**
     * Exercises of the selected episode, which are also the adapter's rows.
     */
    private ArrayList<ChallengeExercise> content;
    private static final String CHALLENGE_KEY = "challenge_key";
    private static final String SELECTED_EPISODE_KEY = "selected_episode_key";
    private Challenge challenge;
    private int selectedEpisode;
    /**
     * Exercise index that the open value picker writes to, taken from the clicked row minus the
     * header.
     */
    private int selectedPosition;
    /**
     * Index into the loaded training dates; it starts at 0, matching the first date shown when
     * they load.
     */
    private int selectedDatePosition;
    /**
     * Null until the dates request succeeds with at least one date; the click handlers check it
     * before using it.
     */
    private ChallengeDateOverview dates;
    private ChallengeValuesAdapter adapter;
    private ChallengeValue challengeValue;
    /**
     * Count for each exercise index, zero-filled in onCreate so every row shows 0 at first.
     */
    private SparseIntArray selectedValues;

    public static void start(Activity activity, Challenge challenge, int selectedEpisode) {
        Intent intent = new Intent(activity, ChallengeValuesActivity.class);
        intent.putExtra(CHALLENGE_KEY, challenge);
        intent.putExtra(SELECTED_EPISODE_KEY, selectedEpisode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_values);
        challengeValue = new ChallengeValue();
        if (getIntent().hasExtra(CHALLENGE_KEY)) {
            challenge = (Challenge) getIntent().getSerializableExtra(CHALLENGE_KEY);
            selectedEpisode = getIntent().getIntExtra(SELECTED_EPISODE_KEY, 0);
            content = challenge.getEpisodes().get(selectedEpisode).getExercises();
            selectedValues = new SparseIntArray(content.size());
            for (int i = 0; i < content.size(); i++) {
                selectedValues.put(i, 0);
            }
            // getDates is sent before setListView assigns dateView, which its success callback
            // writes, so it depends on the response arriving after onCreate.
            getDates();
            initToolBar(true, R.string.title_activity_challenge_values);
            setRightButtonClickListener();
            initGUI();
            setListView();
        } else {
            finish();
        }
    }

    private void getDates() {
        ChallengeTrainingDatesRequest request = new ChallengeTrainingDatesRequest(challenge.getEpisodes().get(selectedEpisode).getEpisodeId());
        AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<ChallengeTrainingDatesRequest.ChallengeDateOverviewResponse>() {
            @Override
            public void onSuccess(ChallengeTrainingDatesRequest.ChallengeDateOverviewResponse response) {
                // A missing or empty date list leaves nothing to record against, so the alert is
                // shown and dates stays null.
                if (response.getChallengeDateOverview().getTrainingDates() == null || response.getChallengeDateOverview().getTrainingDates().size() == 0) {
                    showErrorAlert();
                } else {
                    dates = response.getChallengeDateOverview();
                    // The first training date is shown by default, matching selectedDatePosition's
                    // initial value of 0.
                    dateView.setText(dates.getTrainingDates().get(0).getTrainingDate());
                }
            }

            @Override
            public void onFailure(RequestError requestError) {
                showErrorAlert();
            }
        });

    }

    /**
     * Dismissing the alert closes the activity, so no values can be entered without a training
     * date.
     */
    private void showErrorAlert() {
        SweetAlertDialog.showPrettyDialog(this, "Damit du für diesen Kurs neue Werte eingeben kannst, musst du erst die entsprechende Challenge absolvieren. Du findest diese in der Kursübersicht.", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Submits only when collectData accepts the counts; success and failure both close the
     * activity, and no error is shown on failure.
     */
    private void sendValues() {
        if (collectData()) {
            ChallengeSendValuesRequest request = new ChallengeSendValuesRequest(challengeValue);
            AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener() {
                @Override
                public void onSuccess(BaseResponse response) {
                    finish();
                }

                @Override
                public void onFailure(RequestError requestError) {
                    finish();
                }
            });
        }
    }

    /**
     * Copies the first three counts, the chosen date's training progress id and the episode id
     * into challengeValue, then validates them. The first count must be non-zero and at least one
     * of the second and third must be too: counts 5, 0, 3 pass, while 0, 4, 4 or 5, 0, 0 show an
     * alert and return false. A missing index in selectedValues reads as 0.
     */
    private boolean collectData() {
        challengeValue.setWertEins(selectedValues.get(0));
        challengeValue.setWertZwei(selectedValues.get(1));
        challengeValue.setWertDrei(selectedValues.get(2));
        challengeValue.setTrainingProgressId(dates.getTrainingDates().get(selectedDatePosition).getTrainingProgressId());
        challengeValue.setEpisodeId(challenge.getEpisodes().get(selectedEpisode).getEpisodeId());

        boolean isDone = true;

        if (challengeValue.getWertEins() == 0 || (challengeValue.getWertZwei() == 0 && challengeValue.getWertDrei() == 0)) {
            isDone = false;
            SweetAlertDialog.showPrettyDialog(this, "Bitte gib für zumindest eine Challenge die Anzahl deiner Wiederholungen ein.");
        }

        return isDone;
    }

    private void initGUI() {
        listView = (ListView) findViewById(R.id.challenge_values_list_view);
    }

    private void setListView() {
        // The header is added as not selectable and takes list position 0, so exercise rows start
        // at position 1.
        View headerView = getLayoutInflater().inflate(R.layout.view_challange_values_header, listView, false);
        listView.addHeaderView(headerView, null, false);

        dateView = (TextView) headerView.findViewById(R.id.header_challenge_date_value_view);
        headerView.findViewById(R.id.header_challenge_date_layout).setOnClickListener(this);
        
        footerView = getLayoutInflater().inflate(R.layout.view_challange_values_footer, listView, false);
        // The title view belongs to the header, not to the footer inflated just above.
        titleView = (TextView) headerView.findViewById(R.id.challenge_values_title);
        titleView.setText(challenge.getTitle() + ", Folge " + (selectedEpisode + 1));
        listView.addFooterView(footerView);
        footerView.findViewById(R.id.challenge_values_button).setOnClickListener(this);

        adapter = new ChallengeValuesAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are ignored until the training dates have loaded.
                if (dates != null) {
                    showValuesDialog(position);
                }
            }
        });

    }

    /**
     * Opens on the currently selected date; the choice comes back through onDateSelected.
     */
    private void showDatesDialog() {
        ChallengeDatePickerDialog dialog = ChallengeDatePickerDialog.newInstance(selectedDatePosition);
        dialog.setListener(this);
        dialog.setTrainingDates(dates.getTrainingDates());
        dialog.show(getSupportFragmentManager(), "dates_dialog");
    }

    /**
     * Converts the list position to an exercise index by subtracting the header row: tapping the
     * first exercise gives position 1 and index 0. The picker opens on that exercise's current
     * count.
     */
    private void showValuesDialog(int position) {
        selectedPosition = position - 1;
        ChallengeValuePickerDialog dialog = ChallengeValuePickerDialog.newInstance(selectedValues.get(selectedPosition));
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(), "values_dialog");
    }

    /**
     * Shows each exercise title with its current count; the ListView adds the header and footer
     * itself, so positions here are exercise indices.
     */
    public class ChallengeValuesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null or empty content list yields no rows.
            return content != null && content.size() > 0 ? content.size() : 0;
        }

        @Override
        public ChallengeExercise getItem(int position) {
            return content.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are recycled: a new view gets a ViewHolder stored in its tag, and a reused
            // view hands its holder back.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_challenge_values, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.item_challenge_value_title_view);
                holder.countView = (TextView) convertView.findViewById(R.id.item_challenge_value_count_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ChallengeExercise item = getItem(position);

            holder.titleView.setText(item.getTitleBuilder(convertView.getContext()));
            holder.countView.setText(String.valueOf(selectedValues.get(position)));

            // The last exercise row gets the bottom background and every other row the middle one;
            // both are set each time because a recycled view may carry either.
            if (position == getCount() - 1) {
                convertView.setBackgroundResource(R.drawable.item_bottom_bg);
            } else {
                convertView.setBackgroundResource(R.drawable.item_mid_bg);
            }

            return convertView;
        }

        public class ViewHolder {
            TextView titleView;
            TextView countView;

        }
    }

    /**
     * Both buttons are inactive until dates have loaded.
     */
    @Override
    public void onClick(View v) {
        if (dates != null) {
            switch (v.getId()) {
                case R.id.header_challenge_date_layout:
                    showDatesDialog();
                    break;
                case R.id.challenge_values_button:
                    sendValues();
                    break;
            }
        }
    }

    /**
     * position is the value picked in the dialog, stored for the exercise that showValuesDialog
     * recorded; the refresh makes the row show the new count.
     */
    @Override
    public void onValueSelected(int position) {
        selectedValues.put(selectedPosition, position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Remembers the date index for collectData and shows that date in the header.
     */
    @Override
    public void onDateSelected(int position) {
        selectedDatePosition = position;
        dateView.setText(dates.getTrainingDates().get(position).getTrainingDate());
    }

}
