/*
 * A Gson TypeToken subclass capturing the generic List<PromotionDiscount> type for decoding.
 */
package com.dormevo.core.business.service;

import com.dormevo.pos.bean.PromotionDiscount;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class PromotionDiscountListType extends TypeToken<List<PromotionDiscount>> {
}
