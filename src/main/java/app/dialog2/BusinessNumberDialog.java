/*
 * Shows an editable field for an eight-digit number and, on OK, hands the text to the result
 * listener and closes only when the field is empty or the number passes isValidNumber's length,
 * digit and weighted checksum tests. Each failed test shows a long toast and leaves the dialog
 * open.
 */
package app.dialog2;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import app.messages.MessageIds;

public class BusinessNumberDialog extends ActionDialog<String> {

    private final EditText numberField;

    public BusinessNumberDialog(Context context, String number, boolean editable) {
        super(context, LayoutResIds.businessNumberDialog);

        this.numberField = (EditText) findViewById(ResourceIds.numberInput);
        InputFilter[] filters = new InputFilter[1];
        // Keeps typed input to at most eight characters.
        filters[0] = new InputFilter.LengthFilter(8);
        this.numberField.setFilters(filters);
        this.numberField.setText(number);

        this.numberField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Forces the soft keyboard to show whenever the field gains focus.
                if (hasFocus) {
                    BusinessNumberDialog.this.getWindow()
                            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        String errorMessage = this.resources.getString(MessageIds.emptyInputError);
    }

    @Override
    public void onClick(View view) {
        if (view == this.okButton) {
            String businessNumber = this.numberField.getText().toString();
            // An empty field skips validation and is delivered as the empty string; with no
            // listener set nothing is delivered and the dialog is not dismissed here.
            if (this.listener != null && (TextUtils.isEmpty(businessNumber) || isValidNumber())) {
                this.listener.onResult(businessNumber);
                dismiss();
            }
        }
        super.onClick(view);
    }

    private boolean isValidNumber() {
        String input = this.numberField.getText().toString();

        if (input.length() != 8) {
            String message = "統編錯誤，要有 8 個數字";
            Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
            return false;
        }
        int index = 0;
        while (index < 8) {
            char digit = input.charAt(index);
            if (digit < '0' || digit > '9') {
                String message = "\"統編錯誤，要有統編錯誤，要有 8 8 個個 00--9 9 數字組合數字組合\"";
                Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
                return false;
            }
            index++;
        }

        // Weighted checksum: each digit times its weight, two-digit products summed digit by digit
        int checksum = 0;

        char[] digits = input.toCharArray();
        // Weights per position; e.g. a digit 8 in the second place gives 16, reduced to 1+6 = 7,
        // and a 9 in the seventh place gives 36, reduced to 3+6 = 9. One reduction brings every
        // product to a single digit except 28, which becomes 10.
        int[] values = new int[]{1, 2, 1, 2, 1, 2, 4, 1};
        for (int i = 0; i < digits.length; i++) {
            int product = Character.getNumericValue(digits[i]) * values[i];
            if (product > 9) {
                product = product / 10 + product % 10;
            }
            checksum += product;
        }

        if (checksum % 10 == 0) {
            // It's valid
            return true;
        }
        // Only a 7 in the seventh place yields 7×4 = 28 → 10; adding one accepts the sum as if
        // that 10 counted as 1, because a sum S with 1 in place of 10 is S − 9, and (S − 9) % 10
        // equals (S + 1) % 10.
        if (digits[6] == '7') {
            // the seventh digit is 7, one more
            if ((checksum + 1) % 10 == 0) {
                // It's valid
                return true;
            }
        }
        String message = "統一編號錯誤!";
        Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
        return false;
    }
}
