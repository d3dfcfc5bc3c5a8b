package com.dormevo.ixvovex;

import java.util.List;

/**
 * Defers the call to processPurchasesFor with the task and list captured at construction.
 */
public final class LoginTaskRunnable implements Runnable {
    public final LoginActivity.PurchaseListener loginTask;
    public final List items;

    public LoginTaskRunnable(LoginActivity.PurchaseListener loginTask, List list) {
        this.loginTask = loginTask;
        // Only the reference is stored, so changes made to the list before run are seen.
        this.items = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LoginActivity.PurchaseListener.processPurchasesFor(this.loginTask, this.items);
    }
}
