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
}
