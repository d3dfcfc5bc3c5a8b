/*
 * Exposes add, delete, update and list for modifiers through one DAO. Each change applies the
 * given InventoryDishRecipe and then returns the reloaded modifier list in a successful
 * ApiResponse, and all four methods run as tasks under taskRunner.query.
 */
package app.service;

import dao.DbTransaction;
import db.ModifierDao;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class ModifierService extends BaseService {
    private final ModifierDao modifier = taskRunner.modifierDao();

    /**
     * Takes an InventoryDishRecipe, not a Modifier, and passes it unchanged to the DAO; delete and
     * update do the same.
     */
    public ApiResponse<List<Modifier>> add(final InventoryDishRecipe recipe) {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<Modifier>>>() {
            @Override
            public ApiResponse<List<Modifier>> execute() {
                modifier.add(recipe);
                // The modifier list read after the change is the response payload, so callers
                // receive the full list rather than the changed entry.
                return ApiResponse.success(modifier.list());
            }
        });
    }

    public ApiResponse<List<Modifier>> delete(final InventoryDishRecipe recipe) {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<Modifier>>>() {
            @Override
            public ApiResponse<List<Modifier>> execute() {
                modifier.delete(recipe);
                return ApiResponse.success(modifier.list());
            }
        });
    }

    public ApiResponse<List<Modifier>> list() {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<Modifier>>>() {
            @Override
            public ApiResponse<List<Modifier>> execute() {
                return ApiResponse.success(modifier.list());
            }
        });
    }

    public ApiResponse<List<Modifier>> update(final InventoryDishRecipe recipe) {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<Modifier>>>() {
            @Override
            public ApiResponse<List<Modifier>> execute() {
                modifier.update(recipe);
                return ApiResponse.success(modifier.list());
            }
        });
    }
}
