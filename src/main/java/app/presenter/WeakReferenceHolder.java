/*
 * Keeps one value behind a WeakReference, so holding it does not stop garbage collection.
 */
package app.presenter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/** 弱引用暫存類別。 */
public abstract class WeakReferenceHolder<V> {
    protected Reference<V> ref;

    public void setValue(V value) {
        ref = new WeakReference<>(value);
    }

    /**
     * Once ref is null, further calls do nothing.
     */
    public void clear() {
        if (ref != null) {
            ref.clear();
            ref = null;
        }
    }
}
