/*
 * Base for OK/Cancel dialogs that return a value of type T. It binds button1 and button2 to
 * onClick, closes on Cancel, and logs every click by the view's resource entry name. Subclasses
 * handle OK themselves and then call super.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import dialog.BaseDialog;
import app.util2.AnalyticsHelper;

import com.dormevo.ixvovex.R;

public abstract class OkCancelDialog<T> extends BaseDialog implements View.OnClickListener {

    Button okButton, cancelButton;
    /**
     * There is a single listener slot, so setListener and setOnSelectedListener overwrite each
     * other.
     */
    OkCancelResultListener<T> listener;

    OkCancelDialog(Context context, int layoutId) {
        super(context, layoutId);
        okButton = findViewById(R.id.button1);
        cancelButton = findViewById(R.id.button2);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setListener(OkCancelResultListener<T> listener) {
        this.listener = listener;
    }

    public void setOnSelectedListener(OnItemsSelectedListener<T> listener) {
        // Adapts onSelected into the result listener through a method reference.
        this.listener = listener::onSelected;
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
        }
        // Runs after the cancel check for every click. getResourceEntryName throws
        // Resources.NotFoundException for a view without a resource id.
        AnalyticsHelper.logContentSelected("onClick", resources.getResourceEntryName(v.getId()));
    }

    public interface OkCancelResultListener<T> {
        void onResult(T result);
    }
}
