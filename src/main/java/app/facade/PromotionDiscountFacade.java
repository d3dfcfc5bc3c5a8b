/*
 * Handles promotion discounts through the core PromotionDiscountService or
 * app.service.PromotionDiscountService, chosen by settings.isEnableServer() for each routed call.
 * Two methods read only the local service: one returns a bare list, and the other a response
 * holding a map from Long keys to String values. Ordering updates take a map from String keys to
 * Integer values.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.PromotionDiscountService;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;
import java.util.Map;

public class PromotionDiscountFacade extends BaseFacade {

    private final PromotionDiscountService remotePromotionDiscounts;
    private final app.service.PromotionDiscountService localPromotionDiscounts;

    public PromotionDiscountFacade(Context context) {
        super(context);
        this.remotePromotionDiscounts = new PromotionDiscountService(context);
        this.localPromotionDiscounts = new app.service.PromotionDiscountService();
    }

    /**
     * The discount goes to remote addPromotionDiscount or local savePromotionDiscount, and the
     * resulting discount list is returned.
     */
    public ApiResponse<List<PromotionDiscount>> findPromotionDiscounts(PromotionDiscount promotionDiscount) {
        if (settings.isEnableServer()) {
            return remotePromotionDiscounts.addPromotionDiscount(promotionDiscount);
        }

        return localPromotionDiscounts.savePromotionDiscount(promotionDiscount);
    }

    /**
     * The id reaches the deletePromotionDiscount call of whichever backend is active.
     */
    public ApiResponse<List<PromotionDiscount>> getPromotionDiscountsById(long promotionDiscountId) {
        if (settings.isEnableServer()) {
            return remotePromotionDiscounts.deletePromotionDiscount(promotionDiscountId);
        }

        return localPromotionDiscounts.deletePromotionDiscount(promotionDiscountId);
    }

    public ApiResponse<List<PromotionDiscount>> getPromotionDiscountList() {
        if (settings.isEnableServer()) {
            return remotePromotionDiscounts.fetchPromotionDiscounts();
        }

        return localPromotionDiscounts.listPromotionDiscounts();
    }

    /**
     * No mode check: always the local getAllPromotionDiscounts list, without a wrapper.
     */
    public List<PromotionDiscount> getLocalPromotionDiscounts() {
        return localPromotionDiscounts.getAllPromotionDiscounts();
    }

    /**
     * No mode check: the map comes from the local getItemNames call in both modes.
     */
    public ApiResponse<Map<Long, String>> getPromotionDiscountNames() {
        return localPromotionDiscounts.getItemNames();
    }

    public ApiResponse<List<PromotionDiscount>> savePromotionDiscount(PromotionDiscount promotionDiscount) {
        if (settings.isEnableServer()) {
            return remotePromotionDiscounts.updatePromotionDiscount(promotionDiscount);
        }

        return localPromotionDiscounts.updatePromotionDiscount(promotionDiscount);
    }

    /**
     * The map passes unchanged to remote updatePromotionDiscountSequence or local updateSortOrder.
     */
    public ApiResponse<Void> updatePromotionDiscountOrder(Map<String, Integer> sortMap) {
        if (settings.isEnableServer()) {
            return remotePromotionDiscounts.updatePromotionDiscountSequence(sortMap);
        }

        return localPromotionDiscounts.updateSortOrder(sortMap);
    }
}
