/*
 * Creates or renames a table group. Given null, the dialog builds a new TableGroup and hides
 * confirmButton. Otherwise it prefills the name and shows confirmButton. firstButton checks that
 * the name is not empty, writes it into the group and delivers the group to dataCallback.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.messages.MessageIds;

import com.dormevo.pos.bean.TableGroup;
import com.dormevo.ixvovex.R;

public class TableGroupDialog extends BaseDialog2<TableGroup> {

    private final EditText nameEdit;
    /**
     * Not final because a null argument is replaced with a new instance.
     */
    private TableGroup tableGroup;

    public TableGroupDialog(Context context, TableGroup tableGroup) {
        super(context, R.layout.dialog_table_group);
        this.tableGroup = tableGroup;
        nameEdit = findViewById(R.id.nameEdt);
        if (this.tableGroup == null) {
            confirmButton.setVisibility(View.GONE);
            this.tableGroup = new TableGroup();
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            nameEdit.setText(this.tableGroup.getName());
        }
    }

    @Override
    public void onClick(View v) {
        // dataCallback is checked before validateName, so with no callback no error is shown and
        // nothing is saved.
        if (v == firstButton && dataCallback != null && validateName()) {
            saveName();
            dataCallback.onResult(tableGroup);
            dismiss();
        }
        super.onClick(v);
    }

    private void saveName() {
        // When editing, this writes into the caller's own object.
        tableGroup.setName(nameEdit.getText().toString());
    }

    private boolean validateName() {
        // Validate input
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            nameEdit.requestFocus();
            nameEdit.setError(context.getString(MessageIds.errorEmpty));
            return false;
        }
        return true;
    }
}
