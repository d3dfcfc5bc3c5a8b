/*
 * Gives a promotion to discount-item lines, up to as many units as the qualifying lines' base
 * promotion quantities add up to. applyToItems considers only lines with no discount yet and
 * returns unless both totals are positive. It then uses up the qualifying lines' base quantities
 * by the discount quantity. Finally distributeQuantity covers the priciest discount lines first
 * and splits a line that is only partly covered.
 */
package app.order.util;

import android.text.TextUtils;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ItemPromotionDistributor implements PromotionStrategy {

	/**
	 * Spends promoQty over the lines in list order: a line that fits wholly gets the promotion,
	 * and a larger line is split. Example: promoQty 3 over qty 2 then qty 2 covers the first line,
	 * then splits the second into a promoted qty 1 copy and a qty 1 rest.
	 */
	private void distributeQuantity(List<OrderItem> resultList, List<OrderItem> itemList, PromotionDiscount promotion, double promoQty) {
		for (OrderItem orderItem : itemList) {
			double itemQty = orderItem.getQty();
			if (promoQty == itemQty) {
				OrderPricing.applyPromotion(orderItem, promotion);
				break;
			} else {
				if (promoQty < itemQty && promoQty > 0) {
					// The copy gets an empty modifier list and is inserted at the recorded
					// position in resultList, which moves the original one slot down.
					OrderItem newOi = orderItem.clone();
					newOi.setPosition(orderItem.getPosition());
					newOi.setOrderModifiers(new ArrayList<>());
					newOi.setQty(promoQty);
					OrderPricing.applyPromotion(newOi, promotion);
					resultList.add(orderItem.getPosition(), newOi);
					double newQty = itemQty - promoQty;
					orderItem.setQty(newQty);
					break;
				} else {
					if (promoQty > itemQty) {
						promoQty -= itemQty;
						OrderPricing.applyPromotion(orderItem, promotion);
					}
				}
			}
		}
	}

	@Override
	public void applyToItems(List<OrderItem> items, PromotionDiscount promotion) {
		List<Long> itemIds = promotion.getItemIds();
		List<Long> discountItems = promotion.getItemDiscountIds();
		List<OrderItem> discountObjectList = new ArrayList<>();
		List<OrderItem> itemList = new ArrayList<>();
		double basePromoQty = 0;
		double discountQty = 0;
		for (int i = 0; i < items.size(); i++) {
			OrderItem orderItem = items.get(i);
			Long itemId = orderItem.getItemId();

			double itemDiscountAmount = orderItem.getDiscountAmt();
			boolean hasDiscount = !TextUtils.isEmpty(orderItem.getDiscountName());
			// Only lines with no discount amount, no discount name and a discount type of at most
			// 2 are considered.
			if (itemDiscountAmount == 0 && !hasDiscount && orderItem.getDiscountType() <= 2) {
				if (itemIds.contains(itemId)) {
					if (orderItem.getBasePromotionQty() != 0) {
						basePromoQty += orderItem.getBasePromotionQty();
						itemList.add(orderItem);
					}
				} else if (discountItems.contains(itemId)) {
					discountQty += orderItem.getQty();
					orderItem.setPosition(i);
					discountObjectList.add(orderItem);
				}
			}
		}
		if (basePromoQty <= 0 || discountQty <= 0) {
			return;
		}
		Collections.sort(discountObjectList, new ItemPriceComparator());
		// Example: a discount total of 4 against base quantities 2 and 3 leaves them at 0 and 1.
		for (OrderItem orderItem : itemList) {
			double qty = orderItem.getBasePromotionQty();
			if (discountQty == qty) {
				orderItem.setBasePromotionQty(0);
				break;
			} else if (discountQty < qty && discountQty > 0) {
				orderItem.setBasePromotionQty(qty - discountQty);
				break;
			} else if (discountQty > qty) {
				discountQty -= qty;
				orderItem.setBasePromotionQty(0);
			}
		}
		distributeQuantity(items, discountObjectList, promotion, basePromoQty);
	}

	// Sorts items by price, highest first.
	static class ItemPriceComparator implements Comparator<OrderItem> {
		@Override
		public int compare(OrderItem arg0, OrderItem arg1) {
			return Double.compare(arg1.getPrice(), arg0.getPrice());
		}
	}
}
