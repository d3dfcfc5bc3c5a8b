package app.datastore;

import java.io.Closeable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Connection with a scope; writes go through transaction, reads through withLock, which also
 * passes a boolean flag to the block.
 */
public interface Connection<T> extends Closeable {

    /**
     * Returns the scope of this connection.
     */
    ConnectionScope getScope();

    /**
     * Runs the given block with a writable connection.
     */
    Object transaction(Function2<? super WritableConnection<T>, ? super Continuation<? super Unit>, ? extends Object> block, Continuation<? super Unit> continuation);

    /**
     * Runs the given block with a readable connection and a boolean flag.
     */
    <R> Object withLock(Function3<? super ReadableConnection<T>, ? super Boolean, ? super Continuation<? super R>, ? extends Object> block, Continuation<? super R> continuation);
}
