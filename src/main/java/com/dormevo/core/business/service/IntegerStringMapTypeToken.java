/*
 * Holds the generic type Map<Integer, String> for Gson deserialization.
 */
package com.dormevo.core.business.service;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class IntegerStringMapTypeToken extends TypeToken<Map<Integer, String>> {
}
