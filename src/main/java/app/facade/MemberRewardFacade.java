/*
 * Lists and deletes reward logs for one member within a start and end date, using the server
 * service when settings.isEnableServer is on and the local MemberRewardLogService otherwise.
 */
package app.facade;

import android.content.Context;

import app.service.MemberRewardLogService;
import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class MemberRewardFacade extends BaseFacade {
    private final com.dormevo.core.business.service.MemberRewardLogService businessService;
    private final MemberRewardLogService localService;

    public MemberRewardFacade(Context context) {
        super(context);
        this.businessService = new com.dormevo.core.business.service.MemberRewardLogService(context);
        this.localService = new MemberRewardLogService();
    }

    /**
     * Bulk delete via deleteAllMemberRewardLogs on the server or deleteRewardLogs locally, with
     * the three strings passed unchanged.
     */
    public ApiResponse<Void> deleteMemberRewardLogs(String memberId, String startDate, String endDate) {
        if (settings.isEnableServer()) {
            return businessService.deleteAllMemberRewardLogs(memberId, startDate, endDate);
        }
        return localService.deleteRewardLogs(memberId, startDate, endDate);
    }

    /**
     * Returns the log list from fetchMemberRewardLogs or getRewardLogs for the same member and
     * date arguments.
     */
    public ApiResponse<List<MemberRewardLog>> listMemberRewardLogs(String memberId, String startDate, String endDate) {
        if (settings.isEnableServer()) {
            return businessService.fetchMemberRewardLogs(memberId, startDate, endDate);
        }
        return localService.getRewardLogs(memberId, startDate, endDate);
    }
}
