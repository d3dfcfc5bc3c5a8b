/*
 * Serves dish recipe and category operations over two pairs of services: recipe calls go to
 * ItemRecipeService or InventoryDishRecipeService, and category listing goes to
 * CategoryRemoteService or app.service.CategoryService. The four services are held in final fields
 * for the facade's lifetime, and no state passes between them.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.CategoryRemoteService;
import com.dormevo.core.business.service.ItemRecipeService;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.service.InventoryDishRecipeService;

/**
 * Routes recipe and category calls to the remote services or the local ones.
 * settings.isEnableServer() is read on every call, so a mode change takes effect without rebuilding
 * the facade.
 */
public class InventoryRecipeFacade extends BaseFacade {

    private final InventoryDishRecipeService localRecipes = new InventoryDishRecipeService();
    private final ItemRecipeService remoteRecipes;
    private final CategoryRemoteService remoteCategories;
    private final app.service.CategoryService localCategories;

    public InventoryRecipeFacade(Context context) {
        super(context);
        this.remoteRecipes = new ItemRecipeService(context);
        this.remoteCategories = new CategoryRemoteService(context);
        this.localCategories = new app.service.CategoryService();
    }

    /**
     * Sends the recipe to remote addItemRecipe or local addDishRecipe and returns the item list
     * from that backend.
     */
    public ApiResponse<List<Item>> findRecipeItems(InventoryDishRecipe inventoryDishRecipe) {
        if (settings.isEnableServer()) {
            return remoteRecipes.addItemRecipe(inventoryDishRecipe);
        }

        return localRecipes.addDishRecipe(inventoryDishRecipe);
    }

    /**
     * Sends the recipe to remote deleteItemRecipe or local removeDishRecipe; the returned item
     * list is whatever that call reports.
     */
    public ApiResponse<List<Item>> findRecipeComponents(InventoryDishRecipe inventoryDishRecipe) {
        if (settings.isEnableServer()) {
            return remoteRecipes.deleteItemRecipe(inventoryDishRecipe);
        }

        return localRecipes.removeDishRecipe(inventoryDishRecipe);
    }

    /**
     * Categories come from their own service pair, not from the recipe services.
     */
    public ApiResponse<List<Category>> getCategories() {
        if (settings.isEnableServer()) {
            return remoteCategories.fetch();
        }

        return localCategories.getCategories();
    }

    /**
     * Remote mode lists through fetchDish, local mode through getRecipeItems, both without
     * arguments.
     */
    public ApiResponse<List<Item>> getItems() {
        if (settings.isEnableServer()) {
            return remoteRecipes.fetchDish();
        }

        return localRecipes.getRecipeItems();
    }

    /**
     * Passes the recipe to the update call of the active backend: updateItemRecipe or
     * updateDishRecipe.
     */
    public ApiResponse<List<Item>> findRecipeSupplies(InventoryDishRecipe inventoryDishRecipe) {
        if (settings.isEnableServer()) {
            return remoteRecipes.updateItemRecipe(inventoryDishRecipe);
        }

        return localRecipes.updateDishRecipe(inventoryDishRecipe);
    }
}
