package app.dialog2;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;

import app.messages.MessageIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.NumberStepper;
import app.ui.helpers.ValueParser;
import app.util2.DecimalInputFilter;
import com.dormevo.pos.bean.Modifier;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ViewIds;

/**
 * Dialog for creating or editing a single {@link Modifier} item.
 * <p>
 * Displays fields for the modifier name, price, cost, and type (1 or 2).
 * Price and cost fields respect the company's decimal-place setting and include
 * increment/decrement buttons. When editing an existing modifier its values are
 * pre-populated and the confirm button is also shown.
 * </p>
 *
 */
public class ModifierDialog extends BaseDialog2<Modifier> {

    private final EditText nameInput;
    private final EditText priceInput;
    private final EditText costInput;
    private final RadioButton typeNormalRadio;
    private final RadioButton typeExtraRadio;
    private final int decimalPlaces;
    private final ImageButton priceUpButton;
    private final ImageButton priceDownButton;
    private final ImageButton costUpButton;
    private final ImageButton costDownButton;
    /**
     * This is not final because a new Modifier replaces null in the constructor.
     */
    private Modifier modifier;

    /**
     * Creates the dialog. Pass {@code null} for {@code modifier} to create a new item.
     *
     * @param activity the hosting activity
     * @param modifier the existing modifier to edit, or {@code null} for a new one
     */
    public ModifierDialog(Context activity, Modifier modifier) {
        super(activity, LayoutResIds.dialogModifier);
        this.modifier = modifier;
        // The decimal places are read once, so a later change to the company setting does not
        // reach an open dialog.
        decimalPlaces = POSApp.getInstance().getCompany().getDecimalPlace();
        // The price buttons use the generic plus and minus view ids, while cost has its own ids.
        priceUpButton = findViewById(ViewIds.plusButton);
        priceUpButton.setOnClickListener(this);
        priceDownButton = findViewById(ViewIds.minusButton);
        priceDownButton.setOnClickListener(this);
        costUpButton = findViewById(ViewIds.costUpButton);
        costUpButton.setOnClickListener(this);
        costDownButton = findViewById(ViewIds.costDownButton);
        costDownButton.setOnClickListener(this);
        nameInput = findViewById(ViewIds.modifierNameInput);
        priceInput = findViewById(ViewIds.priceInput);
        costInput = findViewById(ViewIds.costInput);
        typeNormalRadio = findViewById(ViewIds.typeNormalRadio);
        typeExtraRadio = findViewById(ViewIds.typeExtraRadio);
        // Restrict price/cost input length and decimal scale to the company
        // decimal-place setting to prevent invalid monetary values.
        priceInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalPlaces)});
        // Cost uses the same filters as price. The length limit of 13 counts every character,
        // including the decimal separator.
        costInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalPlaces)});
        if (this.modifier == null) {
            // A new modifier hides the confirm button and starts as type 1.
            confirmButton.setVisibility(View.GONE);
            this.modifier = new Modifier();
            // Default new modifiers to type 1.
            this.modifier.setType(1);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            // Pre-populate all fields with the modifier's current values.
            nameInput.setText(this.modifier.getName());
            priceInput.setText(FormatUtils.formatNumberDigits(this.modifier.getPrice(), decimalPlaces));
            // The price is always formatted, while cost goes through formatNumberOrBlank.
            costInput.setText(FormatUtils.formatNumberOrBlank(this.modifier.getCost(), decimalPlaces));
        }
        // Any type other than 2, including 1, selects the normal radio.
        if (this.modifier.getType() == 2) {
            typeExtraRadio.setChecked(true);
        } else {
            typeNormalRadio.setChecked(true);
        }
    }

    /**
     * Reads the current values from the input fields and writes them back to the modifier object.
     */
    private void applyFields() {
        this.modifier.setName(nameInput.getText().toString());
        this.modifier.setPrice(ValueParser.parseDouble(priceInput.getText().toString()));
        // Cost is not validated, so empty text reaches parseDouble here.
        this.modifier.setCost(ValueParser.parseDouble(costInput.getText().toString()));
        // If neither radio is checked, the type stays as it was.
        if (typeNormalRadio.isChecked()) {
            modifier.setType(1);
        } else if (typeExtraRadio.isChecked()) {
            modifier.setType(2);
        }
    }

    /**
     * Validates that the name and price fields are not empty.
     *
     * @return {@code true} if all required fields are populated
     */
    private boolean validateFields() {
        // Name is checked before price, and only the first failure is reported. No focus is
        // requested.
        String name = nameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            nameInput.setError(resources.getString(MessageIds.requiredError));
            return false;
        }
        // Validate price field
        String price = priceInput.getText().toString();
        if (TextUtils.isEmpty(price)) {
            priceInput.setError(resources.getString(MessageIds.requiredError));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == priceUpButton) {
            // Step the price up.
            NumberStepper.incrementBy(priceInput,decimalPlaces);
        } else if (v == priceDownButton) {
            // Step the price down.
            NumberStepper.decrementClamped(priceInput,decimalPlaces);
        } else if (v == costUpButton) {
            // Step the cost up.
            NumberStepper.incrementBy(costInput,decimalPlaces);
        } else if (v == costDownButton) {
            // Step the cost down.
            NumberStepper.decrementClamped(costInput,decimalPlaces);
        } else if (v == firstButton) {
            // Because of short-circuiting, validation runs only when a callback is attached. The
            // modifier is changed only after it passes.
            if (dataCallback != null && validateFields()) {
                applyFields();
                dataCallback.onResult(modifier);
                dismiss();
            }
        }
        // This runs after the handling above for every click, including the stepper buttons.
        super.onClick(v);
    }
}
