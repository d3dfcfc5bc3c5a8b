package com.dormevo.core.business.service;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * A named subclass that captures Map<String, String> so Gson can reuse this type without an
 * anonymous class.
 */
class StringMapTypeToken extends TypeToken<Map<String, String>> {
}
