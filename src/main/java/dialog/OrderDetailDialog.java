/*
 * Fills a detail layout from one order when it is built and reports that same order back on
 * confirm. The constructor formats the amount with the company's currency sign and decimal places
 * but with the caller's currency position, and joins the items into one text block. The only click
 * it handles is the confirm button, which closes the dialog and then runs the selection listener,
 * if one is set.
 */
package dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.R;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

import app.ui.helpers.NumberFormatter;
import app.util2.DateFormatter;

/**
 * Shows one order: invoice number, customer, end time, its items and amount. OK closes it and
 * reports the order.
 */
public class OrderDetailDialog extends BaseDialog implements View.OnClickListener {

    private final Order order;
    private ChoiceSelectionListener selectionListener;

    public OrderDetailDialog(Context context, Order order, int currencyPosition, String dateFormat, String timeFormat) {
        super(context, R.layout.dialog_order_detail);
        this.order = order;
        Company company = POSApp.getInstance().getCompany();
        // The currency position comes from the caller rather than from the company, while the sign
        // and decimal places come from the company.
        NumberFormatter formatter = new NumberFormatter(company.getCurrencySign(), currencyPosition,
                company.getDecimalPlace());
        setTitle(order.getInvoiceNum());
        // Each item becomes one line of "qty x name", e.g. "2 x Latte"; the trim afterwards drops
        // the final newline so the text ends on the last item.
        StringBuilder items = new StringBuilder();
        for (OrderItem item : order.getOrderItems()) {
            items.append(item.getQty()).append(" x ").append(item.getItemName()).append('\n');
        }
        ((TextView) findViewById(R.id.customerName)).setText(order.getCustomerName());
        ((TextView) findViewById(R.id.endTime)).setText(
                DateFormatter.formatDateTime(order.getEndTime(), dateFormat, timeFormat));
        ((TextView) findViewById(R.id.itemList)).setText(items.toString().trim());
        ((TextView) findViewById(R.id.tvAmount)).setText(formatter.format(order.getAmount()));
        findViewById(R.id.btnConfirm).setOnClickListener(this);
    }

    public void setSelectionListener(ChoiceSelectionListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes even when no listener is set; the listener gets the order the dialog
        // was built with, not a copy of the shown texts.
        dismiss();
        if (selectionListener != null) {
            selectionListener.onChoiceSelected(order);
        }
    }
}
