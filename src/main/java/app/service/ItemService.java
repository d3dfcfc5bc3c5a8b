/*
 * Gives item management reads and writes, each wrapped in an ApiResponse. Most writes run as
 * taskRunner.runInTransaction tasks, and reads run as runTask tasks. updateItemName is the one
 * write that uses runTask. deleteItem and disableItem first call checkPermission and return error
 * "25" instead of writing when it is false. loadItemSetup and loadPrinterSetup each build an
 * MgtItemDTO from several DAOs in one task. Every DAO field is taken from the inherited taskRunner
 * when the service is built.
 */
package app.service;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.MgtItemDTO;
import com.dormevo.pos.product.bean.ApiResponse;

import app.dao.CategoryDao;
import app.dao.CourseDao;
import app.dao.DepartmentDao;
import app.dao.InventoryDao;
import app.dao.ItemDao;
import app.dao.KitchenDisplayDao;
import app.dao.KitchenNoteDao;
import app.dao.ModifierGroupDao;
import app.dao.PrinterDao;
import app.dao.TaskRunner;

import java.util.List;
import java.util.Map;

public class ItemService extends BaseService {

    /**
     * Used by both setup loaders, with argument 2 for item setup and 9 for printer setup.
     */
    private final PrinterDao printerDao = taskRunner.getPrinterDao();
    private final ModifierGroupDao modifierGroupDao = taskRunner.getModifierGroupDao();
    private final KitchenNoteDao kitchenNoteDao = taskRunner.getKitchenNoteDao();
    private final KitchenDisplayDao kitchenDisplayDao = taskRunner.getKitchenDisplayDao();
    private final CategoryDao categoryDao = taskRunner.getCategoryDao();
    private final ItemDao itemDao = taskRunner.getItemDao();
    /**
     * Both setup loaders fill their location list from this DAO.
     */
    private final InventoryDao locationDao = taskRunner.getFieldRepo();
    private final CourseDao courseDao = taskRunner.getCourseDao();
    private final DepartmentDao departmentDao = taskRunner.getDepartmentDao();

    /**
     * Returns itemDao.hasPermission through runTask. deleteItem passes true and disableItem passes
     * false. The Boolean result is unboxed into a boolean, so a null from the DAO would throw a
     * NullPointerException here.
     */
    private boolean checkPermission(final long id, final boolean enabled) {
        return taskRunner.runTask(new TaskRunner.ApiTask<Boolean>() {
            @Override
            public Boolean execute() {
                return itemDao.hasPermission(id, enabled);
            }
        });
    }

    public ApiResponse<Void> updateItemText(final long id, final String text) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                itemDao.updateText(id, text);
                return ApiResponse.success();
            }
        });
    }

    /**
     * The whole map is passed to updateCounts in one transaction task. An empty map is still
     * passed through and returns success.
     */
    public ApiResponse<Void> updateItemCounts(final Map<String, Integer> items) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                itemDao.updateCounts(items);
                return ApiResponse.success();
            }
        });
    }

    /**
     * Column, row, size and unit size are written together for one item in a single DAO call.
     */
    public ApiResponse<Void> updateItemLayout(final long itemId, final int column, final int row,
                                              final int size, final int unitSize) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                itemDao.updateLayout(itemId, column, row, size, unitSize);
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<Void> addItem(final Item item) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                itemDao.insert(item);
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<Void> deleteItem(final long id) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // Called inside the transaction task, so the check runs before any delete. When it
                // is false nothing is deleted and the "25" error is returned.
                if (checkPermission(id, true)) {
                    itemDao.delete(id);
                    return ApiResponse.success();
                } else {
                    return ApiResponse.error("25");
                }
            }
        });

    }

    public ApiResponse<Void> disableItem(final long id) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // Same gate as deleteItem, but with enabled set to false. A refused check returns
                // the same "25" error.
                if (checkPermission(id, false)) {
                    itemDao.disable(id);
                    return ApiResponse.success();
                } else {
                    return ApiResponse.error("25");
                }
            }
        });
    }

    /**
     * The id is passed to listByCategory, so it selects a category's items.
     */
    public ApiResponse<List<Item>> listItemsByCategory(final long id) {
        return taskRunner.runTask(new TaskRunner.ApiTask<ApiResponse<List<Item>>>() {
            @Override
            public ApiResponse<List<Item>> execute() {
                return ApiResponse.success(itemDao.listByCategory(id));
            }
        });
    }

    /**
     * Uses the same getCategoriesWithItems query as both setup loaders.
     */
    public ApiResponse<List<Category>> listCategories() {
        return taskRunner.runTask(new TaskRunner.ApiTask<ApiResponse<List<Category>>>() {
            @Override
            public ApiResponse<List<Category>> execute() {
                return ApiResponse.success(categoryDao.getCategoriesWithItems());
            }
        });
    }

    /**
     * Fills nine DTO lists one after another within a single runTask task. Any list this method
     * does not set keeps whatever a new MgtItemDTO holds.
     */
    public ApiResponse<MgtItemDTO> loadItemSetup() {
        return taskRunner.runTask(new TaskRunner.ApiTask<ApiResponse<MgtItemDTO>>() {
            @Override
            public ApiResponse<MgtItemDTO> execute() {
                MgtItemDTO dto = new MgtItemDTO();
                dto.setKitchenDisplayList(kitchenDisplayDao.listAll());
                dto.setKitchenNoteList(kitchenNoteDao.listAll());
                dto.setKitchenNoteGroups(kitchenNoteDao.listGroups());
                // Argument 2 here, while loadPrinterSetup asks for 9. The two loaders' printer
                // lists come from different arguments.
                dto.setItemPrinters(printerDao.listItemPrinters(2));
                dto.setModifierGroupList(modifierGroupDao.listAll());
                // locationDao is the InventoryDao, and its locations fill the DTO's location list.
                dto.setLocationList(locationDao.listLocations());
                dto.setCategoryList(categoryDao.getCategoriesWithItems());
                dto.setCourseMap(courseDao.listCourseMap());
                dto.setDepartmentList(departmentDao.listAll());

                return ApiResponse.success(dto);
            }
        });
    }

    public ApiResponse<Item> getItem(final long id) {
        return taskRunner.runTask(new TaskRunner.ApiTask<ApiResponse<Item>>() {
            @Override
            public ApiResponse<Item> execute() {
                return ApiResponse.success(itemDao.getById(id));
            }
        });
    }

    /**
     * A smaller version of loadItemSetup that fills only the categories, the locations and the
     * printers read with argument 9.
     */
    public ApiResponse<MgtItemDTO> loadPrinterSetup() {
        return taskRunner.runTask(new TaskRunner.ApiTask<ApiResponse<MgtItemDTO>>() {
            @Override
            public ApiResponse<MgtItemDTO> execute() {
                MgtItemDTO dto = new MgtItemDTO();
                dto.setCategoryList(categoryDao.getCategoriesWithItems());
                dto.setLocationList(locationDao.listLocations());
                dto.setItemPrinters(printerDao.listItemPrinters(9));

                return ApiResponse.success(dto);
            }
        });
    }

    /**
     * The whole list goes to one saveAll call inside a single transaction task.
     */
    public ApiResponse<Void> saveItems(final List<Item> items) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                itemDao.saveAll(items);
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<Void> updateItem(final Item item) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                itemDao.update(item);
                return ApiResponse.success();
            }
        });
    }

    /**
     * newCount is handed to updateStock as is; no range check is done here.
     */
    public ApiResponse<Void> updateItemStock(final long itemId, final int newCount) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                itemDao.updateStock(itemId, newCount);
                return ApiResponse.success();
            }
        });
    }

    /**
     * Writes the status directly, without the checkPermission gate that disableItem uses.
     */
    public ApiResponse<Void> updateItemStatus(final long id, final boolean enabled) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                itemDao.updateStatus(id, enabled);
                return ApiResponse.success();
            }
        });
    }

    /**
     * Runs through runTask rather than runInTransaction, unlike the other single-field updates in
     * this class.
     */
    public ApiResponse<Void> updateItemName(final long id, final String name) {
        return taskRunner.runTask(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                itemDao.updateName(id, name);
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<Void> updateItemCode(final long id, final String code) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                itemDao.updateCode(id, code);
                return ApiResponse.success();
            }
        });
    }

    /**
     * Position, image and mnemonic are written together in one DAO call, in one transaction task.
     */
    public ApiResponse<Void> updateItemAttributes(final long id, final String position, final String image, final String mnemonic) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                itemDao.updateAttributes(id, position, image, mnemonic);
                return ApiResponse.success();
            }
        });
    }
}
