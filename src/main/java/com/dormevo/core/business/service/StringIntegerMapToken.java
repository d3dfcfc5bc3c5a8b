/*
 * Gives Gson the Map<String, Integer> type, keeping both type arguments at runtime.
 */
package com.dormevo.core.business.service;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class StringIntegerMapToken extends TypeToken<Map<String, Integer>> {
}
