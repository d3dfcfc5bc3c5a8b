package app.datastore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Actions registered under a name. A {@link NamedAction} removes its own action on dispose; the
 * name is dropped once its last action is gone.
 */
final class ActionRegistry {

    static final ActionRegistry Companion = new ActionRegistry();

    private final Map<String, List<Function1>> actions = new HashMap<>();

    synchronized void unregister(String name, Function1 action) {
        List<Function1> registered = actions.get(name);
        if (registered != null) {
            registered.remove(action);
            if (registered.isEmpty()) {
                actions.remove(name);
            }
        }
    }
}
