/*
 * Lets the user divide one order into several orders, each shown as a column in a horizontal list,
 * and then save them together. The incoming order is kept as originalOrder, and every new split
 * order is cloned from it with its items cleared and one guest. baseOrder starts as the single
 * column and gives up one guest, never going below 1, for each column added. Items are shared out
 * either for all guests at once through splitEqually or item by item through the public splitItem.
 * Saving checks that there are at least two non-empty orders, adjusts fixed amounts, recomputes
 * each total and passes the list to the presenter.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;

import app.adapter.SplitItemAdapter;
import app.adapter.SplitOrderAdapter;
import app.order.util.MoneyMath;
import app.presenter.SplitOrderPresenter;

import com.dormevo.ixvovex.util.OrderCalculator;

import java.util.ArrayList;
import java.util.List;

/**
 * This Activity manages order split
 */
public class OpOrderSplitActivity extends BaseMvpActivity<OpOrderSplitActivity, SplitOrderPresenter<OpOrderSplitActivity>>
        implements SplitItemAdapter.SplitScreen {

    /**
     * Order passed in through the intent; the shown code only reads and clones it.
     */
    private Order originalOrder;
    /**
     * Clone of the original that starts as the only column; its guest count drops by one, never
     * below 1, for each column added.
     */
    private Order baseOrder;
    /**
     * Every order shown as a column and saved together.
     */
    private List<Order> splitOrders;
    private RecyclerView recyclerView;
    private SplitOrderAdapter splitAdapter;

    /**
     * Starts with baseOrder as the single column, so baseOrder must already be set, as onCreate
     * does.
     */
    private void initSplitList() {
        splitOrders = new ArrayList<>();
        splitOrders.add(baseOrder);

        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        splitAdapter = new SplitOrderAdapter(this, splitOrders);
        recyclerView.setAdapter(splitAdapter);
    }

    /**
     * Divides every item of the original across its guest count and replaces all existing columns.
     * With 4 guests, an item of qty 2 and discount 1.00 becomes four items of qty 0.5 and discount
     * 0.25, one in each new order. Fewer than two guests only shows a message and leaves the
     * columns as they are.
     */
    private void splitEqually() {
        int personNum = originalOrder.getPersonNum();
        if (personNum > 1) {
            splitOrders.clear();
            // baseOrder is reset but not added back, so the list ends with exactly personNum
            // orders.
            baseOrder = originalOrder.clone();

            for (int i = 0; i < (personNum); i++) {
                Order order = originalOrder.clone();
                order.getOrderItems().clear();
                order.setPersonNum(1);

                List<OrderItem> orderItems = new ArrayList<>();
                List<OrderItem> items = baseOrder.getOrderItems();
                for (int j = 0; j < items.size(); j++) {
                    OrderItem orderItem = items.get(j).clone();
                    // Multiplying by 1.0 keeps the division in floating point even though
                    // personNum is an int.
                    orderItem.setQty(orderItem.getQty() / (1.0 * personNum));
                    orderItem.setDiscountAmt(orderItem.getDiscountAmt() / (1.0 * personNum));
                    orderItems.add(orderItem);

                    // Modifier quantities are set to the already divided item quantity, not scaled
                    // from their own previous value.
                    for (OrderModifier modifier : orderItem.getOrderModifiers()) {
                        modifier.setQty(orderItem.getQty());
                    }
                }
                order.setOrderItems(orderItems);

                splitOrders.add(order);
            }

            // The whole list changed, so the columns are rebuilt rather than notified one by one.
            splitAdapter.resetTableViews();
        } else {
            Toast.makeText(this, R.string.errorOneGuest, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Splits item into personCount equal shares: the item is reduced in place and personCount - 1
     * clones go to other columns, with columns added first if there are too few. With personCount
     * 3 and qty 3, the item drops to qty 1, and the first two columns other than currentOrder each
     * get a clone of qty 1. A count below 2 only shows a message.
     */
    public void splitItem(int personCount, Order currentOrder, OrderItem item) {
        if (personCount > 1) {
            if (personCount > splitOrders.size()) {
                // New empty columns fill the gap, and each takes one guest from baseOrder, which
                // keeps at least 1.
                for (int i = splitOrders.size(); i < personCount; i++) {
                    Order order = originalOrder.clone();
                    order.getOrderItems().clear();
                    order.setPersonNum(1);
                    if (baseOrder.getPersonNum() > 1) {
                        baseOrder.setPersonNum(baseOrder.getPersonNum() - 1);
                    }
                    splitOrders.add(order);
                }
            }

            // Done before cloning so every clone carries the divided quantity and discount.
            item.setQty(item.getQty() / (1.0 * personCount));
            item.setDiscountAmt(item.getDiscountAmt() / (1.0 * personCount));
            for (OrderModifier modifier : item.getOrderModifiers()) {
                modifier.setQty(item.getQty());
            }

            int index = 0;
            for (int i = 0; i < splitOrders.size(); i++) {
                Order order = splitOrders.get(i);
                // currentOrder is compared by reference and gets no clone; the loop stops once
                // personCount - 1 clones are placed, so any further columns are left untouched.
                if (order != currentOrder) {
                    order.getOrderItems().add(item.clone());
                    index++;
                    if (index == personCount - 1) {
                        break;
                    }
                }
            }

            splitAdapter.resetTableViews();
        } else {
            Toast.makeText(this, R.string.errorOneGuest, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected SplitOrderPresenter<OpOrderSplitActivity> createPresenter() {
        return new SplitOrderPresenter<>(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_op_order_split);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.dlgSplitBill);

        // The order arrives as the "bundleOrder" extra; baseOrder must be cloned before
        // initSplitList, which adds it as the first column.
        originalOrder = (Order) getIntent().getExtras().get("bundleOrder");
        baseOrder = originalOrder.clone();
        initSplitList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.split_order_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Saving needs two or more columns, none of them empty.
            case R.id.menu_save_split:
                boolean empty = false;
                if (splitOrders.size() > 1) {
                    for (Order order : splitOrders) {
                        if (order.getOrderItems().isEmpty()) {
                            empty = true;
                            break;
                        }
                    }
                    if (empty) {
                        Toast.makeText(this, R.string.errorSplitOrderEmpty, Toast.LENGTH_LONG).show();
                        // This break leaves the whole switch, so nothing is saved.
                        break;
                    }
                }
                // A single column means nothing was split off.
                if (splitOrders.size() == 1) {
                    Toast.makeText(this, R.string.errorOrderEmpty, Toast.LENGTH_LONG).show();
                    break;
                }

                // A fixed discount or service amount is divided by the number of orders before
                // totals are recomputed. This only happens when the matching percentage is 0. A
                // discount of 10.00 over 3 orders becomes MoneyMath.roundToScale(3.333...) on each.
                for (Order order : splitOrders) {
                    if (0 != order.getDiscountAmt() && 0 == order.getDiscountPercentage()) {
                        double d = MoneyMath.roundToScale(order.getDiscountAmt() / (splitOrders.size()));
                        order.setDiscountAmt(d);
                    }

                    if (0 != order.getServiceAmt() && 0 == order.getServicePercentage()) {
                        double d = MoneyMath.roundToScale(order.getServiceAmt() / (splitOrders.size()));
                        order.setServiceAmt(d);
                    }
                    // Totals are recomputed from each order's own items after the amounts are
                    // adjusted, so the divided amounts are the ones counted.
                    OrderCalculator.calculate(order, order.getOrderItems());
                }

                // All split orders go to the presenter in one call.
                presenter.splitOrders(splitOrders);

                break;
            case R.id.menu_split_equal:
                splitEqually();
                break;
            case R.id.menu_add_split:
                // Adds one empty column with one guest, taking a guest from baseOrder just as
                // splitItem does; only the inserted position is notified, and the list then
                // scrolls to it.
                Order order = originalOrder.clone();
                order.getOrderItems().clear();
                order.setPersonNum(1);

                if (baseOrder.getPersonNum() > 1) {
                    baseOrder.setPersonNum(baseOrder.getPersonNum() - 1);
                }
                splitOrders.add(order);

                splitAdapter.notifyItemInserted(splitOrders.size() - 1);
                recyclerView.scrollToPosition(splitOrders.size() - 1);
                break;
            case android.R.id.home:
                finish();
                break;
            // Returns to the starting state of a single fresh clone of the original, discarding
            // all shares.
            case R.id.menu_clean_split:
                splitOrders.clear();
                baseOrder = originalOrder.clone();
                splitOrders.add(baseOrder);
                splitAdapter.resetTableViews();
                break;
            default:
                break;
        }

        // Every case, including the early breaks in the save branch, ends here.
        return super.onOptionsItemSelected(item);
    }
}
