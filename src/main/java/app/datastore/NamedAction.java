/*
 * Pairs a name with a Kotlin function so the pair can be returned as a DisposableHandle; dispose
 * passes both back to ActionRegistry to unregister them.
 */
package app.datastore;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.DisposableHandle;

public final class NamedAction implements DisposableHandle {
    public final String name;

    public final Function1 action;

    public NamedAction(String name, Function1 action) {
        this.name = name;
        this.action = action;
    }

    @Override
    public final void dispose() {
        // Unregisters the action under its name.
        ActionRegistry.Companion.unregister(name, action);
    }

}
