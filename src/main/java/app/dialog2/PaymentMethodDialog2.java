/*
 * Creates or edits a payment method: name, type, rounding value and rounding mode, plus
 * open-drawer, default, enabled and include-tax flags. Two spinners are filled from resource
 * arrays whose labels map by index to typeValues and roundingValues. Their listeners keep
 * selectedType and roundingIndex current, and the radio group keeps roundType current, so
 * saveMethod only reads these fields. The first button validates the input and returns the method
 * through the data callback. The confirm button, shown only when editing, asks the confirm
 * listener to act on a non-default method.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.PrinterArrayRes;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.ToastUtils;
import app.common.CommonStrings;
import app.ui.helpers.ValueParser;
import app.util2.AnalyticsHelper;
import app.messages.MessageIds;

import java.util.List;

public class PaymentMethodDialog2 extends BaseDialog2<PaymentMethod> {


    private final EditText nameInput;
    private final CheckBox openDrawerCheck;
    private final CheckBox defaultCheck;
    private final CheckBox taxCheck;
    private final SwitchCompat enabledSwitch;
    /**
     * Parallel to the rounding labels. Index 0 is always 0, and selecting it disables the mode
     * radios.
     */
    private final double[] roundingValues;
    /**
     * Parallel to the type labels; selectedType is the entry at the spinner's reported position.
     */
    private final int[] typeValues;
    private final RadioButton roundTypeOneRadio;
    private final RadioButton roundTypeTwoRadio;
    private final RadioButton roundTypeThreeRadio;
    private PaymentMethod paymentMethod;
    private final List<PaymentMethod> existingMethods;
    /**
     * Set only by the type spinner's listener, so it holds 0 until the spinner reports a
     * selection.
     */
    private int selectedType;
    private int roundingIndex;
    /**
     * Rounding mode 1, 2 or 3, matching the three radios; new methods start at 1.
     */
    private int roundType;

    public PaymentMethodDialog2(Context context, PaymentMethod pm, List<PaymentMethod> pms) {
        super(context, LayoutResIds.dialogPaymentMethod);

        paymentMethod = pm;
        existingMethods = pms;
        nameInput = findViewById(ResourceIds.etName);
        Spinner typeSpinner = findViewById(ResourceIds.spType);
        Spinner roundingSpinner = findViewById(ResourceIds.spRounding);
        openDrawerCheck = findViewById(ResourceIds.cbOpenDrawer);
        defaultCheck = findViewById(ResourceIds.cbDefault);
        taxCheck = findViewById(ResourceIds.cbIncludeTax);
        // The tax box is only hidden. saveMethod still writes its checked state, which is
        // unchecked for new methods and keeps the stored value when editing.
        if (!POSApp.getInstance().getCompany().isTaxEnable()) {
            taxCheck.setVisibility(View.GONE);
        }

       enabledSwitch = findViewById(ResourceIds.swEnable);
        // Attached before the prefill below, so the setChecked calls there also set the label.
        enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    enabledSwitch.setText(MessageIds.enabled);
                } else {
                    enabledSwitch.setText(MessageIds.disabled);
                }
            }
        });

        RadioGroup roundTypeOption = findViewById(ResourceIds.rgRoundType);
        roundTypeOneRadio = findViewById(ResourceIds.rbRoundTypeOne);
        roundTypeTwoRadio = findViewById(ResourceIds.rbRoundTypeTwo);
        roundTypeThreeRadio = findViewById(ResourceIds.rbRoundTypeThree);

        String[] types = resources.getStringArray(PrinterArrayRes.paymentTypeNames);
        typeValues = resources.getIntArray(PrinterArrayRes.paymentTypeValues);

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_dropdown_item, types);
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectedType = typeValues[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        String[] roundings = resources.getStringArray(PrinterArrayRes.roundings);
        roundingValues = new double[roundings.length];
        for (int i = 0; i < roundings.length; i++) {
            // Entry 0 is set to 0 without parsing its label. The others go through
            // ValueParser.parseDouble, e.g. a label "0.05" gives 0.05.
            if (i == 0) {
                roundingValues[i] = 0;
            } else {
                roundingValues[i] = ValueParser.parseDouble(roundings[i]);
            }
        }
        ArrayAdapter<String> roundingAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_dropdown_item, roundings);
        roundingSpinner.setAdapter(roundingAdapter);

        roundingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                roundingIndex = position;
                // Re-evaluated on each selection, so the mode radios turn on and off with the
                // rounding choice.
                updateRoundRadios();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        if (pm != null) {
            confirmButton.setVisibility(View.VISIBLE);
            roundType = paymentMethod.getRoundType();
            nameInput.setText(paymentMethod.getName());
            int i =0;
            // Finds the spinner index of the stored type, e.g. typeValues {1, 2, 5} with type 5
            // gives index 2.
            for (i=0; i<typeValues.length;i++){
                if (typeValues[i] == pm.getType()){
                    break;
                }
            }
            // Unknown type falls back to the first entry
            if (i >= typeValues.length) {
                i = 0;
            }

            typeSpinner.setSelection(i);

            // Uses exact double comparison. If several entries match, the last one is selected; if
            // none match, the spinner keeps its default position.
            for (int j = 0; j < roundingValues.length; j++) {
                if (pm.getRounding() == roundingValues[j]) {
                    roundingSpinner.setSelection(j);
                }
            }

            // A stored mode outside 1 to 3 leaves the radios as laid out.
            if (roundType == 1) {
                roundTypeOneRadio.setChecked(true);
                roundTypeTwoRadio.setChecked(false);
                roundTypeThreeRadio.setChecked(false);
            } else if (roundType == 2) {
                roundTypeOneRadio.setChecked(false);
                roundTypeTwoRadio.setChecked(true);
                roundTypeThreeRadio.setChecked(false);
            } else if (roundType == 3) {
                roundTypeOneRadio.setChecked(false);
                roundTypeTwoRadio.setChecked(false);
                roundTypeThreeRadio.setChecked(true);
            }
            openDrawerCheck.setChecked(paymentMethod.isOpenDrawer());
            defaultCheck.setChecked(paymentMethod.isBeDefault());
            enabledSwitch.setChecked(paymentMethod.isEnable());
            taxCheck.setChecked(paymentMethod.isIncludeTax());
        } else {
            confirmButton.setVisibility(View.GONE);
            paymentMethod = new PaymentMethod();
            // A new method starts enabled, and this call also sets the switch label through the
            // listener above.
            enabledSwitch.setChecked(true);
            roundType = 1;
        }
        // Applies the radios' enabled state for the current roundingIndex now rather than waiting
        // for the spinner listener.
        updateRoundRadios();
        roundTypeOption.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the first two radios maps to mode 3.
                if (checkedId == ResourceIds.rbRoundTypeOne) {
                    roundType = 1;
                } else if (checkedId == ResourceIds.rbRoundTypeTwo) {
                    roundType = 2;
                } else {
                    roundType = 3;
                }
            }
        });
        // For a default method the default box and the enabled switch are locked, so it can't be
        // unset or disabled here.
        if (paymentMethod.isBeDefault()) {
            defaultCheck.setEnabled(false);
            enabledSwitch.setEnabled(false);
        }

    }

    /**
     * roundingIndex indexes roundingValues directly, which holds because both follow the rounding
     * labels' positions.
     */
    private void saveMethod() {
        paymentMethod.setName(nameInput.getText().toString());
        paymentMethod.setType(selectedType);
        paymentMethod.setRoundType(roundType);
        paymentMethod.setRounding(roundingValues[roundingIndex]);
        paymentMethod.setOpenDrawer(openDrawerCheck.isChecked());
        paymentMethod.setBeDefault(defaultCheck.isChecked());
        paymentMethod.setEnable(enabledSwitch.isChecked());
        paymentMethod.setIncludeTax(taxCheck.isChecked());
    }

    private void updateRoundRadios() {
        if (roundingIndex == 0) {
            roundTypeOneRadio.setEnabled(false);
            roundTypeTwoRadio.setEnabled(false);
            roundTypeThreeRadio.setEnabled(false);
        } else {
            roundTypeOneRadio.setEnabled(true);
            roundTypeTwoRadio.setEnabled(true);
            roundTypeThreeRadio.setEnabled(true);
        }

    }

    /**
     * Duplicate names are checked only for methods with id 0, and without regard to case, so Cash
     * clashes with cash. A default method must also be enabled. Either failure shows a toast
     * instead of a field error.
     */
    private boolean validateInput() {
        String name = nameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            nameInput.requestFocus();
            nameInput.setError(context.getString(MessageIds.errorEmpty));
            return false;
        }

        if (paymentMethod.getId() == 0) {
            for (PaymentMethod m : existingMethods) {
                if (name.equalsIgnoreCase(m.getName())) {
                    ToastUtils.showToastResource(CommonStrings.msgDuplicateName);
                    return false;
                }
            }
        }
        if (defaultCheck.isChecked() && !enabledSwitch.isChecked()) {
            Toast.makeText(context, resources.getString(CommonStrings.msgDefaultPaymentMethod), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // With no data callback this click only logs. The method is changed only after validation
        // passes.
        if (v == firstButton) {
            if (dataCallback != null && validateInput()) {
                saveMethod();
                dataCallback.onResult(paymentMethod);
                dismiss();
            }
        }  else if (v == confirmButton) {
            if (confirmListener != null) {
                // A default method cannot be acted on from here; the toast explains why and the
                // dialog stays open.
                if (!paymentMethod.isBeDefault()) {
                    confirmListener.onConfirm();
                    dismiss();
                } else {
                    Toast.makeText(context, resources.getString(CommonStrings.msgDefaultPaymentMethod), Toast.LENGTH_LONG).show();
                }
            }
        } else if (v == cancelButton) {
            dismiss();
        }
        // Every click, handled or not, is logged with the clicked view's resource entry name.
        AnalyticsHelper.logContentSelected("onClick", resources.getResourceEntryName(v.getId()));
    }
}
