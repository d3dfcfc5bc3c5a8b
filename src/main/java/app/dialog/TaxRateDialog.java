package app.dialog;

import android.content.Context;
import android.widget.EditText;

import dialog.BaseDialog;

import com.dormevo.ixvovex.R;
import app.ui.helpers.FormatUtils;

/**
 * Asks for the rate, in percent, that the tax report applies to the amounts it shows. The entered
 * text goes to the listener as it is.
 */
public class TaxRateDialog extends BaseDialog {

    private final EditText rateInput;
    private OnItemsSelectedListener<String> listener;

    public TaxRateDialog(Context context, float rate) {
        super(context, R.layout.dialog_tax_rate);
        rateInput = findViewById(R.id.taxRateInput);
        rateInput.setText(FormatUtils.formatNumberDefault(rate));
        findViewById(R.id.cancelButton).setOnClickListener(v -> dismiss());
        findViewById(R.id.firstButton).setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemsSelected(rateInput.getText().toString());
            }
            dismiss();
        });
    }

    public void setOnItemsSelectedListener(OnItemsSelectedListener<String> listener) {
        this.listener = listener;
    }
}
