/*
 * Lists and deletes member reward logs that match a date range and customer name, handing all
 * three filters unchanged to the reward log DAO. The delete runs through runInTransaction and the
 * lookup through run, and each answers with ApiResponse.success.
 */
package app.service;

import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import dao.DbTransaction;
import app.dao.MemberRewardLogDao;

public class MemberRewardLogService extends BaseService {
    private final MemberRewardLogDao memberRewardLogDao = taskRunner.getMemberRewardLogDao();

    public ApiResponse<Void> deleteRewardLogs(final String startDate, final String endDate,
                                              final String customerName) {
        return taskRunner
                .runInTransaction(new DbTransaction.Task<ApiResponse<Void>>() {
                    @Override
                    public ApiResponse<Void> execute() {
                        // One DAO call removes every matching log. The response carries no
                        // remaining list, so a caller that needs one must call getRewardLogs.
                        memberRewardLogDao.delete(startDate, endDate, customerName);
                        return ApiResponse.success();
                    }
                });
    }

    public ApiResponse<List<MemberRewardLog>> getRewardLogs(final String startDate,
                                                            final String endDate,
                                                            final String customerName) {
        return taskRunner
                .run(new DbTransaction.Task<ApiResponse<List<MemberRewardLog>>>() {
                    @Override
                    public ApiResponse<List<MemberRewardLog>> execute() {
                        // Returns the DAO's list unchanged, with no extra filtering or ordering
                        // applied here.
                        List<MemberRewardLog> rewardLogs = memberRewardLogDao.find(startDate, endDate, customerName);
                        return ApiResponse.success(rewardLogs);
                    }
                });
    }
}
