/*
 * Declares a suspend-style update that takes a transform from T to T and completes with a T.
 */
package app.datastore;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface Updater<T> {

   Object update(Function2<? super T, ? super Continuation<? super T>, ? extends Object> transform, Continuation<? super T> continuation);
}
