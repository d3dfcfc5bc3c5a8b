/*
 * Lets the user cancel an order item, optionally for only part of its quantity, with a reason
 * typed or picked from a horizontal list of notes. The constructor shows the quantity stepper only
 * for items that qualify and fills both fields from the item. On OK, validateCancel checks the
 * quantity and the reason, and only then is the item given the reason, status 1 and the entered
 * quantity before it goes to the listener.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.GenericAdapter;
import app.bluetooth.BluetoothRes;
import app.messages.MessageIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.NumberStepper;
import app.ui.helpers.ValueParser;

import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.List;

public class CancelItemDialog extends OkCancelDialog<OrderItem> {

    private final EditText qtyEdit;
    private final EditText reasonEdit;
    private final ImageButton plusButton;
    private final ImageButton minusButton;
    private final OrderItem orderItem;
    private final AppPreferences settings;

    public CancelItemDialog(Context context, List<Note> list, OrderItem item) {
        super(context, LayoutResIds.dialogCancelItem);
        this.orderItem = item;
        this.reasonEdit = findViewById(ResourceIds.etCancelReason);
        this.qtyEdit = findViewById(ResourceIds.etCancelQty);
        this.minusButton = findViewById(ResourceIds.btnMinus);
        this.plusButton = findViewById(ResourceIds.btnPlus);
        LinearLayout qtyLayout = findViewById(ResourceIds.layoutQty);
        this.settings = new AppPreferences(context);
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        // The quantity row is shown only for an item with no modifiers, a quantity other than 1
        // and no discount. For example, quantity 3 with no discount shows the stepper, while
        // quantity 1 or any modifier hides it, so the item's own quantity is submitted unchanged.
        if (item.getOrderModifiers().isEmpty()
                && item.getQty() != 1 && item.getDiscountAmt() == 0) {
            qtyLayout.setVisibility(View.VISIBLE);
        } else {
            qtyLayout.setVisibility(View.GONE);
        }
        qtyEdit.setText(FormatUtils.formatNumberDigits(item.getQty(), 2));
        reasonEdit.setText(item.getCancelReason());

        RecyclerView reasonListView = findViewById(ResourceIds.recyclerView);
        RecyclerLayouts.setupHorizontalList(reasonListView, this.context);
        GenericAdapter<Note> noteAdapter = new GenericAdapter<>(
                list, LayoutResIds.itemNote, CancelItemDialog::bindNote);
        // A note click goes through the static onNoteClick to setNoteText, which replaces the
        // whole reason text with the note's name; the position is passed along but not used.
        noteAdapter.setOnItemClickListener((note, position) -> onNoteClick(this, note, position));
        reasonListView.setAdapter(noteAdapter);
    }

    public static void bindNote(GenericAdapter.GenericHolder holder, Note n) {
        TextView label = holder.findViewById(ResourceIds.tvNoteName);
        label.setText(n.getName());
    }

    public static void onNoteClick(CancelItemDialog dialog, Note n, int index) {
        dialog.setNoteText(n, index);
    }


    private void setNoteText(Note note, int position) {
        reasonEdit.setText(note.getName());
    }

    /**
     * Checks run in order and stop at the first failure. Zero is rejected, a quantity above the
     * item's own is rejected only when the item's quantity exceeds 1, and an empty reason is
     * rejected only when the void-reason setting is on. For example, item quantity 3 and entry 4
     * fails the second check.
     */
    private boolean validateCancel(String reason, double quantity) {
        if (quantity == 0) {
            qtyEdit.setError(this.resources.getString(MessageIds.errorEmpty));
            return false;
        }

        if (orderItem.getQty() > 1 && quantity > orderItem.getQty()) {
            qtyEdit.setError(this.resources.getString(BluetoothRes.errorQtyExceeded));
            return false;
        }

        if (settings.isUseVoidReason() && TextUtils.isEmpty(reason)) {
            // Clears any earlier quantity error so that only the reason field is flagged.
            qtyEdit.setError(null);
            reasonEdit.setError(this.resources.getString(MessageIds.errorEmpty));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == plusButton) {
            NumberStepper.increment(qtyEdit);
        } else if (v == minusButton) {
            NumberStepper.decrement(qtyEdit);
        } else if (v == okButton) {
            String cancelReason = reasonEdit.getText().toString();
            double qty = ValueParser.parseDouble(qtyEdit.getText().toString());
            // The item is changed only when validation passes and a listener is set; otherwise the
            // dialog stays open and the item is left as it was.
            if (validateCancel(cancelReason, qty) && listener != null) {
                orderItem.setCancelReason(cancelReason);
                orderItem.setStatus(1);
                orderItem.setQty(qty);
                listener.onResult(orderItem);
                dismiss();
            }
        }
        // Every click, whether or not it was handled above, is also passed to the base dialog.
        super.onClick(v);
    }
}
