package com.valnonix.newmoove.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.valnonix.newmoove.Constants;

/**
 * Picks an index into Constants.GOALS.
 */
public class GoalPickerDialog extends BasePickerDialog {

	private GoalDialogListener listener;
	
	/**
	 * Fragment factory method to create a new instance of the dialog, its position 
	 * in the listview is set to a bundle and is set a dialog style.
	 * @param selectedItem - receives the position selected
	 * @return - created fragment
	 */
	public static GoalPickerDialog newInstance(final int selectedItem) {
		GoalPickerDialog dialogFragment = new GoalPickerDialog();

		Bundle params = new Bundle();
		params.putInt(KEY_SELECTED_INDEX, selectedItem);
		dialogFragment.setArguments(params);
		dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

		return dialogFragment;
	}

	/**
	 * Stores the activity as in implementation interface
	 * GoalDialogListener which was created.
	 * @param listener - set the activity that implements the interface
	 */
	public void setListener(final GoalDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the titles shown in the list.
	 * @return - goal titles of the ListView
	 */
	@Override
	protected String[] getContentTitles() {
		// Row order in Constants.GOALS defines which position the listener receives.
		return Constants.GOALS;
	}

	/**
	 * Saves the current selected item using the implemented interface.
	 */
	@Override
	protected void handleItemClick(final int position) {
		if (listener != null) {
			// Reported on a row click and again from the apply button if a row is checked.
			listener.onGoalSelected(position);
		}
	}

	/**
	 * Callback interface for the onGoalSelected method.
	 */
	public interface GoalDialogListener {

		/**
		 * Need to implement in the Activity
		 * @param position - the position in the ListView selected item
		 */
		void onGoalSelected(int position);
	}

}
