/*
 * Pushes the POS's current orders to kitchen display devices over the network, working on the
 * IntentService worker thread. onHandleIntent reads an action code, a target display and a list of
 * sound display ids from the intent extras. Action 1 sends each configured display its pending
 * orders in parallel, and action 3 refreshes the current, finished and archived lists on every
 * display in parallel. Any other action sends pending orders to the one display taken from the
 * extras. sendOrders builds a KDSOrder from the preferences and device id, sends it through
 * kdsClient, and posts a result toast to the main looper.
 */
package com.dormevo.ixvovex;

import android.app.IntentService;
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
import com.dormevo.ixvovex.util.AppPreferences;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util2.DeviceInfo3;
import app.ui.helpers.DeviceIdHelper;
import app.messages.MessageIds;
import app.util.NetworkUtils;
import com.dormevo.ixvovex.StringIds;

public class KDSSendOrderIntentService extends IntentService {

	/**
	 * Set from the kdsAction extra and never reset, so an intent without extras reuses the
	 * previous intent's action, display and sound values.
	 */
	private int action;
	private KitchenDisplay kitchenDisplay;
	private String kitchenDisplaySound;
	private final POSApp posApp = POSApp.getInstance();
	private final List<KitchenDisplay> kitchenDisplays = posApp.getKitchenDisplays();
	private final AppPreferences kdsPrefs = new AppPreferences(posApp);
	private final KdsOrderRepository orderRepository = new KdsOrderRepository();
	private final KitchenDisplayService2 kdsClient = new KitchenDisplayService2(this, 8988);

	public KDSSendOrderIntentService() {
		super("KDSSendOrderIntentService");
	}

	/**
	 * Uses the current intent's action as sendAction, so the success toast depends on the action
	 * of the intent being handled.
	 */
	private void sendOrders(List<Order> orders, KitchenDisplay display, String soundIds) {
		sendOrders(orders, display, soundIds, action);
	}

	/**
	 * Blocks the calling thread during the send. A sendAction of 1 or 0 picks the success toast,
	 * any other value shows none, and a failure toast shows for every sendAction.
	 */
	private void sendOrders(List<Order> orders, KitchenDisplay display, String soundIds, final int sendAction) {
		DeviceInfo3.startTimer();
		KDSOrder order = new KDSOrder();
		order.setKitchenName(display.getName());
		order.setKdsId("" + display.getId());
		order.setDateFormat(kdsPrefs.getDateFormat());
		order.setTimeFormat(kdsPrefs.getShortTimeFormat());
		order.setPrefPrintHoldItem(kdsPrefs.isPrintHoldItem());
		order.setServerIp(DeviceIdHelper.getOrCreateDeviceId(posApp));
		// TextUtils.isEmpty is true for both null and "", so a null port is sent as an empty
		// string.
		if (TextUtils.isEmpty(kdsPrefs.getPort())) {
			order.setServerPort("");
		} else {
			order.setServerPort(kdsPrefs.getPort());
		}
		order.setOrderList(orders);
		order.setCombineKitchenItem(kdsPrefs.isCombineKitchenItem());
		order.setPrefKitchenItemSort(kdsPrefs.isKitchenItemSort());
		order.setPrefKitchenItemSortCategory(kdsPrefs.isKitchenItemSortCategory());
		order.setPrefUseCourse(kdsPrefs.isCourse());

		// Wrapping both sides in commas stops a partial id from matching. For example, with
		// soundIds "3,7," and display 7, ",3,7," contains ",7,", while display 13 finds no ",13,"
		// in "3,7,". The last id needs a trailing comma to match.
		if (soundIds != null && ("," + soundIds).contains("," + display.getId() + ",")) {
			order.setSound(true);
		}

		final ApiResponse response = kdsClient.sendOrder(display.getAddress(), order);

		// display response message
		Handler han = new Handler(Looper.getMainLooper());
		// Toasts have to be shown from the main thread, and this code runs on the service or pool
		// thread, so the result is posted to the main looper.
		han.post(new Runnable() {
			@Override
			public void run() {
				if ("1".equals(response.getStatus())) {
					if (sendAction == 1) {
						Toast.makeText(posApp, String.format(getString(StringIds.orderSentToDisplay),
								display.getName()), Toast.LENGTH_LONG).show();
					} else {
						if (sendAction == 0) {
							Toast.makeText(posApp,
									String.format(getString(StringIds.orderSentToDisplayDefault),
											display.getName()),
									Toast.LENGTH_LONG).show();
						}
					}
				} else {
					// The display name is passed twice to fill both placeholders of the failure
					// string.
					Toast.makeText(posApp, String.format(getString(StringIds.orderSendFailed),
							display.getName(), display.getName()),
							Toast.LENGTH_LONG).show();
				}
			}

		});
		// Reports the time since the startTimer call in this method, covering the build, the
		// network send and the toast post.
		DeviceInfo3.getElapsedSince("KDSSendOrderIntentService");
	}


	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			action = bundle.getInt("kdsAction");
			kitchenDisplay = bundle.getParcelable("kitchenDisplay");
			kitchenDisplaySound = bundle.getString("kitchenDisplaySound");
		}

		// Action 1 rereads the display list from posApp, while action 3 uses the list captured
		// when the service was created.
		if (action == 1) {
			final List<Order> orders = orderRepository.fetchCurrentOrders();
			final List<KitchenDisplay> displays = posApp.getKitchenDisplays();
			if (!displays.isEmpty()) {
				if (NetworkUtils.isNetworkConnected(posApp)) {
					// send orders in parallel
					final String soundIds = kitchenDisplaySound;
					// One thread per display. The isEmpty check above keeps the size above zero,
					// which Executors.newFixedThreadPool requires.
					ExecutorService pool = Executors.newFixedThreadPool(displays.size());
					for (final KitchenDisplay display : displays) {
						pool.execute(new Runnable() {
							@Override
							public void run() {
								// Every task filters the one shared order list fetched before the
								// loop by its own display id.
								List<Order> list = orderRepository.getPendingOrdersForDisplay(orders, "" + display.getId());
								sendOrders(list, display, soundIds, 1);
							}
						});
					}
					// shutdown lets already queued sends finish but accepts no new tasks, and
					// onHandleIntent returns without waiting for them.
					pool.shutdown();
				} else {
					Handler han = new Handler(Looper.getMainLooper());
					han.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(posApp, MessageIds.networkUnavailable, Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		} else if (action == 3) {
			final List<Order> pendingOrders = orderRepository.fetchCurrentOrders();
			final List<Order> archivedOrders = orderRepository.fetchArchivedOrders();
			if (!kitchenDisplays.isEmpty()) {
				if (NetworkUtils.isNetworkConnected(posApp)) {
					// send orders in parallel
					ExecutorService pool = Executors.newFixedThreadPool(kitchenDisplays.size());
					// Each display queues three tasks on a pool with one thread per display. For
					// example, 2 displays give 6 tasks on 2 threads.
					for (final KitchenDisplay display : kitchenDisplays) {
						pool.execute(new SendNewOrdersTask(display, pendingOrders));
						pool.execute(new SendChangedOrdersTask(display, pendingOrders));
						pool.execute(new SendVoidedOrdersTask(display, archivedOrders));
					}
					pool.shutdown();
				} else {
					Handler han = new Handler(Looper.getMainLooper());
					han.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(posApp, MessageIds.networkUnavailable, Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		} else {
			// Covers action 0 and every other value besides 1 and 3, using the display and sound
			// ids from the extras.
			List<Order> allOrders = orderRepository.fetchCurrentOrders();
			List<Order> list = orderRepository.getPendingOrdersForDisplay(allOrders, "" + kitchenDisplay.getId());
			sendOrders(list, kitchenDisplay, kitchenDisplaySound);
		}
	}


	/**
	 * Sends the archived orders for one display through refreshLastOrder, with no toast and no use
	 * of the result.
	 */
	private class SendVoidedOrdersTask implements Runnable {
		private final KitchenDisplay display;
		private final List<Order> orders;

		SendVoidedOrdersTask(KitchenDisplay display, List<Order> orders) {
			this.display = display;
			this.orders = orders;
		}

		@Override
		public void run() {
			List<Order> list = orderRepository.getAllOrdersForDisplay(orders, "" + display.getId());
			kdsClient.refreshLastOrder(display.getAddress(), list);
		}
	}

	/**
	 * Sends the current orders that the repository's finished filter keeps for this display,
	 * through refreshHistoryOrder.
	 */
	private class SendChangedOrdersTask implements Runnable {
		private final KitchenDisplay display;
		private final List<Order> orders;

		SendChangedOrdersTask(KitchenDisplay display, List<Order> orders) {
			this.display = display;
			this.orders = orders;
		}

		@Override
		public void run() {
			List<Order> list = orderRepository.getFinishedOrdersForDisplay(orders, "" + display.getId());
			kdsClient.refreshHistoryOrder(display.getAddress(), list);
		}
	}

	/**
	 * Sends the display's pending current orders through refreshCurrentOrder without showing any
	 * toast.
	 */
	private class SendNewOrdersTask implements Runnable {
		private final KitchenDisplay display;
		private final List<Order> orders;

		SendNewOrdersTask(KitchenDisplay display, List<Order> orders) {
			this.display = display;
			this.orders = orders;
		}

		@Override
		public void run() {
			List<Order> list = orderRepository.getPendingOrdersForDisplay(orders, "" + display.getId());
			kdsClient.refreshCurrentOrder(display.getAddress(), list);
		}
	}

}
