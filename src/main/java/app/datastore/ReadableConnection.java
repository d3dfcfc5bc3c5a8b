/*
 * Declares a Closeable handle whose suspend-style read delivers the current value of type T
 * through its Continuation.
 */
package app.datastore;

import java.io.Closeable;

import kotlin.coroutines.Continuation;

public interface ReadableConnection<T> extends Closeable {

    /**
     * Reads the current value.
     */
    Object read(Continuation<? super T> continuation);
}
