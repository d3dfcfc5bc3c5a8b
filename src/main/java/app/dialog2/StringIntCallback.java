package app.dialog2;

import app.adapter.GenericAdapter;

/**
 * Adapter item click listener for the customer list.
 * <p>
 * When a row is tapped this listener hands off to
 * {@link OrderActions#onCustomerClick}.
 * </p>
 *
 * @see OrderActions
 */
public final class StringIntCallback implements GenericAdapter.OnItemClickListener {

    /**
     * This is the dialog that receives the selection. It is fixed at construction.
     */
    public final OrderActions target;

    public StringIntCallback(OrderActions target) {
        this.target = target;
    }

    @Override
    public final void onItemClick(Object item, int position) {
        // The item must be a String or this cast throws. The position is passed through unchanged.
        OrderActions.onCustomerClick(target, (String) item, position);
    }


}
