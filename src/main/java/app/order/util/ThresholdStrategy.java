/*
 * Discounts only the quantity above a threshold for each item in a promotion. Grouping,
 * eligibility and the strict threshold filter work as in the bulk strategy. Each qualifying group
 * is then walked with a running total of eligible quantity. Units up to requireQuantity stay at
 * full price. A line that crosses the threshold is split so that only its excess part is repriced,
 * and each group is moved to the end of the list.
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

public class ThresholdStrategy implements PromotionStrategy {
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
            // A group survives only when its eligible sum is strictly above requireQty.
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
            // The running total restarts for every item id, so the threshold applies per item, not
            // across items.
            double t = 0;
            List<OrderItem> groupItems = orderItemsMap.get(itemId);
            for (OrderItem item : groupItems) {
                newOrderItems.add(item);
                if (item.getDiscountAmt() != 0 ||
                    !TextUtils.isEmpty(item.getDiscountName()) ||
                    item.getDiscountType() > 2) {
                    continue;
                }
                // Ineligible lines were skipped above and add nothing to t.
                double q = item.getQty();
                t += q;
                if (t > requireQty) {
                    // The whole line is already past the threshold. Example: with requireQty 3,
                    // lines of 2, 4 and 2 reach t = 8 on the third line, where t - q = 6 >= 3, so
                    // the third line is fully repriced.
                    if (t - q >= requireQty) {
                        OrderPricing.applyPromotion(item, discount);
                        continue;
                    }

                    // The line crosses the threshold. With requireQty 3 and lines of 2 then 4, t =
                    // 6, so the clone gets 6 - 3 = 3 discounted units and the original keeps 4 - 3
                    // = 1.
                    OrderItem newOrderItem1 = item.clone();
                    newOrderItems.add(newOrderItem1);

                    newOrderItem1.setQty(t - requireQty);
                    item.setQty(item.getQty() - newOrderItem1.getQty());

                    OrderPricing.applyPromotion(newOrderItem1, discount);
                }
            }
        }
        orderItems.addAll(newOrderItems);
    }
}
