/*
 * A named Gson TypeToken subclass whose getType() yields List<MemberPrepaidLog> at runtime.
 */
package com.dormevo.core.business.service;

import com.dormevo.pos.bean.MemberPrepaidLog;

import java.util.List;

class MemberPrepaidLogListTypeToken extends com.google.gson.reflect.TypeToken<List<MemberPrepaidLog>> {
}
