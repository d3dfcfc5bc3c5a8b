/*
 * Collects an 8-character code whose first character is '/' and whose remaining characters are
 * letters, digits, '+', '-' or '.'. On OK, an empty field goes to the listener unchecked, while
 * non-empty text must pass `validateCode`, which shows a toast for the first rule it breaks. The
 * dialog closes only when a listener is set and the text is accepted.
 */
package app.dialog2;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import app.messages.MessageIds;

public class CodeInputDialog extends OkCancelDialog<String> {
    private final EditText codeInput;

    public CodeInputDialog(Context context, String defaultCode, boolean showAll) {
        super(context, LayoutResIds.dialogCarrier);
        codeInput = findViewById(ResourceIds.etCarrier);

        // 设置输入长度为 8
        InputFilter[] filterArray = new InputFilter[1];
        // Input can never exceed 8 characters, so the length check in `validateCode` only ever
        // rejects text that is too short.
        filterArray[0] = new InputFilter.LengthFilter(8);
        codeInput.setFilters(filterArray);

        // 设置默认值
        codeInput.setText(defaultCode);

        // 当获得焦点时自动弹出键盘
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        resources.getString(MessageIds.errorRequired);
    }

    /**
     * The checks run in a fixed order and stop at the first failure, each with its own long toast:
     * length, then the leading slash, then the characters of the rest. For example, "/AB-12.+"
     * passes, while "AB-12.+/" has the right length but fails the slash check.
     */
    private boolean validateCode() {
        String code = codeInput.getText().toString();
        if (code.length() != 8) {
            Toast.makeText(context, "\u8f09\u5177\u932f\u8aa4\uff0c\u8981\u6709 8 \u500b\u5b57", Toast.LENGTH_LONG).show();
            return false;
        } else if (code.charAt(0) != '/') {
            Toast.makeText(context, "\u8f09\u5177\u932f\u8aa4\uff0c\u7b2c\u4e00\u500b\u5b57\u5fc5\u9808\u662f/", Toast.LENGTH_LONG).show();
            return false;
        } else if (!code.substring(1).matches("[+\\-.a-zA-Z0-9]*")) {
            Toast.makeText(context, "\u8f09\u5177\u683c\u5f0f\u932f\u8aa4", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            String code = codeInput.getText().toString();
            // Blank text skips validation and is reported as is. Without a listener nothing is
            // validated and the dialog stays open.
            if (listener != null && (TextUtils.isEmpty(code) || validateCode())) {
                listener.onResult(code);
                dismiss();
            }
        }
        super.onClick(v);
    }
}
