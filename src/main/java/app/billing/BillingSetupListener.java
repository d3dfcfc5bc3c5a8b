/*
 * Takes the result of one connection attempt started by BillingManager.connect and either runs the
 * waiting task, reports to the ConnectionCallback, or retries with exponential backoff. Setup
 * failures and disconnects share BillingManager.retryCount. That counter limits them to three
 * delayed retries of 2, 4 and 8 seconds until a success resets it. The static reconnect and
 * retryConnect helpers both pass the given task to connect.
 */
package app.billing;

import android.util.Log;

import app.util2.CrashReporter;

class BillingSetupListener implements b3.d_2 {
    final BillingManager billingManager;
    final Runnable pendingRunnable;
    final long startTime;
    /**
     * Set once the waiting task has run, so a later disconnect retry does not run it a second
     * time.
     */
    boolean taskExecuted;

    BillingSetupListener(BillingManager billingManager2, Runnable runnable, long j) {
        this.billingManager = billingManager2;
        this.pendingRunnable = runnable;
        this.startTime = j;
    }

    @Override
    public void a(com.android.billingclient.api.d_2 billingResult) {
        int c = billingResult.c();
        String a = billingResult.a();
        // Clearing reconnecting first lets runWhenConnected start a new connection for tasks that
        // arrive after this result.
        this.billingManager.reconnecting = false;
        if (c == 0) {
            this.billingManager.retryCount = 0;
            Runnable runnable = this.pendingRunnable;
            if (runnable != null) {
                taskExecuted = true;
                runnable.run();
            } else {
                this.billingManager.listener.onBillingSetupSucceeded();
            }
        } else if ((c != -1 && c != 2 && c != 12 && c != 6) || this.billingManager.retryCount >= 3) {
            Log.e("BillingManager", "Billing unavailable on this device");
            String str = "BillingManager, onBillingSetupFinished: " + c + " " + a;
            if (c == -1 || c == 2 || c == 12 || c == -3) {
                CrashReporter.log2(str);
            } else {
                CrashReporter.recordException2(new Exception(str));
            }
            if (this.pendingRunnable == null) {
                this.billingManager.listener.onBillingSetupFailed();
            }
        } else {
            // For a retryable code, retryCount goes 1, 2, 3, giving delays of 2000, 4000 and 8000
            // ms.
            BillingManager billingManager2 = this.billingManager;
            billingManager2.retryCount++;
            long pow = (long) (Math.pow(2.0d, (double) billingManager2.retryCount) * 1000.0d);
            this.billingManager.handler.postDelayed(new SetupRetry(this, this.pendingRunnable), pow);
        }
    }

    /**
     * Called without a result. It retries the connection with the same backoff as a retryable
     * setup failure, passing the waiting task only if that task has not run yet. After three
     * retries it only logs.
     */
    @Override
    public void b() {
        this.billingManager.reconnecting = false;
        if (this.billingManager.retryCount < 3) {
            BillingManager billingManager2 = this.billingManager;
            billingManager2.retryCount++;
            long pow = (long) (Math.pow(2.0d, (double) billingManager2.retryCount) * 1000.0d);
            int i = this.billingManager.retryCount;
            this.billingManager.handler.postDelayed(new DisconnectRetry(this, taskExecuted ? null : this.pendingRunnable), pow);
            return;
        }
        CrashReporter.log2("BillingManager, Billing service disconnected after max retries");
        Log.e("BillingManager", "Max reconnection attempts reached.");
    }

    public static void reconnect(BillingSetupListener billingSetupListener, Runnable runnable) {
        billingSetupListener.billingManager.connect(runnable);
    }

    public static void retryConnect(BillingSetupListener billingSetupListener, Runnable runnable) {
        billingSetupListener.billingManager.connect(runnable);
    }
}
