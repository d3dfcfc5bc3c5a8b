/*
 * Lets the user set a gratuity on one payment of an order. The gratuity can be entered as a
 * percentage, an amount or a new total, or chosen with one of four preset buttons. The list shows
 * every payment of the order, and tapping a row makes it the payment being edited. Text watchers
 * keep the three fields in step: each recomputes the other two from the one typed into and writes
 * straight into the selected payment object. The shared updating flag stops those code-made writes
 * from firing the watchers again, and OK passes the selected payment, with its note, to the
 * listener.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import com.dormevo.ixvovex.ColorIds;
import app.order.util.MoneyMath;
import com.dormevo.ixvovex.StringIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.NumberFormatter;
import app.ui.helpers.ValueParser;
import app.util2.DecimalInputFilter;

import java.util.List;

public class OrderPaymentDialog extends ActionDialog<OrderPayment> {

    /**
     * Decimal places of the company currency, used for the amount and total fields.
     */
    private final int decimalPlaces;
    private final NumberFormatter formatter;
    private final TextView totalText;
    private final EditText noteEdit;
    private final EditText gratuityPercentEdit;
    private final EditText gratuityAmountEdit;
    private final EditText totalEdit;
    /**
     * Preset gratuity percentages from the company record, shown on the three percent buttons.
     */
    private final double gratuityPercent1;
    private final double gratuityPercent2;
    private final double gratuityPercent3;
    private final TextView percentButton1;
    private final TextView percentButton2;
    private final TextView percentButton3;
    /**
     * The payment being edited. It starts as the order's first payment and changes when a row in
     * the list is tapped.
     */
    private OrderPayment payment;
    /**
     * True only while no field is being filled by code, and each watcher acts only when it is
     * true. Every path that writes the fields sets it to false first and back to true at the end,
     * including the early return in the total watcher.
     */
    private boolean updating;
    private TextView zeroPercentButton;

    public OrderPaymentDialog(Context context, Order order) {
        super(context, R.layout.dialog_gratuity);
        setTitle(StringIds.dlgGratuityTitle);
        Company com = POSApp.getInstance().getCompany();
        this.decimalPlaces = com.getDecimalPlace();
        formatter = new NumberFormatter(com.getCurrencySign(), com.getCurrencyPosition(), com.getDecimalPlace());
        gratuityPercent1 = com.getGratuityPercentage1();
        gratuityPercent2 = com.getGratuityPercentage2();
        gratuityPercent3 = com.getGratuityPercentage3();
        List<OrderPayment> orderPaymentList = order.getOrderPayments();
        // The order must have at least one payment, or get(0) throws.
        this.payment = orderPaymentList.get(0);

        totalText = findViewById(R.id.totalText);


        noteEdit = findViewById(R.id.noteEdit);
        noteEdit.setText(payment.getGratuityNote());
        gratuityPercentEdit = findViewById(R.id.gratuityPercentEdit);
        gratuityAmountEdit = findViewById(R.id.gratuityAmountEdit);
        totalEdit = findViewById(R.id.totalEdit);

        RecyclerView itemGroupList = findViewById(R.id.recyclerView);
        RecyclerLayouts.setupVerticalList(itemGroupList, context);
        PaymentAdapter paymentAdapter = new PaymentAdapter(orderPaymentList);
        itemGroupList.setAdapter(paymentAdapter);

        zeroPercentButton = findViewById(R.id.zeroPercentButton);
        zeroPercentButton = findViewById(R.id.zeroPercentButton);
        zeroPercentButton.setOnClickListener(this);

        percentButton1 = findViewById(R.id.percentButton1);
        percentButton1.setText(FormatUtils.formatNumberDigits(gratuityPercent1, 2) + "%");
        percentButton1.setOnClickListener(this);
        percentButton2 = findViewById(R.id.percentButton2);
        percentButton2.setText(FormatUtils.formatNumberDigits(gratuityPercent2, 2) + "%");
        percentButton2.setOnClickListener(this);
        percentButton3 = findViewById(R.id.percentButton3);
        percentButton3.setText(FormatUtils.formatNumberDigits(gratuityPercent3, 2) + "%");
        percentButton3.setOnClickListener(this);

        // Percentages take at most five characters with two decimals. The amount and total take up
        // to thirteen characters with the currency's decimal places.
        gratuityPercentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5), new DecimalInputFilter(2)});
        gratuityAmountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalPlaces)});
        totalEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalPlaces)});

        // The fields are filled before the watchers are added, so the first fill cannot reach
        // them. showPayment also guards itself with the flag for later calls.
        showPayment(payment);
        bindWatchers();
    }

    /**
     * Focus is cleared from the two gratuity fields before the note is read. The method always
     * returns true, so OK is never held back here.
     */
    private boolean commitNote() {
        gratuityPercentEdit.clearFocus();
        gratuityAmountEdit.clearFocus();
        payment.setGratuityNote(noteEdit.getText().toString());
        return true;
    }

    /**
     * Applies a preset percentage: the gratuity amount is derived from the payment amount and the
     * percentage with MoneyMath.percentAmount, and all three fields are rewritten.
     */
    private void applyGratuityPercent(double percentage) {
        // Held false so the setText calls below do not fire the watchers, which would recompute
        // the payment from the reformatted text.
        updating = false;
        payment.setGratuityPercentage(percentage);
        payment.setGratuityAmount(MoneyMath.percentAmount(payment.getAmount(), payment.getGratuityPercentage()));
        gratuityPercentEdit.setText(FormatUtils.formatPrice(payment.getGratuityPercentage()));
        gratuityAmountEdit.setText(FormatUtils.formatNumberOrBlank(payment.getGratuityAmount(), decimalPlaces));
        totalEdit.setText(FormatUtils.formatNumberDigits(payment.getAmount() + payment.getGratuityAmount(), decimalPlaces));
        // Labels the gratuity after the preset. For example, 15 with two decimal places gives
        // "15%", a space and the title text. Typing in any field later clears this name.
        payment.setGratuityName(FormatUtils.formatNumberDigits(percentage, decimalPlaces) + "% " + resources.getString(StringIds.dlgGratuityTitle));
        updating = true;
    }

    /**
     * Fills the fields from a payment without changing it. When the stored percentage is 0, the
     * shown percentage is derived from the gratuity amount and the payment amount with
     * MoneyMath.ratioPercent, so a gratuity stored only as an amount still shows a percentage.
     */
    private void showPayment(OrderPayment details) {
        // Held false while the fields are filled, so the watchers leave the payment as it is.
        updating = false;
        double amount = details.getGratuityAmount();
        double pct = details.getGratuityPercentage();
        if (pct == 0.0) {
            pct = MoneyMath.ratioPercent(amount, details.getAmount());
        }
        gratuityPercentEdit.setText(FormatUtils.formatPrice(pct));
        gratuityAmountEdit.setText(FormatUtils.formatNumberDefault(amount));
        // The total label shows the payment amount before gratuity, while the total field shows it
        // with the gratuity added.
        totalText.setText(formatter.format2(details.getAmount()));
        totalEdit.setText(FormatUtils.formatNumberDigits(details.getAmount() + details.getGratuityAmount(), decimalPlaces));
        updating = true;
    }

    private void bindWatchers() {
        // Typing an amount derives the percentage from it and the payment amount, and sets the
        // total field to the payment amount plus the gratuity.
        gratuityAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String textString = gratuityAmountEdit.getText().toString();

                if (updating) {
                    // Cleared before the other fields are written, so their watchers skip this
                    // change instead of recomputing the amount just typed.
                    updating = false;
                    gratuityPercentEdit.setError(null);
                    payment.setGratuityName("");
                    payment.setGratuityAmount(ValueParser.parseDouble(textString));
                    payment.setGratuityPercentage(MoneyMath.ratioPercent(payment.getGratuityAmount(), payment.getAmount()));

                    gratuityPercentEdit.setText(FormatUtils.formatPrice(payment.getGratuityPercentage()));

                    totalEdit.setText(FormatUtils.formatNumberDigits(payment.getAmount() + payment.getGratuityAmount(), decimalPlaces));
                    updating = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // Typing a percentage derives the amount with MoneyMath.percentAmount and rewrites the
        // total, while the percentage field is left as typed.
        gratuityPercentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updating) {
                    String percentText = gratuityPercentEdit.getText().toString();
                    updating = false;
                    payment.setGratuityName("");
                    payment.setGratuityPercentage(ValueParser.parseDouble(percentText));
                    payment.setGratuityAmount(MoneyMath.percentAmount(payment.getAmount(), payment.getGratuityPercentage()));

                    gratuityAmountEdit.setText(FormatUtils.formatNumberOrBlank(payment.getGratuityAmount(), decimalPlaces));

                    totalEdit.setText(FormatUtils.formatNumberDigits(payment.getAmount() + payment.getGratuityAmount(), decimalPlaces));
                    updating = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // Typing a total makes the gratuity the typed total minus the payment amount, and the
        // amount and percentage fields follow. For example, a payment of 50.00 with a typed total
        // of 62.50 gives a gratuity of 12.50.
        totalEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updating) {
                    updating = false;
                    String totalString = totalEdit.getText().toString();
                    double amount = ValueParser.parseDouble(totalString);
                    // A total below the payment amount shows an error and leaves the payment and
                    // the other fields unchanged. The flag is restored before returning so later
                    // typing is still handled.
                    if (amount < payment.getAmount()) {
                        totalEdit.setError(resources.getString(StringIds.lbMsgAmountLess));
                        updating = true;
                        return;
                    }

                    double gratuityAmount = amount - payment.getAmount();
                    if (gratuityAmount < 0) {
                        gratuityAmount = 0;
                    }
                    payment.setGratuityAmount(gratuityAmount);
                    payment.setGratuityName("");

                    gratuityAmountEdit.setText(FormatUtils.formatNumberOrBlank(payment.getGratuityAmount(), decimalPlaces));
                    payment.setGratuityPercentage(MoneyMath.ratioPercent(payment.getGratuityAmount(), payment.getAmount()));

                    gratuityPercentEdit.setText(FormatUtils.formatPrice(payment.getGratuityPercentage()));
                    updating = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    @Override
    public void onClick(View v) {
        // The note is stored only on OK. The gratuity values are already in the payment object,
        // written as the user typed.
        if (v == okButton) {
            if (commitNote()) {
                // The payments are the order's own objects, so gratuity typed for a payment
                // selected earlier stays on that object even though only the current payment is
                // passed here. The dialog closes with or without a listener.
                if (listener != null) {
                    listener.onResult(payment);
                }
                dismiss();
            }
        } else if (v == zeroPercentButton) {
            applyGratuityPercent(0.0);
        } else if (v == percentButton1) {
            applyGratuityPercent(gratuityPercent1);
        } else if (v == percentButton2) {
            applyGratuityPercent(gratuityPercent2);
        } else if (v == percentButton3) {
            applyGratuityPercent(gratuityPercent3);
        }
        super.onClick(v);
    }

    /**
     * Lists all payments of the order and draws the row whose id matches the selected payment in
     * the selected colour.
     */
    private class PaymentAdapter extends RecyclerView.Adapter<PaymentViewHolder> {

        private final List<OrderPayment> items;

        PaymentAdapter(List<OrderPayment> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(PaymentViewHolder holder, int position) {
            OrderPayment item = items.get(position);
            if (item.getId() == payment.getId()) {
                holder.rowLayout.setBackgroundColor(resources.getColor(ColorIds.rowSelected));
            } else {
                holder.rowLayout.setBackgroundColor(resources.getColor(ColorIds.rowNormal));
            }
            // A payment with stored last four digits shows them after its method name, so method
            // name "Card" with digits "1234" shows as "Card-1234".
            String paymentName = item.getPaymentMethodName();
            if (!TextUtils.isEmpty(item.getAcntLast4())) {
                paymentName = paymentName + "-" + item.getAcntLast4();
            }
            holder.nameText.setText(paymentName);
            holder.amountText.setText(formatter.format2(item.getAmount()));
        }

        @Override
        public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater li = LayoutInflater.from(parent.getContext());
            final View v = li.inflate(R.layout.item_gratuity_payment, parent, false);
            final PaymentViewHolder holder = new PaymentViewHolder(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped row becomes the selected payment. notifyItemChanged rebinds it
                    // with the selected colour, and showPayment loads its values into the fields.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        payment = items.get(position);
                        notifyItemChanged(position);
                        showPayment(payment);
                    }
                }
            });
            return holder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Holds the name, amount and row background views of one payment row.
     */
    public static class PaymentViewHolder extends RecyclerView.ViewHolder {

        final TextView nameText;
        final TextView amountText;
        final LinearLayout rowLayout;

        PaymentViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.nameText);
            amountText = itemView.findViewById(R.id.amountText);
            rowLayout = itemView.findViewById(R.id.rowLayout);
        }
    }

}
