/*
 * Supports a recipe modifier screen through RecipeModifierHost: the activity is cast once in the
 * constructor, and each method runs one facade call in a ProgressTask on AsyncTask's thread pool
 * and gives the host the whole response. Recipe modifiers, all modifiers and modifier groups come
 * from ModifierFacade; inventory items come from an InventoryItemFacade made inside that request.
 * Saving chooses between update and add by the recipe's id and refreshes the same host method that
 * loading a recipe's modifiers uses.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.InventoryItemFacade;
import app.facade.ModifierFacade;

import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.RecipeModifierHost;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;

public class RecipeModifierLoader extends BasePresenter<RecipeModifierHost> {
    private final BaseActivity activity;
    private final RecipeModifierHost host;
    private final ModifierFacade modifierApi;

    public RecipeModifierLoader(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        // Any activity not implementing RecipeModifierHost makes this cast throw
        // ClassCastException.
        host = (RecipeModifierHost) activity;
        modifierApi = new ModifierFacade(activity);
    }

    /**
     * The recipe object itself is passed to the facade, and its modifiers come back through
     * onModifiersUpdated.
     */
    public void loadRecipeModifiers(InventoryDishRecipe dishRecipe) {
        var callback = new ApiResponseHandler<List<Modifier>>(activity) {
            @Override
            public ApiResponse<List<Modifier>> request() {
                return modifierApi.getRecipeModifiers(dishRecipe);
            }

            @Override
            public void onSuccess(ApiResponse<List<Modifier>> response) {
                host.onModifiersUpdated(response);
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadInventoryItems() {
        var callback = new ApiResponseHandler<List<InventoryItem>>(activity) {
            @Override
            public ApiResponse<List<InventoryItem>> request() {
                // A new InventoryItemFacade is created for each call to request instead of being
                // kept in a field like modifierApi.
                var inventoryItemApi = new InventoryItemFacade(activity);
                return inventoryItemApi.getInventoryItems();
            }

            @Override
            public void onSuccess(ApiResponse<List<InventoryItem>> response) {
                host.onInventoryItemsLoaded(response);
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * loadModifiers and loadModifierGroups differ only in the facade call and the host method,
     * onModifiersLoaded versus onModifierGroupsLoaded.
     */
    public void loadModifiers() {
        var callback = new ApiResponseHandler<List<Modifier>>(activity) {
            @Override
            public ApiResponse<List<Modifier>> request() {
                return modifierApi.getModifiers();
            }

            @Override
            public void onSuccess(ApiResponse<List<Modifier>> response) {
                host.onModifiersLoaded(response);
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadModifierGroups() {
        var callback = new ApiResponseHandler<List<ModifierGroup>>(activity) {
            @Override
            public ApiResponse<List<ModifierGroup>> request() {
                return modifierApi.getModifierGroups();
            }

            @Override
            public void onSuccess(ApiResponse<List<ModifierGroup>> response) {
                host.onModifierGroupsLoaded(response);
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void saveRecipeModifiers(InventoryDishRecipe dishRecipe) {
        var callback = new ApiResponseHandler<List<Modifier>>(activity) {
            @Override
            public ApiResponse<List<Modifier>> request() {
                // An id above zero selects updateRecipeModifier and zero or a negative id selects
                // addRecipeModifier, so a recipe with id 0 is added and one with id 12 is updated.
                if (dishRecipe.getId() > 0) {
                    return modifierApi.updateRecipeModifier(dishRecipe);
                } else {
                    return modifierApi.addRecipeModifier(dishRecipe);
                }
            }

            @Override
            public void onSuccess(ApiResponse<List<Modifier>> response) {
                // Both paths refresh through onModifiersUpdated, the same method
                // loadRecipeModifiers uses, so the screen shows the returned list after saving.
                host.onModifiersUpdated(response);
            }
        };
        // Like every method here, the task is started on the thread pool so it can run alongside
        // other loads from the same screen.
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

}
