/*
 * Runs one upload pass. It loads pending sync records for the configured company, sorts them by
 * priority and sends them through CloudReportClient.sync. On status "1" it marks the records the
 * server returned as uploaded and stores a formatted last-sync message in preferences. The finally
 * block then reschedules SyncService through AlarmScheduler. An empty batch returns before the
 * try, so in that case nothing is scheduled.
 */
package com.dormevo.ixvovex.async;

import android.content.Context;

import com.dormevo.pos.bean.Response;
import com.dormevo.pos.bean.SyncBean;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.util.AppPreferences;

import resources.ResourceIds;
import app.ui.helpers.AlarmScheduler;
import app.util.FormatUtils;
import app.util.TimeUtils;
import app.service.SyncService2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Uploads pending sync data to the cloud report server.
 */
public class CloudSyncRunnable implements Runnable {


    private final SyncService2 repository;
    private final AppPreferences settings;
    private final CloudReportClient client;
    private final String dateFormat;
    private final String timeFormat;
    private final Context context;
    private Map<String, Object> result;
    /**
     * Size of the batch just loaded; the finally block compares it with 3000 to choose when the
     * next alarm fires.
     */
    private int lastCount = 0;
    private static CloudSyncRunnable instance;

    private CloudSyncRunnable(Context context) {
        this.context = context;
        repository = new SyncService2();
        instance = this;
        settings = new AppPreferences(context);
        dateFormat = settings.getDateFormat();
        timeFormat = settings.getTimeFormat();
        client = new CloudReportClient(context);
    }

    /**
     * Builds a new object on every call and overwrites the static field, so each caller gets a
     * fresh runnable with freshly read preferences.
     */
    public static CloudSyncRunnable getInstance() {
        instance = new CloudSyncRunnable(POSApp.getInstance());
        return instance;
    }

    @Override
    public void run() {
        // The capacity equals the full-batch size tested in the finally block.
        List<SyncBean> list = new ArrayList<>(3000);
        Long companyId = settings.getCloudReportCompanyId();
        list.addAll(repository.fetchSyncData(companyId));
        // sort by priority
        Collections.sort(list, new PriorityComparator());
        lastCount = list.size();
        if (list.isEmpty()) {
            return;
        }
        try {
            // upload data to cloud server
            result = client.sync(list);
            if ("1"
                    .equals(result.get("serviceStatus"))) {
                // the data have synced to the server, so update the status of
                // the data.
                Response<List<SyncBean>> response = (Response<List<SyncBean>>) result
                        .get("serviceData");
                // The server's returned records are what get marked uploaded, because client.sync
                // has already cleared the local list.
                List<SyncBean> syncBeans = response.data;
                repository.uploadSyncData(syncBeans);
                // save the last success time to preferences.
                String time = context.getString(ResourceIds.syncSuccess);
                // The syncSuccess string is used as a format with the current date-time as its one
                // argument, and the syncNext text is appended after a space.
                time = String.format(time, FormatUtils.reformatDateTime(TimeUtils.now(),
                        dateFormat, timeFormat));
                time = time + " "
                        + context.getString(ResourceIds.syncNext);
                settings.putString("cloudReportLastSync", time);
            }
        } finally {
            // A batch of exactly 3000 suggests more records are waiting, so the first alarm fires
            // now. Otherwise it fires 1,800,000 ms (thirty minutes) later. Both branches pass
            // 1800L as the repeat argument.
            if (lastCount == 3000) {
                // a full batch was uploaded, so schedule the next sync immediately.
                AlarmScheduler.scheduleRepeating(context, Calendar.getInstance()
                        .getTimeInMillis(), 1800L, SyncService.class, "com.dormevo.ixvovex.async.SyncService");
            } else {

                // After the sync is finished, schedule next sync after thirty
                // minutes.
                AlarmScheduler.scheduleRepeating(context, Calendar.getInstance()
                                .getTimeInMillis() + 1800000L,
                        1800L, SyncService.class, "com.dormevo.ixvovex.async.SyncService");
            }
        }

    }

    static class PriorityComparator implements Comparator<SyncBean> {

        @Override
        public int compare(SyncBean o1, SyncBean o2) {
            int result = 0;
            if (o1 != null && o2 != null) {
                // Sorts by ascending priority using subtraction. A null element compares equal to
                // everything.
                result = o1.getPriority() - o2.getPriority();
            }
            return result;
        }

    }
}
