/*
 * Discounts whole item groups in a promotion when their combined eligible quantity is over a
 * threshold. It groups order lines by item id. It sums the quantity of eligible lines, meaning
 * lines with no discount amount, no discount name and a discount type of at most 2. It drops ids
 * whose sum does not exceed requireQuantity. Each surviving group is moved to the end of the list
 * in place, and its eligible lines are repriced.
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

public class BulkQuantityStrategy implements PromotionStrategy {
    @Override
    public void applyToItems(List<OrderItem> orderItems, PromotionDiscount discount) {
        double requireQty = discount.getRequireQuantity();
        List<Long> discountItemIds = discount.getItemIds();
        
        // itemQty holds the eligible quantity sum per id; discountItemList keeps the promotion ids
        // in the order they first appear among eligible lines.
        Map<Long, Double> itemQty = new HashMap<>();
        Map<Long, List<OrderItem>> orderItemsMap = new HashMap<>();
        List<OrderItem> newOrderItems = new ArrayList<>();
        List<Long> discountItemList = new ArrayList<>();

        // Group items
        for (OrderItem item : orderItems) {
            long itemId = item.getItemId();
            List<OrderItem> tempOrders = orderItemsMap.get(itemId);
            if (tempOrders == null) {
                tempOrders = new ArrayList<>();
                orderItemsMap.put(itemId, tempOrders);
            }
            tempOrders.add(item);

            // Every line goes into its group, including ineligible ones, so the whole group can be
            // moved together later.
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

        // Filter items that don't meet the bulk quantity
        Iterator<Long> it = discountItemList.iterator();
        while (it.hasNext()) {
            Long itemId = it.next();
            // The threshold is strict: with requireQty 3, a summed quantity of exactly 3 is
            // dropped and 3.5 is kept.
            if (itemQty.get(itemId) <= requireQty) {
                itemQty.remove(itemId);
                it.remove();
            }
        }

        // Remove items to be discounted from the main list
        for (Long itemId : discountItemList) {
            // Removing every line of the id, ineligible ones too, and appending them at the end
            // below keeps each discounted group together after the lines that were not touched.
            orderItems.removeAll(orderItemsMap.get(itemId));
        }

        // Apply discount to the grouped items
        for (Long itemId : discountItemList) {
            List<OrderItem> groupItems = orderItemsMap.get(itemId);
            // Only the lines counted in the sum are repriced; the others keep their discount.
            for (OrderItem item : groupItems) {
                newOrderItems.add(item);
                if (item.getDiscountAmt() == 0 &&
                    TextUtils.isEmpty(item.getDiscountName()) &&
                    item.getDiscountType() <= 2) {
                    OrderPricing.applyPromotion(item, discount);
                }
            }
        }
        
        orderItems.addAll(newOrderItems);
    }
}
