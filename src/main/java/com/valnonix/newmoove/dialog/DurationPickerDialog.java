package com.valnonix.newmoove.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.valnonix.newmoove.Constants;

/**
 * Picks an index into Constants.COURSE_DURATION_TITLES.
 */
public class DurationPickerDialog extends BasePickerDialog {

	private DurationPickerDialogListener listener;

	/**
	 * Fragment factory method to create a new instance of the dialog, its position 
	 * in the listview is set to a bundle and is set a dialog style.
	 * @param selectedItem - receives the position selected
	 * @return - created fragment
	 */
	public static DurationPickerDialog newInstance(final int selectedItem) {
		DurationPickerDialog dialogFragment = new DurationPickerDialog();

		Bundle params = new Bundle();
		// KEY_SCROLL_SMOOTH is not set, so the list smooth-scrolls to this row.
		params.putInt(KEY_SELECTED_INDEX, selectedItem);
		dialogFragment.setArguments(params);
		dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

		return dialogFragment;
	}

	/**
	 * Stores the activity as in implementation interface
	 * DurationPickerDialogListener which was created.
	 * @param listener - set the activity that implements an interface
	 */
	public void setListener(final DurationPickerDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the titles shown in the list.
	 * @return - course duration titles of the ListView
	 */
	@Override
	protected String[] getContentTitles() {
		return Constants.COURSE_DURATION_TITLES;
	}

	/**
	 * Saves the current selected item using the implemented interface.
	 */
	@Override
	protected void handleItemClick(final int position) {
		if (listener != null) {
			// The reported position indexes Constants.COURSE_DURATION_TITLES. It arrives on a row
			// click and again from the apply button.
			listener.onDurationSelected(position);
		}
	}

	/**
	 * To manage the picking of the course creates a callback interface for the
	 * activity onDurationSelected method.
	 */
	public interface DurationPickerDialogListener {

		/**
		 * Need to implement in the Activity
		 * @param position - the position in the ListView selected item
		 */
		void onDurationSelected(int position);
	}

}
