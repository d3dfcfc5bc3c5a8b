package dialog;

import android.content.Context;

/**
 * Base of the AlertDialog choices that hand the confirmed choice to a listener.
 */
public abstract class ChoiceDialog<T> extends DialogBase {

    protected OnConfirmListener<T> confirmListener;

    public ChoiceDialog(Context context) {
        super(context);
    }

    @Override
    public void setTitle(CharSequence title) {
        dialog.setTitle(title);
    }

    public void setOnConfirmListener(OnConfirmListener<T> confirmListener) {
        this.confirmListener = confirmListener;
    }
}
