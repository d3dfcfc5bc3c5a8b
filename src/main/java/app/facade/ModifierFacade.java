/*
 * Uses four services: ModifierRecipeService and the local ModifierService for recipe-linked
 * modifiers, and the core ModifierService with app.service.ModifierGroupService for the group
 * list. Each method checks settings.isEnableServer() and forwards to one member of the matching
 * pair. The two ModifierService classes share a simple name, so the core one is written with its
 * full package.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.ModifierRecipeService;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.service.ModifierService;

/**
 * Handles modifier recipes and the modifier group list, choosing the backend on each call from
 * settings.isEnableServer().
 */
public class ModifierFacade extends BaseFacade {

    /**
     * Built when the field is initialised, with no arguments; the other three are created in the
     * constructor, and the remote ones need the Context.
     */
    private final ModifierService localModifiers = new ModifierService();
    private final ModifierRecipeService remoteModifiers;
    private final app.service.ModifierGroupService localModifierGroups;
    private final com.dormevo.core.business.service.ModifierService remoteModifierGroups;

    public ModifierFacade(Context context) {
        super(context);
        this.remoteModifiers = new ModifierRecipeService(context);
        this.localModifierGroups = new app.service.ModifierGroupService();
        this.remoteModifierGroups = new com.dormevo.core.business.service.ModifierService(context);
    }

    /**
     * The recipe goes to remote addModifierRecipe or local add, and the modifier list from that
     * call is returned.
     */
    public ApiResponse<List<Modifier>> addRecipeModifier(InventoryDishRecipe inventoryDishRecipe) {
        if (settings.isEnableServer()) {
            return remoteModifiers.addModifierRecipe(inventoryDishRecipe);
        }

        return localModifiers.add(inventoryDishRecipe);
    }

    /**
     * The recipe goes to remote deleteModifierRecipe or local delete, and the result is a modifier
     * list.
     */
    public ApiResponse<List<Modifier>> getRecipeModifiers(InventoryDishRecipe inventoryDishRecipe) {
        if (settings.isEnableServer()) {
            return remoteModifiers.deleteModifierRecipe(inventoryDishRecipe);
        }

        return localModifiers.delete(inventoryDishRecipe);
    }

    public ApiResponse<List<ModifierGroup>> getModifierGroups() {
        if (settings.isEnableServer()) {
            return remoteModifierGroups.fetchModifierGroups();
        }

        return localModifierGroups.list();
    }

    /**
     * Lists through remote fetchModifierRecipe or local list, both without arguments.
     */
    public ApiResponse<List<Modifier>> getModifiers() {
        if (settings.isEnableServer()) {
            return remoteModifiers.fetchModifierRecipe();
        }

        return localModifiers.list();
    }

    /**
     * The recipe goes to updateModifierRecipe or update, depending on the mode.
     */
    public ApiResponse<List<Modifier>> updateRecipeModifier(InventoryDishRecipe inventoryDishRecipe) {
        if (settings.isEnableServer()) {
            return remoteModifiers.updateModifierRecipe(inventoryDishRecipe);
        }

        return localModifiers.update(inventoryDishRecipe);
    }
}
