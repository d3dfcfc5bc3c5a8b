/*
 * Every load and save goes through run, which executes a Request on the thread pool inside a
 * ProgressTask. On success, run wraps the response data in a new map and passes it to the screen
 * callback given as a Delivery. Each public method only pairs a facade call with the matching
 * callback of InventoryModifierRecipeActivity.
 */
package com.dormevo.ixvovex.presenter;

import android.os.AsyncTask;

import com.dormevo.ixvovex.InventoryModifierRecipeActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.facade.InventoryItemFacade;
import app.facade.ModifierFacade;

/**
 * Loads the modifiers with their recipes, the modifier groups and the stock items for the modifier
 * recipe screen, and saves a recipe line; each result goes to the screen under "serviceData".
 */
public class ModifierRecipePresenter extends BasePresenter {

    private final InventoryModifierRecipeActivity activity;
    private final ModifierFacade modifierApi;

    public ModifierRecipePresenter(InventoryModifierRecipeActivity activity) {
        this.activity = activity;
        modifierApi = new ModifierFacade(activity);
    }

    /**
     * Lets each caller name its screen callback as a method reference, such as
     * activity::onGroupsLoaded.
     */
    private interface Delivery {
        void deliver(Map<String, Object> result);
    }

    /**
     * Shared by every request type T, so the progress task and the "serviceData" wrapping are
     * written once.
     */
    private <T> void run(final Request<T> request, final Delivery delivery) {
        new ProgressTask<>(new ApiResponseHandler<T>(activity) {
            @Override
            public ApiResponse<T> request() {
                return request.run();
            }

            @Override
            public void onSuccess(ApiResponse<T> response) {
                Map<String, Object> result = new HashMap<>();
                result.put("serviceData", response.getData());
                delivery.deliver(result);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * A facade call deferred until the task's background request runs.
     */
    private interface Request<T> {
        ApiResponse<T> run();
    }

    public void loadModifiers() {
        run(modifierApi::getModifiers, activity::onModifiersLoaded);
    }

    public void loadModifierGroups() {
        run(modifierApi::getModifierGroups, activity::onGroupsLoaded);
    }

    public void loadInventoryItems() {
        // A new InventoryItemFacade is built for each load, unlike the modifier facade held in a
        // field.
        run(() -> new InventoryItemFacade(activity).getInventoryItems(), activity::onInventoryItemsLoaded);
    }

    /**
     * Action 1 adds the recipe line to the modifier, 2 updates it and 3 removes it.
     */
    public void saveRecipe(final int action, int modifierId, final InventoryDishRecipe recipe) {
        // The modifier id is written into the caller's recipe before any request is built, so
        // whichever branch runs sends it.
        recipe.setDishId(modifierId);
        Request<List<com.dormevo.pos.bean.Modifier>> request;
        // Only 1 and 2 are tested; any other action value takes the last branch.
        if (action == 1) {
            request = () -> modifierApi.addRecipeModifier(recipe);
        } else if (action == 2) {
            request = () -> modifierApi.updateRecipeModifier(recipe);
        } else {
            request = () -> modifierApi.getRecipeModifiers(recipe);
        }
        run(request, activity::onRecipeSaved);
    }
}
