/*
 * Lifecycle observer that passes every state change, with its owner and event, to the static a_2.a
 * method along with the a_2 instance given at construction.
 */
package app.savedstate;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.a_2;

/**
 * Passes every lifecycle event on to the saved state component.
 */
public final class SavedStateObserver implements LifecycleEventObserver {
    public final a_2 savedStateRegistry;

    public SavedStateObserver(a_2 savedStateRegistry) {
        this.savedStateRegistry = savedStateRegistry;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        a_2.a(savedStateRegistry, owner, event);
    }
}
