/*
 * Dialog for adding or editing a delivery zipcode together with its fee, street and city. The
 * constructor either prepares a new CustomerZipcode and hides confirmButton, or shows an existing
 * one with the zipcode field locked. Pressing the first button runs validateInput, after which
 * fillZipcode copies the fields into the object. That object is handed to dataCallback before the
 * dialog is dismissed.
 */
package app.dialog2;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MgrZipCodeActivity;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ResourceIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;
import app.util2.DecimalInputFilter;
import app.messages.MessageIds;

import java.util.List;

/**
 * PopUp dialog to manage the zipcodes(used for delivery).
 */
public class ZipcodeEditDialog extends BaseDialog2<CustomerZipcode> {

    private final EditText zipCodeInput;
    private final EditText deliveryFeeInput;
    private final EditText streetInput;
    private final EditText cityInput;

    /**
     * Zipcodes already present; they are used only to reject a duplicate when a record with id 0
     * is validated.
     */
    private final List<CustomerZipcode> zipcodes;
    private com.dormevo.pos.bean.CustomerZipcode customerZipcode;

    public ZipcodeEditDialog(MgrZipCodeActivity activity, CustomerZipcode customerZipcode, List<CustomerZipcode> zipcodes) {
        super(activity, LayoutResIds.dialogZipcodeEdit);
        this.customerZipcode = customerZipcode;
        this.zipcodes = zipcodes;
        int decimalPlace = POSApp.getInstance().getCompany().getDecimalPlace();
        zipCodeInput = (EditText) findViewById(ResourceIds.zipCodeInput);
        deliveryFeeInput = (EditText) findViewById(ResourceIds.deliveryFeeInput);
        streetInput = (EditText) findViewById(ResourceIds.streetInput);
        cityInput = (EditText) findViewById(ResourceIds.cityInput);
        // The fee field accepts at most 13 characters, and its decimals are limited to the
        // company's number of decimal places.
        deliveryFeeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalPlace)});

        if (this.customerZipcode == null) {
            confirmButton.setVisibility(View.GONE);
            this.customerZipcode = new CustomerZipcode();
        } else {

            confirmButton.setVisibility(View.VISIBLE);
            // The zipcode cannot be changed while editing, which is why the duplicate scan runs
            // only for records with id 0.
            zipCodeInput.setEnabled(false);
            zipCodeInput.setText(this.customerZipcode.getZipCode());
            deliveryFeeInput.setText(FormatUtils.formatNumberDefault(this.customerZipcode.getDeliveryFee()));
            cityInput.setText(this.customerZipcode.getCityName());
            streetInput.setText(this.customerZipcode.getStreetName());
        }
    }

    /**
     * Copies every field into customerZipcode, converting the fee text with
     * ValueParser.parseDouble; it is called only after validateInput succeeds.
     */
    private void fillZipcode() {
        this.customerZipcode.setZipCode(zipCodeInput.getText()
                .toString());
        customerZipcode.setCityName(cityInput.getText()
                .toString());
        customerZipcode.setStreetName(streetInput.getText()
                .toString());
        //set delivery fee
        String df = deliveryFeeInput.getText()
                .toString();
        double deliveryFee = ValueParser.parseDouble(df);
        customerZipcode.setDeliveryFee(deliveryFee);
    }

    private boolean validateInput() {
        // validate input value
        boolean isValid = true;
        // zip code is required
        String zipcode = zipCodeInput.getText()
                .toString();
        if (TextUtils.isEmpty(zipcode)) {
            isValid = false;
            zipCodeInput.setError(resources.getString(MessageIds.FIELD_REQUIRED));
        } else {
            //for insert action,
            //need check duplicate zipcode
            if (this.customerZipcode.getId() == 0) {
                // Exact string match against each existing zipcode; the first match sets the error
                // and stops the scan.
                for (CustomerZipcode zp : zipcodes) {
                    if (zipcode.equals(zp.getZipCode())) {
                        isValid = false;
                        zipCodeInput.setError(
                                String.format(resources.getString(MessageIds.DUPLICATE_ZIPCODE), zp.getZipCode()));
                        break;
                    }
                }
            }
        }
        return isValid;
    }

    @Override
    public void onClick(View v) {
        // Validation and saving run only when a callback is set, and the click is always forwarded
        // to super.onClick afterwards.
        if (v == firstButton && dataCallback != null) {
            boolean result = validateInput();
            if (result) {
                fillZipcode();
                dataCallback.onResult(customerZipcode);
                this.dismiss();
            }
        }

        super.onClick(v);
    }
}
