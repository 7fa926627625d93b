package com.valnonix.newmoove.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.valnonix.newmoove.util.ArrayUtils;

/**
 * Minute list starting at MIN_VALUE 1, so each row index is one less than its minutes.
 */
public class WorkoutDurationPickerDialog extends BasePickerDialog {

	private static final int MIN_VALUE = 1;
	private static final int MAX_VALUE = 399;
	private static final String FORMAT = "%d Min";

	private WorkoutDurationDialogListener listener;

	/**
	 * Fragment factory method to create a new instance of the dialog, its position 
	 * in the listview is set to a bundle and is set a dialog style.
	 * @param selectedItem - receives the duration selected
	 * @return - created fragment
	 */
	public static WorkoutDurationPickerDialog newInstance(int selectedItem) {
		WorkoutDurationPickerDialog dialogFragment = new WorkoutDurationPickerDialog();

		Bundle params = new Bundle();
		// Minutes shift down one to give a row index: 30 minutes is row 29, and 0 gives row -1.
		params.putInt(KEY_SELECTED_INDEX, selectedItem - 1);
		params.putBoolean(KEY_SCROLL_SMOOTH, false);
		dialogFragment.setArguments(params);
		dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

		return dialogFragment;
	}

	/**
	 * Stores the listener implementing the WorkoutDurationDialogListener interface.
	 * @param listener - set the activity that implements an interface
	 */
	public void setListener(WorkoutDurationDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the titles shown in the list.
	 * @return - duration values of the ListView
	 */
	@Override
	protected String[] getContentTitles() {
		return ArrayUtils.getArray(FORMAT, MIN_VALUE, MAX_VALUE);
	}

	@Override
	protected void handleItemClick(int position) {
		if (listener != null) {
			// Reverses the shift in newInstance; row 29 reports 30 minutes.
			listener.onDurationSelected(position + 1);
		}
	}

	/**
	 * Callback interface for the onDurationSelected method.
	 */
	public interface WorkoutDurationDialogListener {

		/**
		 * Need to implement in the Activity
		 * @param duration - the selected duration in minutes
		 */
		void onDurationSelected(int duration);
	}
}
