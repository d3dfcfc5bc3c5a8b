/*
 * Edits an order item's discount as either an amount or a percentage of the item's subtotal and
 * keeps the two fields in step. The constructor works out the subtotal from price, quantity and
 * modifiers, caps the stored discount at that subtotal and fills the fields before it attaches any
 * listeners. Two text watchers convert amount to percent and percent to amount, and amountFocused
 * and percentText stop each one from reacting to the other's writes. A grid of preset discounts
 * fills both fields at once. On OK, validateInput checks the values and writes the name, type 3,
 * amount and percentage into the item before the listener receives it.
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

import app.messages.MessageIds;
import app.order.util.MoneyMath;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.NumberFormatter;
import app.ui.helpers.ValueParser;
import app.util2.DecimalInputFilter;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ResourceIds;
import static resources.ResourceIds.titleItemDiscount;
import static resources.ResourceIds.errorPercentTooHigh;
import static resources.ResourceIds.errorDiscountTooHigh;
import static resources.ResourceIds.labelNone;

import java.util.List;

public class DiscountDialog2 extends OkCancelDialog<OrderItem> {
    private final EditText amountEdit;
    private final EditText percentEdit;
    private final EditText reasonEdit;
    private final NumberFormatter formatter;
    private final TextView subtotalView;
    private final OrderItem orderItem;
    private final List<Discount> discounts;
    private final int decimalPlace;
    /**
     * Price times quantity, adjusted by modifiers; this is the base for every amount and percent
     * conversion.
     */
    private double subtotal;
    private String percentText;
    private String discountReason;
    private double discountAmount;
    private double percent;
    /**
     * True when the discount was entered or chosen as a percentage, which decides whether a
     * percentage is saved on OK.
     */
    private boolean percentageMode;
    /**
     * When true, edits to the amount field count as user input and recompute the percent.
     */
    private boolean amountFocused;

    public DiscountDialog2(Context context, List<Discount> discounts, OrderItem orderItem) {
        super(context, LayoutResIds.dialogItemDiscount);
        setTitle(titleItemDiscount);
        this.discounts = discounts;
        this.orderItem = orderItem;
        this.discountAmount = orderItem.getDiscountAmt();
        this.discountReason = orderItem.getDiscountName();
        Company c = POSApp.getInstance().getCompany();
        this.decimalPlace = c.getDecimalPlace();
        this.formatter = new NumberFormatter(c.getCurrencySign(), c.getCurrencyPosition(),
                c.getDecimalPlace());
        // Type 1 modifiers add price times quantity and any other type subtracts it. For example,
        // price 10 and quantity 2 give 20, a type 1 modifier at 3 times 1 makes 23, and a modifier
        // of another type at 2 times 1 makes 21.
        this.subtotal = orderItem.getPrice() * orderItem.getQty();
        for (OrderModifier orderModifier : orderItem.getOrderModifiers()) {
            if (orderModifier.getType() == 1) {
                this.subtotal += orderModifier.getPrice() * orderModifier.getQty();
            } else {
                this.subtotal -= orderModifier.getPrice() * orderModifier.getQty();
            }
        }
        // An existing discount larger than the subtotal is lowered to the subtotal, so the dialog
        // never starts with more than 100 percent off.
        if (this.discountAmount >= this.subtotal) {
            this.discountAmount = this.subtotal;
        }
        // Adds an empty Discount at index 0 of the list the caller passed in; the adapter shows
        // that slot as the none entry.
        discounts.add(0, new Discount());
        GridView discountView = findViewById(ResourceIds.gvDiscount);
        discountView.setAdapter(new DiscountAdapter());

        this.subtotalView = findViewById(ResourceIds.tvSubtotal);
        this.amountEdit = findViewById(ResourceIds.etDiscountAmount);
        this.percentEdit = findViewById(ResourceIds.etDiscountPercent);
        this.reasonEdit = findViewById(ResourceIds.etDiscountReason);

        // The percent field accepts at most 5 characters, and the amount field at most 13, each
        // passed through a DecimalInputFilter set to 2 places for percent and the company's
        // decimal places for amount.
        percentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5),
                new DecimalInputFilter(2)});
        amountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlace)});
        // Fields are filled before bindListeners, so these initial setText calls don't reach the
        // watchers.
        refreshFields();
        bindListeners();

    }

    private void resetState() {

    }

    private void refreshFields() {
        subtotalView.setText(formatter.format2(subtotal));
        percent = orderItem.getDiscountPercentage();
        // A stored percentage is kept and marks the dialog as in percentage mode; without one, the
        // percent is derived from the amount.
        if (percent == 0) {
            percent = MoneyMath.ratioPercent(discountAmount, subtotal);
        } else {
            percentageMode = true;
        }
        amountEdit.setText(FormatUtils.formatNumberDefault(discountAmount));
        percentText = FormatUtils.formatPrice(percent);
        percentEdit.setText(percentText);
        reasonEdit.setText(discountReason);
    }


    private void bindListeners() {
        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // amountFocused marks amount changes as user input. Code that sets the amount
                // text clears it first so the change doesn't feed back.
                if (hasFocus) {
                    // The flag is set on gaining focus but not cleared on losing it; only the
                    // percent watcher and the preset click reset it.
                    amountFocused = true;
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        amountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String amountString = amountEdit.getText().toString();
                // Runs only for user edits. The percent watcher and the preset click clear
                // amountFocused before they write the amount, which keeps this branch from
                // recomputing a value they just set.
                if (amountFocused) {
                    percentEdit.setError(null);
                    discountAmount = ValueParser.parseDouble(amountString);
                    percent = MoneyMath.ratioPercent(discountAmount, subtotal);
                    percentText = FormatUtils.formatPrice(percent);
                    // This write fires the percent watcher, but because percentText already holds
                    // the same string, that watcher makes no change to the amount.
                    percentEdit.setText(percentText);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        percentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String pString = percentEdit.getText().toString();
                // Above 100 the field is flagged and percent is stored, but the amount is not
                // recomputed; validateInput later rejects the value because percent exceeds 100.
                if (ValueParser.parseDouble(pString) > 100) {
                    percentEdit.setError(resources.getString(errorPercentTooHigh));
                    percentText = pString;
                    percent = ValueParser.parseDouble(percentText);
                } else {
                    // Text equal to percentText is an echo of this dialog's own write, so only a
                    // real edit switches to percentage mode and recomputes the amount.
                    if (!pString.equals(percentText)) {
                        percentageMode = true;
                        // Cleared before the amount is written so that the amount watcher skips
                        // this change.
                        amountFocused = false;
                        percentText = pString;
                        percent = ValueParser.parseDouble(percentText);
                        discountAmount = MoneyMath.percentAmount(subtotal, percent);
                        amountEdit.setText(FormatUtils.formatNumberDefault(discountAmount));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private boolean validateInput() {
        percentEdit.clearFocus();
        amountEdit.clearFocus();
        // Checks run in order: percent over 100, amount over the subtotal, then a missing reason
        // when the amount is not zero. A zero discount may have an empty reason.
        if (percent > 100) {
            percentEdit.setError(resources.getString(errorPercentTooHigh));
            return false;
        }
        if (discountAmount > subtotal) {
            amountEdit.setError(resources.getString(errorDiscountTooHigh));
            return false;
        }
        discountReason = reasonEdit.getText().toString();
        if (TextUtils.isEmpty(discountReason) && discountAmount != 0) {
            reasonEdit.setError(resources.getString(MessageIds.errorEmpty));
            return false;
        }

        List<OrderModifier> newModifiers = orderItem.getOrderModifiers();
        // The saved percentage is parsed from the field text, not taken from the percent field of
        // the class, and it is stored only in percentage mode; otherwise 0 is stored.
        double pValue = ValueParser.parseDouble(percentEdit.getText().toString());
        orderItem.setOrderModifiers(newModifiers);
        orderItem.setDiscountName(discountReason);
        orderItem.setDiscountType(3);
        orderItem.setDiscountAmt(DiscountDialog2.this.discountAmount);

        if (DiscountDialog2.this.percentageMode) {
            orderItem.setDiscountPercentage(pValue);
        } else {
            orderItem.setDiscountPercentage(0);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            if (validateInput()) {
                if (listener != null) {
                    resetState();
                    listener.onResult(orderItem);
                    dismiss();
                }
            }
        }
        super.onClick(v);
    }

    private class DiscountAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return discounts.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the discount's amount rather than the Discount object.
            return discounts.get(position).getAmount();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DiscountViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(LayoutResIds.itemGridButton, parent, false);
                holder = new DiscountViewHolder();
                holder.label = convertView.findViewById(ResourceIds.tvGridButton);
                convertView.setTag(holder);
            } else {
                holder = (DiscountViewHolder) convertView.getTag();
            }
            final Discount discount = discounts.get(position);
            // Position 0 is the empty entry added in the constructor. Other entries show the
            // reason followed by the amount with two digits and a percent sign, or with the
            // company's decimal places.
            if (position == 0) {
                holder.label.setText(resources.getString(labelNone));
            } else {
                if (discounts.get(position).isPercentage()) {
                    holder.label.setText(discount.getReason()
                            + "(" + FormatUtils.formatNumberDigits(discount.getAmount(), 2) + "%)");
                } else {
                    holder.label.setText(discount.getReason()
                            + "(" + FormatUtils.formatNumberDigits(discount.getAmount(), decimalPlace) + ")");
                }
            }

            holder.label.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cleared so that the amount text written below doesn't run the amount
                    // watcher's percent conversion.
                    amountFocused = false;
                    reasonEdit.setText(discount.getReason());
                    percentageMode = discount.isPercentage();
                    // A percentage preset converts the rate to an amount of the subtotal; a fixed
                    // preset converts the amount to a rate.
                    if (percentageMode) {
                        discountAmount = MoneyMath.percentAmount(subtotal, discount.getAmount());
                        percent = discount.getAmount();
                    } else {
                        discountAmount = discount.getAmount();
                        percent = MoneyMath.ratioPercent(discountAmount, subtotal);
                    }
                    // A preset at or above the subtotal is capped to the full subtotal at 100
                    // percent; for example, a fixed 30 on a subtotal of 23 becomes 23 and 100.
                    if (discountAmount >= subtotal) {
                        discountAmount = subtotal;
                        percent = 100;
                    }
                    // percentText is updated before the field, so the percent watcher sees
                    // matching text and doesn't overwrite the amount set here.
                    percentText = FormatUtils.formatPrice(percent);
                    percentEdit.setText(percentText);
                    amountEdit.setText(FormatUtils.formatNumberDefault(discountAmount));
                    // Restores the flag from actual focus, so typing continues to convert when the
                    // amount field already had focus.
                    amountFocused = amountEdit.hasFocus();
                }
            });
            return convertView;
        }

        private class DiscountViewHolder {
            TextView label;
        }
    }
}
