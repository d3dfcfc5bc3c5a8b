/*
 * Contract for one promotion type: it rewrites the given order line list in place for a single
 * discount.
 */
package app.order.util;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;

import java.util.List;

interface PromotionStrategy {
    void applyToItems(List<OrderItem> orderItems, PromotionDiscount discount);
}
