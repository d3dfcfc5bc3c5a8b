/*
 * Lists and deletes member gift logs that match a date range and customer name, passing all three
 * filters straight to the gift log DAO. Deletion goes through runInTransaction and the read
 * through run, and both answer with ApiResponse.success.
 */
package app.service;

import com.dormevo.pos.bean.MemberGiftLog;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import dao.DbTransaction;
import app.dao.MemberGiftLogDao;

public class MemberGiftLogService extends BaseService {
    private final MemberGiftLogDao memberGiftLogDao = taskRunner.getMemberGiftLogDao();

    public ApiResponse<Void> deleteGiftLogs(final String startDate, final String endDate,
                                            final String customerName) {
        return taskRunner
                .runInTransaction(new DbTransaction.Task<ApiResponse<Void>>() {
                    @Override
                    public ApiResponse<Void> execute() {
                        // Every log the DAO matches for the three filters is removed in one call,
                        // and no list is returned afterwards.
                        memberGiftLogDao.delete(startDate, endDate, customerName);
                        return ApiResponse.success();
                    }
                });
    }

    public ApiResponse<List<MemberGiftLog>> getGiftLogs(final String startDate,
                                                        final String endDate,
                                                        final String customerName) {
        return taskRunner
                .run(new DbTransaction.Task<ApiResponse<List<MemberGiftLog>>>() {
                    @Override
                    public ApiResponse<List<MemberGiftLog>> execute() {
                        // The DAO's list is returned as is, with no further filtering or sorting
                        // here.
                        List<MemberGiftLog> giftLogs = memberGiftLogDao.find(startDate, endDate, customerName);
                        return ApiResponse.success(giftLogs);
                    }
                });
    }
}
