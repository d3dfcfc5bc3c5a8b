package com.dormevo.ixvovex;

import billing.BillingManager;

import java.util.List;

/**
 * Defers the purchase query result to the login screen's query callback, with the list captured
 * at construction.
 */
public final class LoginTaskRunnable implements Runnable {
    public final BillingManager.QueryCallback loginTask;
    public final List items;

    public LoginTaskRunnable(BillingManager.QueryCallback loginTask, List list) {
        this.loginTask = loginTask;
        // Only the reference is stored, so changes made to the list before run are seen.
        this.items = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.loginTask.onQueryResult(this.items);
    }
}
