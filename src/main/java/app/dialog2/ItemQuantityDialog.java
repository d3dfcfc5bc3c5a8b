/*
 * Asks for a quantity and a price when an item is chosen, showing each field only if the item asks
 * for it. Quantity starts at "1" and price at the item's price. On OK, the raw texts are
 * validated: the quantity must be non-zero, the price must not be empty or a lone ".", and for
 * items that stop sale at zero stock the quantity must not exceed maxQuantity. The unparsed
 * strings are then passed to the listener.
 */
package app.dialog2;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dormevo.pos.bean.Item;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.R;

import app.bluetooth.BluetoothRes;
import app.messages.MessageIds;
import resources.ResourceIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.NumberStepper;
import app.ui.helpers.ValueParser;
import app.util2.DecimalInputFilter;

public class ItemQuantityDialog extends ActionDialog {

    private final EditText qtyEdit;
    private final ImageButton qtyClearButton, qtyDownButton;
    private QuantityListener quantityListener;

    private final EditText priceEdit;
    private final ImageButton priceUpButton, priceDownButton;

    private final Item item;
    private final int decimalPlaces;
    /**
     * Used as an upper bound only when the item stops sale at zero quantity.
     */
    private final double maxQuantity;

    public ItemQuantityDialog(Context context, Item item, double maxQuantity) {
        super(context, R.layout.dialog_quantity);
        this.item = item;
        this.maxQuantity = maxQuantity;
        setTitle(item.getName());

        decimalPlaces = POSApp.getInstance().getCompany().getDecimalPlace();

        qtyEdit = findViewById(R.id.qtyEt);
        priceEdit = findViewById(R.id.priceEt);
        qtyClearButton = findViewById(R.id.qtyClearBtn);
        qtyDownButton = findViewById(R.id.qtyDownBtn);
        // All four step buttons are hidden here, yet they still get click handlers below.
        qtyClearButton.setVisibility(View.GONE);
        qtyDownButton.setVisibility(View.GONE);
        priceUpButton = findViewById(R.id.priceUpBtn);
        priceDownButton = findViewById(R.id.priceDownBtn);
        priceUpButton.setVisibility(View.GONE);
        priceDownButton.setVisibility(View.GONE);

        qtyClearButton.setOnClickListener(this);
        qtyDownButton.setOnClickListener(this);

        priceUpButton.setOnClickListener(this);
        priceDownButton.setOnClickListener(this);

        priceEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)});
        // Quantity allows 8 characters and 4 decimals. Price allows 13 characters and the
        // company's decimal places.
        qtyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8),
                new DecimalInputFilter(4)});

        qtyEdit.setText("1");
        priceEdit.setText(FormatUtils.formatNumberDefault(item.getPrice()));

        LinearLayout priceLayout = findViewById(R.id.linearPrice);
        LinearLayout qtyLayout = findViewById(R.id.linearQty);
        // A hidden field keeps its default ("1" or the item price), and that value is still
        // validated and returned on OK.
        if (!item.isAskPrice()) {
            priceLayout.setVisibility(View.GONE);
        }
        if (!item.isAskQuantity()) {
            qtyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == qtyClearButton) {
            NumberStepper.increment(qtyEdit);
        } else if (v == qtyDownButton) {
            NumberStepper.decrement(qtyEdit);
            qtyEdit.setError(null);
        } else if (v == priceUpButton) {
            NumberStepper.incrementBy(priceEdit, decimalPlaces);
            qtyEdit.setError(null);
        } else if (v == priceDownButton) {
            NumberStepper.decrementClamped(priceEdit, decimalPlaces);
            qtyEdit.setError(null);
        } else if (v == okButton) {
            // Both texts are read once, so the values that are validated are the same values that
            // get delivered.
            String qtyText = qtyEdit.getText().toString();
            String priceText = priceEdit.getText().toString();
            if (validateQuantity(priceText, qtyText)) {
                // With no listener set, valid input leaves the dialog open.
                if (quantityListener != null) {
                    quantityListener.onConfirm(qtyText, priceText);
                    dismiss();
                }
            }
        }
        // Runs for every click, including the step buttons and OK.
        super.onClick(v);
    }

    public void setListener(QuantityListener listener) {
        quantityListener = listener;
    }

    private boolean validateQuantity(String priceText, String qtyText) {
        // Validate Quantity
        if (TextUtils.isEmpty(qtyText) || ValueParser.parseDouble(qtyText) == 0) {
            qtyEdit.setError(resources.getString(MessageIds.errorEmpty));
            return false;
        }

        // Validate price
        if (TextUtils.isEmpty(priceText) || priceText.equals(".")) {
            priceEdit.setError(resources.getString(BluetoothRes.errorInvalidPrice));
            return false;
        }

        // Validate low inventory

        if (item.isStopSaleZeroQty()) {
            double qty = ValueParser.parseDouble(qtyText);
            if (qty > maxQuantity) {
                qtyEdit.setError(String.format(resources.getString(ResourceIds.errorStockLimit), maxQuantity));
                return false;
            }
        }
        return true;
    }

    public interface QuantityListener {

        /**
         * The first argument is the quantity text and the second is the price text, both unparsed.
         */
        void onConfirm(String result, String price);
    }
}
