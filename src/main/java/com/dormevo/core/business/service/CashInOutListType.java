/*
 * Named TypeToken that captures List<CashInOut> for gson list deserialization.
 */
package com.dormevo.core.business.service;

import com.dormevo.pos.bean.CashInOut;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class CashInOutListType extends TypeToken<List<CashInOut>> {
}
