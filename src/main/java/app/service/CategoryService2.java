/*
 * Loads every category and attaches each one's items, doing the category read and all the item
 * reads inside a single runTask call.
 */
package app.service;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class CategoryService2 extends BaseService {

    private final app.dao.CategoryDao categoryDao = taskRunner.getCategoryDao();
    private final app.dao.ItemDao itemDao = taskRunner.getItemDao();

    public ApiResponse<List<Category>> getCategoriesWithItems() {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<Category>>>() {
            @Override
            public ApiResponse<List<Category>> execute() {
                List<Category> listC = categoryDao.getAllCategories();
                for (Category category : listC) {
                    // One item query runs per category, so ten categories cost eleven reads in
                    // all. The item lists are set in place on the same Category objects that are
                    // returned.
                    category.setItemList(itemDao.getItemsByCategory(category.getId()));
                }
                return ApiResponse.success(listC);
            }
        });
    }
}
