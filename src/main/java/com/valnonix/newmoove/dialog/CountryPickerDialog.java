package com.valnonix.newmoove.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.valnonix.newmoove.Constants;

/**
 * Picks an index into Constants.COUNTRY_TITLES.
 */
public class CountryPickerDialog extends BasePickerDialog {

	private CountryDialogListener listener;

	/**
	 * Fragment factory method to create a new instance of the dialog, its position 
	 * in the listview is set to a bundle and is set a dialog style.
	 * @param selectedItem - receives the position selected
	 * @return - created fragment
	 */
	public static CountryPickerDialog newInstance(final int selectedItem) {
		CountryPickerDialog dialogFragment = new CountryPickerDialog();

		Bundle params = new Bundle();
		// KEY_SCROLL_SMOOTH is not set, so the list smooth-scrolls to this row.
		params.putInt(KEY_SELECTED_INDEX, selectedItem);
		dialogFragment.setArguments(params);
		dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

		return dialogFragment;
	}

	/**
	 * Stores the listener implementing the CountryDialogListener interface.
	 * @param listener - set the activity that implements an interface
	 */
	public void setListener(final CountryDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the titles shown in the list.
	 * @return - country titles of the ListView
	 */
	@Override
	protected String[] getContentTitles() {
		return Constants.COUNTRY_TITLES;
	}

	/**
	 * Saves the current selected item using the implemented interface.
	 */
	@Override
	protected void handleItemClick(final int position) {
		if (listener != null) {
			// The reported position indexes Constants.COUNTRY_TITLES. It fires on a row click and
			// again from the apply button.
			listener.onCountrySelected(position);
		}
	}

	/**
	 * Callback interface for the onCountrySelected method.
	 */
	public interface CountryDialogListener {

		/**
		 * Need to implement in the Activity
		 * @param position - the position in the ListView selected item
		 */
		void onCountrySelected(int position);
	}
}
