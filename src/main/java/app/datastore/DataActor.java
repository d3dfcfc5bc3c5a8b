package app.datastore;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;

/**
 * Exposes data as a flow; update takes a suspending transform and yields a T through the
 * continuation.
 */
public interface DataActor<T> {

    /**
     * Returns a flow containing data change events.
     */
    Flow<T> getData();

    /**
     * Updates the data.
     *
     * @param replaceFn The transformation function
     */
    Object update(Function2<? super T, ? super Continuation<? super T>, ? extends Object> replaceFn, Continuation<? super T> continuation);

}
