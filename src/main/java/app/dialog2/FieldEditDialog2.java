/*
 * Names a new Field or renames an existing one, rejecting an empty name or one already used by
 * another field in the given list. A null field is replaced by a new Field and the confirm button
 * is hidden. A valid OK writes the name into the field, hands it to the data callback and
 * dismisses.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.messages.MessageIds;

import com.dormevo.pos.bean.Field;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import static resources.ResourceIds.titleFieldEdit;
import static resources.ResourceIds.errorNameExists;

import java.util.List;

public class FieldEditDialog2 extends BaseDialog2<Field> {

    private Field field;
    private final EditText nameEdit;
    private final List<Field> existingFields;

    public FieldEditDialog2(Context ctx, Field field, List<Field> existingFields) {
        super(ctx, LayoutResIds.dialogFieldEdit);
        setTitle(titleFieldEdit);
        this.existingFields = existingFields;
        this.field = field;
        this.nameEdit = findViewById(ResourceIds.etFieldName);
        if (this.field == null) {
            this.field =new Field();
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            nameEdit.setText(this.field.getName());
        }
    }

    private void saveName() {
        this.field.setName(nameEdit.getText().toString());
    }

    private boolean validateName() {
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            nameEdit.setError(this.context.getString(MessageIds.errorEmpty));
            return false;
        }
        String name = nameEdit.getText().toString();
        // An unchanged name skips the duplicate scan, so saving without renaming passes. The match
        // uses equals, so it is case-sensitive: "Size" exists but "size" passes.
        if (!name.equals(field.getName())) {
            for (Field f : existingFields) {
                if (f.getName().equals(name)) {
                    nameEdit.setError(this.context.getString(errorNameExists));
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v == firstButton && validateName() && this.dataCallback != null) {
            saveName();
            this.dataCallback.onResult(this.field);
            dismiss();
        }
        super.onClick(v);
    }
}
