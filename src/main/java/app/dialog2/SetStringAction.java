package app.dialog2;

import app.adapter.GenericAdapter;

/**
 * Adapter item binder for a plain {@code String} item.
 * <p>
 * Delegates the binding to {@link OrderActions}.
 * </p>
 *
 * @see OrderActions
 */
public final class SetStringAction implements GenericAdapter.ItemBinder {


    @Override
    public final void bind(GenericAdapter.GenericHolder holder, Object data) {
        // The cast throws if the adapter holds anything other than String items.
        OrderActions.bindName(holder, (String) data);
    }


}
