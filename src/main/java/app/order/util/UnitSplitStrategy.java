/*
 * Gives one discounted unit after every requireQuantity full-price units of the same item. It
 * groups and filters lines the same way as the threshold strategy. It then counts eligible units
 * across a group in cycles of requireQuantity + 1. Each unit that falls on the last position of a
 * cycle is split off into its own one-unit line and repriced. Qualifying groups are moved to the
 * end of the list, with each split line placed right after the line it came from.
 */
package app.order.util;

import android.text.TextUtils;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UnitSplitStrategy implements PromotionStrategy {

    /**
     * Moves exactly one unit from orderItem into a discounted clone appended to newOrderItems, so
     * orderItem's quantity drops by 1; callers ensure it holds more than one unit.
     */
    private void addOneUnit(List<OrderItem> newOrderItems, OrderItem orderItem, PromotionDiscount discount) {
        OrderItem newOrderItem1 = orderItem.clone();
        newOrderItems.add(newOrderItem1);

        newOrderItem1.setQty(1);
        orderItem.setQty(orderItem.getQty() - newOrderItem1.getQty());

        OrderPricing.applyPromotion(newOrderItem1, discount);
    }

    @Override
    public void applyToItems(List<OrderItem> orderItems, PromotionDiscount discount) {
        double requireQty = discount.getRequireQuantity();
        List<Long> discountItemIds = discount.getItemIds();
        
        Map<Long, Double> itemQty = new HashMap<>();
        Map<Long, List<OrderItem>> orderItemsMap = new HashMap<>();
        List<OrderItem> newOrderItems = new ArrayList<>();
        List<Long> discountItemList = new ArrayList<>();

        for (OrderItem item : orderItems) {
            long itemId = item.getItemId();
            List<OrderItem> tempOrders = orderItemsMap.get(itemId);
            if (tempOrders == null) {
                tempOrders = new ArrayList<>();
                orderItemsMap.put(itemId, tempOrders);
            }
            tempOrders.add(item);

            if (item.getDiscountAmt() == 0 &&
                TextUtils.isEmpty(item.getDiscountName()) &&
                item.getDiscountType() <= 2) {

                if (discountItemIds.contains(itemId)) {
                    Double qty = itemQty.get(itemId);
                    if (qty == null) {
                        qty = item.getQty();
                        discountItemList.add(itemId);
                    } else {
                        qty += item.getQty();
                    }

                    itemQty.put(itemId, qty);
                }
            }
        }

        Iterator<Long> it = discountItemList.iterator();
        while (it.hasNext()) {
            Long itemId = it.next();
            double qty = itemQty.get(itemId);
            if (qty <= requireQty) {
                itemQty.remove(itemId);
                it.remove();
            }
        }

        for (Long itemId : discountItemList) {
            orderItems.removeAll(orderItemsMap.get(itemId));
        }

        for (Long itemId : discountItemList) {
            double t = 0;
            List<OrderItem> groupItems = orderItemsMap.get(itemId);
            for (OrderItem item : groupItems) {
                newOrderItems.add(item);
                if (item.getDiscountAmt() != 0 ||
                    !TextUtils.isEmpty(item.getDiscountName()) ||
                    item.getDiscountType() > 2) {
                    continue;
                }
                double q = item.getQty();
                t += q;
                // No unit is discounted until the running total exceeds requireQty.
                if (t > requireQty) {
                    // x counts the eligible units before this line; m is the position of the next
                    // unit within the current cycle of requireQty + 1.
                    double x = t - q, m;
                    if ((m = x % (requireQty + 1)) != requireQty) {
                        // The free unit of this cycle lies beyond this line, so the whole line
                        // stays at full price.
                        if (m + q <= requireQty) {
                            continue;
                        }

                        OrderItem newOrderItem1 = item.clone();
                        newOrderItems.add(newOrderItem1);

                        // The original keeps the requireQty - m units still due at full price in
                        // this cycle, and the clone takes the rest, starting with the free unit.
                        // Example: with requireQty 2 and a single line of 7, m = 0, so the
                        // original keeps 2 and the clone gets 5.
                        item.setQty(requireQty - m);

                        newOrderItem1.setQty(newOrderItem1.getQty() - item.getQty());

                        if (newOrderItem1.getQty() == 1) {
                            OrderPricing.applyPromotion(newOrderItem1, discount);
                            continue;
                        }

                        // Continuing the example, one unit is split off the clone, leaving 4.
                        // Since 4 > 2, count = 4 / 3 = 1 more unit is split, leaving 3 at full
                        // price, so 2 of the 7 units end up discounted.
                        addOneUnit(newOrderItems, newOrderItem1, discount);

                        if (newOrderItem1.getQty() > requireQty) {
                            int count = (int) (newOrderItem1.getQty() / (requireQty + 1));
                            for (int i = 0; i < count; i++) {
                                addOneUnit(newOrderItems, newOrderItem1, discount);
                            }
                        }
                    } else {

                        // m equals requireQty, so this line's first unit is the free one. Example:
                        // with requireQty 2 and lines of 2 then 4, the second line has x = 2, so
                        // one unit is split off, 3 remain, and 3 / 3 = 1 more unit is split.
                        if (item.getQty() == 1) {
                            OrderPricing.applyPromotion(item, discount);
                            continue;
                        }

                        addOneUnit(newOrderItems, item, discount);

                        if (item.getQty() > requireQty) {
                            int count = (int) (item.getQty() / (requireQty + 1));
                            for (int i = 0; i < count; i++) {
                                addOneUnit(newOrderItems, item, discount);
                            }
                        }
                    }
                }
            }
        }
        orderItems.addAll(newOrderItems);
    }
}
