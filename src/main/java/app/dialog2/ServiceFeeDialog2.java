/*
 * Edits an order's service fee either as a percentage of the order subtotal or as a fixed amount,
 * keeping the two fields in step. Choosing a preset fee from the grid fills both fields and
 * records that fee's name. The fields `serviceAmt`, `percentage`, `percentageText`,
 * `percentageMode` and `amountEdited` carry state between the two watchers, the preset click
 * handler and `validateAndSave`. On OK the values are checked against 100 percent and the
 * subtotal, then written into the order, and that same order is passed to the listener.
 */
package app.dialog2;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import app.order.util.MoneyMath;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.NumberFormatter;
import app.ui.helpers.ValueParser;
import app.util2.DecimalInputFilter;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.StringIds;

import java.util.List;

public class ServiceFeeDialog2 extends OkCancelDialog<Order> {
    private final Order order;
    private final int decimalPlace;
    private final List<ServiceFee> serviceFees;
    private final double subTotal;

    private final TextView subTotalText;
    private final EditText percentageInput;
    private final EditText amountInput;

    private String serviceFeeName;
    /**
     * True when the fee was last set as a percentage, whether stored, typed or from a preset. In
     * that case `validateAndSave` also saves the percentage; otherwise it saves 0.
     */
    private boolean percentageMode;
    /**
     * The last percentage text this dialog saw or wrote. The percentage watcher compares against
     * it to tell real typing apart from its own `setText` calls.
     */
    private String percentageText;
    private double percentage;
    private double serviceAmt;
    /**
     * Set when the amount field gains focus, and cleared when a percentage is typed or a preset is
     * chosen. Only while it is set do amount changes recompute the percentage, so amounts written
     * by code do not feed back into the percentage.
     */
    private boolean amountEdited;
    private final LayoutInflater inflater;
    private final NumberFormatter formatter;

    public ServiceFeeDialog2(Context context, Order order, List<ServiceFee> serviceFees) {
        super(context, LayoutResIds.dialogServiceFee);
        setTitle(StringIds.serviceFee);
        this.order = order;
        this.serviceFees = serviceFees;

        Company company = POSApp.getInstance().getCompany();
        formatter = new NumberFormatter(
                company.getCurrencySign(),
                company.getCurrencyPosition(),
                company.getDecimalPlace()
        );
        decimalPlace = company.getDecimalPlace();
        this.inflater = LayoutInflater.from(context);
        // The subtotal is read once here, and every later ratio and the limit check in
        // `validateAndSave` use this copy.
        this.subTotal = order.getSubTotal();

        subTotalText = findViewById(ResourceIds.tvSubTotal);
        percentageInput = findViewById(ResourceIds.etPercentage);
        amountInput = findViewById(ResourceIds.etServiceAmount);

        // 设置服务费列表
        GridView serviceFeeList = findViewById(ResourceIds.gridServiceFee);
        // The shared layout hides these until the dialog that uses them shows them.
        subTotalText.setVisibility(View.VISIBLE);
        percentageInput.setVisibility(View.VISIBLE);
        amountInput.setVisibility(View.VISIBLE);
        serviceFeeList.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        ServiceFeeAdapter adapter = new ServiceFeeAdapter();
        serviceFeeList.setAdapter(adapter);

        // 设置输入百分比可以输入的文本长度和精确度
        InputFilter[] percentageFilterArray = new InputFilter[2];
        percentageFilterArray[0] = new InputFilter.LengthFilter(5);
        percentageFilterArray[1] = new DecimalInputFilter(2);
        percentageInput.setFilters(percentageFilterArray);

        // 设置输入金额可以输入的文本长度和精确度
        InputFilter[] amountFilterArray = new InputFilter[2];
        amountFilterArray[0] = new InputFilter.LengthFilter(13);
        // The amount allows 13 characters in total, with the company's decimal places as its
        // precision.
        amountFilterArray[1] = new DecimalInputFilter(decimalPlace);
        amountInput.setFilters(amountFilterArray);

        // `initValues` runs before `bindListeners`, so its `setText` calls trigger no watcher and
        // the stored amount is shown unchanged.
        initValues();
        bindListeners();
    }

    private void initValues() {
        serviceAmt = order.getServiceAmt();
        percentage = order.getServicePercentage();
        // A stored percentage of 0 is read as a fixed-amount fee: the percentage is derived from
        // the amount and `percentageMode` stays false. `validateAndSave` writes exactly this 0 for
        // fixed amounts.
        if (percentage == 0) {
            percentage = MoneyMath.ratioPercent(serviceAmt, subTotal);
        } else {
            percentageMode = true;
        }
        percentageText = FormatUtils.formatPrice(percentage);
        percentageInput.setText(percentageText);
        amountInput.setText(FormatUtils.formatNumberDefault(serviceAmt));
        subTotalText.setText(formatter.format2(subTotal));
    }

    private void bindListeners() {
        amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    amountEdited = true;
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = amountInput.getText().toString();
                // `percentageText` is updated before the `setText` below, so the percentage
                // watcher sees matching text and leaves `serviceAmt` alone. A derived percentage
                // above 100 still gets its error back from that watcher, even though it was
                // cleared just before.
                if (amountEdited) {
                    percentageInput.setError(null);
                    serviceAmt = ValueParser.parseDouble(input);
                    percentage = MoneyMath.ratioPercent(serviceAmt, subTotal);
                    percentageText = FormatUtils.formatPrice(percentage);
                    percentageInput.setText(percentageText);
                    percentageMode = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        percentageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = percentageInput.getText().toString();
                // A percentage above 100 is stored so that `validateAndSave` rejects it, but the
                // amount is not recomputed from it.
                if (ValueParser.parseDouble(input) > 100) {
                    percentageInput.setError(resources.getString(StringIds.errorPercentTooLarge));
                    percentageText = input;
                    percentage = ValueParser.parseDouble(percentageText);
                } else if (!input.equals(percentageText)) {
                    // Clearing `amountEdited` first stops the amount `setText` below from
                    // recomputing the percentage in turn.
                    amountEdited = false;
                    percentageMode = true;
                    percentageText = input;
                    percentage = ValueParser.parseDouble(percentageText);
                    serviceAmt = MoneyMath.percentAmount(subTotal, percentage);
                    amountInput.setText(FormatUtils.formatNumberOrBlank(serviceAmt, decimalPlace));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The checks use the cached `percentage` and `serviceAmt`. After they pass, the amount text is
     * read again, with blank counted as 0, and the name, amount and percentage are written into
     * the order.
     */
    private boolean validateAndSave() {
        // 使percentageInput和amountInput失去焦点
        percentageInput.clearFocus();
        amountInput.clearFocus();

        if (percentage > 100) {
            percentageInput.setError(resources.getString(StringIds.errorPercentTooLarge));
            return false;
        } else if (serviceAmt > subTotal) {
            amountInput.setError(resources.getString(StringIds.errorAmountOverSubtotal));
            return false;
        }

        String amountText = amountInput.getText().toString();
        if (!TextUtils.isEmpty(amountText)) {
            serviceAmt = ValueParser.parseDouble(amountText);
        } else {
            serviceAmt = 0;
        }

        // 更新到订单
        order.setServiceFeeName(TextUtils.isEmpty(serviceFeeName) ? context.getString(StringIds.serviceFee) : serviceFeeName);
        order.setServiceAmt(serviceAmt);

        // Only percentage mode keeps the percentage; a fixed amount stores 0, which `initValues`
        // later reads as "derive the percentage from the amount".
        if (percentageMode) {
            order.setServicePercentage(percentage);
        } else {
            order.setServicePercentage(0);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // A failed validation keeps the dialog open. On success the dialog closes even without a
        // listener, because the order has already been updated.
        if (view == okButton && validateAndSave()) {
            if (listener != null) {
                listener.onResult(order);
            }
            dismiss();
        }
        super.onClick(view);
    }

    /**
     * Adapter over the preset fees; each row's label applies its fee when clicked.
     */
    private class ServiceFeeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return serviceFees.size();
        }

        @Override
        public Object getItem(int position) {
            return serviceFees.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(LayoutResIds.itemServiceFee, parent, false);
                holder = new ViewHolder();
                holder.label = convertView.findViewById(ResourceIds.tvServiceFee);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ServiceFee serviceFee = serviceFees.get(position);

            if (serviceFee.isPercentage()) {
                // Percentage presets show the amount with 2 digits and a % sign, while fixed
                // presets use the company's decimal places, both in parentheses after the name.
                holder.label.setText(serviceFee.getName() + "(" + FormatUtils.formatNumberDigits(serviceFee.getAmount(), 2) + "%)");
            } else {
                holder.label.setText(serviceFee.getName() + "(" + FormatUtils.formatNumberDigits(serviceFee.getAmount(), decimalPlace) + ")");
            }
            // The click listener is set again on every bind, so a recycled row applies the fee at
            // its current position rather than an old one.
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared before the `setText` calls below, so the amount watcher does not
                    // recompute the percentage from the preset's amount.
                    amountEdited = false;
                    percentageMode = serviceFee.isPercentage();

                    if (percentageMode) {
                        serviceAmt = MoneyMath.percentAmount(subTotal, serviceFee.getAmount());
                        percentage = serviceFee.getAmount();
                    } else {
                        serviceAmt = serviceFee.getAmount();
                        percentage = MoneyMath.ratioPercent(serviceAmt, subTotal);
                    }

                    percentageText = FormatUtils.formatPrice(percentage);
                    serviceFeeName = serviceFee.getName();

                    // `percentageText` already equals this text, so the percentage watcher ignores
                    // it and keeps the `serviceAmt` computed above.
                    percentageInput.setText(percentageText);
                    amountInput.setText(FormatUtils.formatNumberOrBlank(serviceAmt, decimalPlace));
                    // Typing continues to count as amount input if the amount field kept focus.
                    amountEdited = amountInput.hasFocus();
                }
            });
            return convertView;
        }

        public static class ViewHolder {
            TextView label;
        }

    }

}
