/*
 * Named TypeToken subclass that captures List<WorkTime> wherever Gson needs that Type.
 */
package com.dormevo.core.business.service;

import com.dormevo.pos.bean.WorkTime;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class WorkTimeListType extends TypeToken<List<WorkTime>> {
}
