/*
 * Records gift card log entries and lists them per card. addGiftCardLog writes the log, may also
 * add a cash in/out record, and re-reads the card's logs, all in one runInTransaction task.
 * getGiftCardLogs is the read-only query through runQuery.
 */
package app.service;

import app.dao.CashInOutDao;
import app.dao.GiftCardDao;
import app.dao.GiftCardLogDao;
import app.dao.TaskRunner;

import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class GiftCardLogService extends BaseService {

    private final GiftCardLogDao giftCardLogDao;
    private final GiftCardDao giftCardDao;
    private final CashInOutDao cashInOutDao;

    public GiftCardLogService() {
        giftCardLogDao = taskRunner.getGiftCardLogDao();
        giftCardDao = taskRunner.getGiftCardDao();
        cashInOutDao = taskRunner.getCashInOutDao();
    }

    public ApiResponse<List<GiftCardLog>> addGiftCardLog(final GiftCardLog cardLog, final CashInOut cashInOut) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<GiftCardLog>>>() {
            @Override
            public ApiResponse<List<GiftCardLog>> execute() {
                giftCardLogDao.addGiftCardLog(cardLog);
                // A cash in/out row is added only for a pay-in/out log whose cashInOut has a
                // close-out id above zero. For example, a closeOutId of 0 skips it. cashInOut must
                // be non-null whenever isPayInOut() is true, because it is dereferenced then.
                if (cardLog.isPayInOut() && cashInOut.getCloseOutId() > 0) {
                    cashInOutDao.addCashInOut(cashInOut);
                }

                // The returned logs belong to the card of the log just added, not to every card.
                List<GiftCardLog> logs = giftCardLogDao.getGiftCardLogs(cardLog
                        .getGiftCardId());
                return ApiResponse.success(logs);
            }
        });
    }

    public ApiResponse<List<GiftCardLog>> getGiftCardLogs(final int cardId) {
        return taskRunner.runQuery(new TaskRunner.ApiTask<ApiResponse<List<GiftCardLog>>>() {
            @Override
            public ApiResponse<List<GiftCardLog>> execute() {
                List<GiftCardLog> logs = giftCardLogDao.getGiftCardLogs(cardId);
                return ApiResponse.success(logs);
            }
        });
    }
}
