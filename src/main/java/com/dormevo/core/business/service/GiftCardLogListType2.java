package com.dormevo.core.business.service;

import com.dormevo.pos.bean.GiftCardLog;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type token for a list of gift card logs.
 */
class GiftCardLogListType2 extends TypeToken<List<GiftCardLog>> {
}
