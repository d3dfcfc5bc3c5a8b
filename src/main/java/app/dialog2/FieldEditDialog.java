/*
 * Edits a Field's name and returns the updated Field through the inherited data callback. It
 * rejects empty names and names already used in the supplied list. With a null field a new Field
 * is created and the confirm button is hidden; otherwise the current name is prefilled and the
 * button is shown.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.Field;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import app.common.CommonStrings;
import app.messages.MessageIds;

import java.util.List;

public class FieldEditDialog extends BaseDialog2<Field> {

    private final EditText nameInput;
    private final List<Field> existingFields;
    private Field field;

    public FieldEditDialog(Context context, Field seat, List<Field> fields) {
        super(context, LayoutResIds.dialogFieldEdit);
        setTitle(CommonStrings.titleField);
        existingFields = fields;
        field = seat;
        nameInput = findViewById(ResourceIds.etFieldName);
        if (seat == null) {
            field = new Field();
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            nameInput.setText(field.getName());
        }
    }

    private boolean validateName() {
        String name = nameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            nameInput.setError(context.getString(MessageIds.errorEmpty));
            return false;
        } else {
           // Keeping the current name skips the duplicate scan, so the edited field does not
           // collide with its own entry in the list. The match is exact and case-sensitive, so
           // "Ana" passes when "ana" exists.
           if (!name.equals(field.getName())) {
               for (Field existingF : existingFields) {
                   if (existingF.getName().equals(name)) {
                       nameInput.setError(context.getString(CommonStrings.errorDuplicateName));
                       return false;
                   }
               }
           }
        }
        return true;
    }

    private void applyName() {
        field.setName(nameInput.getText().toString());
    }

    @Override
    public void onClick(View v) {
        if (v == firstButton) {
            // The name is written into the field only after validation passes and only when a
            // callback is set.
            if (validateName() && dataCallback != null) {
                applyName();
                dataCallback.onResult(field);
                dismiss();
            }
        }
        super.onClick(v);
    }
}
