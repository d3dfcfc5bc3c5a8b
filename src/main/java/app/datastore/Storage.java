/*
 * Declares suspend-style storage steps: initialize, writeData with a Boolean result, and
 * commitWrite delivering a T.
 */
package app.datastore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface Storage<T> {

    Object commitWrite(T t, Continuation<? super T> continuation);

    Object writeData(T t, Continuation<? super Boolean> continuation);

    Object initialize(Continuation<? super Unit> continuation);
}
