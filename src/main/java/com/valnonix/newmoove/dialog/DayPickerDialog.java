package com.valnonix.newmoove.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.valnonix.newmoove.Constants;

/**
 * Unlike the other pickers, a row click here reports nothing. Only the apply button calls
 * handleItemClick, passing the checked row.
 */
public class DayPickerDialog extends BasePickerDialog {

	private DayDialogListener listener;
	
	/**
	 * Fragment factory method to create a new instance of the dialog, its position 
	 * in the listview is set to a bundle and is set a dialog style.
	 * @param selectedItem - receives the position selected
	 * @return - created fragment
	 */
	public static DayPickerDialog newInstance(final int selectedItem) {
		DayPickerDialog dialogFragment = new DayPickerDialog();

		Bundle params = new Bundle();
		// KEY_SCROLL_SMOOTH is not set, so the list smooth-scrolls to this row.
		params.putInt(KEY_SELECTED_INDEX, selectedItem);
		dialogFragment.setArguments(params);
		dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

		return dialogFragment;
	}

	/**
	 * Stores the listener implementing the DayDialogListener interface.
	 * @param listener - set the activity that implements the interface
	 */
	public void setListener(final DayDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the titles shown in the list.
	 * @return - day titles of the ListView
	 */
	@Override
	protected String[] getContentTitles() {
		return Constants.DAY_TITLES;
	}

	/**
	 * Saves the current selected item using the implemented interface.
	 */
	@Override
	protected void handleItemClick(int position) {
		// With no click listener, this runs only from the apply button, and only when a row is
		// checked.
		if (listener != null) {
			listener.onDaySelected(position);
		}
	}

	/**
	 * A click only checks the item; the selection is reported by the apply button.
	 */
	@Override
	protected void setListItemListeners() {
		
	}
	
	/**
	 * Callback interface for the onDaySelected method.
	 */
	public interface DayDialogListener {

		/**
		 * Need to implement in the Activity
		 * @param position - the position in the ListView selected item
		 */
		void onDaySelected(int position);
	}

}
