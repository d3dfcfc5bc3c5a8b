/*
 * Lets the user divide one order among several persons, each shown as a column in a horizontal
 * list. The order from the intent is kept as originalOrder, and all work is done on its clones:
 * orders holds one order per person and starts with the single clone splitOrder. Menu actions add
 * an empty person, split every item evenly, reset, or save, while the adapter calls splitItem to
 * share one item. Saving divides fixed order-level discount and service amounts by the number of
 * persons, recalculates each order and passes the list to the presenter.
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
import com.dormevo.ixvovex.util.OrderCalculator;

import app.presenter.SplitOrderPresenter;
import app.adapter.SplitItemAdapter;
import app.adapter.SplitOrderAdapter;
import app.order.util.MoneyMath;
import app.util.BackPressUtil;
import app.res.ids.StringResIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for split order.
 */
public class OpSplitOrderActivity extends BaseMvpActivity<OpSplitOrderActivity, SplitOrderPresenter<OpSplitOrderActivity>>
        implements SplitItemAdapter.SplitScreen {

    private SplitOrderAdapter adapter;
    private List<Order> orders;
    /**
     * splitOrder is the clone that is shown first after create or reset, and its person count
     * drops by one for each person added while the count is above 1.
     */
    private Order originalOrder, splitOrder;
    private RecyclerView recyclerView;

    private void initRecyclerView() {
        orders = new ArrayList<>();
        // The list starts with one order, so a size of 1 is what save treats as not split.
        orders.add(splitOrder);

        recyclerView = findViewById(ResourceIds.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SplitOrderAdapter(this, orders);
        recyclerView.setAdapter(adapter);
    }

    boolean finishActivity() {
        finish();
        return true;
    }

    /**
     * Rebuilds orders as personNum copies, dividing each item's qty and discount by personNum;
     * with 3 persons and an item of qty 2, each copy gets 0.666…, and its modifiers take that qty.
     * A person count below 2 shows a message and leaves orders as they are.
     */
    private void splitEvenly() {
        int personNum = originalOrder.getPersonNum();
        if (personNum <= 1) {
            Toast.makeText(this, StringResIds.msgInvalidSplitNumber, Toast.LENGTH_LONG).show();
            return;
        }

        orders.clear();
        // A fresh clone is the source of items, so a repeated split starts again from the unsplit
        // order; after this, splitOrder is not itself one of the new orders.
        splitOrder = originalOrder.clone();
        // split order into separate person
        for (int i = 0; i < personNum; i++) {
            Order newOrder = originalOrder.clone();
            newOrder.getOrderItems().clear();
            newOrder.setPersonNum(1);
            List<OrderItem> items = new ArrayList<>();
            List<OrderItem> srcItems = splitOrder.getOrderItems();
            for (int j = 0; j < srcItems.size(); j++) {
                // Each person gets a separate clone of the item before its qty and discount are
                // divided.
                OrderItem item = srcItems.get(j).clone();
                item.setQty(item.getQty() / (personNum * 1.0));
                item.setDiscountAmt(item.getDiscountAmt() / (personNum * 1.0));
                items.add(item);
                for (OrderModifier itemModifier : item.getOrderModifiers()) {
                    itemModifier.setQty(item.getQty());
                }
            }
            newOrder.setOrderItems(items);
            orders.add(newOrder);
        }
        adapter.resetTableViews();
    }

    @Override
    protected SplitOrderPresenter<OpSplitOrderActivity> createPresenter() {
        return new SplitOrderPresenter<>(this);
    }

    /**
     * Shares one item among destinationIndex persons by dividing its qty and discount by
     * destinationIndex and then adding clones to destinationIndex − 1 other orders. The order in
     * originalPersonOrder keeps the divided item itself; with destinationIndex 3 and qty 6, the
     * item becomes 2 and two other orders each get a clone of 2. Values of 1 or less are rejected
     * with a message.
     */
    public void splitItem(int destinationIndex, Order originalPersonOrder, OrderItem item) {
        if (destinationIndex <= 1) {
            Toast.makeText(this, StringResIds.msgInvalidSplitNumber, Toast.LENGTH_LONG).show();
            return;
        }

        // if the order has not been splitted for this person,
        // we create order object for this person.
        if (destinationIndex > orders.size()) {
            // Empty one-person orders are added until there are destinationIndex orders, and each
            // one takes one person from splitOrder while it has more than one.
            for (int i = orders.size(); i < destinationIndex; i++) {
                Order newOrder = originalOrder.clone();
                newOrder.getOrderItems().clear();
                newOrder.setPersonNum(1);
                if (splitOrder.getPersonNum() > 1) {
                    splitOrder.setPersonNum(splitOrder.getPersonNum() - 1);
                }
                orders.add(newOrder);
            }
        }
        item.setQty(item.getQty() / (destinationIndex * 1.0));
        item.setDiscountAmt(item.getDiscountAmt() / (destinationIndex * 1.0));
        for (OrderModifier itemModifier : item.getOrderModifiers()) {
            itemModifier.setQty(item.getQty());
        }

        int pos = 0;
        // Orders are visited in list order and compared by reference, so the order that already
        // holds the item is skipped and the loop stops after destinationIndex − 1 clones.
        for (int i = 0; i < orders.size(); i++) {
            Order o = orders.get(i);
            if (o != originalPersonOrder) {
                o.getOrderItems().add(item.clone());
                pos++;
                if ((destinationIndex - 1) == pos) {
                    break;
                }
            }
        }

        adapter.resetTableViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds2.activitySplitOrder);
        setTitle(StringResIds.titleSplitOrder);

        // The order to split comes from the intent extras under "bundleOrder".
        originalOrder = (Order) getIntent().getExtras().get("bundleOrder");
        splitOrder = originalOrder.clone();

        initRecyclerView();

        // A back press finishes the activity, and finishActivity returns true to report that the
        // press was handled.
        BackPressUtil.addBackPressGuard(
                this, getOnBackPressedDispatcher(), this::finishActivity
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(StyleIds.splitOrder, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId==android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        } else if (itemId==ResourceIds.menuAddPerson) {
            // Add person appends an empty one-person clone and scrolls to it, taking one person
            // from splitOrder in the same way as splitItem.
            Order o = originalOrder.clone();
            o.getOrderItems().clear();
            o.setPersonNum(1);
            if (splitOrder.getPersonNum() > 1) {
                splitOrder.setPersonNum(splitOrder.getPersonNum() - 1);
            }
            orders.add(o);
            adapter.notifyItemInserted(orders.size() - 1);
            recyclerView.smoothScrollToPosition(orders.size() - 1);
        } else if (itemId==ResourceIds.menuSplitEvenly) {
            splitEvenly();
        } else if (itemId==ResourceIds.menuReset) {
            // Reset drops all split orders and starts again from a new clone of the original
            // order.
            orders.clear();
            splitOrder = originalOrder.clone();
            orders.add(splitOrder);
            adapter.resetTableViews();
        } else if (itemId==ResourceIds.menuSave) {
            // With more than one order, saving is refused when every order has no items.
            if (orders.size() > 1) {
                boolean isZero = true;
                for (Order o : orders) {
                    if (!o.getOrderItems().isEmpty()) {
                        isZero = false;
                        break;
                    }
                }
                if (isZero) {
                    Toast.makeText(this, StringResIds.msgEmptySplitOrder, Toast.LENGTH_LONG).show();
                    return super.onOptionsItemSelected(item);
                }
            }

            // A single order means nothing was split, so nothing is sent.
            if (orders.size() == 1) {
                Toast.makeText(this, StringResIds.msgNotSplit, Toast.LENGTH_LONG).show();
            } else {
                // When an amount is fixed rather than a percentage, it is divided by the number of
                // orders; a discount of 10 over 4 orders becomes 2.5 each, rounded by MoneyMath.
                // OrderCalculator then recomputes each order from its items before the presenter
                // receives the list.
                for (Order order : orders) {
                    if (order.getDiscountAmt() != 0 && order.getDiscountPercentage() == 0) {
                        order.setDiscountAmt(MoneyMath
                                .roundToScale(order.getDiscountAmt() / orders.size()));
                    }
                    if (order.getServiceAmt() != 0 && order.getServicePercentage() == 0) {
                        order.setServiceAmt(MoneyMath
                                .roundToScale(order.getServiceAmt() / orders.size()));
                    }
                    OrderCalculator.calculate(order, order.getOrderItems());
                }

                presenter.splitOrders(orders);
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
