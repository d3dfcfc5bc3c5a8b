/*
 * Runnable that shows KdsOrderRepository's load-error toast for the captured repository when run
 * or posted.
 */
package com.dormevo.ixvovex;

public final class FetchCurrentFailureTask implements Runnable {
    public final KdsOrderRepository owner;

    public FetchCurrentFailureTask(KdsOrderRepository owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        KdsOrderRepository.showLoadErrorToast(owner);
    }
}
