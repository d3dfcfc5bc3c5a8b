/*
 * A named Gson TypeToken subclass whose getType() yields List<Modifier> at runtime.
 */
package com.dormevo.core.business.service;

import com.dormevo.pos.bean.Modifier;

import java.util.List;

class ModifierListTypeToken extends com.google.gson.reflect.TypeToken<List<Modifier>> {
}
