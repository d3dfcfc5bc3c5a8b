package dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Base of the dialogs built on an AlertDialog with their own layout. A subclass inflates its
 * layout, assigns messageView and textView from it, sets it on builder and creates dialog.
 * textView shows the title and messageView the message.
 */
public abstract class DialogBase {

    protected final Context context;
    protected final AlertDialog.Builder builder;
    protected AlertDialog dialog;
    protected TextView messageView;
    protected TextView textView;

    public DialogBase(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public void setTitle(int titleResId) {
        setTitle(context.getString(titleResId));
    }

    public void setTitle(CharSequence title) {
        textView.setText(title);
        textView.setVisibility(View.VISIBLE);
    }

    public void setMessage(int messageResId) {
        setMessage(context.getString(messageResId));
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setCancelableOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Called with the item that an edit dialog saved.
     */
    public interface ItemSaveListener<T> {
        void onSave(T item);
    }

    /**
     * Called when the delete button of an edit dialog is pressed.
     */
    public interface ItemDeleteListener {
        void onDelete();
    }

    /**
     * Called with the value that a dialog confirmed.
     */
    public interface OnConfirmListener<T> {
        void onConfirm(T value);
    }

    /**
     * Called when the delete button of a dialog is pressed.
     */
    public interface OnDeleteListener {
        void onDelete();
    }
}
