package ui;

import android.content.Context;

import com.dormevo.ixvovex.R;

import dialog.BaseDialog;
import dialog.DialogBase;

/**
 * Lets the user choose whether the items are offered online or not; the choice goes to the
 * listener as true for online.
 */
public class ItemStatusDialog extends DialogBase {

    private BaseDialog.OnItemsSelectedListener<Boolean> listener;

    public ItemStatusDialog(Context context) {
        super(context);
        String[] options = {context.getString(R.string.itemStatusOnline),
                context.getString(R.string.itemStatusOffline)};
        builder.setItems(options, (d, which) -> {
            if (listener != null) {
                listener.onItemsSelected(which == 0);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        dialog = builder.create();
    }

    @Override
    public void setTitle(CharSequence title) {
        dialog.setTitle(title);
    }

    public void setListener(BaseDialog.OnItemsSelectedListener<Boolean> listener) {
        this.listener = listener;
    }
}
