/*
 * Manages dish recipe entries through one DAO. add, delete and update each apply their change,
 * then reload recipeDao.list() and return that full list in a successful ApiResponse; list only
 * reloads. Every operation, including the ones that change data, is handed to taskRunner.query as
 * a DbTransaction.Task, so the change and the reload run inside the same task.
 */
package app.service;

import dao.DbTransaction;
import app.dao.InventoryRecipeDao;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class DishRecipeItemService extends BaseService {
    /**
     * Obtained once per service instance from the taskRunner inherited from BaseService, and
     * shared by all four methods.
     */
    private final InventoryRecipeDao recipeDao = taskRunner.inventoryDishRecipeDao();

    public ApiResponse<List<Item>> add(final InventoryDishRecipe recipe) {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<Item>>>() {
            @Override
            public ApiResponse<List<Item>> execute() {
                recipeDao.add(recipe);
                return ApiResponse.success(recipeDao.list());
            }
        });
    }

    public ApiResponse<List<Item>> delete(final InventoryDishRecipe recipe) {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<Item>>>() {
            @Override
            public ApiResponse<List<Item>> execute() {
                recipeDao.delete(recipe);
                return ApiResponse.success(recipeDao.list());
            }
        });
    }

    public ApiResponse<List<Item>> list() {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<Item>>>() {
            @Override
            public ApiResponse<List<Item>> execute() {
                return ApiResponse.success(recipeDao.list());
            }
        });
    }

    public ApiResponse<List<Item>> update(final InventoryDishRecipe recipe) {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<Item>>>() {
            @Override
            public ApiResponse<List<Item>> execute() {
                // Update and reload follow the same pattern as add and delete, so every mutating
                // call answers with the whole list rather than the changed entry.
                recipeDao.update(recipe);
                return ApiResponse.success(recipeDao.list());
            }
        });
    }
}
