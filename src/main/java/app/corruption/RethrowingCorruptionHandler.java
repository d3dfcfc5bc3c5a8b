/*
 * A corruption handler that never recovers: it rethrows the CorruptionException it receives
 * unchanged, so the read that hit the corruption fails with that exception.
 */
package app.corruption;

import androidx.datastore.core.CorruptionException;

import app.coroutines.SuspendContinuation;
import app.datastore.CorruptionHandler;

public final class RethrowingCorruptionHandler<T> implements CorruptionHandler<T> {
    @Override
    public Object handleCorruption(CorruptionException exception, SuspendContinuation<? super T> continuation) {
        // sneakyThrow never returns; writing throw here only satisfies the compiler's return
        // check.
        throw sneakyThrow(exception);
    }

    // CorruptionException is checked; rethrow it without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
