/*
 * A Gson TypeToken subclass that captures the generic List<GiftCardLog> type.
 */
package com.dormevo.core.business.service;

import com.dormevo.pos.bean.GiftCardLog;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class GiftCardLogListType extends TypeToken<List<GiftCardLog>> {
}
