package app.dialog2;

import app.adapter.GenericAdapter;

/**
 * Adapter item click listener for the customer list.
 * <p>
 * When a row is tapped this listener hands off to
 * {@link CustomerPickerDialog#selectFromList}.
 * </p>
 *
 * @see CustomerPickerDialog
 */
public final class StringIntCallback implements GenericAdapter.OnItemClickListener {

    /**
     * This is the dialog that receives the selection. It is fixed at construction.
     */
    public final CustomerPickerDialog target;

    public StringIntCallback(CustomerPickerDialog target) {
        this.target = target;
    }

    @Override
    public final void onItemClick(Object item, int position) {
        // The item must be a String or this cast throws. The position is passed through unchanged.
        CustomerPickerDialog.selectFromList(target, (String) item, position);
    }


}
