/*
 * Named TypeToken subclass that captures List<TableGroup> for Gson deserialization.
 */
package com.dormevo.core.business.service;

import com.dormevo.pos.bean.TableGroup;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class TableGroupListType extends TypeToken<List<TableGroup>> {
}
