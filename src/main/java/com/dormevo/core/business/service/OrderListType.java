/*
 * Named TypeToken capturing List<Order>, reused by the receipt and report parsers.
 */
package com.dormevo.core.business.service;

import com.dormevo.pos.bean.Order;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class OrderListType extends TypeToken<List<Order>> {
}
