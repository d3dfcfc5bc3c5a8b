/*
 * Edits a modifier group's default minimum and maximum quantities through two linked fields and a
 * hint line. Text watchers on both fields keep the maximum no lower than the minimum, disable the
 * maximum when the minimum is zero, and show either a range hint or an exact-count hint. The
 * watchers are registered before the stored values are loaded, so loading already runs that logic.
 * On OK the pair is validated, written back into the same ModifierGroup object and passed to the
 * listener.
 */
package app.dialog2;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.StringIds;

class ModifierQuantityDialog extends ActionDialog<ModifierGroup> {
    private final EditText minQtyInput;
    private final EditText maxQtyInput;
    /**
     * `saveValues` changes this object in place, so the caller's own reference sees the new
     * quantities.
     */
    private final ModifierGroup modifierGroup;
    private final TextView hintText;

    public ModifierQuantityDialog(Context context, ModifierGroup modifierGroup) {
        super(context, LayoutResIds.dialogModifierQuantity);
        this.modifierGroup = modifierGroup;
        minQtyInput = findViewById(ResourceIds.etMinQty);
        maxQtyInput = findViewById(ResourceIds.etMaxQty);
        hintText = findViewById(ResourceIds.tvQtyHint);
        
        minQtyInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                int min = ValueParser.parseIntOrZero(minQtyInput.getText().toString());
                // A zero minimum forces the maximum to 0 and disables it. A negative minimum
                // matches neither branch, leaving the maximum field and the hint as they were.
                if (min == 0) {
                    maxQtyInput.setEnabled(false);
                    // This `setText` fires the maximum's watcher, which ignores a zero maximum, so
                    // the hint stays hidden.
                    maxQtyInput.setText("0");
                    hintText.setVisibility(View.GONE);
                } else if (min > 0) {
                    maxQtyInput.setEnabled(true);
                    int max = ValueParser.parseIntOrZero(maxQtyInput.getText().toString());
                    // Raising the minimum above the maximum copies it into the maximum. For
                    // example, min 3 with max 1 sets max to "3", and that `setText` makes the
                    // maximum's watcher show the exact-count hint.
                    if (max < min) {
                        maxQtyInput.setText(FormatUtils.formatNumberDefault(min));
                    } else {
                        String hint = String.format(resources.getString(StringIds.modifierQtyRange), max, min);
                        // When both values are equal, the exact-count string replaces the range
                        // string and is formatted with the single value.
                        if (max == min) {
                            hint = String.format(resources.getString(StringIds.modifierQtyExact), min);
                        }
                        hintText.setVisibility(View.VISIBLE);
                        hintText.setText(hint);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        maxQtyInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                int max = ValueParser.parseIntOrZero(maxQtyInput.getText().toString());
                // A zero maximum, as forced by a zero minimum, leaves the hint unchanged and is
                // never raised to the minimum here.
                if (max > 0) {
                    int min = ValueParser.parseIntOrZero(minQtyInput.getText().toString());
                    // A maximum typed below the minimum snaps back to it. The `setText` re-enters
                    // this watcher, which then sees max == min and draws the hint, so this pass
                    // returns without drawing one.
                    if (max < min) {
                        maxQtyInput.setText(FormatUtils.formatNumberDefault(min));
                        return;
                    }
                    String hint = String.format(resources.getString(StringIds.modifierQtyRange), max, min);
                    if (min == max) {
                        hint = String.format(resources.getString(StringIds.modifierQtyExact), min);
                    }
                    hintText.setVisibility(View.VISIBLE);
                    hintText.setText(hint);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Loading the minimum first lets its watcher adjust the maximum field. The next line then
        // overwrites that field with the stored maximum, which the maximum's watcher still raises
        // to the minimum if it is smaller and nonzero.
        minQtyInput.setText(FormatUtils.formatNumberDefault(modifierGroup.getDefaultModifierMinQty()));
        maxQtyInput.setText(FormatUtils.formatNumberDefault(modifierGroup.getDefaultModifierMaxQty()));
    }

    /**
     * Rereads both fields rather than using cached values. It is only reached after `validateQty`
     * has passed.
     */
    private void saveValues() {
        int min = ValueParser.parseIntOrZero(minQtyInput.getText().toString());
        int max = ValueParser.parseIntOrZero(maxQtyInput.getText().toString());
        modifierGroup.setDefaultModifierMinQty(min);
        modifierGroup.setDefaultModifierMaxQty(max);
    }

    /**
     * Only min greater than max is rejected; equal values pass. The watchers usually prevent this
     * case, but a maximum of 0 is not snapped up, so min 3 with max 0 fails here. The error goes
     * on the minimum field, which also takes focus, and success clears any earlier error.
     */
    private boolean validateQty() {
        int min = ValueParser.parseIntOrZero(minQtyInput.getText().toString());
        int max = ValueParser.parseIntOrZero(maxQtyInput.getText().toString());
        if (min > max) {
            minQtyInput.setError(resources.getString(StringIds.errorMinOverMax));
            minQtyInput.requestFocus();
            return false;
        } else {
            minQtyInput.setError(null);
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        // Validation runs first, so a rejected pair keeps the dialog open. Without a listener
        // nothing is saved and the dialog also stays open.
        if (view == okButton && validateQty() && this.listener != null) {
            saveValues();
            this.listener.onResult(this.modifierGroup);
            dismiss();
        }
        super.onClick(view);
    }

}
