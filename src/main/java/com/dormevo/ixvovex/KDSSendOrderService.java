/*
 * Foreground service that sends orders to kitchen displays over the network. Each start copies the
 * action, target display and sound list from its extras into fields; processAction then follows
 * one of three paths and stops the service when it returns. The static accessors let this
 * package's helper runnables read the app, sound list and order manager and call the private send
 * method. User feedback is posted to the main thread as toasts.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dormevo.core.business.service.KitchenDisplayService2;
import com.dormevo.pos.bean.KDSOrder;
import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.util.AppSettings;

import log.WorkTracker;
import app.util.NetworkUtils;
import resources.ResourceIds;
import app.ui.helpers.PathUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KDSSendOrderService extends ForegroundNotificationService {

    private POSApp posApp;
    private KitchenOrderManager orderService;
    /**
     * Read once in onCreate and used by action 3; action 1 asks the app for the display list again
     * on each run.
     */
    private List<KitchenDisplay> kitchenDisplays;
    private KitchenDisplay kitchenDisplay;
    private int kdsAction;
    /**
     * Checked for the display id followed by a comma, both in sendOrdersToKitchen and, at run
     * time, by each KitchenOrderSendTask.
     */
    private String kitchenDisplaySound;
    private KitchenDisplayService2 kitchenClient;
    private AppSettings settings;

    /**
     * These accessors are package-level so the helper runnables in this package can reach private
     * fields and the private send method.
     */
    static POSApp getPosApp(KDSSendOrderService service) {
        return service.posApp;
    }

    static String getKitchenDisplaySound(KDSSendOrderService service) {
        return service.kitchenDisplaySound;
    }

    static KitchenOrderManager getOrderService(KDSSendOrderService service) {
        return service.orderService;
    }

    static void sendToKitchen(KDSSendOrderService service, List<Order> orders, KitchenDisplay display, String sound) {
        service.sendOrdersToKitchen(orders, display, sound);
    }

    static void sendOrders(KDSSendOrderService service) {
        service.processAction();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        posApp = POSApp.getInstance();
        kitchenDisplays = posApp.getKitchenDisplays();
        settings = new AppSettings(posApp);
        orderService = new KitchenOrderManager();
        kitchenClient = new KitchenDisplayService2(this, 8988);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundNotification("SAMPLEKDSSENDORDER",
                "Sample KDS Send Order Notifications", 13);
        // Read on the calling thread. When the extras are null, the fields keep the values from
        // the previous start.
        final Bundle bundle = intent.getExtras();
        // Sending is network work, so it runs on its own thread rather than the main thread that
        // calls onStartCommand. Starts are handled one at a time so each sees its own extras.
        new Thread(() -> {
            synchronized (KDSSendOrderService.this) {
                if (bundle != null) {
                    kdsAction = bundle.getInt("kdsAction");
                    kitchenDisplay = bundle.getParcelable("kitchenDisplay");
                    kitchenDisplaySound = bundle.getString("kitchenDisplaySound");
                }
                processAction();
            }
        }).start();
        return START_NOT_STICKY;
    }

    // action 1 sends to every display, action 3 sends all three order lists, any other to one display
    private void processAction() {
        try {
            if (kdsAction == 1) {
                List<Order> orders = orderService.fetchCurrentOrders();
                List<KitchenDisplay> displays = posApp.getKitchenDisplays();
                if (!displays.isEmpty()) {
                    if (NetworkUtils.isNetworkConnected(posApp)) {
                        // One thread per display, so displays are sent to in parallel. shutdown
                        // lets the submitted sends finish but accepts no new ones.
                        ExecutorService executorService = Executors.newFixedThreadPool(displays.size());
                        for (KitchenDisplay display : displays) {
                            executorService.execute(new KitchenOrderSendTask(this, orders, display));
                        }
                        executorService.shutdown();
                    }else{
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new NoNetworkToastTask(this));
                    }
                }
            } else if (kdsAction == 3) {
                List<Order> orders = orderService.fetchCurrentOrders();
                List<Order> modifiedOrders = orderService.fetchHistoryOrders();

                if (!kitchenDisplays.isEmpty()) {
                    if (NetworkUtils.isNetworkConnected(posApp)) {
                        // The pool has one thread per display but receives three runnables per
                        // display. With 2 displays, 6 tasks share 2 threads and wait their turn.
                        ExecutorService executorService = Executors.newFixedThreadPool(kitchenDisplays.size());
                        for (KitchenDisplay display : kitchenDisplays) {
                            executorService.execute(new KitchenPrintSender(display, orders));
                            executorService.execute(new KitchenModifiedSender(display, orders));
                            executorService.execute(new KitchenCancelSender(display, modifiedOrders));
                        }
                        executorService.shutdown();
                    } else {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new NoNetworkToastPrintTask(this));
                    }
                }
            } else {
                List<Order> orders = orderService.fetchCurrentOrders();
                // Needs kitchenDisplay from the extras. The id is passed as a string, so id 7
                // becomes "7".
                List<Order> ordersPendingToSendToKitchen = orderService.getPendingKitchenOrders(orders, kitchenDisplay.getId() + "");
                sendOrdersToKitchen(ordersPendingToSendToKitchen, kitchenDisplay,
                        kitchenDisplaySound);
            }
        } finally {
            // Runs on every path, even when an exception escapes, so each handled start ends by
            // asking the service to stop.
            stopSelf();
        }
    }

    /**
     * Refreshes a display's current-order list with the orders still pending for that display.
     */
    private class KitchenPrintSender implements Runnable {
        private final KitchenDisplay display;
        private final List<Order> orders;
        KitchenPrintSender(KitchenDisplay display, List<Order> orders) {
            this.display = display;
            this.orders = orders;
        }
        public void run() {
            List<Order> pendingOrders = orderService.getPendingKitchenOrders(orders, display.getId() + "");
            kitchenClient.refreshCurrentOrder(display.getAddress(), pendingOrders);
        }
    }

    /**
     * Refreshes a display's history list with the orders the manager reports as completed for that
     * display.
     */
    private class KitchenModifiedSender implements Runnable {
        private final KitchenDisplay display;
        private final List<Order> orders;
        KitchenModifiedSender(KitchenDisplay display, List<Order> orders) {
            this.display = display;
            this.orders = orders;
        }
        public void run() {
            List<Order> modifiedOrders = orderService.getCompletedKitchenOrders(orders, display.getId() + "");
            kitchenClient.refreshHistoryOrder(display.getAddress(), modifiedOrders);
        }
    }

    /**
     * Refreshes a display's last-order list with the manager's kitchen orders for that display.
     */
    private class KitchenCancelSender implements Runnable {
        private final KitchenDisplay display;
        private final List<Order> orders;
        KitchenCancelSender(KitchenDisplay display, List<Order> orders) {
            this.display = display;
            this.orders = orders;
        }
        public void run() {
            List<Order> cancelledOrders = orderService.getKitchenOrders(orders, display.getId() + "");
            kitchenClient.refreshLastOrder(display.getAddress(), cancelledOrders);
        }
    }

    /**
     * Builds one KDSOrder from the display, the app settings and the device's Wi-Fi address, sends
     * it and waits for the response, then posts the outcome to the main thread as a toast. It is
     * called from the onStartCommand worker thread and from KitchenOrderSendTask on pool threads.
     */
    private void sendOrdersToKitchen(List<Order> orders, KitchenDisplay kitchenDisplay,
                                     String sound) {
        WorkTracker.begin();
        KDSOrder order = new KDSOrder();
        order.setKitchenName(kitchenDisplay.getName());
        order.setKdsId(kitchenDisplay.getId() + "");
        order.setDateFormat(settings.getDateFormat());
        order.setTimeFormat(settings.getTimeFormat());
        order.setPrefPrintHoldItem(settings.isPrintHoldItem());
        order.setServerIp(PathUtils.getWifiIp(posApp));

        // TextUtils.isEmpty is true for null as well as "", so a missing port setting is sent as
        // an empty string.
        if (TextUtils.isEmpty(settings.getPort())) {
            order.setServerPort("");
        } else {
            order.setServerPort(settings.getPort());
        }

        order.setOrderList(orders);
        order.setCombineKitchenItem(settings.isCombineKitchenItem());
        order.setPrefKitchenItemSort(settings.isKitchenItemSort());
        order.setPrefKitchenItemSortCategory(settings.isKitchenItemSortCategory());
        order.setPrefUseCourse(settings.isCourse());
        // Sound is on when the list contains the id followed by a comma. For id 7, "3,7," turns it
        // on and "3,4," leaves it off.
        if (sound != null && sound.contains(kitchenDisplay.getId() + ",")) {
            order.setSound(true);
        }

        final ApiResponse response = kitchenClient.sendOrder(kitchenDisplay.getAddress(), order);
        // Copied before posting, so the toast reflects the action of this send even if a later
        // start changes kdsAction first.
        final int action = kdsAction;

        // run in UI thread
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                // Status "1" means success. On success, action 1 and action 0 each get their own
                // message and other actions get none; any other status shows the failure message
                // with the display name.
                if ("1".equals(response.getStatus())) {
                    if (action == 1) {
                        Toast.makeText(posApp,
                                String.format(getString(ResourceIds.msgKdsOrderSent), kitchenDisplay.getName()), Toast.LENGTH_LONG)
                                .show();
                    } else if (action == 0) {
                        Toast.makeText(posApp,
                                String.format(getString(ResourceIds.msgKdsDisplayOrderSent), kitchenDisplay.getName()), Toast.LENGTH_LONG)
                                .show();
                    }

                } else {
                    String message = String.format(getString(ResourceIds.msgKdsSendFailed),
                            kitchenDisplay.getName(), kitchenDisplay.getName());
                    Toast.makeText(posApp, message, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Paired with WorkTracker.begin at the top of the method; it runs once the toast is
        // posted, not once it is shown.
        WorkTracker.end(logTag);
    }
}
