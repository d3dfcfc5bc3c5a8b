package app.dialog2;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Item;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ResourceIds;

import app.ui.helpers.NumberFormatter;
import app.ui.helpers.ValueParser;
import app.order.util.MoneyMath;
import app.bluetooth.BluetoothRes;
import com.dormevo.ixvovex.ColorIds;
import app.messages.MessageIds;
import com.dormevo.ixvovex.StringIds;

/**
 * Quantity input dialog where the user enters a <em>monetary</em> amount (sales value).
 * The dialog then calculates the equivalent ordered quantity
 * (via {@link MoneyMath#divideRatioPrecise(double, double)}) and displays it as the user types.
 * <p>
 * Text colour of the value field changes based on whether the field is empty.
 */
public class ItemQuantityDialog2 extends OkCancelDialog
        implements View.OnClickListener, TextWatcher {

    // -----------------------------------------------------------------------
    //  Instance fields
    // -----------------------------------------------------------------------

    private final Item item;
    /**
     * Used as the stock cap only when the item stops sales at zero quantity.
     */
    private final double maxQuantity;

    private final EditText quantityInput;
    private final TextView totalView;

    /**
     * Updated on each keystroke by afterTextChanged(). onClick() reads this field rather than the
     * text shown in totalView.
     */
    private double quantity;
    private QuantityListener quantityListener;

    // -----------------------------------------------------------------------
    //  Construction
    // -----------------------------------------------------------------------

    public ItemQuantityDialog2(Context ctx, Item item, double maxQuantity) {
        super(ctx, LayoutResIds.dialogItemAmount);

        // Replaced by the item-specific title a few lines below.
        setTitle(StringIds.titleItemAmount);
        this.item = item;
        this.maxQuantity = maxQuantity;

        // Title line: item name + per-unit price
        Company company = POSApp.getInstance().getCompany();
        NumberFormatter formatter = new NumberFormatter(
                company.getCurrencySign(),
                company.getCurrencyPosition(),
                company.getDecimalPlace());
        String priceLabel = formatter.format2(item.getPrice());
        setTitle(item.getName() + " (" + priceLabel + "/" + item.getUnit() + ")");

        quantityInput = (EditText) findViewById(ResourceIds.etSaleAmount);
        // Registered before any text is set, so every edit, including ones made in code,
        // recomputes the quantity.
        quantityInput.addTextChangedListener(this);
        totalView = (TextView) findViewById(ResourceIds.tvQuantity);
    }

    // -----------------------------------------------------------------------
    //  Validation
    // -----------------------------------------------------------------------

    /**
     * Returns {@code false} (and sets an error on the input) if either field is invalid. called by
     * onClick(View) before firing the quantity callback.
     *
     * @param amountText   text in the editable amount field
     * @param quantityText the quantity string computed from the amount
     * @return {@code true} if input is acceptable
     */
    private boolean validate(String amountText, String quantityText) {
        // The derived quantity is checked first, and its error is shown on the quantity view
        // rather than on the amount field.
        if (TextUtils.isEmpty(quantityText)
                || quantityText.equals("0")
                || quantityText.equals(".")
                || ValueParser.parseDouble(quantityText) == 0) {
            totalView.requestFocus();
            totalView.setError(resources.getString(MessageIds.errorEmpty));
            return false;
        }

        if (TextUtils.isEmpty(amountText)
                || amountText.equals(".")) {
            quantityInput.requestFocus();
            quantityInput.setError(resources.getString(BluetoothRes.errorInvalidValue));
            return false;
        }

        // The stock cap applies only to items that stop selling at zero stock.
        if (item.isStopSaleZeroQty()
                && ValueParser.parseDouble(quantityText) > maxQuantity) {
            totalView.requestFocus();
            totalView.setError(String.format(resources.getString(StringIds.errorOverStock), maxQuantity));
            return false;
        }
        return true;
    }

    // -----------------------------------------------------------------------
    //  TextWatcher – live quantity display
    // -----------------------------------------------------------------------

    /**
     * After each keystroke the quantity is computed from the amount and the
     * item's unit price via {@link MoneyMath#divideRatioPrecise}. The result
     * is shown in {@link #totalView} followed by the item's unit.
     * <p>
     * The amount field's text colour is switched between the normal hue and
     * the error hue depending on whether it is blank.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String amountText = quantityInput.getText().toString();

        // ---- colour feedback ----
        quantityInput.setTextColor(TextUtils.isEmpty(amountText)
                ? resources.getColor(ColorIds.emptyText)
                : resources.getColor(ColorIds.filledText));

        // ---- quantity display ----
        if (TextUtils.isEmpty(amountText)
                || amountText.equals("0")
                || amountText.equals(".")) {
            quantity = 0;
            totalView.setText("");
        } else {
            double amount = ValueParser.parseDouble(amountText);
            // The amount typed is money, so quantity = amount ÷ unit price. For example, 10 at a
            // price of 4 gives 2.5, shown as "2.5" followed by the unit.
            quantity = MoneyMath.divideRatioPrecise(amount, item.getPrice());
            totalView.setText(quantity + item.getUnit());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    // -----------------------------------------------------------------------
    //  Configuration
    // -----------------------------------------------------------------------

    public void setQuantityListener(QuantityListener listener) {
        this.quantityListener = listener;
    }

    // -----------------------------------------------------------------------
    //  OK / Cancel
    // -----------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            String amountText = quantityInput.getText().toString();
            // Built from the last computed double, so it is in Java's Double.toString form, for
            // example "2.5".
            String quantityText = "" + quantity;
            if (validate(amountText, quantityText)) {
                if (quantityListener != null) {
                    // The order is (quantity, amount), which is the reverse of validate()'s
                    // parameters.
                    quantityListener.onQuantity(quantityText, amountText);
                    dismiss();
                }
            }
        }
        super.onClick(v);
    }

    // -----------------------------------------------------------------------
    //  Callback
    // -----------------------------------------------------------------------

    /**
     * Called when the user confirms a quantity. The {@code amount} parameter
     * is the <em>raw monetary value</em> typed by the user (not the calculated quantity). The
     * {@code quantity} parameter is the derived quantity string.
     */
    public interface QuantityListener {
        void onQuantity(String quantity, String amount);
    }
}
