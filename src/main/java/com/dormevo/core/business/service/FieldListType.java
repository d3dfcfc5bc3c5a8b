/*
 * Named TypeToken that captures List<Field> for gson list deserialization.
 */
package com.dormevo.core.business.service;

import com.dormevo.pos.bean.Field;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class FieldListType extends TypeToken<List<Field>> {
}
