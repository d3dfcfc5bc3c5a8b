/*
 * Stores dish recipes for inventory and returns the full list of items that have recipes. The
 * constructor takes the recipe DAO from the inherited task runner. Each public method runs one
 * task on that runner. Add, remove and update each end by re-reading getItemsWithRecipes, so every
 * reply holds the whole list as it stands after the change rather than just the recipe that
 * changed.
 */
package app.service;

import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.product.bean.ApiResponse;

import app.dao.InventoryRecipeDao;
import app.dao.TaskRunner;

import java.util.List;

public class InventoryDishRecipeService extends BaseService {
    private final InventoryRecipeDao inventoryRecipeDao;

    /**
     * This relies on the inherited taskRunner already holding a runner when this body runs,
     * because the superclass constructor has finished by then.
     */
    public InventoryDishRecipeService() {
        this.inventoryRecipeDao = taskRunner.getInventoryRecipeDao();
    }

    /**
     * The recipe is inserted first and the list is read afterwards, so the new recipe's item
     * appears in the reply.
     */
    public ApiResponse<List<Item>> addDishRecipe(final InventoryDishRecipe recipe) {
        return this.taskRunner.run(new TaskRunner.ApiTask<ApiResponse<List<Item>>>() {
            @Override
            public ApiResponse<List<Item>> execute() {
                inventoryRecipeDao.insertRecipe(recipe);
                return ApiResponse.success(inventoryRecipeDao.getItemsWithRecipes());
            }
        });
    }

    public ApiResponse<List<Item>> removeDishRecipe(final InventoryDishRecipe recipe) {
        return this.taskRunner.run(new TaskRunner.ApiTask<ApiResponse<List<Item>>>() {
            @Override
            public ApiResponse<List<Item>> execute() {
                inventoryRecipeDao.deleteRecipe(recipe);
                return ApiResponse.success(inventoryRecipeDao.getItemsWithRecipes());
            }
        });
    }


    /**
     * This is the read-only form of the three writes and returns the same list they return.
     */
    public ApiResponse<List<Item>> getRecipeItems() {
        return taskRunner.run(new TaskRunner.ApiTask<ApiResponse<List<Item>>>() {
            @Override
            public ApiResponse<List<Item>> execute() {
                return ApiResponse.success(inventoryRecipeDao.getItemsWithRecipes());
            }
        });
    }

    /**
     * Like add and remove, the re-read follows the write, so the reply shows the updated recipe.
     */
    public ApiResponse<List<Item>> updateDishRecipe(final InventoryDishRecipe recipe) {
        return this.taskRunner.run(new TaskRunner.ApiTask<ApiResponse<List<Item>>>() {
            @Override
            public ApiResponse<List<Item>> execute() {
                inventoryRecipeDao.updateRecipe(recipe);
                return ApiResponse.success(inventoryRecipeDao.getItemsWithRecipes());
            }
        });
    }
}
