/*
 * Captures List<WorkTime> as a Gson TypeToken, the same type argument as WorkTimeListType.
 */
package com.dormevo.core.business.service;

import com.dormevo.pos.bean.WorkTime;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class WorkTimeScheduleListType extends TypeToken<List<WorkTime>> {
}
