/*
 * Gson type token that keeps Map<String, String> available at runtime for deserialization.
 */
package com.dormevo.core.business.service;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class StringMapToken extends TypeToken<Map<String, String>> {
}
