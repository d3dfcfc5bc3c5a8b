/*
 * Shows an editable text prefilled with the given value. When OK is pressed and the text parses to
 * a number no greater than 2, it returns the text through the inherited listener.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.res.AppStrings;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import app.common.CommonStrings;
import app.ui.helpers.ValueParser;

public class TextInputDialog6 extends SimpleDialog<String> {

    private final EditText input;

    public TextInputDialog6(Context context, String info) {
        super(context, LayoutResIds.dialogTextInput);
        setTitle(AppStrings.titleTextInput);
        input = findViewById(ResourceIds.etValue);
        input.setText(info);
        // The layout is shared with TextInputDialog, whose three fields this dialog doesn't use.
        findViewById(ResourceIds.etInputName).setVisibility(View.GONE);
        findViewById(ResourceIds.etInputValue).setVisibility(View.GONE);
        findViewById(ResourceIds.etInputNote).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            // The text is parsed only to check the range, and the listener receives the original
            // string. E.g. "3" shows the 0 to 2 range error and keeps the dialog open, while "2"
            // is returned as "2".
            int percent = ValueParser.parseIntOrZero(input.getText().toString());
            if (percent > 2) {
                input.setError(String.format(context.getString(CommonStrings.errorRange), 0, 2));
            } else if (listener != null) {
                listener.onResult(input.getText().toString());
                dismiss();
            }
        }
        super.onClick(v);
    }
}
