package com.valnonix.newmoove.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.valnonix.newmoove.util.ArrayUtils;

/**
 * Numeric list built by ArrayUtils from MIN_VALUE to MAX_VALUE.
 */
public class ChallengeValuePickerDialog extends BasePickerDialog {

	private static final int MIN_VALUE = 0;
	private static final int MAX_VALUE = 399;
	private static final String FORMAT = "%d";

	private ChallengeValueListener listener;

	/**
	 * Fragment factory method to create a new instance of the dialog, its position 
	 * in the listview is set to a bundle and is set a dialog style.
	 * @param selectedItem - receives the position selected
	 * @return - created fragment
	 */
	public static ChallengeValuePickerDialog newInstance(final int selectedItem) {
		ChallengeValuePickerDialog dialogFragment = new ChallengeValuePickerDialog();

		Bundle params = new Bundle();
		params.putInt(KEY_SELECTED_INDEX, selectedItem);
		// Jumps to the row instead of smooth scrolling.
		params.putBoolean(KEY_SCROLL_SMOOTH, false);
		dialogFragment.setArguments(params);
		dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

		return dialogFragment;
	}

	/**
	 * Stores the listener implementing the ChallengeValueListener interface.
	 * @param listener - set the activity that implements an interface
	 */
	public void setListener(final ChallengeValueListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the titles shown in the list.
	 * @return - values of the ListView
	 */
	@Override
	protected String[] getContentTitles() {
		// The array is rebuilt each time the view is created.
		return ArrayUtils.getArray(FORMAT, MIN_VALUE, MAX_VALUE);
	}

	/**
	 * Saves the current selected item using the implemented interface.
	 */
	@Override
	protected void handleItemClick(final int position) {
		if (listener != null) {
			// The raw list index is reported, not the row text, so callers map it back to a value
			// themselves.
			listener.onValueSelected(position);
		}
	}

	/**
	 * Callback interface for the onValueSelected method.
	 */
	public interface ChallengeValueListener {

		/**
		 * Need to implement in the Activity
		 * @param position - the position in the ListView selected item
		 */
		void onValueSelected(int position);
	}
}
