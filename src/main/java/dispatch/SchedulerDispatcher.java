/*
 * Executor-backed coroutine dispatcher that builds one SchedulerCore at construction and sends all
 * work to it. The core is built from the pool sizes, the idle keep-alive in nanoseconds and the
 * name. Plain dispatch ignores the context and calls SchedulerCore.dispatchDefaults with both
 * flags false. dispatchWithFlags lets a caller such as IoDispatcher pass its own flags straight to
 * dispatchTask.
 */
package dispatch;

import coroutine.CoroutineContext;
import dispatcher.ExecutorCoroutineDispatcher;

public class SchedulerDispatcher extends ExecutorCoroutineDispatcher {
    private final int corePoolSize;
    private final int maxPoolSize;
    private final long idleKeepAliveNs;
    private final String schedulerName;
    private SchedulerCore scheduler;

    public SchedulerDispatcher(int corePoolSize, int maxPoolSize, long idleKeepAliveNs, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleKeepAliveNs = idleKeepAliveNs;
        this.schedulerName = schedulerName;
        // Created last, after every config field is set, because createScheduler reads them.
        this.scheduler = createScheduler();
    }

    private final SchedulerCore createScheduler() {
        return new SchedulerCore(corePoolSize, maxPoolSize, idleKeepAliveNs, schedulerName);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        SchedulerCore.dispatchDefaults(scheduler, block, false, false, 6, null);
    }

    public final void dispatchWithFlags(Runnable block, boolean tailDispatch, boolean onlyIfActive) {
        scheduler.dispatchTask(block, tailDispatch, onlyIfActive);
    }
}
