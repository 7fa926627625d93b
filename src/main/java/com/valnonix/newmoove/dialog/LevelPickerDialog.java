package com.valnonix.newmoove.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.valnonix.newmoove.Constants;

/**
 * Picks an index into Constants.COURSE_LEVEL_TITLES.
 */
public class LevelPickerDialog extends BasePickerDialog {

	private LevelPickerDialogListener listener;

	/**
	 * Fragment factory method to create a new instance of the dialog, its position 
	 * in the listview is set to a bundle and is set a dialog style.
	 * @param selectedItem - receives the position selected
	 * @return - created fragment
	 */
	public static LevelPickerDialog newInstance(final int selectedItem) {
		LevelPickerDialog dialogFragment = new LevelPickerDialog();

		Bundle params = new Bundle();
		// KEY_SCROLL_SMOOTH is not set, so the list smooth-scrolls to this row.
		params.putInt(KEY_SELECTED_INDEX, selectedItem);
		dialogFragment.setArguments(params);
		dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

		return dialogFragment;
	}

	/**
	 * Stores the activity as in implementation interface
	 * LevelPickerDialogListener which was created.
	 * @param listener - set the activity that implements an interface
	 */
	public void setListener(final LevelPickerDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the titles shown in the list.
	 * @return - course level titles of the ListView
	 */
	@Override
	protected String[] getContentTitles() {
		return Constants.COURSE_LEVEL_TITLES;
	}

	/**
	 * Saves the current selected item using the implemented interface.
	 */
	@Override
	protected void handleItemClick(final int position) {
		if (listener != null) {
			// The reported position indexes Constants.COURSE_LEVEL_TITLES. It arrives on a row
			// click and again from the apply button.
			listener.onLevelSelected(position);
		}
	}

	/**
	 * To manage the picking of the course creates a callback interface for the
	 * activity onLevelSelected method.
	 */
	public interface LevelPickerDialogListener {

		/**
		 * Need to implement in the Activity
		 * @param position - the position in the ListView selected item
		 */
		void onLevelSelected(int position);
	}

}
