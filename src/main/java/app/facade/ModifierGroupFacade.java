/*
 * Manages modifier groups through the core ModifierService or app.service.ModifierGroupService,
 * choosing one on each call by settings.isEnableServer(). Besides list, save and sequence updates,
 * two methods return ApiResponse<Void> from in-use or deletability checks. Those checks return no
 * value, so any outcome has to be read from the response itself.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.ModifierService;
import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;
import java.util.Map;

public class ModifierGroupFacade extends BaseFacade {

    /**
     * This is the remote ModifierService from com.dormevo. The local counterpart is
     * app.service.ModifierGroupService.
     */
    private final ModifierService remoteModifierGroups;
    private final app.service.ModifierGroupService localModifierGroups;

    public ModifierGroupFacade(Context context) {
        super(context);
        this.remoteModifierGroups = new ModifierService(context);
        this.localModifierGroups = new app.service.ModifierGroupService();
    }

    /**
     * modifierGroupId reaches remote deleteModifierGroup or local delete, and the group list from
     * that call is returned.
     */
    public ApiResponse<List<ModifierGroup>> getModifierGroup(long modifierGroupId) {
        if (settings.isEnableServer()) {
            return remoteModifierGroups.deleteModifierGroup(modifierGroupId);
        }

        return localModifierGroups.delete(modifierGroupId);
    }

    public ApiResponse<List<ModifierGroup>> listModifierGroups() {
        if (settings.isEnableServer()) {
            return remoteModifierGroups.fetchModifierGroups();
        }

        return localModifierGroups.list();
    }

    /**
     * Remote mode calls isModifierInUse and local mode calls validateModifiersDeletable, and the
     * Void response carries the answer.
     */
    public ApiResponse<Void> deleteModifierGroup(long modifierGroupId) {
        if (settings.isEnableServer()) {
            return remoteModifierGroups.isModifierInUse(modifierGroupId);
        }

        return localModifierGroups.validateModifiersDeletable(modifierGroupId);
    }

    /**
     * Calls remote isModifierGroupInUse or local validateDelete, with the answer in the Void
     * response.
     */
    public ApiResponse<Void> disableModifierGroup(long modifierGroupId) {
        if (settings.isEnableServer()) {
            return remoteModifierGroups.isModifierGroupInUse(modifierGroupId);
        }

        return localModifierGroups.validateDelete(modifierGroupId);
    }

    /**
     * The group and its modifiers are sent together in one call to remote updateModifierGroup or
     * local save.
     */
    public ApiResponse<List<ModifierGroup>> saveModifierGroup(ModifierGroup modifierGroup, List<Modifier> modifiers) {
        if (settings.isEnableServer()) {
            return remoteModifierGroups.updateModifierGroup(modifierGroup, modifiers);
        }

        return localModifierGroups.save(modifierGroup, modifiers);
    }

    /**
     * isPrint and the String-to-Integer map go unchanged to remote updateSequence or local
     * updateModifierState.
     */
    public ApiResponse<Void> sortModifierGroups(boolean isPrint, Map<String, Integer> sortMap) {
        if (settings.isEnableServer()) {
            return remoteModifierGroups.updateSequence(isPrint, sortMap);
        }

        return localModifierGroups.updateModifierState(isPrint, sortMap);
    }
}
