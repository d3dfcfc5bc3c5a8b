/*
 * Base for OK/Cancel dialogs that return a value of type T to a SimpleResultListener. It binds
 * button1 and button2, dismisses on Cancel, and logs every click by the view's resource entry
 * name. Subclasses handle OK and then call super.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import dialog.BaseDialog;
import app.util2.AnalyticsHelper;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.util.AppPreferences;

public abstract class SimpleDialog<T> extends BaseDialog implements View.OnClickListener {

    final Button okButton;
    final Button cancelButton;
    /**
     * Created once per dialog so that subclasses can read preferences.
     */
    final AppPreferences settings;

    SimpleResultListener<T> listener;

    SimpleDialog(Context context, int layoutId) {
        super(context, layoutId);
        settings = new AppPreferences(context);
        okButton = findViewById(R.id.button1);
        cancelButton = findViewById(R.id.button2);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setListener(SimpleResultListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
        }
        // Runs for every click; getResourceEntryName throws Resources.NotFoundException for a view
        // without an id.
        AnalyticsHelper.logContentSelected("onClick", resources.getResourceEntryName(v.getId()));
    }

    public interface SimpleResultListener<T> {
        void onResult(T result);
    }
}
