/*
 * A Gson TypeToken subclass that captures the generic List<SplitBill> type.
 */
package com.dormevo.core.business.service;

import com.dormevo.pos.bean.SplitBill;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class SplitBillListType extends TypeToken<List<SplitBill>> {
}
