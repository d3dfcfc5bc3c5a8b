/*
 * Lets the user set the gratuity on one OrderPayment through three linked fields (percentage,
 * gratuity amount and total) and through preset percentage buttons read from the company settings.
 * Editing any field writes the parsed value into the payment and rewrites the other two fields
 * from it. Each watcher clears watchersEnabled before its own setText calls, so the watchers on
 * the other fields return without acting, and then sets it again. The flag stays false until
 * initValues has filled the fields, so the initial text never triggers a recalculation. On OK the
 * note is copied in and the same payment object is handed to the listener.
 */
package app.dialog2;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.order.util.MoneyMath;
import app.res.ids.StringResIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.NumberFormatter;
import app.ui.helpers.ValueParser;
import app.util2.DecimalInputFilter;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.POSApp;

public class GratuityDialog extends ActionDialog<OrderPayment> {

	private final double gratuityPercent1;
	private final double gratuityPercent2;
	private final double gratuityPercent3;

	private final EditText percentField;
	private final EditText amountField;
	private final EditText totalField;
	private final EditText noteField;
	private final TextView percent1Button;
	private final TextView percent2Button;
	private final TextView percent3Button;
	private TextView noGratuityButton;
	private final TextView amountLabel;
	private final NumberFormatter currencyFormat;

	private final OrderPayment orderPayment;
	private final int decimalPlace;

	/**
	 * Re-entrancy guard shared by the three text watchers and applyGratuityPercent. It is false
	 * while the code itself is writing field text, and true while user edits should be
	 * recalculated.
	 */
	private boolean watchersEnabled;

	public GratuityDialog(Context context, OrderPayment orderPayment) {
		super(context, LayoutResIds.dialogGratuity);
		setTitle(StringResIds.gratuity);
		// get decimal place
		Company company = POSApp.getInstance().getCompany();
		// Number of fraction digits used to format and filter the amount and total fields.
		decimalPlace = company.getDecimalPlace();

		currencyFormat = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(), company.getDecimalPlace());
		gratuityPercent1 = company.getGratuityPercentage1();
		gratuityPercent2 = company.getGratuityPercentage2();
		gratuityPercent3 = company.getGratuityPercentage3();

		this.orderPayment = orderPayment;
		amountLabel = findViewById(com.dormevo.ixvovex.ResourceIds.tvAmount);
		noteField = findViewById(com.dormevo.ixvovex.ResourceIds.etGratuityNote);
		noteField.setText(orderPayment.getGratuityNote());
		percentField = findViewById(com.dormevo.ixvovex.ResourceIds.etGratuityPercent);
		amountField = findViewById(com.dormevo.ixvovex.ResourceIds.etGratuityAmount);
		totalField = findViewById(com.dormevo.ixvovex.ResourceIds.etTotal);

		noGratuityButton = findViewById(com.dormevo.ixvovex.ResourceIds.tvNoGratuity);
		noGratuityButton = findViewById(com.dormevo.ixvovex.ResourceIds.tvNoGratuity);
		noGratuityButton.setOnClickListener(this);

		percent1Button = findViewById(com.dormevo.ixvovex.ResourceIds.tvPercent1);
		percent1Button.setText(FormatUtils.formatNumberDigits(gratuityPercent1, 2) + "%");
		percent1Button.setOnClickListener(this);
		percent2Button = findViewById(com.dormevo.ixvovex.ResourceIds.tvPercent2);
		percent2Button.setText(FormatUtils.formatNumberDigits(gratuityPercent2, 2) + "%");
		percent2Button.setOnClickListener(this);
		percent3Button = findViewById(com.dormevo.ixvovex.ResourceIds.tvPercent3);
		percent3Button.setText(FormatUtils.formatNumberDigits(gratuityPercent3, 2) + "%");
		percent3Button.setOnClickListener(this);

		// set decimal input limit
		percentField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5), new DecimalInputFilter(2)});
		// The percentage accepts five characters with two fraction digits, enough for a value such
		// as 15.25. Amount and total accept thirteen characters and follow the company's decimal
		// place count.
		amountField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalPlace)});
		totalField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalPlace)});

		// initValues must run before addTextWatchers so that filling the fields does not fire the
		// watchers; it also turns watchersEnabled on.
		initValues();
		addTextWatchers();
	}

	/**
	 * Applies a preset percentage, which is zero for the no-gratuity button. The amount is derived
	 * with MoneyMath.percentAmount from the order amount, and all three fields are rewritten with
	 * the watchers off. The gratuity name is built as the percentage with decimalPlace digits
	 * followed by the localized gratuity word. Manual edits in the watchers reset that name to an
	 * empty string.
	 */
	private void applyGratuityPercent(double gratuityPercentage) {
		watchersEnabled = false;
		orderPayment.setGratuityPercentage(gratuityPercentage);
		orderPayment.setGratuityAmount(MoneyMath.percentAmount(orderPayment.getAmount(), orderPayment.getGratuityPercentage()));
		// update percentage
		percentField.setText(FormatUtils.formatPrice(orderPayment.getGratuityPercentage()));
		// update gratuity amount
		amountField.setText(FormatUtils.formatNumberOrBlank(orderPayment.getGratuityAmount(), decimalPlace));
		// update total
		totalField.setText(FormatUtils.formatNumberDigits(orderPayment.getAmount() + orderPayment.getGratuityAmount(), decimalPlace));
		orderPayment.setGratuityName(FormatUtils.formatNumberDigits(gratuityPercentage, decimalPlace) + "% " + context.getString(StringResIds.gratuity));
		watchersEnabled = true;
	}

	/**
	 * Initialize form values.
	 */
	private void initValues() {
		double gratuityAmount = orderPayment.getGratuityAmount();
		double gratuityRate = orderPayment.getGratuityPercentage();

		// A stored percentage of zero is replaced by the ratio of the stored gratuity amount to
		// the order amount, so a payment holding only a fixed amount still shows a matching
		// percentage. The payment itself is not changed here.
		if (gratuityRate == 0d) {
			gratuityRate = MoneyMath.ratioPercent(gratuityAmount, orderPayment.getAmount());
		}

		percentField.setText(FormatUtils.formatPrice(gratuityRate));
		// The amount is shown with the default format here, while later updates use decimalPlace
		// digits.
		amountField.setText(FormatUtils.formatNumberDefault(gratuityAmount));

		// show order amount with currency sign
		amountLabel.setText(currencyFormat.format2(orderPayment.getAmount()));

		// Total = OrderAmount + OrderGratuity
		totalField.setText(FormatUtils.formatNumberDigits(orderPayment.getAmount() + orderPayment.getGratuityAmount(), decimalPlace));
		// Only from this point are user edits recalculated; before it the flag keeps its default
		// of false.
		watchersEnabled = true;
	}

	/**
	 * Add text change listener.
	 */
	private void addTextWatchers() {
		amountField.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String amountText = amountField.getText().toString();
				if (watchersEnabled) {
					watchersEnabled = false;
					// An amount edit replaces the total, so any earlier total error no longer
					// applies.
					totalField.setError(null);

					orderPayment.setGratuityName("");
					// Here the amount is the source: the percentage is derived from it, and the
					// total becomes order amount plus gratuity.
					orderPayment.setGratuityAmount(ValueParser.parseDouble(amountText));
					// update gratuity rate
					orderPayment.setGratuityPercentage(MoneyMath.ratioPercent(orderPayment.getGratuityAmount(), orderPayment.getAmount()));
					percentField.setText(FormatUtils.formatPrice(orderPayment.getGratuityPercentage()));
					// update total amount
					totalField.setText(FormatUtils.formatNumberDigits(orderPayment.getAmount() + orderPayment.getGratuityAmount(), decimalPlace));
					watchersEnabled = true;
				}
			}
		});

		percentField.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (watchersEnabled) {
					String percentText = percentField.getText().toString();
					watchersEnabled = false;
					orderPayment.setGratuityName("");
					// Here the percentage is the source: the amount is recomputed from the order
					// amount and the new percentage, and the total from both.
					orderPayment.setGratuityPercentage(ValueParser.parseDouble(percentText));

					// update gratuity amount and set value to view
					orderPayment.setGratuityAmount(MoneyMath.percentAmount(orderPayment.getAmount(), orderPayment.getGratuityPercentage()));
					amountField.setText(FormatUtils.formatNumberOrBlank(orderPayment.getGratuityAmount(), decimalPlace));
					// update total amount and set value to view
					totalField.setText(FormatUtils.formatNumberDigits(orderPayment.getAmount() + orderPayment.getGratuityAmount(), decimalPlace));
					watchersEnabled = true;
				}
			}
		});
		totalField.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (watchersEnabled) {
					watchersEnabled = false;

					String totalText = totalField.getText().toString();
					double tempTotal = ValueParser.parseDouble(totalText);

					// total amount can not be less than order amount
					if (tempTotal < orderPayment.getAmount()) {
						totalField.setError(context.getString(StringResIds.errorTotalLessThanAmount));
						watchersEnabled = true;
						return;
					}

					// calculate gratuity amount
					double gra = tempTotal - orderPayment.getAmount();

					// Example: an order amount of 50.00 with a typed total of 57.50 gives a
					// gratuity of 7.50, which then fills the amount field and drives the derived
					// percentage.
					gra = (gra < 0) ? 0 : gra;
					orderPayment.setGratuityName("");
					orderPayment.setGratuityAmount(gra);
					amountField.setText(FormatUtils.formatNumberOrBlank(orderPayment.getGratuityAmount(), decimalPlace));

					// update gratuity percentage
					orderPayment.setGratuityPercentage(MoneyMath.ratioPercent(orderPayment.getGratuityAmount(), orderPayment.getAmount()));
					percentField.setText(FormatUtils.formatPrice(orderPayment.getGratuityPercentage()));
					watchersEnabled = true;
				}
			}
		});
	}

	/**
	 * Clears focus from the percentage and amount fields and copies the note text into the payment
	 * before the result is delivered.
	 */
	private boolean commitInput() {
		// clear the focus of the input fields
		percentField.clearFocus();
		amountField.clearFocus();
		// update note field
		orderPayment.setGratuityNote(noteField.getText().toString());
		return true;
	}

	@Override
	public void onClick(View v) {
		// OK delivers the payment only after commitInput succeeds, and the dialog closes even when
		// no listener is set.
		if (v == okButton) {
			if (commitInput()) {
				if (listener != null) {
					listener.onResult(orderPayment);
				}
				dismiss();
			}
		} else if (v == noGratuityButton) {
			// A zero percentage also zeroes the amount and makes the total equal to the order
			// amount.
			applyGratuityPercent(0);
		} else if (v == percent1Button) {
			applyGratuityPercent(gratuityPercent1);
		} else if (v == percent2Button) {
			applyGratuityPercent(gratuityPercent2);
		} else if (v == percent3Button) {
			applyGratuityPercent(gratuityPercent3);
		}
		// Every click, including the ones handled above, is also passed to ActionDialog.onClick.
		super.onClick(v);
	}
}
