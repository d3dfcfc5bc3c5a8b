/*
 * Holds the context, its resources and a DialogBuilder for subclasses, and forwards show, dismiss,
 * cancelable and title calls to the AlertDialog a subclass builds.
 */
package dialog;

import android.content.Context;
import android.content.res.Resources;

import androidx.appcompat.app.AlertDialog;
import ui.DialogBuilder;

public abstract class DialogWrapper {

    protected final Context context;
    protected final Resources resources;
    protected final DialogBuilder builder;

    /**
     * Null until a subclass assigns the dialog it built; every control method below dereferences
     * it, so calling one earlier throws NullPointerException.
     */
    protected AlertDialog dialog;
    /**
     * Resolves to the simple name of the runtime subclass.
     */
    protected final String tag = getClass().asSubclass(getClass()).getSimpleName();

    // Constructor

    public DialogWrapper(Context context) {
        this.context = context;
        this.builder = new DialogBuilder(context);
        this.resources = context.getResources();
    }

    // ------------------------
    // Dialog Controls
    // ------------------------

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    // ------------------------
    // Title
    // ------------------------

    public void setTitle(int resId) {
        dialog.setTitle(resId);
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }
}
