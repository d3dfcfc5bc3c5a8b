/*
 * Named Gson TypeToken subclass that carries the generic List<Order> type past erasure.
 */
package com.dormevo.core.business.service;

import com.dormevo.pos.bean.Order;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class OrderListTypeToken extends TypeToken<List<Order>> {
}
