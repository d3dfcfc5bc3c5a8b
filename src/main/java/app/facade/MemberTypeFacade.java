/*
 * Routes member type add, delete, list and update to MemberTypeService from the core library or to
 * app.service.MemberTypeService, according to settings.isEnableServer(). getLocalMemberTypes
 * bypasses the switch, reads the local store directly and returns a plain list rather than an
 * ApiResponse.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.MemberTypeService;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class MemberTypeFacade extends BaseFacade {

    private final MemberTypeService remoteMemberTypes;
    private final app.service.MemberTypeService localMemberTypes;

    public MemberTypeFacade(Context context) {
        super(context);
        this.remoteMemberTypes = new MemberTypeService(context);
        this.localMemberTypes = new app.service.MemberTypeService();
    }

    public ApiResponse<List<MemberType>> addMemberType(MemberType memberType) {
        if (settings.isEnableServer()) {
            return remoteMemberTypes.addMemberType(memberType);
        }

        return localMemberTypes.add(memberType);
    }

    /**
     * memberTypeId is an int passed unchanged to either delete call.
     */
    public ApiResponse<List<MemberType>> deleteMemberType(int memberTypeId) {
        if (settings.isEnableServer()) {
            return remoteMemberTypes.deleteMemberType(memberTypeId);
        }

        return localMemberTypes.delete(memberTypeId);
    }

    public ApiResponse<List<MemberType>> getMemberTypes() {
        if (settings.isEnableServer()) {
            return remoteMemberTypes.fetchMemberTypes();
        }

        return localMemberTypes.list();
    }

    /**
     * No mode check: the list always comes from the local listAll call, even in server mode, and
     * is returned without an ApiResponse wrapper.
     */
    public List<MemberType> getLocalMemberTypes() {
        return localMemberTypes.listAll();
    }

    /**
     * Saving maps to the update call on either backend.
     */
    public ApiResponse<List<MemberType>> saveMemberType(MemberType memberType) {
        if (settings.isEnableServer()) {
            return remoteMemberTypes.updateMemberType(memberType);
        }

        return localMemberTypes.update(memberType);
    }
}
