package com.valnonix.newmoove.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import com.valnonix.newmoove.fragment.performance.DestinationFragment;
import com.newmoove.R;

/**
 * Two-wheel picker for a weight stored in tenths of a kilo: whole kilos on one wheel and the tenth
 * digit on the other.
 */
public class WeightDialog extends DialogFragment {

	/**
	 * Same key text as in BasePickerDialog, but this class stores a float under it.
	 */
	private static final String KEY_SELECTED_INDEX = "selected_index";
	private static final String KEY_IS_TARGET_WEIGHT = "target_weight";

	private Button applyButton;
	private NumberPicker pickerKilo;
	private NumberPicker pickerGramm;

	private WeightDialogListener listener;

	/**
	 * 
	 * @return - selected item retrieved from arguments bundle
	 */
	private float getSelectedItem() {
		return getArguments().getFloat(KEY_SELECTED_INDEX, 0);
	}

	/**
	 * 
	 * @return - true - if the dialog open is situated on the target weight
	 * false - dialog open is situated on the current weight
	 */
	private boolean getIsTarget() {
		return getArguments().getBoolean(KEY_IS_TARGET_WEIGHT, false);
	}


	/**
	 * Stores the fragment implementing the WeightDialogListener interface.
	 * @param destinationFragment - set the fragment that implements an interface
	 */
	public void setListener(final DestinationFragment destinationFragment) {
		// Only a DestinationFragment is accepted, and it must implement WeightDialogListener for
		// this assignment to compile.
		this.listener = destinationFragment;
	}

	/**
	 * Fragment factory method to create a new instance of the dialog, its position 
	 * in the NumberPicker is set to a bundle and is set a dialog style.
	 * @param selectedItem - receives the position selected (value)
	 * @param isTarget - receives is target or not (value)
	 * @return - created fragment
	 */
	public static WeightDialog newInstance(final float selectedItem, final boolean isTarget) {
		WeightDialog dialogFragment = new WeightDialog();

		Bundle params = new Bundle();
		params.putFloat(KEY_SELECTED_INDEX, selectedItem);
		params.putBoolean(KEY_IS_TARGET_WEIGHT, isTarget);
		dialogFragment.setArguments(params);
		dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

		return dialogFragment;
	}

	@Override
	@Nullable
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_weight_picker, container, false);

		initGUI(rootView);
		// initGUI must find the pickers before their ranges and values are set.
		setValues();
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

		pickerKilo = (NumberPicker) view.findViewById(R.id.NumberPicker01);
		pickerGramm = (NumberPicker) view.findViewById(R.id.NumberPicker02);
	}

	/**
	 * Sets the values and NumberPickers.
	 */
	private void setValues() {
		// Ranges are set before setValue because, with wrapping off, out-of-range values are
		// clamped to the minimum or maximum. Weights from 1.0 to 400.9 can be shown.
		pickerKilo.setMinValue(1);
		pickerKilo.setMaxValue(400);
		pickerKilo.setWrapSelectorWheel(false);

		pickerGramm.setMinValue(0);
		pickerGramm.setMaxValue(9);
		pickerGramm.setWrapSelectorWheel(false);
		
		float value = getSelectedItem();
		// Example: 755 gives kilo 75 and gramms 5, shown as 75.5.
		float kilo = (int) (value / 10);
		float gramms = value - (kilo * 10);
		// A stored 0 lands on kilo 1, the wheel minimum.
		pickerKilo.setValue((int) kilo);

		pickerGramm.setValue((int) gramms);
	}

	/**
	 * When you click the save button closes the dialog. If necessary, the method
	 * can be rewritten.
	 */
	protected void setApplyButtonListener() {
		applyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				float destinationWeight = getValueFromPickers();

				if (destinationWeight != -1) {
					if (listener != null) {
						listener.onWeightSelected(getValueFromPickers(), getIsTarget());
					}
				}

				// Dismissed whether or not the listener was called.
				WeightDialog.this.dismiss();
			}
		});
	}

	/**
	 * Combines the values of the two NumberPickers into the weight in tenths of a kilo.
	 * @return the value of NumberPickers
	 */
	private float getValueFromPickers() {

		// Example: 75 and 5 give 75.5, times 10 gives 755, the same scale setValues reads.
		float val = pickerKilo.getValue() + (pickerGramm.getValue() / 10f);
		return val * 10;
	}

	/**
	 * Callback interface for the onWeightSelected method.
	 */
	public interface WeightDialogListener {

		/**
		 * Need to implement in the Activity
		 * @param value - the selected weight in tenths of a kilo
		 * @param isTarget - whether the target weight was edited
		 */
		void onWeightSelected(float value, boolean isTarget);
	}
	
}
