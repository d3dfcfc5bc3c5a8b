/*
 * Edits the tax settings of a Company: up to three named tax rates, a tax number, an on/off
 * switch, and flags for whether item prices include tax and whether service, delivery and discount
 * apply after tax. The constructor copies the Company's values into the widgets, and the user can
 * then edit them freely. Only a click on the OK button runs validateValues and then saveValues,
 * which writes every field back into the same Company instance before it goes to the listener. The
 * include-tax box and the service-after-tax box are coupled: while prices include tax, the service
 * box is disabled.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import app.messages.MessageIds;

import app.dialog.MessageDialog;
import resources.ResourceIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;
import com.dormevo.pos.bean.Company;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ViewIds;

public class CompanyDialog extends SimpleDialog<Company> {
    private final CheckBox includeTaxBox;
    private final CheckBox serviceAfterTaxBox;
    private final CheckBox deliveryAfterTaxBox;
    private final CheckBox discountAfterTaxBox;
    private final EditText tax1NameEdit;
    private final EditText tax1Edit;
    private final EditText tax2NameEdit;
    private final EditText tax2Edit;
    private final EditText tax3NameEdit;
    private final EditText tax3Edit;
    private final EditText taxNumberEdit;
    private final SwitchCompat taxSwitch;
    private final Company company;
    /**
     * When set, validateValues refuses an empty name for that tax slot and reports it through a
     * message dialog rather than a field error.
     */
    private final boolean tax1Required;
    private final boolean tax2Required;
    private final boolean tax3Required;

    public CompanyDialog(Context context, Company company, boolean tax1Required, boolean tax2Required, boolean tax3Required) {
        super(context, LayoutResIds.dialogCompanyTax);
        this.setTitle(ResourceIds.titleTax);
        this.company = company;
        this.taxSwitch = (SwitchCompat) this.findViewById(ViewIds.switchEnable);
        // Keeps the switch label in step with its state; because it is attached before setChecked
        // further down, a change of state while loading the Company also updates the label.
        this.taxSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    CompanyDialog.this.taxSwitch.setText(MessageIds.enabled);
                } else {
                    CompanyDialog.this.taxSwitch.setText(MessageIds.disabled);
                }

            }
        });
        this.tax1NameEdit = (EditText) this.findViewById(ViewIds.etTax1Name);
        this.tax1Edit = (EditText) this.findViewById(ViewIds.etTax1);
        this.tax2NameEdit = (EditText) this.findViewById(ViewIds.etTax2Name);
        this.tax2Edit = (EditText) this.findViewById(ViewIds.etTax2);
        this.tax3NameEdit = (EditText) this.findViewById(ViewIds.etTax3Name);
        this.tax3Edit = (EditText) this.findViewById(ViewIds.etTax3);
        this.taxNumberEdit = (EditText) this.findViewById(ViewIds.etTaxNumber);
        this.includeTaxBox = (CheckBox) this.findViewById(ViewIds.cbIncludeTax);
        this.serviceAfterTaxBox = (CheckBox) this.findViewById(ViewIds.cbServiceAfterTax);
        this.deliveryAfterTaxBox = (CheckBox) this.findViewById(ViewIds.cbDeliveryAfterTax);
        this.discountAfterTaxBox = (CheckBox) this.findViewById(ViewIds.cbDiscountAfterTax);
        // Clicks on the include-tax box go to onClick, which relabels it, couples the service box
        // and shows an explanatory message.
        this.includeTaxBox.setOnClickListener(this);
        // Forces the soft keyboard visible once the first tax name field gains focus; losing focus
        // changes nothing.
        this.tax1NameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    CompanyDialog.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }

            }
        });
        this.tax1Required = tax1Required;
        this.tax2Required = tax2Required;
        this.tax3Required = tax3Required;
        this.tax1NameEdit.setText(company.getTax1Name());
        // Rates are shown through formatNumberOrBlank with 3 as its precision argument, the same
        // for all three slots.
        this.tax1Edit.setText(FormatUtils.formatNumberOrBlank(company.getTax1(), 3));
        this.tax2NameEdit.setText(company.getTax2Name());
        this.tax2Edit.setText(FormatUtils.formatNumberOrBlank(company.getTax2(), 3));
        this.tax3NameEdit.setText(company.getTax3Name());
        this.tax3Edit.setText(FormatUtils.formatNumberOrBlank(company.getTax3(), 3));
        this.includeTaxBox.setChecked(company.isItemPriceIncludeTax());
        // setChecked does not fire the click listener, so the label for the loaded state is set
        // here by hand, the same way onClick sets it.
        if (this.includeTaxBox.isChecked()) {
            this.includeTaxBox.setText(ResourceIds.lbPriceIncludeTax);
        } else {
            this.includeTaxBox.setText(ResourceIds.lbPriceExcludeTax);
        }

        this.taxSwitch.setChecked(company.isTaxEnable());
        this.serviceAfterTaxBox.setChecked(company.isServiceAfterTax());
        this.deliveryAfterTaxBox.setChecked(company.isDeliveryAfterTax());
        this.discountAfterTaxBox.setChecked(company.isDiscountAfterTax());
        this.taxNumberEdit.setText(company.getTaxNumber());
        // Matches onClick, where prices including tax disable the service box, but the loaded
        // checked state is kept here, whereas a click on the include box also unchecks it.
        if (company.isItemPriceIncludeTax()) {
            this.serviceAfterTaxBox.setEnabled(false);
        }

    }

    /**
     * Copies every widget value into the Company passed to the constructor, so the caller's own
     * instance is changed and is the one handed to the listener. Rates go through
     * ValueParser.parseDouble; names and the tax number are stored as typed. It is called only
     * from onClick, after validateValues has returned true.
     */
    private void saveValues() {
        String tax1Name = this.tax1NameEdit.getText().toString();
        String tax1 = this.tax1Edit.getText().toString();
        String tax2Name = this.tax2NameEdit.getText().toString();
        String tax2 = this.tax2Edit.getText().toString();
        String tax3Name = this.tax3NameEdit.getText().toString();
        String tax3 = this.tax3Edit.getText().toString();
        String taxNumber = this.taxNumberEdit.getText().toString();
        this.company.setTax1(ValueParser.parseDouble(tax1));
        this.company.setTax1Name(tax1Name);
        this.company.setTax2(ValueParser.parseDouble(tax2));
        this.company.setTax2Name(tax2Name);
        this.company.setTax3(ValueParser.parseDouble(tax3));
        this.company.setTax3Name(tax3Name);
        this.company.setItemPriceIncludeTax(this.includeTaxBox.isChecked());
        this.company.setServiceAfterTax(this.serviceAfterTaxBox.isChecked());
        this.company.setDeliveryAfterTax(this.deliveryAfterTaxBox.isChecked());
        this.company.setDiscountAfterTax(this.discountAfterTaxBox.isChecked());
        this.company.setTaxNumber(taxNumber);
        this.company.setTaxEnable(this.taxSwitch.isChecked());
    }

    /**
     * Checks the rules in a fixed order and stops at the first broken one, so only one error shows
     * at a time. Each slot needs both a name and a rate or neither, and slots must be filled from
     * the first without gaps. Include-tax needs a first tax name, and required slots need a name.
     * Field errors also move focus to the bad field. Example: slot 1 empty and slot 2 named VAT
     * with rate 5 passes the pair checks, then fails the gap check with the error on the first
     * name field.
     */
    private boolean validateValues() {
        String tax1Name = this.tax1NameEdit.getText().toString();
        String tax1 = this.tax1Edit.getText().toString();
        String tax2Name = this.tax2NameEdit.getText().toString();
        String tax2 = this.tax2Edit.getText().toString();
        String tax3Name = this.tax3NameEdit.getText().toString();
        String tax3 = this.tax3Edit.getText().toString();
        if (!tax1.isEmpty() && tax1Name.isEmpty()) {
            this.tax1NameEdit.setError(this.resources.getString(MessageIds.errorEmpty));
            this.tax1NameEdit.requestFocus();
            return false;
        } else if (!tax1Name.isEmpty() && tax1.isEmpty()) {
            this.tax1Edit.setError(this.resources.getString(MessageIds.errorEmpty));
            this.tax1Edit.requestFocus();
            return false;
        } else if (!tax2.isEmpty() && tax2Name.isEmpty()) {
            this.tax2NameEdit.setError(this.resources.getString(MessageIds.errorEmpty));
            this.tax2NameEdit.requestFocus();
            return false;
        } else if (!tax2Name.isEmpty() && tax2.isEmpty()) {
            this.tax2Edit.setError(this.resources.getString(MessageIds.errorEmpty));
            this.tax2Edit.requestFocus();
            return false;
        } else if (!tax3.isEmpty() && tax3Name.isEmpty()) {
            this.tax3NameEdit.setError(this.resources.getString(MessageIds.errorEmpty));
            this.tax3NameEdit.requestFocus();
            return false;
        } else if (!tax3Name.isEmpty() && tax3.isEmpty()) {
            this.tax3Edit.setError(this.resources.getString(MessageIds.errorEmpty));
            this.tax3Edit.requestFocus();
            return false;
        } else if (tax1Name.isEmpty() && !tax2Name.isEmpty()) {
            this.tax1NameEdit.setError(this.resources.getString(MessageIds.errorEmpty));
            this.tax1NameEdit.requestFocus();
            return false;
        } else if (tax1Name.isEmpty() && !tax3Name.isEmpty()) {
            this.tax1NameEdit.setError(this.resources.getString(MessageIds.errorEmpty));
            this.tax1NameEdit.requestFocus();
            return false;
        } else if (tax2Name.isEmpty() && !tax3Name.isEmpty()) {
            this.tax2NameEdit.setError(this.resources.getString(MessageIds.errorEmpty));
            this.tax2NameEdit.requestFocus();
            return false;
        } else if (this.includeTaxBox.isChecked() && tax1Name.isEmpty()) {
            this.tax1NameEdit.setError(this.resources.getString(MessageIds.errorEmpty));
            this.tax1NameEdit.requestFocus();
            return false;
        } else if (tax1Name.isEmpty() && this.tax1Required) {
            MessageDialog.showResource(this.context, ResourceIds.errorTaxNameRequired);
            return false;
        } else if (tax2Name.isEmpty() && this.tax2Required) {
            MessageDialog.showResource(this.context, ResourceIds.errorTaxNameRequired);
            return false;
        } else if (tax3Name.isEmpty() && this.tax3Required) {
            MessageDialog.showResource(this.context, ResourceIds.errorTaxNameRequired);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Handles the include-tax box and the OK button; every click, handled or not, is passed on to
     * super.onClick afterwards.
     */
    public void onClick(View view) {
        if (view == this.includeTaxBox) {
            boolean checked = ((CheckBox) view).isChecked();
            int messageId;
            if (checked) {
                messageId = ResourceIds.msgPriceIncludeTax;
                this.includeTaxBox.setText(ResourceIds.lbPriceIncludeTax);
                // Turning include-tax on clears service-after-tax; turning it off only re-enables
                // the box and leaves it unchecked.
                this.serviceAfterTaxBox.setChecked(false);
            } else {
                messageId = ResourceIds.msgPriceExcludeTax;
                this.includeTaxBox.setText(ResourceIds.lbPriceExcludeTax);
            }

            this.serviceAfterTaxBox.setEnabled(!checked);
            dialog.MessageDialog.showMessage(this.context, ResourceIds.titleTax, messageId);
        } else if (view == this.okButton && this.validateValues() && this.listener != null) {
            this.saveValues();
            this.listener.onResult(this.company);
            this.dismiss();
        }

        super.onClick(view);
    }
}
