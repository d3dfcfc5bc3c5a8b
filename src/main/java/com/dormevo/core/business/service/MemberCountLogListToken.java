/*
 * Gives Gson the full List<MemberCountLog> type, which erasure hides at runtime.
 */
package com.dormevo.core.business.service;

import com.dormevo.pos.bean.MemberCountLog;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class MemberCountLogListToken extends TypeToken<List<MemberCountLog>> {
}
