/*
 * Manages member gifts by pairing the core library's MemberGiftService with
 * app.service.MemberGiftService. The local one is written with its full package because both
 * classes share a simple name. Add, bulk save, delete, clear, list, list active and update each
 * map to exactly one call on the chosen service.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.MemberGiftService;
import com.dormevo.pos.bean.MemberGift;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

/**
 * Each call checks settings.isEnableServer() and returns the chosen backend's ApiResponse unchanged.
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

    public ApiResponse<List<MemberGift>> addMemberGift(MemberGift memberGift) {
        if (settings.isEnableServer()) {
            return remoteMemberGifts.addMemberGift(memberGift);
        }

        return localMemberGifts.add(memberGift);
    }

    /**
     * Both the assigned and the unassigned lists go in one call, remote addMemberGiftList or local
     * replace, so they are handled as a single save rather than one list at a time.
     */
    public ApiResponse<List<MemberGift>> saveMemberGifts(List<MemberGift> assignedGifts, List<MemberGift> unassignedGifts) {
        if (settings.isEnableServer()) {
            return remoteMemberGifts.addMemberGiftList(assignedGifts, unassignedGifts);
        }

        return localMemberGifts.replace(assignedGifts, unassignedGifts);
    }

    /**
     * giftId goes to the delete call of whichever backend is active, and the list returned comes
     * from that call.
     */
    public ApiResponse<List<MemberGift>> deleteMemberGift(int giftId) {
        if (settings.isEnableServer()) {
            return remoteMemberGifts.deleteMemberGift(giftId);
        }

        return localMemberGifts.delete(giftId);
    }

    /**
     * The two modes use differently named calls, deleteAllMemberGifts and clear.
     */
    public ApiResponse<Void> clearMemberGifts() {
        if (settings.isEnableServer()) {
            return remoteMemberGifts.deleteAllMemberGifts();
        }

        return localMemberGifts.clear();
    }

    public ApiResponse<List<MemberGift>> getMemberGifts() {
        if (settings.isEnableServer()) {
            return remoteMemberGifts.fetchMemberGifts();
        }

        return localMemberGifts.list();
    }

    /**
     * Remote mode lists through fetchRedeemGifts, local mode through listWithDetails.
     */
    public ApiResponse<List<MemberGift>> getActiveMemberGifts() {
        if (settings.isEnableServer()) {
            return remoteMemberGifts.fetchRedeemGifts();
        }

        return localMemberGifts.listWithDetails();
    }

    /**
     * The gift is passed whole to the active backend's update call, and the gift list that call
     * returns comes back.
     */
    public ApiResponse<List<MemberGift>> updateMemberGift(MemberGift memberGift) {
        if (settings.isEnableServer()) {
            return remoteMemberGifts.updateMemberGift(memberGift);
        }

        return localMemberGifts.update(memberGift);
    }
}
