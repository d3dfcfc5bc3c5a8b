package app.dialog2;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import app.ui.helpers.NumberFormatter;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ResourceIds;

import dialog.BaseDialog;

/**
 * Base of the dialogs that edit one item of an inventory operation (purchase, return, adjust,
 * count). Amounts are shown in the company's currency; the subclass recomputes them as the user
 * types. On OK a valid input is written into the item and the same item goes to the listener.
 */
public abstract class InventoryOperationDialog2 extends BaseDialog implements View.OnClickListener, TextWatcher {

    final InventoryOperationItem item;
    final Company company;
    final NumberFormatter amountFormatter;
    final Button okButton;
    final Button cancelButton;
    private OnItemsSelectedListener<InventoryOperationItem> listener;

    InventoryOperationDialog2(Context context, int layoutId, InventoryOperationItem item) {
        super(context, layoutId);
        this.item = item;
        company = POSApp.getInstance().getCompany();
        amountFormatter = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(),
                company.getDecimalPlace());
        okButton = findViewById(ResourceIds.btnConfirm);
        cancelButton = findViewById(ResourceIds.btnCancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setOnItemsSelectedListener(OnItemsSelectedListener<InventoryOperationItem> listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            if (isValid()) {
                prepareResult();
                if (listener != null) {
                    listener.onItemsSelected(item);
                }
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    protected abstract void prepareResult();

    protected abstract boolean isValid();
}
