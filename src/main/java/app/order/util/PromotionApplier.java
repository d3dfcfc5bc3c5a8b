/*
 * Applies a list of promotions to order lines in list order. The shared item list is passed
 * through one strategy per promotion, and each strategy rewrites it in place.
 */
package app.order.util;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;

import java.util.List;

public class PromotionApplier {

    /**
     * Held across loop iterations, so a promotion type not matched by the switch reuses the
     * strategy chosen for the previous discount.
     */
    private PromotionStrategy currentStrategy;

    public void applyPromotions(boolean isAllItems, List<PromotionDiscount> discountList,
                                List<OrderItem> itemList) {
        // A null list leaves the items untouched; an empty list also skips the reset below and
        // applies nothing.
        if (discountList == null) {
            return;
        }
        
        if (discountList.size() > 0) {
            OrderItemUtils.resetDiscounts(isAllItems, itemList, 2);
        }

        for (PromotionDiscount discount : discountList) {
            int type = discount.getPromotionType();
            switch (type) {
                case 1:
                    currentStrategy = new ItemDiscountStrategy();
                    break;
                case 2: {
                    int discountItemType = discount.getDiscountItemType();
                    // For type 2, discountItemType 0 selects bulk, 1 selects threshold, and 2 or
                    // any other value selects unit split.
                    if (discountItemType == 0) {
                        currentStrategy = new BulkQuantityStrategy();
                    } else if (discountItemType == 1) {
                        currentStrategy = new ThresholdStrategy();
                    } else if (discountItemType == 2) {
                        currentStrategy = new UnitSplitStrategy();
                    } else {
                        // Default fallback
                        currentStrategy = new UnitSplitStrategy();
                    }
                    break;
                }
                case 3:
                    currentStrategy = new ItemPromotionDistributor();
                    break;
            }

            currentStrategy.applyToItems(itemList, discount);

            // Lines are merged after each discount only when isAllItems is false.
            if (!isAllItems) {
                OrderItemUtils.mergeEqualItems(itemList);
            }
        }
    }
}
