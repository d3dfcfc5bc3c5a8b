/*
 * Passes sync operations to SyncRecordStore. The three void methods each run one store call inside
 * a runInTransaction task and discard the result. fetchSyncData reads pending beans through
 * runTask with a batch limit. clearSyncData calls resetSyncTriggers, resetSyncState calls
 * createSyncTriggers, and uploadSyncData calls applySyncResults.
 */
package app.service;

import com.dormevo.pos.bean.SyncBean;

import app.dao.SyncRecordStore;
import app.dao.TaskRunner;

import java.util.List;

public class SyncService2 extends BaseService {
    private final SyncRecordStore syncDao = taskRunner.getSyncRecordStore();

    public void clearSyncData() {
        taskRunner.runInTransaction(new TaskRunner.ApiTask<Void>() {
            @Override
            public Void execute() {
                syncDao.resetSyncTriggers();
                return null;
            }
        });
    }

    /**
     * The whole bean list goes to applySyncResults in a single transaction task.
     */
    public void uploadSyncData(final List<SyncBean> syncBeans) {
        taskRunner.runInTransaction(new TaskRunner.ApiTask<Void>() {
            @Override
            public Void execute() {
                syncDao.applySyncResults(syncBeans);
                return null;
            }
        });
    }

    public void resetSyncState() {
        taskRunner.runInTransaction(new TaskRunner.ApiTask<Void>() {
            @Override
            public Void execute() {
                syncDao.createSyncTriggers();
                return null;
            }
        });
    }

    /**
     * The boxed limit is passed on unchanged, so a null reaches loadPendingSyncBeans as null.
     */
    public List<SyncBean> fetchSyncData(final Long maxRowsInSyncBatch) {
        return taskRunner.runTask(new TaskRunner.ApiTask<List<SyncBean>>() {
            @Override
            public List<SyncBean> execute() {
                return syncDao.loadPendingSyncBeans(maxRowsInSyncBatch);
            }
        });
    }
}
