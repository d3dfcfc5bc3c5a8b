/*
 * Declares a suspend-style hook that receives a CorruptionException and produces a value of type T
 * through its Continuation.
 */
package app.datastore;

import androidx.datastore.core.CorruptionException;

import kotlin.coroutines.Continuation;

public interface CorruptionHandler<T> {

    Object handleCorruption(CorruptionException corruptionException, Continuation<? super T> handler);
}
