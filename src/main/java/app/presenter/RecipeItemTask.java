/*
 * Fetches recipe-related data for a screen that implements RecipeItemHost and passes each
 * ApiResponse to a host callback. Every public method builds an ApiResponseHandler whose request()
 * calls a facade and whose onSuccess() forwards the full response. It wraps that handler in a
 * ProgressTask and submits it to AsyncTask's shared thread pool so requests can run in parallel.
 * Most calls go through the single InventoryRecipeFacade created in the constructor; inventory
 * items come from a separate facade.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.InventoryItemFacade;
import app.facade.InventoryRecipeFacade;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.RecipeItemHost;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;

public class RecipeItemTask extends BasePresenter<RecipeItemHost> {

    private final InventoryRecipeFacade recipeService;
    private final BaseActivity activity;
    private final RecipeItemHost host;

    public RecipeItemTask(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        // The activity must implement RecipeItemHost, or this cast throws ClassCastException at
        // construction.
        host = (RecipeItemHost) activity;
        recipeService = new InventoryRecipeFacade(activity);
    }


    /**
     * Requests the given recipe's components through findRecipeComponents. The result goes to
     * onItemsRefreshed, the same callback saveRecipe reports to, so the host receives both kinds
     * of result through one method.
     */
    public void loadItemsByRecipe(final InventoryDishRecipe recipe) {
        ProgressTask<List<Item>> task = new ProgressTask<>(
                new ApiResponseHandler<List<Item>>(activity) {

                    @Override
                    public ApiResponse<List<Item>> request() {
                        return recipeService.findRecipeComponents(recipe);
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<Item>> response) {
                        host.onItemsRefreshed(response);
                    }

                }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadInventoryItems() {
        ProgressTask<List<InventoryItem>> task = new ProgressTask<>(
                new ApiResponseHandler<List<InventoryItem>>(activity) {

                    @Override
                    public ApiResponse<List<InventoryItem>> request() {
                        // A fresh InventoryItemFacade is created on every request; no field in
                        // this class holds one.
                        InventoryItemFacade inventoryItemService = new InventoryItemFacade(activity);
                        return inventoryItemService.getInventoryItems();
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<InventoryItem>> response) {
                        host.onInventoryItemsLoaded(response);
                    }

                }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Categories come from the recipe facade and are delivered to onCategoriesLoaded.
     */
    public void loadCategories() {
        ProgressTask<List<Category>> task = new ProgressTask<>(
                new ApiResponseHandler<List<Category>>(activity) {

                    @Override
                    public ApiResponse<List<Category>> request() {
                        return recipeService.getCategories();
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<Category>> response) {
                        host.onCategoriesLoaded(response);
                    }

                }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Uses the recipe facade's getItems and reports to onItemsLoaded, a different callback from
     * the recipe-specific onItemsRefreshed.
     */
    public void loadItems() {
        ProgressTask<List<Item>> task = new ProgressTask<>(
                new ApiResponseHandler<List<Item>>(activity) {

                    @Override
                    public ApiResponse<List<Item>> request() {
                        return recipeService.getItems();
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<Item>> response) {
                        host.onItemsLoaded(response);
                    }

                }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The branch depends only on the recipe id. For example, a recipe with id 12 goes to
     * findRecipeSupplies, while id 0 or less goes to findRecipeItems. Either list goes to
     * onItemsRefreshed.
     */
    public void saveRecipe(final InventoryDishRecipe recipe) {
        ProgressTask<List<Item>> task = new ProgressTask<>(
                new ApiResponseHandler<List<Item>>(activity) {

                    @Override
                    public ApiResponse<List<Item>> request() {
                        if (recipe.getId() > 0) {
                            return recipeService.findRecipeSupplies(recipe);
                        }
                        return recipeService.findRecipeItems(recipe);
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<Item>> response) {
                        host.onItemsRefreshed(response);
                    }

                }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
