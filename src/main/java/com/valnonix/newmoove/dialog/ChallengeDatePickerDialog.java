package com.valnonix.newmoove.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.valnonix.newmoove.model.ChallengeDate;

import java.util.ArrayList;

/**
 * Rows are the training dates passed in through setTrainingDates, which keeps them in the arguments
 * bundle so that a dialog rebuilt by the system still has them.
 */
public class ChallengeDatePickerDialog extends BasePickerDialog {

	private static final String FORMAT = "%d";
	private static final String KEY_TRAINING_DATES = "training_dates";

	private ChallengeDateListener listener;

	/**
	 * Fragment factory method to create a new instance of the dialog, its position 
	 * in the listview is set to a bundle and is set a dialog style.
	 * @param selectedItem - receives the position selected
	 * @return - created fragment
	 */
	public static ChallengeDatePickerDialog newInstance(final int selectedItem) {
		ChallengeDatePickerDialog dialogFragment = new ChallengeDatePickerDialog();

		Bundle params = new Bundle();
		params.putInt(KEY_SELECTED_INDEX, selectedItem);
		// Jumps straight to the row instead of smooth scrolling.
		params.putBoolean(KEY_SCROLL_SMOOTH, false);
		dialogFragment.setArguments(params);
		dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

		return dialogFragment;
	}

	/**
	 * Stores the listener implementing the ChallengeDateListener interface.
	 * @param listener - set the activity that implements an interface
	 */
	public void setListener(final ChallengeDateListener listener) {
		this.listener = listener;
	}

	/**
	 * Must be called before the view is created, because getContentTitles hands this array
	 * straight to the adapter. Entries keep the order of the given list, so a reported position
	 * indexes that same list.
	 */
	public void setTrainingDates(final ArrayList<ChallengeDate> trainingDates) {
		String[] dates = new String[trainingDates.size()];

		int position = 0;
		for (ChallengeDate item : trainingDates) {
			dates[position++] = item.getTrainingDate();
		}
		getArguments().putStringArray(KEY_TRAINING_DATES, dates);
	}

	/**
	 * Returns the titles shown in the list.
	 * @return - training dates of the ListView
	 */
	@Override
	protected String[] getContentTitles() {
		// Null until setTrainingDates has been called.
		return getArguments().getStringArray(KEY_TRAINING_DATES);
	}

	/**
	 * Saves the current selected item using the implemented interface.
	 */
	@Override
	protected void handleItemClick(final int position) {
		if (listener != null) {
			listener.onDateSelected(position);
		}
	}

	/**
	 * Callback interface for the onDateSelected method.
	 */
	public interface ChallengeDateListener {

		/**
		 * Need to implement in the Activity
		 * @param position - the position in the ListView selected item
		 */
		void onDateSelected(int position);
	}
}
