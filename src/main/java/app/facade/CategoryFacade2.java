/*
 * Returns the category list from one of two backends: an ItemManagementService built from the
 * Android Context, or a local CategoryService2 with no constructor arguments.
 * settings.isEnableServer() is read on every getCategories call, so the backend follows the
 * current setting rather than the one at construction.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.ItemManagementService;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.service.CategoryService2;

public class CategoryFacade2 extends BaseFacade {

    private final ItemManagementService remoteCategories;
    private final CategoryService2 localCategories;

    public CategoryFacade2(Context context) {
        super(context);
        this.remoteCategories = new ItemManagementService(context);
        this.localCategories = new CategoryService2();
    }

    public ApiResponse<List<Category>> getCategories() {
        if (settings.isEnableServer()) {
            return remoteCategories.fetchCategoryItems();
        }

        return localCategories.getCategoriesWithItems();
    }
}
