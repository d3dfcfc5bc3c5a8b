/*
 * Handles staff time tracking, with punch records going through the work time DAO, breaks through
 * the break DAO and account lookup through the user DAO. Most methods run one DAO step inside a
 * taskRunner task and return an ApiResponse. Some of them follow that step with a query of one
 * user's records between start and end. findWorkTimeByAccount resolves an account to its open work
 * time, or to a fresh unsaved one that carries the user's details.
 */
package app.service;

import db.BreakTimeDao;
import dao.DbTransaction;
import dao.UserDao;
import db.WorkTimeDao;
import com.dormevo.pos.bean.BreakTime;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.pos.product.bean.ApiResponse;
import app.ui.helpers.DateUtils;

import java.util.List;

public class WorkTimeService extends BaseService {
    /**
     * Several methods take parameters named workTime or breakTime that shadow these fields, so
     * those methods reach the DAOs through WorkTimeService.this.
     */
    private final UserDao user = taskRunner.userDao();
    private final WorkTimeDao workTime = taskRunner.workTimeDao();
    private final BreakTimeDao breakTime = taskRunner.breakTimeDao();

    /**
     * Calls the DAO directly, outside any taskRunner task, unlike every other method here.
     */
    public ApiResponse<Void> setBaseRate(double rate) {
        workTime.setBaseRate(rate);
        return ApiResponse.success();
    }

    public ApiResponse<Boolean> isPunchedIn() {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<Boolean>>() {
            @Override
            public ApiResponse<Boolean> execute() {
                return ApiResponse.success(workTime.isPunchedIn());
            }
        });
    }

    public ApiResponse<List<WorkTime>> queryWorkTimes(final long userId, final String start, final String end) {
        return taskRunner.write(new DbTransaction.Task<ApiResponse<List<WorkTime>>>() {
            @Override
            public ApiResponse<List<WorkTime>> execute() {
                // The query runs after deleteRange in the same write task, so it returns what
                // remains for userId between start and end.
                workTime.deleteRange(userId, start, end);
                return ApiResponse.success(workTime.query(userId, start, end));
            }
        });
    }

    public ApiResponse<List<WorkTime>> clearAndQueryWorkTimes(final long clearUserId, final long userId, final String start, final String end) {
        return taskRunner.write(new DbTransaction.Task<ApiResponse<List<WorkTime>>>() {
            @Override
            public ApiResponse<List<WorkTime>> execute() {
                // The work time with id clearUserId is deleted; the records of userId are then
                // returned.
                workTime.clear(clearUserId);
                return ApiResponse.success(workTime.query(userId, start, end));
            }
        });
    }

    public ApiResponse<Void> addBreak(final String accountName, final long workTimeId, final int breakType, final long time) {
        return taskRunner.write(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                breakTime.addBreak(accountName, workTimeId, breakType, time);
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<List<WorkTime>> listOpenWorkTimes() {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<WorkTime>>>() {
            @Override
            public ApiResponse<List<WorkTime>> execute() {
                return ApiResponse.success(workTime.listOpen());
            }
        });
    }

    public ApiResponse<List<WorkTime>> adjustAndQueryWorkTimes(final long userId, final String start, final String end, final double rate) {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<WorkTime>>>() {
            @Override
            public ApiResponse<List<WorkTime>> execute() {
                // A rate of 0 or below leaves the base rate untouched: 12.5 sets the rate before
                // the query, while 0 skips straight to the query.
                if (rate > 0) workTime.setBaseRate(rate);
                return ApiResponse.success(workTime.query(userId, start, end));
            }
        });
    }

    public ApiResponse<WorkTime> findWorkTimeByAccount(final String account, final boolean allowDisabled) {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<WorkTime>>() {
            @Override
            public ApiResponse<WorkTime> execute() {
                // The first lookup passes false. Only when it finds nothing and allowDisabled is
                // true is the account looked up again with true. The local User variable shadows
                // the user DAO field, which is why the DAO is reached through
                // WorkTimeService.this.
                User user = WorkTimeService.this.user.findUser(account, false);
                if (user == null && allowDisabled) user = WorkTimeService.this.user.findUser(account, true);
                if (user != null) {
                    // start a new record when the user has no open one
                    WorkTime time = workTime.findOpenByUser(user.getId());
                    // The new WorkTime is only built here, copying the user's id, account and
                    // hourly pay. Nothing is saved, so it has no stored record until a caller
                    // passes it to a save method.
                    if (time == null) {
                        time = new WorkTime();
                        time.setUserId(user.getId());
                        time.setUserName(user.getAccount());
                        time.setHourlyPay(user.getHourlyPay());
                    }
                    return ApiResponse.success(time);
                }
                // Reached only when neither lookup found a user; the error code "3" is returned
                // instead of a WorkTime.
                return ApiResponse.error("3");
            }
        });
    }

    public ApiResponse<Void> saveWorkTime(final WorkTime workTime) {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                WorkTimeService.this.workTime.save(workTime);
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<Void> updateWorkTime(final WorkTime workTime) {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                WorkTimeService.this.workTime.update(workTime);
                return ApiResponse.success();
            }
        });
    }

    /**
     * All records are updated in one write task. Each one gets its own DateUtils.now() call and
     * punch status 3. An empty list changes nothing and still succeeds.
     */
    public ApiResponse<Void> punchOutAll(final List<WorkTime> times) {
        return taskRunner.write(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                for (WorkTime time : times) {
                    time.setPunchOut(DateUtils.now());
                    time.setPunchStatus(3);
                    workTime.update(time);
                }
                return ApiResponse.success();
            }
        });
    }

    /**
     * The break and its work time go to the break DAO together in one call inside one write task.
     */
    public ApiResponse<Void> saveBreak(final BreakTime breakTime, final WorkTime workTime) {
        return taskRunner.write(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                WorkTimeService.this.breakTime.save(breakTime, workTime);
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<List<WorkTime>> updateAndQueryWorkTimes(final WorkTime workTime, final long userId, final String start, final String end) {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<WorkTime>>>() {
            @Override
            public ApiResponse<List<WorkTime>> execute() {
                // updateRecord and the query share one task, so the returned list is read after
                // the update.
                WorkTimeService.this.workTime.updateRecord(workTime);
                return ApiResponse.success(WorkTimeService.this.workTime.query(userId, start, end));
            }
        });
    }
}
