package com.valnonix.newmoove.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.valnonix.newmoove.manager.DataManager;

/**
 * Rows come from DataManager.getCategoriesTitles() each time the view is created.
 */
public class WorkoutCategoryPickerDialog extends BasePickerDialog {

	private WorkoutCategoryDialogListener listener;

	/**
	 * Fragment factory method to create a new instance of the dialog, its position 
	 * in the listview is set to a bundle and is set a dialog style.
	 * @param selectedItem - receives the position selected
	 * @return - created fragment
	 */
	public static WorkoutCategoryPickerDialog newInstance(int selectedItem) {
		WorkoutCategoryPickerDialog dialogFragment = new WorkoutCategoryPickerDialog();

		Bundle params = new Bundle();
		// KEY_SCROLL_SMOOTH is not set, so the list smooth-scrolls to this row.
		params.putInt(KEY_SELECTED_INDEX, selectedItem);
		dialogFragment.setArguments(params);
		dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

		return dialogFragment;
	}

	/**
	 * Stores the listener implementing the WorkoutCategoryDialogListener interface.
	 * @param listener - set the activity that implements an interface
	 */
	public void setListener(WorkoutCategoryDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the titles shown in the list.
	 * @return - category titles of the ListView
	 */
	@Override
	protected String[] getContentTitles() {
		return DataManager.getCategoriesTitles();
	}

	@Override
	protected void handleItemClick(int position) {
		if (listener != null) {
			// The reported position indexes the title array from DataManager.
			listener.onCategorySelected(position);
		}
	}

	public interface WorkoutCategoryDialogListener {

		/**
		 * To be implemented in the appropriate Activity.
		 * @param position of category item that was selected
		 */
		void onCategorySelected(int position);
	}

}
