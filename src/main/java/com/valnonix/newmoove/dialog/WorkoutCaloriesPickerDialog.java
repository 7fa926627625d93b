package com.valnonix.newmoove.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.valnonix.newmoove.util.ArrayUtils;

/**
 * Calorie list from MIN_VALUE to MAX_VALUE in steps of INTERVAL; rows are indices, not calories.
 */
public class WorkoutCaloriesPickerDialog extends BasePickerDialog {

	private static final int INTERVAL = 10;
	private static final int MIN_VALUE = 0;
	private static final int MAX_VALUE = 5000;
	private static final String FORMAT = "%d kcal";

	private WorkoutCaloriesDialogListener listener;

	/**
	 * Fragment factory method to create a new instance of the dialog, its position 
	 * in the listview is set to a bundle and is set a dialog style.
	 * @param selectedItem - receives the calories selected
	 * @return - created fragment
	 */
	public static WorkoutCaloriesPickerDialog newInstance(int selectedItem) {
		WorkoutCaloriesPickerDialog dialogFragment = new WorkoutCaloriesPickerDialog();

		Bundle params = new Bundle();
		// Stored calories become a row index. For example, 255 / 10 gives row 25, so values round
		// down to the step.
		params.putInt(KEY_SELECTED_INDEX, selectedItem / INTERVAL);
		params.putBoolean(KEY_SCROLL_SMOOTH, false);
		dialogFragment.setArguments(params);
		dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

		return dialogFragment;
	}

	/**
	 * Stores the listener implementing the WorkoutCaloriesDialogListener interface.
	 * @param listener - set the activity that implements an interface
	 */
	public void setListener(WorkoutCaloriesDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the titles shown in the list.
	 * @return - calorie values of the ListView
	 */
	@Override
	protected String[] getContentTitles() {
		return ArrayUtils.getArray(FORMAT, MIN_VALUE, MAX_VALUE, INTERVAL);
	}

	@Override
	protected void handleItemClick(int position) {
		if (listener != null) {
			// Converts the row index back to calories; row 25 reports 250.
			listener.onCaloriesSelected(position * INTERVAL);
		}
	}

	/**
	 * Callback interface for the onCaloriesSelected method.
	 */
	public interface WorkoutCaloriesDialogListener {

		/**
		 * Need to implement in the Activity
		 * @param calories - the selected calories value
		 */
		void onCaloriesSelected(int calories);
	}
}
