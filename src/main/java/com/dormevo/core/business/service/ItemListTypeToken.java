/*
 * A named Gson TypeToken subclass whose getType() yields List<Item> at runtime.
 */
package com.dormevo.core.business.service;

import com.dormevo.pos.bean.Item;

import java.util.List;

class ItemListTypeToken extends com.google.gson.reflect.TypeToken<List<Item>> {}
