/*
 * Shows a numeric entry field filled from a value in `settings`. When OK is pressed, it parses the
 * text as a float, hands it to the result listener and then dismisses. Filters limit what can be
 * typed, and the soft keyboard is forced visible whenever the field gains focus.
 */
package app.dialog2;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;
import app.util2.DecimalInputFilter;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

public class AmountInputDialog3 extends SimpleDialog<Float> {

    private final EditText amountInput;

    public AmountInputDialog3(Context context) {
        super(context, LayoutResIds.dialogAmountInput);
        amountInput = findViewById(ResourceIds.etAmount);

        // 设置输入的长度和精确度
        InputFilter[] filterArray = new InputFilter[2];
        // LengthFilter counts every character, so the decimal point and the digits after it all
        // share the same 6-character limit.
        filterArray[0] = new InputFilter.LengthFilter(6);
        filterArray[1] = new DecimalInputFilter(3);
        amountInput.setFilters(filterArray);

        // 设置默认值
        amountInput.setText(FormatUtils.formatNumberDefault(settings.getAutoClockOut()));

        // 当获得焦点时自动弹出键盘
        amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            if (listener != null) {
                // The listener gets whatever `ValueParser.parseFloat` makes of the raw text,
                // including blank or partial input.
                float value = ValueParser.parseFloat(amountInput.getText().toString());
                listener.onResult(Float.valueOf(value));
            }
            // OK closes the dialog even when no listener is set, and `super.onClick` still runs
            // afterwards for every clicked view, OK included.
            dismiss();
        }
        super.onClick(v);
    }

}
