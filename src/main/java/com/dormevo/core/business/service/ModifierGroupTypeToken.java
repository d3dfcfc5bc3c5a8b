/*
 * A reusable Gson TypeToken that carries the generic type List<ModifierGroup>.
 */
package com.dormevo.core.business.service;

import com.dormevo.pos.bean.ModifierGroup;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class ModifierGroupTypeToken extends TypeToken<List<ModifierGroup>> {
}
