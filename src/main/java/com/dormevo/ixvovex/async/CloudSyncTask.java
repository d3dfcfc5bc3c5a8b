/*
 * Uploads pending sync records to the cloud report service and schedules the next run. run fetches
 * the configured company's records, sorts them by ascending priority and sends them in one call.
 * On status 1 it passes the returned records to cloudApi.uploadSyncData and saves a last-sync
 * message in settings. The finally block always re-arms the SyncService alarm with 1800L as its
 * third argument. It starts now when exactly 3000 records were sent, or 30 minutes later
 * otherwise. An empty fetch returns before the try, so in that case no alarm is set.
 */
package com.dormevo.ixvovex.async;

import android.content.Context;

import com.dormevo.pos.bean.Response;
import com.dormevo.pos.bean.SyncBean;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.util.AppSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import app.res.ResourceIds;
import app.service.SyncService2;
import app.util.AlarmUtil;

import app.util2.DateFormatter;
import app.ui.helpers.DateUtils;

public class CloudSyncTask implements Runnable {

	/**
	 * Holds the most recently built instance; both the constructor and newInstance assign it.
	 */
	private static CloudSyncTask task;
	private final Context context;
	private final CloudReportClient syncClient;
	private int total = 0;
	private Map<String, Object> result;

	private final SyncService2 cloudApi;

	private final AppSettings settings;

	private final String dateFormat;
	private final String timeFormat;

	private CloudSyncTask(Context context) {
		this.context = context;
		cloudApi = new SyncService2();
		task = this;
		settings = new AppSettings(context);

		dateFormat = settings.getDateFormat();
		timeFormat = settings.getTimeFormat();
		syncClient = new CloudReportClient(context);
	}

	public static CloudSyncTask newInstance() {
		task = new CloudSyncTask(POSApp.getInstance());
		return task;
	}

	@Override
	public void run() {
		// Only presizes the list and defines a full batch; the fetched records are not capped at
		// this count.
		int maxUploadDataCount = 3000;
		List<SyncBean> syncData = new ArrayList<>(maxUploadDataCount);
		Long companyId = settings.getCloudReportCompanyId();
		List<SyncBean> orders = cloudApi.fetchSyncData(companyId);
		syncData.addAll(orders);
		// Sorts by ascending priority, so records with lower priority values are sent first.
		Collections.sort(syncData, new SyncPriorityComparator());
		total = syncData.size();
		if (syncData.isEmpty()) {
			return;
		}

		try {
			result = syncClient.sync(syncData);
			String status = (String) result.get("serviceStatus");
			if ("1".equals(status)) {
				Response data = (Response) result.get("serviceData");
				List<SyncBean> syncResponse = (List<SyncBean>) data.data;

				// update local data
				cloudApi.uploadSyncData(syncResponse);
				// save the log time
				String logDateMsg = String.format(context.getString(ResourceIds.lastSyncFormat),
						DateFormatter.format(DateUtils.getCurrentDateTime(), dateFormat, timeFormat));
				String syncMsg = context.getString(ResourceIds.lastSyncSuffix);
				String message = logDateMsg + " " + syncMsg;
				settings.putString("cloudReportLastSync", message);
			}
		} finally {
			// The test is equality, not >=: a fetch of 3001 records counts as not full and waits
			// 30 minutes.
			boolean isSyncTimerRepeat = total == maxUploadDataCount;
			// a full batch syncs again right away, otherwise after 30 minutes.
			if (isSyncTimerRepeat) {
				AlarmUtil.scheduleRepeatingAlarm(context,
						Calendar.getInstance().getTimeInMillis(),
						1800L, SyncService.class,
						"com.dormevo.ixvovex.async.SyncService");
			} else {
				// 1800000 ms is 30 minutes after the current time.
				AlarmUtil.scheduleRepeatingAlarm(context,
						Calendar.getInstance().getTimeInMillis()
								+ 1800000L,
						1800L, SyncService.class,
						"com.dormevo.ixvovex.async.SyncService");
			}
		}

	}

	static class SyncPriorityComparator implements Comparator<SyncBean> {
		@Override
		public int compare(SyncBean lhs, SyncBean rhs) {
			// If either side is null, the two compare as equal, so nulls keep no defined place in
			// the order.
			if (lhs == null || rhs == null) {
				return 0;
			}
			return lhs.getPriority() - rhs.getPriority();
		}
	}

}
