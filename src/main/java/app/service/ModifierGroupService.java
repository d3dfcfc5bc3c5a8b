/*
 * Manages modifier groups and their modifiers with two DAOs: modifierGroup for groups and usage
 * checks, and modifierStock for the modifiers of a group. delete refuses when any modifier of the
 * group is in use. validateModifiersDeletable runs the same check on its own, so a caller can ask
 * before deleting, while validateDelete checks the group id itself. Writes and validations run
 * under taskRunner.write, and list runs under taskRunner.query.
 */
package app.service;

import dao.DbTransaction;
import app.dao.ModifierGroupDao;
import db.ModifierStockDao;
import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;
import java.util.Map;

public class ModifierGroupService extends BaseService {
    private final ModifierGroupDao modifierGroup = taskRunner.modifierGroupDao();
    private final ModifierStockDao modifierStock = taskRunner.modifierStockDao();

    public ApiResponse<List<ModifierGroup>> delete(final long groupId) {
        return taskRunner.write(new DbTransaction.Task<ApiResponse<List<ModifierGroup>>>() {
            @Override
            public ApiResponse<List<ModifierGroup>> execute() {
                // refuse while any modifier of the group is still in use
                List<Modifier> modifiers = modifierStock.listModifiers(groupId);
                // The first in-use modifier ends the task with error "23" before
                // modifierGroup.delete runs, so nothing is deleted. A group with no modifiers
                // passes the check and is deleted.
                for (Modifier modifier : modifiers) {
                    if (modifierGroup.isInUse(modifier.getId())) return ApiResponse.error("23");
                }
                modifierGroup.delete(groupId);
                return ApiResponse.success(modifierGroup.list());
            }
        });
    }

    public ApiResponse<List<ModifierGroup>> list() {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<ModifierGroup>>>() {
            @Override
            public ApiResponse<List<ModifierGroup>> execute() {
                return ApiResponse.success(modifierGroup.list());
            }
        });
    }

    public ApiResponse<Void> validateDelete(final long groupId) {
        return taskRunner.write(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                if (modifierGroup.isInUse(groupId)) return ApiResponse.error("23");
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<Void> validateModifiersDeletable(final long groupId) {
        return taskRunner.write(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // Same loop as in delete, but no deletion follows.
                List<Modifier> modifiers = modifierStock.listModifiers(groupId);
                for (Modifier modifier : modifiers) {
                    if (modifierGroup.isInUse(modifier.getId())) return ApiResponse.error("23");
                }
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<List<ModifierGroup>> save(final ModifierGroup group, final List<Modifier> modifiers) {
        return taskRunner.write(new DbTransaction.Task<ApiResponse<List<ModifierGroup>>>() {
            @Override
            public ApiResponse<List<ModifierGroup>> execute() {
                // The group and its modifier list are saved together in one DAO call inside one
                // write task, and then the whole group list is returned.
                modifierGroup.save(group, modifiers);
                return ApiResponse.success(modifierGroup.list());
            }
        });
    }

    public ApiResponse<Void> updateModifierState(final boolean isGroup, final Map<String, Integer> states) {
        return taskRunner.write(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // isGroup picks the DAO: true sends the states map to modifierGroup, false sends
                // it to modifierStock. Either way the response carries no data.
                if (isGroup) modifierGroup.updateStates(states);
                else modifierStock.updateStates(states);
                return ApiResponse.success();
            }
        });
    }
}
