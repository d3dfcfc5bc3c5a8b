/*
 * Reusable Gson TypeToken subclass that captures List<Table> at runtime.
 */
package com.dormevo.core.business.service;

import com.dormevo.pos.bean.Table;

import java.util.List;

class TableListToken extends com.google.gson.reflect.TypeToken<List<Table>> {
}
