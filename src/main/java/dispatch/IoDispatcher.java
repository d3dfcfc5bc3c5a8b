/*
 * Singleton coroutine dispatcher, printed as Dispatchers.IO, that has no threads of its own. Every
 * dispatch, whatever its context, goes to the shared schedulerDispatcher with the first flag set
 * and the second clear. After validation, a parallelism limit at or above the shared threshold
 * goes to DispatcherHelper.limitedDispatcher, and smaller limits use the superclass behaviour.
 */
package dispatch;

import coroutine.CoroutineContext;
import dispatcher.CoroutineDispatcher;
import internal.DispatcherHelper;

final class IoDispatcher extends CoroutineDispatcher {
    public static final IoDispatcher instance = new IoDispatcher();

    private IoDispatcher() {
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        DefaultDispatchers.schedulerDispatcher.dispatchWithFlags(block, true, false);
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism, String name) {
        DispatcherHelper.validateParallelism(parallelism);
        if (parallelism >= DispatcherDefaults.parallelismThreshold) {
            return DispatcherHelper.limitedDispatcher(this, name);
        }
        return super.limitedParallelism(parallelism, name);
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }
}
