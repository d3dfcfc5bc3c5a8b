package dialog;

import android.content.Context;

/**
 * A list of names with a check box each. OK hands the check states, one per name and in the
 * names' order, to the listener; cancel only closes.
 */
public class MultiChoiceDialog extends ChoiceDialog<boolean[]> {

    private final boolean[] checked;

    public MultiChoiceDialog(Context context, String[] names, boolean[] checkedItems) {
        super(context);
        // The states are copied, so the caller's array keeps its values until OK. The copy keeps
        // the caller's length, which may exceed the names (the tax choice always reads three).
        checked = java.util.Arrays.copyOf(checkedItems, Math.max(names.length, checkedItems.length));
        builder.setMultiChoiceItems(names, checked, (d, which, isChecked) -> checked[which] = isChecked);
        builder.setPositiveButton(android.R.string.ok, (d, which) -> {
            if (confirmListener != null) {
                confirmListener.onConfirm(checked);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        dialog = builder.create();
    }
}
