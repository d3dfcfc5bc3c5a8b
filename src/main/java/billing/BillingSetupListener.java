/*
 * Handles the outcome of one connection attempt started by BillingManager.startConnection,
 * carrying the optional task that was waiting for it. On success it resets the manager's shared
 * retry counter and runs the task. When there is no task, it tells the ConnectionListener that
 * billing is connected instead. Transient setup failures and service disconnects schedule another
 * startConnection on the manager's handler with exponential backoff, capped at three retries on
 * the shared counter. Other failures are reported and, for attempts without a task, end in
 * onBillingUnavailable.
 */
package billing;

import android.util.Log;

import com.android.billingclient.api.BillingClientStateListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import app.util2.CrashReporter;

class BillingSetupListener implements BillingClientStateListener {
    final BillingManager manager;
    final Runnable pendingTask;
    final long startTimeMillis;
    /**
     * Set once the pending task has run, so a later disconnect reconnects without running it
     * again.
     */
    boolean taskExecuted;

    BillingSetupListener(BillingManager manager, Runnable pendingTask, long startTimeMillis) {
        this.manager = manager;
        this.pendingTask = pendingTask;
        this.startTimeMillis = startTimeMillis;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        // Cleared on every result so that executeWithRetry stops waiting and can start a fresh
        // connection.
        manager.connecting = false;

        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // The billing client is ready. Reset the retry counter.
            manager.retryCount = 0;
            if (pendingTask != null) {
                taskExecuted = true;
                pendingTask.run();
            } else {
                manager.listener.onConnected();
            }
        } else if ((responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
                || responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE
                || responseCode == BillingClient.BillingResponseCode.NETWORK_ERROR
                || responseCode == BillingClient.BillingResponseCode.ERROR) && manager.retryCount < 3) {
            manager.retryCount++;
            // Example: the three retries wait 2000, 4000 and 8000 ms. Once retryCount is 3, the
            // next failure stops retrying.
            long retryDelay = (long) (1000 * Math.pow(2, manager.retryCount)); // Exponential backoff

            manager.handler.postDelayed(() -> manager.startConnection(pendingTask), retryDelay);
        } else {
            Log.e("BillingManager", "Billing unavailable on this device");
            String message = "BillingManager, onBillingSetupFinished: " + responseCode + " " + debugMessage;
            if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED ||
                    responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE ||
                    responseCode == BillingClient.BillingResponseCode.NETWORK_ERROR ||
                    responseCode == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
                CrashReporter.log(message);
            } else {
                CrashReporter.recordError(new Exception(message));
            }
            // A waiting task is dropped here without notice; only attempts with no task notify the
            // listener.
            if (pendingTask == null) {
                manager.listener.onBillingUnavailable();
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        manager.connecting = false;

        if (manager.retryCount < 3) {
            manager.retryCount++;
            long retryDelay = (long) (1000 * Math.pow(2, manager.retryCount)); // Exponential backoff

            manager.handler.postDelayed(() -> {
                // The counter is shared with setup retries, so failed setups and disconnects
                // together allow three retries until a successful setup resets it.
                manager.startConnection(taskExecuted ? null : pendingTask);
            }, retryDelay);
        } else {
            CrashReporter.log("BillingManager, Billing service disconnected after max retries");
            Log.e("BillingManager", "Max reconnection attempts reached.");
        }
    }
}
