/*
 * Lists and deletes gift logs for one member within a start and end date, using the server service
 * when settings.isEnableServer is on and the local MemberGiftLogService otherwise.
 */
package app.facade;

import android.content.Context;

import app.service.MemberGiftLogService;
import com.dormevo.pos.bean.MemberGiftLog;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class MemberGiftFacade extends BaseFacade {
    private final com.dormevo.core.business.service.MemberGiftLogService businessService;
    private final MemberGiftLogService localService;

    public MemberGiftFacade(Context context) {
        super(context);
        this.businessService = new com.dormevo.core.business.service.MemberGiftLogService(context);
        this.localService = new MemberGiftLogService();
    }

    /**
     * Deletes all matching logs in one call; the member id and dates are strings, passed unchanged
     * in the same order to either service.
     */
    public ApiResponse<Void> deleteMemberGiftLogs(String memberId, String startDate, String endDate) {
        if (settings.isEnableServer()) {
            return businessService.deleteAllMemberGiftLogs(memberId, startDate, endDate);
        }
        return localService.deleteGiftLogs(memberId, startDate, endDate);
    }

    public ApiResponse<List<MemberGiftLog>> listMemberGiftLogs(String memberId, String startDate, String endDate) {
        if (settings.isEnableServer()) {
            return businessService.fetchMemberGiftLogs(memberId, startDate, endDate);
        }
        return localService.getGiftLogs(memberId, startDate, endDate);
    }
}
