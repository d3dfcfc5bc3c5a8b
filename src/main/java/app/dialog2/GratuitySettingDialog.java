/*
 * Edits the three gratuity percentages and the on/off flag of a Company and returns the same
 * object through listener. The constructor sets the input limits, fills the fields from the
 * company and sets the switch, whose listener swaps its label between on and off text. On OK,
 * validateInput requires the percentages to be filled in order, save writes all four values back
 * into the company, and the dialog closes only when a listener is set.
 */
package app.dialog2;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import app.messages.MessageIds;
import resources.ResourceIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;
import app.util2.DecimalInputFilter;
import com.dormevo.pos.bean.Company;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ViewIds;

/**
 * Gratuity setting dialog.
 */
public class GratuitySettingDialog extends SimpleDialog<Company> {
    private final EditText percentage1Field;
    private final EditText percentage2Field;
    private final EditText percentage3Field;
    private final SwitchCompat enableSwitch;
    private final Company company;

    public GratuitySettingDialog(Context context, Company company) {
        super(context, LayoutResIds.dialog_gratuity_setting);
        this.setTitle(ResourceIds.title_gratuity);
        this.company = company;
        enableSwitch = findViewById(ViewIds.switch_gratuity);

        // Registered before setChecked at the end of the constructor, so a change of state loaded
        // from the company also updates the label.
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    enableSwitch.setText(MessageIds.switch_on);
                } else {
                    enableSwitch.setText(MessageIds.switch_off);
                }
            }
        });
        percentage1Field = findViewById(ViewIds.et_gratuity1);
        percentage2Field = findViewById(ViewIds.et_gratuity2);
        percentage3Field = findViewById(ViewIds.et_gratuity3);
        // Each percentage allows at most five characters with up to two decimals, for example
        // 12.50.
        percentage1Field.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5),
                new DecimalInputFilter(2)});

        percentage2Field.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5),
                new DecimalInputFilter(2)});
        percentage3Field.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5),
                new DecimalInputFilter(2)});

        percentage1Field.setText(FormatUtils.formatNumberOrBlank(company.getGratuityPercentage1(), 2));
        percentage2Field.setText(FormatUtils.formatNumberOrBlank(company.getGratuityPercentage2(), 2));
        percentage3Field.setText(FormatUtils.formatNumberOrBlank(company.getGratuityPercentage3(), 2));

        enableSwitch.setChecked(company.isGratuityEnable());

    }

    /**
     * Overwrites the company passed to the constructor in place; the switch state is saved whether
     * or not any percentage is filled.
     */
    private void save() {
        company.setGratuityPercentage1(ValueParser.parseDouble(percentage1Field.getText().toString()));
        company.setGratuityPercentage2(ValueParser.parseDouble(percentage2Field.getText().toString()));
        company.setGratuityPercentage3(ValueParser.parseDouble(percentage3Field.getText().toString()));
        company.setGratuityEnable(enableSwitch.isChecked());
    }

    /**
     * Fields must be filled from the first one onward with no gaps: per1 blank with per2 "5" flags
     * field 1; per1 "10", per2 blank and per3 "3" flags field 2; all blank, only the first, or the
     * first two pass.
     */
    private boolean validateInput() {
        String per1 = percentage1Field.getText().toString();
        String per2 = percentage2Field.getText().toString();
        String per3 = percentage3Field.getText().toString();
        if (per1.isEmpty() && (!per2.isEmpty() || !per3.isEmpty())) {
            percentage1Field.setError(resources.getString(MessageIds.error_required));
            percentage1Field.requestFocus();
            return false;
        } else if (per2.isEmpty() && !per3.isEmpty()) {
            percentage2Field.setError(resources.getString(MessageIds.error_required));
            percentage2Field.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == okButton) {
            if (validateInput()) {
                // save runs only when a listener exists, so without one the company is left
                // untouched and the dialog stays open.
                if (listener != null) {
                    save();
                    listener.onResult(company);
                    dismiss();
                }
            }
        }
        super.onClick(view);
    }
}
