/*
 * Shows three amounts formatted with the company's currency sign, currency position and decimal
 * places, and offers a positive button and an optional negative button. The constructor formats
 * each value once and routes both buttons to this dialog's onClick. When the pressed button has a
 * listener set, that listener is called and the dialog stays open, so closing it is up to the
 * listener. Without a listener for that button, the dialog dismisses itself.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormevo.pos.bean.Company;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.R;

import dialog.BaseDialog;
import app.ui.helpers.NumberFormatter;

public class AmountSummaryDialog extends BaseDialog implements View.OnClickListener {

    private NegativeListener negativeListener;
    private PositiveListener positiveListener;

    private final Button positiveButton, negativeButton;

    public AmountSummaryDialog(Context context, double amount1, double amount2, double amount3,
                               boolean showNegativeButton) {
        super(context, R.layout.dialog_amount_summary);
        // Back presses and outside touches do not close the dialog, so the buttons are the only
        // way out.
        setCancelable(false);
        Company c = POSApp.getInstance().getCompany();
        NumberFormatter numberFormatter = new NumberFormatter(c.getCurrencySign(), c.getCurrencyPosition(),
                c.getDecimalPlace());

        TextView amountText1 = findViewById(R.id.amount1);
        TextView amountText2 = findViewById(R.id.amount2);
        TextView amountText3 = findViewById(R.id.amount3);
        positiveButton = findViewById(R.id.positiveBtn);
        positiveButton.setOnClickListener(this);
        negativeButton = findViewById(R.id.negativeBtn);
        negativeButton.setOnClickListener(this);
        amountText1.setText(numberFormatter.format2(amount1));
        amountText2.setText(numberFormatter.format2(amount2));
        amountText3.setText(numberFormatter.format2(amount3));
        // GONE removes the button from the layout, so a negative listener can still be set but can
        // never fire.
        if (!showNegativeButton) {
            negativeButton.setVisibility(View.GONE);
        }
    }

    public void setPositiveListener(PositiveListener listener) {
        positiveListener = listener;
    }

    public void setNegativeListener(NegativeListener listener) {
        negativeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Compares by identity with the two stored buttons; any other view skips both branches and
        // falls through to dismiss.
        if (v == positiveButton) {
            if (positiveListener != null) {
                positiveListener.onPositive();
                // Returning here skips dismiss and leaves closing to the listener.
                return;
            }
        } else if (v == negativeButton) {
            if (negativeListener != null) {
                negativeListener.onNegative();
                return;
            }
        }
        // Reached when the pressed button has no listener, or when the view is neither button.
        dismiss();
    }

    public interface PositiveListener {
        void onPositive();
    }

    public interface NegativeListener {
        void onNegative();
    }
}
