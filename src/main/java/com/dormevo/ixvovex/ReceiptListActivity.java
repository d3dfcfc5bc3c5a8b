/*
 * Hosts an OrderListFragment that shows receipts, and forwards to it the orders and users the
 * presenter supplies, along with sort, export and refresh requests. The options menu hides its
 * print and export items unless app.hasRight grants code 1012 with 2 and with 64 respectively. The
 * print item asks for confirmation and then passes the ids of all held orders to the presenter's
 * deleteOrders. Sorting works through public fields: a menu item sets sortMode and flips one
 * direction flag before asking the fragment to re-sort. printOrder prints receipts for each
 * payment and, when the default printer is enabled, the order items.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.fragment.OrderListFragment;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.FeatureUtil;

import calc.ItemIdsFormatter;
import app.presenter.ReceiptListPresenter;
import app.res.AppStrings;
import app.res.ids.StringResIds;

import dialog.PromptDialog;

import java.util.ArrayList;
import java.util.List;

public class ReceiptListActivity extends BaseMvpActivity<ReceiptListActivity, ReceiptListPresenter>{

	/**
	 * Holds the list last given to setOrders. It starts empty, so the print item only shows a
	 * toast until the presenter has delivered orders.
	 */
	private List<Order> orders;

	private POSApp app;
	private AppSettings prefs;
	private OrderListFragment fragment;

	/**
	 * Set by the menu items: 0 for time, 1 for id, 2 for amount. Each selection flips the matching
	 * flag, so because the flags start true, the first selection of an item leaves its flag false.
	 */
	public int sortMode = 0;
	public boolean sortAscendingById = true;
	public boolean sortAscendingByAmount = true;
	public boolean sortAscendingByTime = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds2.H);
		setTitle(AppStrings.ah);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		app = POSApp.getInstance();
		prefs = new AppSettings(this);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// A new fragment is created on every onCreate and replaces whatever the container holds;
		// every delegating method below calls this reference.
		fragment = new OrderListFragment();
		ft.replace(ResourceIds.H7, fragment);
		ft.commit();
		orders = new ArrayList<>();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(StyleIds.T, menu);
		// Items hidden here stay in the menu but cannot be tapped, so onOptionsItemSelected never
		// sees them without the right.
		if (!app.hasRight(1012, 2)) {
			menu.findItem(ResourceIds.Bd).setVisible(false);
		}
		if (!app.hasRight(1012, 64)) {
			menu.findItem(ResourceIds.Ld).setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ResourceIds.Bd) {
			// With no orders loaded there is nothing to submit, so a toast is shown instead of the
			// confirmation dialog.
			if (!orders.isEmpty()) {
				showPrintConfirm();
			} else {
				Toast.makeText(this, getString(StringResIds.strt), Toast.LENGTH_LONG).show();
			}
		} else if (item.getItemId() == ResourceIds.Ld) {
			fragment.exportCsv();
		} else if (item.getItemId() == ResourceIds.xe) {
			sortMode = 1;
			sortAscendingById = !sortAscendingById;
			fragment.sortOrders();
		} else if (item.getItemId() == ResourceIds.we) {
			sortMode = 0;
			sortAscendingByTime = !sortAscendingByTime;
			fragment.sortOrders();
		} else if (item.getItemId() == ResourceIds.ye) {
			sortMode = 2;
			sortAscendingByAmount = !sortAscendingByAmount;
			fragment.sortOrders();
		}
		return super.onOptionsItemSelected(item);
	}

	public void setOrders(List<Order> orderList) {
		orders = orderList;
		fragment.setOrders(orderList);
	}

	public void setUsers(List<User> userList) {
		fragment.setUsers(userList);
	}

	public void onReceiptsChanged() {
		fragment.refreshAfterDialog();
	}

	public void printOrder(Order order) {
		List<OrderPayment> paymentList = ItemIdsFormatter.filterPayments(order.getOrderPayments());
		for (OrderPayment orderPayment : paymentList) {
			// The count is read once per filtered payment. For example, 2 payments and a count of
			// 3 give 6 receipt prints, and a count of 0 prints none.
			int nPrintCustomTicket = prefs.getPrintCreditCardReceiptNum();
			for (int j = 0; j < nPrintCustomTicket; j++) {
				FeatureUtil.printReceipt(this, order, orderPayment, order.getOrderItems(), 9, false);
			}
		}
		POSPrinterSetting  ps = app.getDefaultPrinterSetting();
		if(ps != null && ps.isEnable()){
			FeatureUtil.printOrderItems(this, order, order.getOrderItems(), 0, false);
		}
		fragment.refreshAfterDialog();
	}

	/**
	 * Runs as the dialog's confirm callback. It collects the id of every order in the held list,
	 * not only selected ones, and hands them to the presenter in one call.
	 */
	void submitOrderIds(){
		List<Long> idsList= new ArrayList<>();
		for(Order o:orders){
			idsList.add(o.getId());
		}
		presenter.deleteOrders(idsList);
	}

	private void showPrintConfirm(){
		PromptDialog.showResources(this,
				AppStrings.ah,
				AppStrings.F0,
				this::submitOrderIds);
	}

	public void refreshReceipts() {
		fragment.refreshAfterDialog();
	}

	@Override
	protected ReceiptListPresenter createPresenter() {
		return new ReceiptListPresenter(this);
	}

	/**
	 * Reprinting reuses the fragment's order dialog rather than printing directly.
	 */
	public void reprintReceipt(Order order) {
		fragment.showOrderDialog(order);
	}
}
