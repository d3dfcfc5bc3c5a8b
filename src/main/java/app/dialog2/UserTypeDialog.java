/*
 * Edits an existing user type's name, or builds a new one when given null; in that case the cancel
 * button is hidden. On OK, with a listener set, an empty name puts an error on the input. A
 * non-empty name is written into the user type along with first page 1, passed to the listener,
 * and the dialog is dismissed.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.UserType;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import app.messages.MessageIds;

public class UserTypeDialog extends NameInputDialog<UserType> {

    private UserType userType;
    private final EditText nameInput;

    public UserTypeDialog(Context context, UserType u) {
        super(context, LayoutResIds.userTypeDialog);
        userType = u;
        nameInput = findViewById(ResourceIds.nameInput);

        if (userType == null) {
            cancelButton.setVisibility(View.GONE);
            userType = new UserType();
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            nameInput.setText(userType.getName());
        }

    }

    private void applyInput() {
        userType.setName(nameInput.getText().toString());
        // First page is set to 1 on every save, replacing any earlier value.
        userType.setFirstPage(1);
    }

    private boolean validateInput() {
        if (TextUtils.isEmpty(nameInput.getText().toString())) {
            nameInput.requestFocus();
            nameInput.setError(context.getString(MessageIds.errorEmpty));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            // With no listener set, OK neither validates nor saves.
            if (listener != null && validateInput()) {
                applyInput();
                listener.onResult(userType);
                dismiss();
            }
        }
        // Runs for every click, including OK after dismiss.
        super.onClick(v);
    }

}
