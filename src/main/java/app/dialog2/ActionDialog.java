/*
 * Base for dialogs with a confirm and a cancel button that hand a typed result to a single
 * ResultListener; all three setters write the same field, so the last one called wins, and the two
 * adapter setters wrap their listener's method as a ResultListener.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dormevo.ixvovex.ResourceIds;

import dialog.BaseDialog;

public abstract class ActionDialog<T> extends BaseDialog implements View.OnClickListener {

    final Button okButton;
    final Button cancelButton;

    ResultListener<T> listener;

    ActionDialog(Context context, int layoutResId) {
        super(context, layoutResId);
        okButton = (Button) findViewById(ResourceIds.btnConfirm);
        cancelButton = (Button) findViewById(ResourceIds.btnCancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    public void setListener(ResultListener<T> listener) {
        this.listener = listener;
    }

    public void setOnItemsSelectedListener(OnItemsSelectedListener<T> listener) {
        this.listener = listener::onItemsSelected;
    }

    public void setOnResultListener(OnResultListener<T> listener) {
        this.listener = listener::onResult;
    }

    /**
     * Only the cancel button is handled here, and it dismisses without calling the listener.
     */
    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
        }
    }

    public interface ResultListener<T> {
        void onResult(T result);
    }
}
