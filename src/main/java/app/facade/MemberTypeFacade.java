package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.MemberTypeService;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

/**
 * Member type calls, routed to the remote or local service on each call.
 */
public class MemberTypeFacade extends BaseFacade {

    private final MemberTypeService remoteMemberTypes;
    private final app.service.MemberTypeService localMemberTypes;

    public MemberTypeFacade(Context context) {
        super(context);
        this.remoteMemberTypes = new MemberTypeService(context);
        this.localMemberTypes = new app.service.MemberTypeService();
    }

    public ApiResponse<List<MemberType>> findMemberTypes(MemberType memberType) {
        if (settings.isRemoteMode()) {
            return remoteMemberTypes.addMemberType(memberType);
        }

        return localMemberTypes.addMemberType(memberType);
    }

    /**
     * memberTypeId goes to the delete call of whichever backend is active.
     */
    public ApiResponse<List<MemberType>> findMemberTypesById(int memberTypeId) {
        if (settings.isRemoteMode()) {
            return remoteMemberTypes.deleteMemberType(memberTypeId);
        }

        return localMemberTypes.deleteMemberType(memberTypeId);
    }

    public ApiResponse<List<MemberType>> getMemberTypes() {
        if (settings.isRemoteMode()) {
            return remoteMemberTypes.fetchMemberTypes();
        }

        return localMemberTypes.getMemberTypes();
    }

    /**
     * Always reads the local store, even in remote mode, and returns a bare list with no
     * ApiResponse wrapper.
     */
    public List<MemberType> getLocalMemberTypes() {
        return localMemberTypes.loadMemberTypes();
    }

    public ApiResponse<List<MemberType>> saveMemberType(MemberType memberType) {
        if (settings.isRemoteMode()) {
            return remoteMemberTypes.updateMemberType(memberType);
        }

        return localMemberTypes.updateMemberType(memberType);
    }
}
