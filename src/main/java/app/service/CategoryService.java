/*
 * Manages product categories through the category DAO, and removes the items of deleted categories
 * through the item DAO. Most methods answer with the full category list re-read after the change,
 * so a caller can refresh from the response alone. Both deletes first ask isCategoryInUse and
 * answer with error "25" without deleting anything when it reports true. Multi-row changes go
 * through runInTransaction, while a single add or update uses run.
 */
package app.service;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.dao.CategoryDao;
import dao.DbTransaction;
import app.dao.ItemDao;

public class CategoryService extends BaseService {
    private final CategoryDao categoryDao = taskRunner.getCategoryDao();
    private final ItemDao productDao = taskRunner.getItemDao();

    /**
     * Called from inside the delete tasks, so its own run task starts while the outer
     * runInTransaction task is still executing.
     */
    private boolean isCategoryInUse(final long categoryId) {
        return taskRunner.run(new DbTransaction.Task<Boolean>() {
            @Override
            public Boolean execute() {
                return categoryDao.isInUse(categoryId);
            }
        });
    }

    public ApiResponse<List<Category>> saveCategory(final Category category) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<Category>>>() {
            @Override
            public ApiResponse<List<Category>> execute() {
                // A single add goes through run, not runInTransaction, and the answer is the whole
                // re-read list.
                categoryDao.add(category);
                return ApiResponse.success(categoryDao.findAll());
            }
        });

    }

    /**
     * Adds every category of the list, in list order, in one transaction.
     */
    public ApiResponse<List<Category>> saveCategories(final List<Category> categories) {
        return taskRunner.runInTransaction(new DbTransaction.Task<ApiResponse<List<Category>>>() {
            @Override
            public ApiResponse<List<Category>> execute() {
                // An empty list adds nothing and still answers with the current categories.
                for (Category category : categories) {
                    categoryDao.add(category);
                }
                return ApiResponse.success(categoryDao.findAll());
            }
        });
    }

    public ApiResponse<List<Category>> deleteCategory(final long id) {
        return taskRunner.runInTransaction(new DbTransaction.Task<ApiResponse<List<Category>>>() {
            @Override
            public ApiResponse<List<Category>> execute() {
                //if category is in used
                if (isCategoryInUse(id)) {
                    // Nothing is deleted on this path, so an in-use category and its items stay as
                    // they were.
                    return ApiResponse.error("25");
                } else {
                    //delete category, and delete all products under that category
                    categoryDao.delete(id);
                    // Runs right after the category row is deleted, inside the same transaction
                    // task.
                    productDao.deleteByCategory(id);
                    return ApiResponse.success(categoryDao.findAll());
                }
            }
        });
    }

    public ApiResponse<List<Category>> clearCategories() {
        return taskRunner.runInTransaction(new DbTransaction.Task<ApiResponse<List<Category>>>() {
            @Override
            public ApiResponse<List<Category>> execute() {
                //if category is in used
                if (isCategoryInUse(0)) {
                    // Clearing is checked with 0 as the category id, so it is refused with "25"
                    // whenever the DAO reports id 0 as in use.
                    return ApiResponse.error("25");
                }

                // delete categories, and delete all products under that categories
                categoryDao.deleteAll();
                // Removes every item, not only those linked to a category, right after all
                // categories are deleted.
                productDao.deleteAll();

                // Answers with a fresh empty list instead of re-reading, since every category row
                // was just deleted.
                return ApiResponse.success(new ArrayList<Category>());
            }
        });
    }

    public ApiResponse<List<Category>> getCategories() {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<Category>>>() {
            @Override
            public ApiResponse<List<Category>> execute() {
                return ApiResponse.success(categoryDao.findAll());
            }
        });
    }

    public ApiResponse<List<Category>> updateCategoryOrder(final List<Category> categories) {
        return taskRunner.runInTransaction(new DbTransaction.Task<ApiResponse<List<Category>>>() {
            @Override
            public ApiResponse<List<Category>> execute() {
                // The whole list goes to the DAO in one call, and the re-read list comes back in
                // whatever order findAll gives.
                categoryDao.updateOrder(categories);
                return ApiResponse.success(categoryDao.findAll());
            }
        });
    }

    public ApiResponse<List<Category>> updateCategory(final Category category) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<Category>>>() {
            @Override
            public ApiResponse<List<Category>> execute() {
                categoryDao.update(category);
                List<Category> categories = categoryDao.findAll();
                return ApiResponse.success(categories);
            }
        });
    }

    public ApiResponse<Void> updateCategoryPositions(final Map<String, Integer> map) {
        return taskRunner.runInTransaction(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // Keys are strings mapped to integer positions; all updates share one transaction
                // task and nothing is re-read.
                categoryDao.updatePositions(map);
                return ApiResponse.success();
            }
        });
    }

}
