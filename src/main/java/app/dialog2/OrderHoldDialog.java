/*
 * Lists held orders in a vertical RecyclerView and lets the user pick one or delete one. The
 * adapter reads the orderHolds list passed to the constructor by reference, so deletions also
 * remove entries from the caller's list. Amounts are formatted with the company's currency sign,
 * position and decimal places. Picking a row either calls the select listener at once and
 * dismisses, or, when confirmDelete is set, first shows a confirmation dialog. Deleting first
 * shows a confirmation naming the hold's note, and the dialog closes once the last hold is
 * removed.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AppConstants;
import app.dialog2.ConfirmDialog;
import dialog.BaseDialog;
import app.dialog.TwoButtonDialog;
import resources.ResourceIds;
import app.ui.helpers.NumberFormatter;
import com.dormevo.pos.bean.Company;
import com.dormevo.retailpos.bean.OrderHold;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.List;

/**
 * The dialog for select held order.
 */
public class OrderHoldDialog extends BaseDialog {

    /**
     * Shared with the adapter and its row listeners. Positions in it must match adapter positions,
     * which is why each removal notifies the adapter.
     */
    private final List<OrderHold> orderHolds;
    private final NumberFormatter amountFormatter;
    /**
     * When true, picking a row goes through a confirmation dialog instead of selecting at once.
     */
    private final boolean confirmDelete;
    private OnOrderHoldSelectListener selectListener;
    private OnOrderHoldDeleteListener deleteListener;

    /**
     * Creates a new dialog listing the given held orders.
     */
    public OrderHoldDialog(Context context, List<OrderHold> orderHolds, boolean confirmDelete) {
        super(context, LayoutResIds.dialogOrderHold);
        this.titleView.setText(ResourceIds.orderHoldTitle);
        this.orderHolds = orderHolds;
        this.confirmDelete = confirmDelete;

        // The company is read once here, so currency settings changed later do not affect this
        // dialog's formatting.
        Company company = POSApp.getInstance().getCompany();
        this.amountFormatter = new NumberFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), company.getDecimalPlace());

        RecyclerView recyclerView = findViewById(com.dormevo.ixvovex.ResourceIds.recyclerView);
        RecyclerLayouts.setupVerticalList(recyclerView, context);

        OrderHoldAdapter orderAdapter = new OrderHoldAdapter();
        recyclerView.setAdapter(orderAdapter);
    }

    public void setDeleteListener(OnOrderHoldDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setSelectListener(OnOrderHoldSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    // Order hold dialog listener
    public interface OnOrderHoldSelectListener {
        void onOrderHoldSelect(OrderHold orderHold);
    }

    // Order hold dialog listener
    public interface OnOrderHoldDeleteListener {
        void onOrderHoldDelete(long id);
    }

    /**
     * Holds info about each row.
     */
    static class OrderHoldViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout rowLayout;
        final TextView holdNumberView;
        final TextView holdNoteView;
        final TextView holdTimeView;
        final TextView staffView;
        final TextView amountView;
        final ImageView deleteButton;

        OrderHoldViewHolder(View view) {
            super(view);

            rowLayout = view.findViewById(com.dormevo.ixvovex.ResourceIds.holdRowLayout);
            holdNumberView = view.findViewById(com.dormevo.ixvovex.ResourceIds.holdNumberText);
            holdTimeView = view.findViewById(com.dormevo.ixvovex.ResourceIds.holdTimeText);
            holdNoteView = view.findViewById(com.dormevo.ixvovex.ResourceIds.holdNoteText);
            staffView = view.findViewById(com.dormevo.ixvovex.ResourceIds.holdStaffText);
            amountView = view.findViewById(com.dormevo.ixvovex.ResourceIds.holdAmountText);
            deleteButton = view.findViewById(com.dormevo.ixvovex.ResourceIds.holdDeleteImage);
        }
    }

    final class OrderHoldAdapter extends RecyclerView.Adapter<OrderHoldViewHolder> {

        @Override
        public void onBindViewHolder(OrderHoldViewHolder holder, int position) {
            // Listeners are rebuilt on each bind so they capture the current hold. The holder is
            // kept so its live position can be read at click time.
            OrderHold h = orderHolds.get(position);

            holder.deleteButton
                    .setOnClickListener(new OldiDeleteListener(this, holder, h));

            holder.rowLayout
                    .setOnClickListener(new OldiSelectListener(this, holder, h));
            holder.staffView.setText(h.getStaff());
            holder.holdNumberView.setText(h.getOrderHoldNum());
            holder.holdTimeView.setText(h.getHoldTime());

            holder.holdNoteView.setText(h.getHoldNote());
            // A null or empty note hides the note view entirely.
            if (TextUtils.isEmpty(h.getHoldNote())) {
                holder.holdNoteView.setVisibility(View.GONE);
            } else {
                holder.holdNoteView.setVisibility(View.VISIBLE);
            }
            holder.amountView.setText(amountFormatter.format2(h.getAmount()));
        }

        @Override
        public OrderHoldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(LayoutResIds.itemOrderHold, parent, false);
            return new OrderHoldViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return orderHolds.size();
        }

        class OldiDeleteListener implements View.OnClickListener {
            private final OrderHoldAdapter adapter;
            private final OrderHoldViewHolder holder;
            private final OrderHold hold;

            OldiDeleteListener(OrderHoldAdapter adapter, OrderHoldViewHolder holder, OrderHold hold) {
                this.adapter = adapter;
                this.holder = holder;
                this.hold = hold;
            }

            /**
             * Static entry that forwards to the private deleteOrderHoldAt of the given listener
             * instance.
             */
            static void deleteOrderHold(OldiDeleteListener owner,
                                        OrderHold h,
                                        int pos) {
                owner.deleteOrderHoldAt(h, pos);
            }

            /**
             * Relies on deleteListener being non-null, which onClick checks before building the
             * confirmation. The listener gets the hold id first, then the row at pos is removed.
             * Removing the last row dismisses the dialog instead of notifying the adapter.
             * Example: with holds [A, B] and pos 0, A's id is reported, B moves to position 0, and
             * the adapter is told position 0 was removed.
             */
            private void deleteOrderHoldAt(OrderHold h, int pos) {
                deleteListener.onOrderHoldDelete(h.getOrderHoldId());
                orderHolds.remove(pos);
                if (orderHolds.isEmpty()) {
                    dismiss();
                } else {
                    adapter.notifyItemRemoved(pos);
                }
            }

            @Override
            public void onClick(View view) {
                // getAdapterPosition gives NO_POSITION when the holder is no longer tied to a
                // position, so such clicks are ignored.
                int pos = holder.getAdapterPosition();

                if (pos != RecyclerView.NO_POSITION && deleteListener != null) {
                    // The hold's note is substituted into the localized format string to name the
                    // hold in the message.
                    String message = String.format(
                            resources.getString(AppConstants.deleteHoldConfirmFormat),
                            hold.getHoldNote());

                    TwoButtonDialog.showResourceAndText(context,
                            ResourceIds.orderHoldTitle,
                            message,
                            new PrinterHoldAction(this, hold, pos));
                }
            }
        }

        class OldiSelectListener implements View.OnClickListener {
            private final OrderHoldAdapter adapter;
            private final OrderHoldViewHolder holder;
            private final OrderHold hold;

            OldiSelectListener(OrderHoldAdapter adapter, OrderHoldViewHolder holder, OrderHold hold) {
                this.adapter = adapter;
                this.holder = holder;
                this.hold = hold;
            }

            /**
             * Static entry that forwards to the private applySelection of the given listener
             * instance.
             */
            static void selectOrderHold(OldiSelectListener owner, OrderHold h) {
                owner.applySelection(h);
            }

            /**
             * Same effect as the direct branch in onClick: report the hold, then dismiss.
             */
            private void applySelection(OrderHold h) {
                selectListener.onOrderHoldSelect(h);
                dismiss();
            }

            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION && selectListener != null) {
                    // With confirmDelete set, this click only opens the confirmation dialog. The
                    // select listener is not called and the dialog is not dismissed here.
                    if (confirmDelete) {
                        ConfirmDialog.showResources(context,
                                ResourceIds.orderHoldTitle,
                                ResourceIds.holdConfirmMessage,
                                new PrinterHoldCancelAction(this, hold));
                    } else {
                        selectListener.onOrderHoldSelect(hold);
                        dismiss();
                    }
                }
            }
        }
    }
}
