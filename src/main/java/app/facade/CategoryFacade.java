/*
 * Category create, delete, list, bulk import, update and reorder calls, each sent to the remote
 * CategoryRemoteService when the server setting is on and to the local CategoryService otherwise.
 * Every method except updateCategoryOrder returns ApiResponse<List<Category>>, so a caller can
 * refresh its view from the result of a write.
 */
package app.facade;

import android.content.Context;

import app.service.CategoryService;
import com.dormevo.core.business.service.CategoryRemoteService;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;
import java.util.Map;

public class CategoryFacade extends BaseFacade {
    private final CategoryRemoteService businessService;
    private final CategoryService localService;

    public CategoryFacade(Context context) {
        super(context);
        this.businessService = new CategoryRemoteService(context);
        this.localService = new CategoryService();
    }

    public ApiResponse<List<Category>> saveCategory(Category category) {
        if (settings.isEnableServer()) {
            return businessService.add(category);
        }
        return localService.saveCategory(category);
    }

    public ApiResponse<List<Category>> deleteCategory(long id) {
        if (settings.isEnableServer()) {
            return businessService.delete(id);
        }
        return localService.deleteCategory(id);
    }

    public ApiResponse<List<Category>> clearCategories() {
        if (settings.isEnableServer()) {
            return businessService.deleteAll();
        }
        return localService.clearCategories();
    }

    /**
     * When the server setting is on, the list comes from the remote fetch, not from the local
     * store.
     */
    public ApiResponse<List<Category>> listLocalCategories() {
        if (settings.isEnableServer()) {
            return businessService.fetch();
        }
        return localService.getCategories();
    }

    /**
     * A bulk save: the server path hands the whole list to importData, the local path to
     * saveCategories.
     */
    public ApiResponse<List<Category>> saveCategories(List<Category> categories) {
        if (settings.isEnableServer()) {
            return businessService.importData(categories);
        }
        return localService.saveCategories(categories);
    }

    public ApiResponse<List<Category>> updateCategory(Category category) {
        if (settings.isEnableServer()) {
            return businessService.update(category);
        }
        return localService.updateCategory(category);
    }

    /**
     * The map pairs string keys with integer positions; on the server it is sent as a sequence
     * update, locally as position updates, and only a Void response comes back.
     */
    public ApiResponse<Void> updateCategoryOrder(Map<String, Integer> catMap) {
        if (settings.isEnableServer()) {
            return businessService.updateSequence(catMap);
        }
        return localService.updateCategoryPositions(catMap);
    }
}
