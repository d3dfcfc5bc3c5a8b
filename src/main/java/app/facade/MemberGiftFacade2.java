package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.MemberGiftService;
import com.dormevo.pos.bean.MemberGift;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

/**
 * Each call checks settings.isRemoteMode() and returns the chosen backend's ApiResponse unchanged.
 * Nothing is cached or merged between the two stores.
 */
public class MemberGiftFacade2 extends BaseFacade {

    private final MemberGiftService remoteMemberGifts;
    private final app.service.MemberGiftService localMemberGifts;

    public MemberGiftFacade2(Context context) {
        super(context);
        this.remoteMemberGifts = new MemberGiftService(context);
        this.localMemberGifts = new app.service.MemberGiftService();
    }

    public ApiResponse<List<MemberGift>> queryMemberGifts(MemberGift memberGift) {
        if (settings.isRemoteMode()) {
            return remoteMemberGifts.addMemberGift(memberGift);
        }

        return localMemberGifts.addMemberGift(memberGift);
    }

    /**
     * Both lists keep the same order for either backend. Locally they feed replaceMemberGifts,
     * remotely addMemberGiftList, so argument order must match both.
     */
    public ApiResponse<List<MemberGift>> syncMemberGifts(List<MemberGift> assignedGifts, List<MemberGift> unassignedGifts) {
        if (settings.isRemoteMode()) {
            return remoteMemberGifts.addMemberGiftList(assignedGifts, unassignedGifts);
        }

        return localMemberGifts.replaceMemberGifts(assignedGifts, unassignedGifts);
    }

    /**
     * memberId goes to the delete call of whichever backend is active, and the list returned comes
     * from that call.
     */
    public ApiResponse<List<MemberGift>> getMemberGiftsById(int memberId) {
        if (settings.isRemoteMode()) {
            return remoteMemberGifts.deleteMemberGift(memberId);
        }

        return localMemberGifts.deleteMemberGift(memberId);
    }

    /**
     * The two modes use differently named calls, deleteAllMemberGifts and clearMemberGifts.
     */
    public ApiResponse<Void> deleteAllMemberGifts() {
        if (settings.isRemoteMode()) {
            return remoteMemberGifts.deleteAllMemberGifts();
        }

        return localMemberGifts.clearMemberGifts();
    }

    public ApiResponse<List<MemberGift>> getAllMemberGifts() {
        if (settings.isRemoteMode()) {
            return remoteMemberGifts.fetchMemberGifts();
        }

        return localMemberGifts.listMemberGifts();
    }

    /**
     * Remote mode reads fetchRedeemGifts, local mode listMemberGiftsWithNames.
     */
    public ApiResponse<List<MemberGift>> getActiveMemberGifts() {
        if (settings.isRemoteMode()) {
            return remoteMemberGifts.fetchRedeemGifts();
        }

        return localMemberGifts.listMemberGiftsWithNames();
    }

    public ApiResponse<List<MemberGift>> saveMemberGift(MemberGift memberGift) {
        if (settings.isRemoteMode()) {
            return remoteMemberGifts.updateMemberGift(memberGift);
        }

        return localMemberGifts.updateMemberGift(memberGift);
    }
}
