package com.valnonix.newmoove.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.newmoove.R;

/**
 * Single-choice list dialog: subclasses supply the row titles and decide what a chosen position
 * means. Every reader here calls getArguments(), so arguments must be set before the view is
 * created.
 */
public abstract class BasePickerDialog extends DialogFragment {

	protected static final String KEY_SELECTED_INDEX = "selected_index";
	protected static final String KEY_SCROLL_SMOOTH = "scroll_smooth";

	private Button applyButton;
	private ListView listView;

	/**
	 * 
	 * @return - selected item retrieved from arguments bundle
	 */
	private int getSelectedItem() {
		// A missing key falls back to the first row.
		return getArguments().getInt(KEY_SELECTED_INDEX, 0);
	}

	/**
	 * Specifies how the list is brought to the selected item when the dialog opens.
	 * @return - true to smooth-scroll to the selected item (default),
	 * false to jump directly to the selected item with setSelection.
	 */
	private boolean shouldScrollSmooth() {
		// Factories that omit this key get smooth scrolling.
		return getArguments().getBoolean(KEY_SCROLL_SMOOTH, true);
	}

	@Override
	@Nullable
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_picker, container, false);

		// Views must be found first, because both listener setters use the fields initGUI assigns.
		initGUI(rootView);
		setListItemListeners();
		setApplyButtonListener();

		return rootView;
	}

	/**
	 * Initializes views.
	 * 
	 * @param view - passed from the onCreateView method View rootView to identify
	 * elements and their subsequent alignment.
	 */
	private void initGUI(final View view) {
		applyButton = (Button) view.findViewById(R.id.dialog_picker_apply_button);
		listView = (ListView) view.findViewById(R.id.dialog_picker_list_view);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_dialog, getContentTitles());
		listView.setAdapter(adapter);

		int selectedPosition = getSelectedItem();
		// Checking the row here makes it the position the apply button reads back, even if the
		// user never taps a row.
		listView.setItemChecked(selectedPosition, true);

		if (shouldScrollSmooth() == true) {
			listView.smoothScrollToPosition(selectedPosition);
		} else {
			listView.setSelection(selectedPosition);
		}
	}

	/**
	 * Subclasses should implement this method to create an array(String[]) which is
	 * in turn uses an array adapter to populate the ListView.
	 * @return - array of string
	 */
	protected abstract String[] getContentTitles();

	/**
	 * When an element of the list is clicked it passes the position to handleItemClick.
	 * If necessary, the method can be overridden.
	 */
	protected void setListItemListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				handleItemClick(position);
			}
		});
	}

	/**
	 * Subclasses must implement this method in order to handle the click event and perform an action.
	 * @param position of listview item
	 */
	protected abstract void handleItemClick(int position);

	/**
	 * When you click the save button closes the dialog. If necessary, the method can be rewritten.
	 */
	protected void setApplyButtonListener() {
		applyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// With the default row listener, a position already reported by a row click is
				// reported again here.
				int position = listView.getCheckedItemPosition();

				// INVALID_POSITION means no row is checked; the dialog still closes, but no
				// callback is made.
				if (position != ListView.INVALID_POSITION) {
					handleItemClick(position);
				}

				BasePickerDialog.this.dismiss();
			}
		});
	}

}
