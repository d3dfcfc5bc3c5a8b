/*
 * Adds or edits a Currency with code, sign and description fields. A null currency means a new one
 * is created and firstButton, which deletes, is hidden; otherwise the fields are prefilled and
 * delete is shown. Confirm validates, copies the fields into the currency object and passes it to
 * dataCallback; delete calls the delete listener. Both actions close the dialog only when their
 * callback is set.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.Currency;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import app.messages.MessageIds;
import dialog.DialogBase;

public class CurrencyDialog extends BaseDialog2<Currency> {
    private Currency currency;

    private final EditText codeEdit;
    private final EditText signEdit;
    private final EditText descEdit;
    private DialogBase.ItemDeleteListener deleteListener;

    public CurrencyDialog(Context context, Currency currency) {
        super(context, LayoutResIds.dialog_currency);
        this.currency = currency;

        codeEdit = findViewById(ResourceIds.et_code);
        signEdit = findViewById(ResourceIds.et_sign);
        descEdit = findViewById(ResourceIds.et_desc);

        // A new Currency is created so save always has an object to write into.
        if (currency == null) {
            this.currency = new Currency();
            firstButton.setVisibility(View.GONE);
        } else {
            firstButton.setVisibility(View.VISIBLE);
            codeEdit.setText(currency.getCode());
            signEdit.setText(currency.getSign());
            descEdit.setText(currency.getDesc());
        }

    }

    public void setItemSaveListener(DialogBase.ItemSaveListener<Currency> listener) {
        // Adapts the save listener to the base class's data callback, so the callback fires with
        // the same currency on confirm.
        setDataCallback(listener::onSave);
    }

    public void setItemDeleteListener(DialogBase.ItemDeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Writes into the Currency instance the caller passed in, so an edited currency changes in
     * place and not just in the callback argument.
     */
    private void save() {
        currency.setCode(codeEdit.getText().toString());
        currency.setSign(signEdit.getText().toString());
        currency.setDesc(descEdit.getText().toString());
    }

    /**
     * Checks code, then sign, then description, and stops at the first empty one, so only that
     * field shows an error.
     */
    private boolean validate() {
        String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            codeEdit.setError(context.getString(MessageIds.error_empty));
            return false;
        }

        String sign = signEdit.getText().toString();
        if (TextUtils.isEmpty(sign)) {
            signEdit.setError(context.getString(MessageIds.error_empty));
            return false;
        }

        String desc = descEdit.getText().toString();
        if (TextUtils.isEmpty(desc)) {
            descEdit.setError(context.getString(MessageIds.error_empty));
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // Validation runs first; if no callback is set, nothing is saved and the dialog stays
            // open.
            if (validate() && dataCallback != null) {
                save();
                dataCallback.onResult(currency);
                dismiss();
            }
        } else if (v == firstButton && deleteListener != null) {
            deleteListener.onDelete();
            dismiss();
        }
        // The base class still receives every click after this handling.
        super.onClick(v);
    }
}
