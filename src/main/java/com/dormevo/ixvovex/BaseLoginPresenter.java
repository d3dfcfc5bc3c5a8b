/*
 * Runnable that shows KdsOrderRepository's no-orders toast for the captured repository whenever it
 * is run or posted.
 */
package com.dormevo.ixvovex;

public final class BaseLoginPresenter implements Runnable {
    public final KdsOrderRepository owner;

    public BaseLoginPresenter(KdsOrderRepository owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        KdsOrderRepository.showNoOrdersToast(owner);
    }
}
