/*
 * Lets the user pick one field from each of two lists in a pair of spinners, each row showing the
 * field's name. Confirm passes the two selected fields to the registered listener and closes the
 * dialog. The context must be an IaMgrRecipeInventoryActivity, because it is cast to one for the
 * spinner adapters. The lists are used by position, so the spinner selections index straight into
 * them. Every click is also logged through AnalyticsHelper under the view's resource entry name.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormevo.pos.bean.Field;
import com.dormevo.ixvovex.IaMgrRecipeInventoryActivity;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import app.adapter.TextListAdapter;
import dialog.BaseDialog;
import app.util2.AnalyticsHelper;

import java.util.List;

public class FieldPairDialog extends BaseDialog implements View.OnClickListener {

    private final Button confirmButton;
    private final Spinner leftSpinner;
    private final Spinner rightSpinner;
    private final List<Field> leftFields;
    private final List<Field> rightFields;
    private OnFieldsSelectedListener callback;


    public FieldPairDialog(Context context, List<Field> sourceFields, List<Field> targetFields) {
        super(context, LayoutResIds.fieldPairDialog);
        // The cast throws ClassCastException when the dialog is opened from any other kind of
        // context.
        IaMgrRecipeInventoryActivity act = (IaMgrRecipeInventoryActivity) context;

        confirmButton = findViewById(ResourceIds.confirmButton);
        leftSpinner = findViewById(ResourceIds.sourceSpinner);
        rightSpinner = findViewById(ResourceIds.targetSpinner);

        this.leftFields = sourceFields;
        this.rightFields = targetFields;

        // Each adapter binds a row by looking up the field at that position in its own list and
        // showing its name.
        leftSpinner.setAdapter(new TextListAdapter<Field>(leftFields, act){
            @Override
            public void bindText(TextView textView, int position) {
                textView.setText(leftFields.get(position).getName());
            }
        });
        rightSpinner.setAdapter(new TextListAdapter<Field>(rightFields,act){
            @Override
            public void bindText(TextView textView, int position) {
                textView.setText(rightFields.get(position).getName());
            }
        });


        confirmButton.setOnClickListener(this);
    }


    /**
     * Must be called before confirm is clicked, because onClick calls the listener without a null
     * check.
     */
    public void setOnSelectListener(OnFieldsSelectedListener onSelectListener) {
        this.callback = onSelectListener;
    }

    @Override
    public void onClick(View view) {
        if (view == confirmButton) {
            // Relies on each spinner having a selection, which needs both lists to be non-empty.
            Field field1 = leftFields.get(leftSpinner.getSelectedItemPosition());
            Field field2 = rightFields.get(rightSpinner.getSelectedItemPosition());
            callback.onFieldsSelected(field1, field2);
            dismiss();
        }
        // Logs every click, including confirm after the dialog has been dismissed.
        AnalyticsHelper.logContentSelected("onClick", resources.getResourceEntryName(view.getId()));
    }
    public interface OnFieldsSelectedListener {

        void onFieldsSelected(Field field1, Field field2);

    }
}
