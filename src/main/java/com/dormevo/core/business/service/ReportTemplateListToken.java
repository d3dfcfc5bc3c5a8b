/*
 * Gives Gson the full List<ReportTemplate> type for deserializing JSON arrays.
 */
package com.dormevo.core.business.service;

import com.dormevo.pos.bean.ReportTemplate;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class ReportTemplateListToken extends TypeToken<List<ReportTemplate>> {
}
