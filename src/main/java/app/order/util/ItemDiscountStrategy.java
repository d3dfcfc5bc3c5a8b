package app.order.util;

import android.text.TextUtils;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;

import java.util.List;

/**
 * Reprices every listed item's line that has no discount amount, no discount name and discount
 * type at most 2. Quantity plays no part.
 */
public class ItemDiscountStrategy implements PromotionStrategy {
    @Override
    public void applyToItems(List<OrderItem> orderItems, PromotionDiscount discount) {
        List<Long> discountItemIds = discount.getItemIds();
        for (OrderItem item : orderItems) {
            if (discountItemIds.contains(item.getItemId()) &&
                item.getDiscountAmt() == 0 &&
                TextUtils.isEmpty(item.getDiscountName()) &&
                item.getDiscountType() <= 2) {
                
                OrderPricing.applyPromotion(item, discount);
            }
        }
    }
}
