package app.dialog2;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Item;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ResourceIds;

import dialog.BaseDialog;
import app.order.util.BluetoothPrinterStatus;
import app.ui.helpers.NumberFormatter;
import app.ui.helpers.ValueParser;
import app.bluetooth.BluetoothRes;
import com.dormevo.ixvovex.ColorIds;
import app.messages.MessageIds;
import com.dormevo.ixvovex.StringIds;

/**
 * A quantity-input dialog that extends {@link BaseDialog} with an additional
 * <em>Read From Scale</em> button. When pressed, the dialog reads a weight
 * value from a paired Bluetooth scale via {@link BluetoothPrinterStatus#queryDevice(String)}
 * and populates the quantity field automatically.
 * <p>
 * The scale device address is stored in the {@code "Bluetooth"} SharedPreferences.
 * If no device is stored, a toast is shown.
 */
public class WeightReadDialog extends BaseDialog
        implements View.OnClickListener, TextWatcher {

    // -----------------------------------------------------------------------
    //  Instance fields
    // -----------------------------------------------------------------------

    private final Item item;
    /**
     * Used as the stock cap only when the item stops sales at zero quantity.
     */
    private final double maxQuantity;
    private final NumberFormatter formatter;

    private final Button confirmButton;
    private final Button cancelButton;
    private final Button readButton;
    private final EditText quantityInput;
    private final TextView totalView;
    /**
     * Filled in by afterTextChanged() the first time the quantity is non-blank. Until then it is
     * null.
     */
    private Double price;

    private WeightListener listener;

    // -----------------------------------------------------------------------
    //  Construction
    // -----------------------------------------------------------------------

    public WeightReadDialog(Context ctx, Item item, double maxQuantity) {
        super(ctx, LayoutResIds.dialogWeightRead);
        this.item = item;
        this.maxQuantity = maxQuantity;

        // Title line: item name + per-unit price
        Company company = POSApp.getInstance().getCompany();
        formatter = new NumberFormatter(
                company.getCurrencySign(),
                company.getCurrencyPosition(),
                company.getDecimalPlace());
        String priceLabel = formatter.format2(item.getPrice());
        setTitle(item.getName() + " (" + priceLabel + "/" + item.getUnit() + ")");

        confirmButton = (Button) findViewById(ResourceIds.btnConfirm);
        cancelButton   = (Button) findViewById(ResourceIds.btnCancel);
        readButton     = (Button) findViewById(ResourceIds.btnReadScale);
        quantityInput  = (EditText) findViewById(ResourceIds.etQuantity);
        totalView      = (TextView) findViewById(ResourceIds.tvTotal);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        readButton.setOnClickListener(this);
        quantityInput.addTextChangedListener(this);
        // setText fires afterTextChanged(), which sets the field's initial empty-state colour.
        quantityInput.setText("");
    }

    // -----------------------------------------------------------------------
    //  Validation
    // -----------------------------------------------------------------------

    /**
     * Returns {@code false} (and sets an error on the input) if either field is invalid.
     *
     * @param priceText    item price string
     * @param quantityText quantity string
     * @return {@code true} if input is acceptable
     */
    private boolean validate(String priceText, String quantityText) {
        // The quantity is checked first, and its error goes on the quantity field. A price problem
        // is reported on the total view.
        if (TextUtils.isEmpty(quantityText)
                || quantityText.equals("0")
                || quantityText.equals(".")) {
            quantityInput.setError(resources.getString(MessageIds.errorEmpty));
            return false;
        }

        if (TextUtils.isEmpty(priceText)
                || priceText.equals(".")) {
            totalView.setError(resources.getString(BluetoothRes.errorInvalidValue));
            return false;
        }

        // The stock cap applies only to items that stop selling at zero stock.
        if (item.isStopSaleZeroQty()
                && ValueParser.parseDouble(quantityText) > maxQuantity) {
            quantityInput.setError(String.format(resources.getString(StringIds.errorOverStock), maxQuantity));
            return false;
        }
        return true;
    }

    // -----------------------------------------------------------------------
    //  TextWatcher – live total display
    // -----------------------------------------------------------------------

    /**
     * After each keystroke the quantity is multiplied by the item price.
     * The result is shown in {@link #totalView} in formatted currency.
     * <p>
     * The quantity field's text colour is switched between the normal hue and
     * the error hue depending on whether it is blank.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String quantityText = quantityInput.getText().toString();

        // ---- colour feedback ----
        quantityInput.setTextColor(TextUtils.isEmpty(quantityText)
                ? resources.getColor(ColorIds.emptyText)
                : resources.getColor(ColorIds.filledText));

        // ---- total display ----
        if (TextUtils.isEmpty(quantityText)
                || quantityText.equals("0")
                || quantityText.equals(".")) {
            totalView.setText("");
        } else {
            double quantity = ValueParser.parseDouble(quantityText);
            price = item.getPrice();
            // Total = quantity × unit price. For example, 1.5 at 4 gives 6, formatted with the
            // company's currency settings.
            totalView.setText(formatter.format2(quantity * price));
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

    public void setListener(WeightListener listener) {
        this.listener = listener;
    }

    // -----------------------------------------------------------------------
    //  OK / Cancel / Read From Scale
    // -----------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        if (v == readButton) {
            BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
            if (bt != null) {
                if (bt.getState() == BluetoothAdapter.STATE_OFF) {
                    // Asks to switch Bluetooth on when it is off. The scale is queried on a later
                    // click, once the adapter has finished turning on.
                    bt.enable();
                    return;
                }
                // Fetch the scale device address from SharedPreferences.
                String deviceAddress = context.getSharedPreferences("Bluetooth", Context.MODE_PRIVATE).getString("device", "");
                if (TextUtils.isEmpty(deviceAddress)) {
                    Toast.makeText(context, StringIds.msgNoScaleDevice, Toast.LENGTH_LONG).show();
                    return;
                }
                String weight = BluetoothPrinterStatus.queryDevice(deviceAddress);
                // queryDevice() signals a failed read with the string "-1". Anything else is used
                // as the weight.
                if (weight.equals("-1")) {
                    Toast.makeText(context, StringIds.msgScaleReadFailed, Toast.LENGTH_LONG).show();
                } else {
                    double w = ValueParser.parseDouble(weight);
                    // Setting the text fires afterTextChanged(), which also refreshes price before
                    // the next confirm.
                    quantityInput.setText(weight);
                    totalView.setText(formatter.format2(item.getPrice() * w));
                }
            } else {
                Toast.makeText(context, StringIds.msgBluetoothUnsupported, Toast.LENGTH_LONG).show();
            }

        } else if (v == confirmButton) {
            String quantityText = quantityInput.getText().toString();
            // The price is passed as the text of the field set in afterTextChanged(), so it comes
            // from the most recent non-blank edit.
            if (validate("" + price, quantityText)) {
                if (listener != null) {
                    listener.onWeightRead(quantityText, "" + price);
                    dismiss();
                }
            }

        } else if (v == cancelButton) {
            dismiss();
        }
    }

    // -----------------------------------------------------------------------
    //  Callback
    // -----------------------------------------------------------------------

    /**
     * Called when the user confirms a quantity. {@code quantity} is the raw
     * text of the quantity field and {@code price} is the item price as a string.
     */
    public interface WeightListener {
        void onWeightRead(String quantity, String price);
    }
}
