/*
 * Edits an order's discount as either a fixed amount or a percentage of the discountable subtotal,
 * with a grid of preset discounts and a required reason. The amount and percent fields mirror each
 * other through two text watchers. The amountFocused flag and percentText stop each field's
 * programmatic update from bouncing back through the other field's watcher. On OK the input is
 * validated and the values are written into the order. Non-discountable items get a marker name,
 * and the order goes to the result listener.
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
import app.order.util.OrderPricing;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.NumberFormatter;
import app.ui.helpers.ValueParser;
import app.util2.DecimalInputFilter;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.R;

import java.util.List;

// 折扣
public class DiscountDialog extends OkCancelDialog<Order> {

    private final Order order;
    private final List<Discount> discounts;
    private final TextView subtotalView;
    private final EditText amountEdit;
    private final EditText percentEdit;
    private final EditText reasonEdit;
    private final NumberFormatter priceFormatter;
    private final int decimalPlace;
    /**
     * Discountable total of the order's items, computed once; every amount and percentage
     * conversion uses it.
     */
    private final double subtotal;

    private double discountAmount;
    private double percentage;
    /**
     * Records which field the user set last; only in percentage mode is the percentage saved on
     * the order.
     */
    private boolean usePercentage;
    /**
     * True while typing in the amount field should drive the percentage. Set on focus gain, and
     * cleared when the percent field or a preset takes over.
     */
    private boolean amountFocused;
    /**
     * Last text the percent field was given or typed. The percent watcher ignores changes equal to
     * it, which is how programmatic updates are told apart from typing.
     */
    private String percentText;
    private String discountReason;

    public DiscountDialog(Context context, List<Discount> discounts, Order order) {
        super(context, R.layout.d_order_discount);
        setTitle(R.string.discountTitle);

        this.discounts = discounts;
        this.order = order;
        discountAmount = order.getDiscountAmt();
        discountReason = order.getDiscountReason();

        Company company = POSApp.getInstance().getCompany();
        priceFormatter = new NumberFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), company.getDecimalPlace());
        decimalPlace = company.getDecimalPlace();

        subtotal = OrderPricing.getDiscountableTotal(order.getOrderItems());

        GridView discountGrid = findViewById(R.id.discountGrid);
        DiscountAdapter discountAdapter = new DiscountAdapter();
        discountGrid.setAdapter(discountAdapter);

        subtotalView = findViewById(R.id.subtotalView);
        amountEdit = findViewById(R.id.amountEdit);
        percentEdit = findViewById(R.id.percentEdit);
        reasonEdit = findViewById(R.id.reasonEdit);

        // Percent input allows at most 5 characters with 2 decimals, enough for 100 or 99.99.
        // Amount input allows 13 characters with the company's decimal places.
        percentEdit.setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(5), new DecimalInputFilter(2)});
        amountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlace)});

        // Fields are filled before the watchers are attached, so the initial setText calls trigger
        // no recalculation.
        populateFields();
        bindListeners();
    }

    private void populateFields() {
        subtotalView.setText(priceFormatter.format2(subtotal));
        // A stored percentage of 0 means the discount was saved as an amount, so the shown
        // percentage is derived from the amount. A nonzero value restores percentage mode.
        percentage = order.getDiscountPercentage();
        //if only discount amount available
        if (percentage == 0) {
            percentage = MoneyMath.ratioPercent(discountAmount, subtotal);
        } else {
            usePercentage = true;
        }
        amountEdit.setText(FormatUtils.formatNumberDefault(discountAmount));
        percentText = FormatUtils.formatPrice(percentage);
        percentEdit.setText(percentText);
        reasonEdit.setText(discountReason);
    }

    private void bindListeners() {
        this.amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    amountFocused = true;
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        this.amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String amount = amountEdit.getText().toString();
                // Only typed amounts recalculate. percentText is updated before
                // percentEdit.setText, so the percent watcher sees an equal string and leaves the
                // amount alone.
                if (amountFocused) {
                    percentEdit.setError(null);
                    discountAmount = ValueParser.parseDouble(amount);
                    percentage = MoneyMath.ratioPercent(discountAmount, subtotal);
                    percentText = FormatUtils.formatPrice(percentage);
                    percentEdit.setText(percentText);
                    usePercentage = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.percentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = percentEdit.getText().toString();

                // Above 100, for example 150, the error is shown and the percentage is kept so
                // validateInput rejects it. The amount is not recalculated.
                if (ValueParser.parseDouble(input) > 100) {
                    percentEdit.setError(resources.getString(R.string.errorDiscountLarge));
                    percentText = input;
                    percentage = ValueParser.parseDouble(percentText);
                } else if (!input.equals(percentText)) {
                    usePercentage = true;
                    amountFocused = false;
                    percentText = input;
                    percentage = ValueParser.parseDouble(percentText);
                    discountAmount = MoneyMath.percentAmount(subtotal, percentage);
                    amountEdit.setText(FormatUtils.formatNumberOrBlank(discountAmount, decimalPlace));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Checks run in order: percentage at most 100, amount at most the subtotal, then a reason
     * whenever the amount is nonzero. The first failure marks its field and stops. The reason read
     * here is the one saveDiscount stores.
     */
    private boolean validateInput() {
        percentEdit.clearFocus();
        amountEdit.clearFocus();

        if (percentage > 100.0) {
            percentEdit.setError(resources.getString(R.string.errorDiscountLarge));
            return false;
        }

        if (discountAmount > subtotal) {
            amountEdit.setError(resources.getString(R.string.errorDiscountAmountLarge));
            return false;
        }

        discountReason = reasonEdit.getText().toString();
        if (TextUtils.isEmpty(discountReason) && discountAmount != 0) {
            reasonEdit.setError(resources.getString(R.string.errorEmpty));
            return false;
        }
        return true;
    }

    private void saveDiscount() {
        order.setDiscountAmt(this.discountAmount);
        // An amount-mode discount saves percentage 0, which populateFields reads on the next
        // opening as amount mode.
        if (usePercentage) {
            order.setDiscountPercentage(this.percentage);
        } else {
            order.setDiscountPercentage(0);
        }
        order.setDiscountReason(discountReason);
        updateDiscountableNames(order.getOrderItems());
    }

    /**
     * Only items whose status is not 1 and that are not discountable get the marker string; other
     * items are left untouched.
     */
    private void updateDiscountableNames(List<OrderItem> orderItems) {
        for (OrderItem orderItem : orderItems) {
            if (orderItem.getStatus() != 1) {
                if (!orderItem.isDiscountable()) {
                    orderItem.setDiscountableName(context.getString(R.string.iconCantDiscount));
                }
            }
        }
    }

    /**
     * Grid of preset discounts. The entry at position 0 is labelled as the clear button, though
     * tapping it applies that entry's own reason and amount like any other.
     */
    private class DiscountAdapter extends BaseAdapter {

        public class ViewHolder {
            TextView label;

        }

        @Override
        public int getCount() {
            return discounts.size();
        }

        @Override
        public Object getItem(int position) {
            return discounts.get(position).getAmount();

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder;
            if (v == null) {
                v = LayoutInflater.from(context).inflate(R.layout.gv_discount_item, parent, false);
                holder = new ViewHolder();
                holder.label = v.findViewById(R.id.label);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            final Discount discount = discounts.get(position);
            if (position == 0) {
                holder.label.setText(resources.getString(R.string.clearButton));
            } else {
                // Percentage presets are shown with 2 digits and a percent sign, fixed amounts
                // with the company's decimal places.
                if (discounts.get(position).isPercentage()) {

                    holder.label.setText(
                            discount.getReason() + "(" + FormatUtils.formatNumberDigits(discount.getAmount(), 2) + "%)");

                } else {

                    holder.label.setText(
                            discount.getReason() + "(" + FormatUtils.formatNumberDigits(discount.getAmount(), decimalPlace) + ")");

                }
            }

            // The click handler is created on each bind and holds the Discount at this position.
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // amountFocused is cleared before the fields update so the amount watcher does
                    // not recompute. percentText is set before percentEdit.setText so the percent
                    // watcher skips the change.
                    amountFocused = false;
                    reasonEdit.setText(discount.getReason());
                    usePercentage = discount.isPercentage();
                    if (usePercentage) {
                        // A percentage preset gives an amount equal to that share of the subtotal;
                        // a fixed preset gives a percentage derived from its amount.
                        discountAmount = MoneyMath.percentAmount(subtotal, discount.getAmount());
                        percentage = discount.getAmount();
                    } else {
                        discountAmount = discount.getAmount();
                        percentage = MoneyMath.ratioPercent(discountAmount, subtotal);

                    }
                    percentText = FormatUtils.formatPrice(percentage);
                    percentEdit.setText(percentText);

                    amountEdit.setText(FormatUtils.formatNumberOrBlank(discountAmount, decimalPlace));
                    // Restored afterwards so that typing into a still-focused amount field keeps
                    // driving the percentage.
                    amountFocused = amountEdit.hasFocus();
                }
            });

            return v;
        }

    }

    @Override
    public void onClick(View v) {
        // Saving, delivery and dismissal happen only with valid input and a listener set; the
        // parent onClick runs for every click.
        if (v == okButton && validateInput()) {
            if (listener != null) {
                saveDiscount();
                listener.onResult(order);
                dismiss();
            }
        }
        super.onClick(v);
    }

}
