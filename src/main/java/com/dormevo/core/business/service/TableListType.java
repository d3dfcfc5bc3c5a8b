/*
 * A Gson TypeToken subclass that captures the generic List<Table> type.
 */
package com.dormevo.core.business.service;

import com.dormevo.pos.bean.Table;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class TableListType extends TypeToken<List<Table>> {
}
