/*
 * Shows the order's payments as a horizontal list and returns the one the user confirms. Each row
 * click is wired to a PaymentClickListener holding the adapter and payment; onPaymentClicked
 * forwards to handleClick, which calls confirmPayment to open a two-button confirmation naming the
 * payment method. That confirmation carries a PaymentConfirmAction, and onPaymentConfirmed hands
 * the payment to finishSelection, which passes it to listener and closes the dialog. Amounts use
 * the company's currency sign, position and decimal places.
 */
package app.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.TwoButtonDialog;
import app.ui.helpers.NumberFormatter;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import resources.ResourceIds;

import java.util.List;

public class PaymentSelectDialog extends ListenerBeanDialog<OrderPayment> {
    /**
     * Built once from the company settings and shared by every row the adapter binds.
     */
    private final NumberFormatter formatter;

    public PaymentSelectDialog(Context context, List<OrderPayment> data) {
        super(context, LayoutResIds.dialog_payment_select);
        Company company = POSApp.getInstance().getCompany();
        formatter = new NumberFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), company.getDecimalPlace());
        RecyclerView paymentListView = findViewById(ViewIds.recycler_payments);
        RecyclerLayouts.setupHorizontalList(paymentListView, context);
        paymentListView.setAdapter(new PaymentAdapter(context, data));
    }

    // Entry point for the confirm action created in confirmPayment.
    public static void onPaymentConfirmed(PaymentSelectDialog dialog, OrderPayment payment) {
        dialog.finishSelection(payment);
    }

    /**
     * With no listener set the selection is dropped and the dialog stays open, even after the user
     * confirmed.
     */
    private void finishSelection(OrderPayment payment) {
        if (listener != null) {
            listener.onResult(payment);
            dismiss();
        }
    }

    private void confirmPayment(OrderPayment payment) {
        // The method name is the one argument String.format fills into the confirm_payment_format
        // resource.
        String formattedMessage = String.format(context.getString(ResourceIds.confirm_payment_format), payment.getPaymentMethodName());
        TwoButtonDialog.showResourceAndText(context, ResourceIds.title_confirm_payment, formattedMessage, new PaymentConfirmAction(this, payment));
    }


    class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.PaymentViewHolder> {
        private final LayoutInflater inflater;
        private final List<OrderPayment> payments;

        PaymentAdapter(Context context, List<OrderPayment> payments) {
            this.payments = payments;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return payments.size();
        }

        @Override
        public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(LayoutResIds.item_payment, parent, false);
            return new PaymentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PaymentViewHolder holder, int position) {
            OrderPayment payment = payments.get(position);
            holder.methodName.setText(payment.getPaymentMethodName());
            holder.amountText.setText(formatter.format2(payment.getPaidAmt()));
            // A new listener is set on each bind, so a recycled row view refers to the payment at
            // its current position.
            holder.itemView.setOnClickListener(new PaymentClickListener(this, payment));
        }

        // Entry point for the click listener set in onBindViewHolder.
        public static void onPaymentClicked(PaymentAdapter adapter, OrderPayment payment, View view) {
            adapter.handleClick(payment, view);
        }

        /**
         * The clicked view is not used; every row leads to the same confirmation flow.
         */
        private void handleClick(OrderPayment payment, View view) {
            confirmPayment(payment);
        }

        public static class PaymentViewHolder extends RecyclerView.ViewHolder {
            final TextView amountText;
            final TextView methodName;

            PaymentViewHolder(View itemView) {
                super(itemView);
                methodName = itemView.findViewById(ViewIds.tv_payment_method);
                amountText = itemView.findViewById(ViewIds.tv_paid_amount);
            }
        }
    }
}
