/*
 * Base activity for managing promotion discounts of one promotionType. It keeps the full loaded
 * list and gives the list fragment only the entries of the current type. After a save it either
 * clears the editor or pops it off the back stack. Subclasses supply the handlers for promotion
 * names and for selecting a promotion.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.widget.Toast;

import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.fragment.PromotionDiscountEditFragment;

import resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.settings.PromotionDiscountFragment;

import app.presenter.PromotionDiscountPresenter;

public abstract class PromotionDiscountActivity
    extends BaseMenuActivity<PromotionHost, PromotionDiscountPresenter>
    implements PromotionHost {

  PromotionDiscountFragment discountFragment;
  PromotionDiscountEditFragment fragment;
  private List<PromotionDiscount> promotions;
  int promotionType;

  Map<Long, String> promotionNames;

  /**
   * Returns clones of the entries whose type equals promotionType, not the stored entries; the
   * result is empty if none match.
   */
  private List<PromotionDiscount> filterByPromotionType(
      List<PromotionDiscount> promotions) {
    List<PromotionDiscount> filtered = new ArrayList<>();
    for (PromotionDiscount ed : promotions) {
      if (ed.getPromotionType() == promotionType) {
        filtered.add(ed.clone());
      }
    }
    return filtered;
  }

  /**
   * Exit confirmation is asked only when the editor exists, is visible and validateExtra() returns
   * true.
   */
  @Override
  protected boolean needsExitConfirm() {
    return fragment != null
        && fragment.isVisible()
        && fragment.validateExtra();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected PromotionDiscountPresenter createPresenter() {
    return new PromotionDiscountPresenter(this);
  }

  /**
   * discountFragment must already be set; the full list is stored and only the matching type is
   * shown.
   */
  public void onPromotionsLoaded(ApiResponse<List<PromotionDiscount>> response) {
    promotions = response.getData();
    discountFragment.setDiscounts(filterByPromotionType(promotions));
  }

  /**
   * The stored list stays unfiltered. The fragment gets only entries of the current promotionType.
   */
  public void onPromotionsRefreshed(ApiResponse<List<PromotionDiscount>> response) {
    Toast.makeText(this, ResourceIds.msgSaveSuccess, Toast.LENGTH_LONG)
        .show();
    // When rootScreen is true, the editor is cleared in place. Otherwise the editor is popped off
    // the back stack.
    if (rootScreen) {
      fragment.setPromotion(null);
    } else {
      fragmentManager.popBackStack();
    }
    // The stored list is replaced after the navigation step, so getPromotions then returns the
    // refreshed data.
    promotions = response.getData();

    discountFragment.setDiscounts(filterByPromotionType(promotions));
  }

  public Map<Long, String> getPromotionNames() {
    return promotionNames;
  }

  /**
   * Returns the unfiltered list from the last load or refresh, or null before the first one.
   */
  public List<PromotionDiscount> getPromotions() {
    return promotions;
  }

  public abstract void onPromotionNamesLoaded(Map<Long, String> promotionItemNames);

  public abstract void onPromotionSelected(PromotionDiscount promotionDiscount);
}
