package com.dormevo.ixvovex;

import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;
import java.util.Map;

import app.presenter.PromotionDiscountPresenter;

/**
 * A promotion screen (the Mgr promotion screens through PromotionDiscountActivity, and
 * PromotionActivity): what the promotion list and editor fragments and PromotionDiscountPresenter
 * call on it.
 */
public interface PromotionHost {

    PromotionDiscountPresenter getPresenter();

    /** True when the list and the editor are shown side by side. */
    boolean isRootScreen();

    Map<Long, String> getPromotionNames();

    List<PromotionDiscount> getPromotions();

    void onPromotionNamesLoaded(Map<Long, String> names);

    void onPromotionsLoaded(ApiResponse<List<PromotionDiscount>> response);

    void onPromotionsRefreshed(ApiResponse<List<PromotionDiscount>> response);

    void onPromotionSelected(PromotionDiscount promotion);
}
