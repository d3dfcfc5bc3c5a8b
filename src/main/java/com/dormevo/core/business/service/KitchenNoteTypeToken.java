/*
 * A reusable Gson TypeToken that carries the generic type List<KitchenNote>.
 */
package com.dormevo.core.business.service;

import com.dormevo.pos.bean.KitchenNote;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class KitchenNoteTypeToken extends TypeToken<List<KitchenNote>> {
}
