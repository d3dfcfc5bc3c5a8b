/*
 * Drives the time clock: clocking in and out, breaks, lists of open work times and work time
 * queries over a date range. Remote calls go to TimeClockService and local ones to
 * WorkTimeService. The auto clock out limit is read from settings fresh in updateWorkTimeLimit and
 * in findWorkTimesWithLimit, so a changed setting applies on the next call.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.TimeClockService;
import com.dormevo.pos.bean.BreakTime;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.service.WorkTimeService;

/**
 * Time clock calls, routed per call by settings.isEnableServer(). Users always come from the local
 * UserService.
 */
public class WorkTimeFacade extends BaseFacade {

    private final TimeClockService remoteWorkTimes;
    private final app.service.UserService localUsers;
    private final WorkTimeService localWorkTimes;

    public WorkTimeFacade(Context context) {
        super(context);
        this.remoteWorkTimes = new TimeClockService(context);
        this.localUsers = new app.service.UserService();
        this.localWorkTimes = new WorkTimeService();
    }

    /**
     * Does nothing when the limit is zero or negative. A positive value goes to remote
     * autoClockOut, and the early return keeps it from also reaching the local service; for
     * example, 8.0 in server mode calls autoClockOut only, while 0 or -1 calls neither backend.
     */
    public void updateWorkTimeLimit() {
        float workTimeLimit = settings.getAutoClockOut();
        if (workTimeLimit > 0) {
            if (settings.isEnableServer()) {
                remoteWorkTimes.autoClockOut(workTimeLimit);
                return;
            }

            // In local mode the limit is handed to setBaseRate.
            localWorkTimes.setBaseRate(workTimeLimit);
        }
    }

    /**
     * Calls remote checkPunchIn or local isPunchedIn; the Boolean comes wrapped in the response.
     */
    public ApiResponse<Boolean> isClockedIn() {
        if (settings.isEnableServer()) {
            return remoteWorkTimes.checkPunchIn();
        }

        return localWorkTimes.isPunchedIn();
    }

    /**
     * userId and the date range go to remote deleteAllWorkTimes or local queryWorkTimes, and the
     * work time list from that call is returned.
     */
    public ApiResponse<List<WorkTime>> findWorkTimes(long userId, String startDate, String endDate) {
        if (settings.isEnableServer()) {
            return remoteWorkTimes.deleteAllWorkTimes(userId, startDate, endDate);
        }

        return localWorkTimes.queryWorkTimes(userId, startDate, endDate);
    }

    /**
     * All four values pass unchanged to remote deleteWorkTime or local clearAndQueryWorkTimes, and
     * the result is a work time list.
     */
    public ApiResponse<List<WorkTime>> findWorkTimesInRange(long punchOutId, long currentUserId, String startDate, String endDate) {
        if (settings.isEnableServer()) {
            return remoteWorkTimes.deleteWorkTime(punchOutId, currentUserId, startDate, endDate);
        }

        return localWorkTimes.clearAndQueryWorkTimes(punchOutId, currentUserId, startDate, endDate);
    }

    /**
     * The clock out time string, two user ids and an int reason go to remote endBreak or local
     * addBreak.
     */
    public ApiResponse<Void> saveWorkTimeRecord(String clockOutTime, long currentUserId, int reason, long userId) {
        if (settings.isEnableServer()) {
            return remoteWorkTimes.endBreak(clockOutTime, currentUserId, reason, userId);
        }

        return localWorkTimes.addBreak(clockOutTime, currentUserId, reason, userId);
    }

    /**
     * Returns a bare list with no ApiResponse wrapper, unlike the routed methods.
     */
    public List<User> getWorkUsers() {
        return localUsers.listUsers();
    }

    /**
     * Lists through remote fetchPunchInWorkTimes or local listOpenWorkTimes.
     */
    public ApiResponse<List<WorkTime>> getAllWorkTimes() {
        if (settings.isEnableServer()) {
            return remoteWorkTimes.fetchPunchInWorkTimes();
        }

        return localWorkTimes.listOpenWorkTimes();
    }

    /**
     * The limit is read before the branch and passed to either backend even when it is zero or
     * negative, unlike updateWorkTimeLimit, which skips values that are not positive.
     */
    public ApiResponse<List<WorkTime>> findWorkTimesWithLimit(long userId, String startDate, String endDate) {
        float workTimeLimit = settings.getAutoClockOut();

        if (settings.isEnableServer()) {
            return remoteWorkTimes.fetchWorkTimes(userId, startDate, endDate, workTimeLimit);
        }

        return localWorkTimes.adjustAndQueryWorkTimes(userId, startDate, endDate, workTimeLimit);
    }

    /**
     * clockInTime and isBreakIn pass to remote fetchWorkingTime or local findWorkTimeByAccount,
     * and a single WorkTime comes back.
     */
    public ApiResponse<WorkTime> findActiveWorkTime(String clockInTime, boolean isBreakIn) {
        if (settings.isEnableServer()) {
            return remoteWorkTimes.fetchWorkingTime(clockInTime, isBreakIn);
        }

        return localWorkTimes.findWorkTimeByAccount(clockInTime, isBreakIn);
    }

    /**
     * Adding maps to remote punchIn, while updateWorkTime below maps to punchOut.
     */
    public ApiResponse<Void> addWorkTime(WorkTime workTime) {
        if (settings.isEnableServer()) {
            return remoteWorkTimes.punchIn(workTime);
        }

        return localWorkTimes.saveWorkTime(workTime);
    }

    public ApiResponse<Void> updateWorkTime(WorkTime workTime) {
        if (settings.isEnableServer()) {
            return remoteWorkTimes.punchOut(workTime);
        }

        return localWorkTimes.updateWorkTime(workTime);
    }

    /**
     * The whole list goes in one call to the chosen backend's punchOutAll.
     */
    public ApiResponse<Void> punchOutAll(List<WorkTime> workTimes) {
        if (settings.isEnableServer()) {
            return remoteWorkTimes.punchOutAll(workTimes);
        }

        return localWorkTimes.punchOutAll(workTimes);
    }

    /**
     * The break and its source work time travel together to remote startBreak or local saveBreak.
     */
    public ApiResponse<Void> saveBreakTime(BreakTime breakTime, WorkTime sourceWorkTime) {
        if (settings.isEnableServer()) {
            return remoteWorkTimes.startBreak(breakTime, sourceWorkTime);
        }

        return localWorkTimes.saveBreak(breakTime, sourceWorkTime);
    }

    /**
     * workTime, currentUserId and the date range go to remote updateWorkTime or local
     * updateAndQueryWorkTimes, and a work time list is returned.
     */
    public ApiResponse<List<WorkTime>> findWorkTimeBreaks(WorkTime workTime, long currentUserId, String startDate, String endDate) {
        if (settings.isEnableServer()) {
            return remoteWorkTimes.updateWorkTime(workTime, currentUserId, startDate, endDate);
        }

        return localWorkTimes.updateAndQueryWorkTimes(workTime, currentUserId, startDate, endDate);
    }
}
