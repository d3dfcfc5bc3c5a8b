package dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.dormevo.ixvovex.ViewIds;

/**
 * A dialog that owns its content layout. setTitle writes to the layout's title view instead of a
 * window title.
 */
public class BaseDialog extends AppCompatDialog {

    protected String tag;

    public final Context context;
    public final Resources resources;
    public final TextView titleView;

    // ================= Constructor =================
    public BaseDialog(Context context, int layoutResId) {
        super(context);

        // This is the simple name of the runtime subclass, e.g. "WebDialog" for a WebDialog
        // instance.
        tag = getClass().asSubclass(getClass()).getSimpleName();

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content must be set before findViewById below, or titleView would come back null.
        setContentView(layoutResId);

        this.context = context;
        this.resources = context.getResources();
        this.titleView = findViewById(ViewIds.dialogTitle);
    }

    // ================= Lifecycle =================
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    // ================= Title =================
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int resourceId) {
        titleView.setText(resourceId);
    }

    // ================= Listeners =================

    /**
     * Called with the item or items that a picker dialog selected. A listener implements one of the
     * two methods; each forwards to the other.
     */
    public interface OnItemsSelectedListener<T> {
        default void onItemsSelected(T items) {
            onSelected(items);
        }

        default void onSelected(T items) {
            onItemsSelected(items);
        }
    }

    /**
     * Called with the choice that a choice dialog selected. A listener implements one of the two
     * methods; each forwards to the other.
     */
    public interface ChoiceSelectionListener {
        default void onChoiceSelected(Object item) {
            onSelected(item);
        }

        default void onSelected(Object item) {
            onChoiceSelected(item);
        }
    }

    /**
     * Called with the result of an input or edit dialog.
     */
    public interface ResultListener<T> {
        void onResult(T result);
    }

    /**
     * Called with the result of an input dialog.
     */
    public interface OnResultListener<T> {
        void onResult(T result);
    }

    /**
     * Called with the result that a dialog hands back.
     */
    public interface Callback<T> {
        void onResult(T result);
    }

    /**
     * Called with the value that a dialog confirmed.
     */
    public interface OnConfirmListener<T> {
        void onConfirm(T value);
    }

    /**
     * Called when a dialog is confirmed.
     */
    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Called when a dialog is confirmed.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * Called with the item that an edit dialog saved.
     */
    public interface OnSaveListener<T> {
        void onSave(T item);
    }

    /**
     * Called with the position that a dialog selected.
     */
    public interface OnSelectListener<T> {
        void onSelect(T position);
    }

    /**
     * Called when the delete button of a dialog is pressed.
     */
    public interface OnDeleteListener {
        void onDelete();
    }

    /**
     * Called when the delete button of a dialog is pressed.
     */
    public interface DeleteCallback {
        void onDelete();
    }
}
