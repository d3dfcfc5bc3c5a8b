/*
 * Declares suspend-style operations, each taking a Kotlin Continuation and returning Object:
 * running a block under a lock, running a block with a boolean mode flag, reading and writing a
 * version number, and exposing a Flow of change events.
 */
package app.datastore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;

public interface ConnectionScope {

    <T> Object runLocked(Function1<? super Continuation<? super T>, ? extends Object> lock, Continuation<? super T> continuation);

    Object readVersion(Continuation<? super Integer> continuation);

    <T> Object runWithMode(Function2<? super Boolean, ? super Continuation<? super T>, ? extends Object> withMode, Continuation<? super T> continuation);

    Flow<Unit> getChanges();

    Object writeVersion(Continuation<? super Integer> continuation);
}
