/*
 * Extends ReadableConnection with a suspend-style write of a T value that completes with Unit.
 */
package app.datastore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface WritableConnection<T> extends ReadableConnection<T> {

    /**
     * Writes the given value.
     */
    Object write(T t, Continuation<? super Unit> continuation);
}
