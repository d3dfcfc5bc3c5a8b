/*
 * Steps a numeric EditText up or down by one, reparsing its text with ValueParser.parseDouble and
 * writing it back through formatNumberDigits. increment and decrement use 2 decimals.
 */
package app.ui.helpers;

import static app.ui.helpers.FormatUtils.formatNumberDigits;
import static app.ui.helpers.ValueParser.parseDouble;

import android.widget.EditText;

public class NumberStepper {

	public static void increment(EditText mEditView) {
		incrementBy(mEditView, 2);
	}

	public static void incrementBy(EditText mEditView, int decimals) {
		mEditView.setText(formatNumberDigits((parseDouble(mEditView.getText().toString()) + 1), decimals));
	}


	public static void decrementBy(EditText mEditView, int decimals) {
		mEditView.setText(formatNumberDigits((parseDouble(mEditView.getText().toString()) - 1), decimals));
	}

	public static void decrement(EditText mEditView) {
		decrementClamped(mEditView, 2);
	}

	/**
	 * Clamps at zero: "-3" becomes 0, "0.5" stays 0.5 and "2.5" becomes 1.5. decrementBy does no
	 * clamping and can go negative.
	 */
	public static void decrementClamped(EditText mEditView, int decimals) {
		double valueToSet = parseDouble(mEditView.getText().toString());
		if (valueToSet <= 0) {
			valueToSet = 0;
		} else if (valueToSet >= 1) { // values between 0 and 1 stay unchanged, so the result never goes negative
			valueToSet = (valueToSet - 1);
		}
		mEditView.setText(formatNumberDigits(valueToSet, decimals));
	}

}
