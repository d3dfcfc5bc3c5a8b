/*
 * Saves an order log entry after pruning older entries, with both steps inside one
 * runInTransaction task.
 */
package app.service;

import com.dormevo.pos.bean.LogOrder;
import com.dormevo.pos.product.bean.ApiResponse;

public class LogOrderService extends BaseService {

    private final dao.LogOrderDao logDao = taskRunner.getLogOrderDao();

    public ApiResponse<Void> saveLogOrder(LogOrder logOrder) {
        return taskRunner.runInTransaction(new dao.DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // drop log entries older than one week before adding the new one
                long cutoff = logOrder.getCreateTimestamp() - 7 * 24 * 60 * 60 * 1000L;
                // The window is 7*24*60*60*1000 = 604,800,000 ms, so a createTimestamp of
                // 1,000,000,000,000 gives a cutoff of 999,395,200,000. Deleting before inserting
                // means the new entry is never removed by its own cutoff.
                logDao.deleteBefore(cutoff);
                logDao.insert(logOrder);
                return ApiResponse.success();
            }
        });
    }
}
