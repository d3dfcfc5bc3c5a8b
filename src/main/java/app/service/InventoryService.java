/*
 * Exposes inventory reads and writes, each wrapped as a DbTransaction.Task handed to the inherited
 * taskRunner and answered as an ApiResponse. Most writers make one DAO change and then re-read the
 * affected list (locations, vendors or categories) inside the same task, so the caller receives
 * the state as it stands after the change. The DAO fields are fetched from taskRunner when the
 * instance is built, while loadInventory asks taskRunner for other DAOs on each call. Only
 * deleteLocation goes through runInTransaction; every other method uses runTask.
 */
package app.service;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;
import java.util.Set;

public class InventoryService extends BaseService {

    /**
     * These initialisers run after the BaseService constructor, so they read whatever taskRunner
     * holds by then; a null there would fail construction of the service.
     */
    private final app.dao.InventoryDao inventoryDao = taskRunner.getInventoryDao();
    private final app.dao.CategoryDao categoryDao = taskRunner.getCategoryDao();
    private final app.dao.ItemDao itemDao = taskRunner.getItemDao();

    /**
     * Inserts the name, then returns the full location list as read after the insert, not just the
     * new row.
     */
    public ApiResponse<List<Field>> addLocation(String name) {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<Field>>>() {
            @Override
            public ApiResponse<List<Field>> execute() {
                inventoryDao.addLocation(name);
                return ApiResponse.success(inventoryDao.getLocations());
            }
        });
    }

    /**
     * Saves the operation header together with its item lines in one DAO call, then decides from
     * the operation type whether to attach the category list.
     */
    public ApiResponse<List<Category>> saveInventoryOperation(InventorySIOP operation, List<InventorySIOperationItem> items) {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<Category>>>() {
            @Override
            public ApiResponse<List<Category>> execute() {
                inventoryDao.saveOperation(operation, items);
                int type = operation.getOperationType();
                ApiResponse<List<Category>> response = ApiResponse.success();
                // Only operation types 3, 4, 5, 6 and 8 get the categories in the response. For
                // any other type, such as 1, the response is a success with no data set.
                if (type == 3 || type == 4 || type == 5 || type == 6 || type == 8) response.setData(categoryDao.getCategories());
                return response;
            }
        });
    }

    /**
     * Unlike the other methods in this class, this one goes through runInTransaction rather than
     * runTask.
     */
    public ApiResponse<List<Field>> deleteLocation(long id) {
        return taskRunner.runInTransaction(new dao.DbTransaction.Task<ApiResponse<List<Field>>>() {
            @Override
            public ApiResponse<List<Field>> execute() {
                // When the DAO reports false, nothing is re-read: the caller gets an error
                // response carrying the code string "23" instead of a location list.
                if (inventoryDao.deleteLocation(id)) return ApiResponse.success(inventoryDao.getLocations());
                else return ApiResponse.error("23");
            }
        });
    }

    /**
     * Deletes the given operations and returns a success with no data, so callers must reload
     * anything they display.
     */
    public ApiResponse<Void> deleteOperations(List<InventorySIOP> operations) {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                inventoryDao.deleteOperations(operations);
                return ApiResponse.success();
            }
        });
    }

    /**
     * Removes the vendors whose ids are in the set and answers with the vendor list as re-read
     * afterwards; an empty set still triggers the re-read.
     */
    public ApiResponse<List<InventoryVendor>> deleteVendors(Set<Integer> vendorIds) {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<InventoryVendor>>>() {
            @Override
            public ApiResponse<List<InventoryVendor>> execute() {
                inventoryDao.deleteVendors(vendorIds);
                return ApiResponse.success(inventoryDao.getVendors());
            }
        });
    }

    public ApiResponse<List<Category>> getCategories() {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<Category>>>() {
            @Override
            public ApiResponse<List<Category>> execute() {
                return ApiResponse.success(categoryDao.getCategories());
            }
        });
    }

    /**
     * Builds the DTO from inventoryDao's locations and vendors plus categoryDao's category tree.
     * Items and analysis are left unset here, while loadInventory fills both.
     */
    public ApiResponse<InventoryDTO> getInventoryDto() {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<InventoryDTO>>() {
            @Override
            public ApiResponse<InventoryDTO> execute() {
                InventoryDTO data = new InventoryDTO();
                data.setLocations(inventoryDao.getLocations());
                data.setVendors(inventoryDao.getVendors());
                data.setCategorys(categoryDao.getCategoryTree());
                return ApiResponse.success(data);
            }
        });
    }

    /**
     * The advanced inventory: its own locations and categories, the vendors, the stock items and
     * their stock.
     */
    public ApiResponse<InventoryDTO> loadInventory() {
        // All five reads run inside one task, in the order locations, vendors, categories, items,
        // analysis. Vendors come from the same inventoryDao as getInventoryDto, but locations and
        // categories come from locationDao and the field DAO instead.
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<InventoryDTO>>() {
            @Override
            public ApiResponse<InventoryDTO> execute() {
                InventoryDTO data = new InventoryDTO();
                data.setLocations(taskRunner.locationDao().findAll());
                data.setVendors(inventoryDao.getVendors());
                data.setCategorys(taskRunner.getFieldDao().findAll());
                data.setItems(taskRunner.inventoryItemDao().getInventoryItems());
                data.setAnalysis(taskRunner.getInventoryAnalysisDao().getInventoryAnalysis(""));
                return ApiResponse.success(data);
            }
        });
    }

    public ApiResponse<List<Field>> getLocations() {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<Field>>>() {
            @Override
            public ApiResponse<List<Field>> execute() {
                return ApiResponse.success(inventoryDao.getLocations());
            }
        });
    }

    /**
     * No parsing or validation is done here; the date strings, the type and the keyword reach the
     * DAO exactly as given.
     */
    public ApiResponse<List<InventorySIOP>> searchOperations(String startDate, String endDate, int operationType, String keyword) {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<InventorySIOP>>>() {
            @Override
            public ApiResponse<List<InventorySIOP>> execute() {
                return ApiResponse.success(inventoryDao.searchOperations(startDate, endDate, operationType, keyword));
            }
        });
    }

    public ApiResponse<List<InventorySIOperationItem>> getOperationItems(long operationId) {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<InventorySIOperationItem>>>() {
            @Override
            public ApiResponse<List<InventorySIOperationItem>> execute() {
                return ApiResponse.success(inventoryDao.getOperationItems(operationId));
            }
        });
    }

    public ApiResponse<List<InventoryVendor>> getVendors() {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<InventoryVendor>>>() {
            @Override
            public ApiResponse<List<InventoryVendor>> execute() {
                return ApiResponse.success(inventoryDao.getVendors());
            }
        });
    }

    /**
     * Saves all given items in one call, then returns the flat list from getCategories, not the
     * tree that getInventoryDto uses.
     */
    public ApiResponse<List<Category>> saveItems(List<Item> items) {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<Category>>>() {
            @Override
            public ApiResponse<List<Category>> execute() {
                itemDao.saveAll(items);
                return ApiResponse.success(categoryDao.getCategories());
            }
        });
    }

    /**
     * Works like addLocation but takes a whole Field, and returns the location list as re-read
     * after the save.
     */
    public ApiResponse<List<Field>> saveLocation(Field location) {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<Field>>>() {
            @Override
            public ApiResponse<List<Field>> execute() {
                inventoryDao.saveLocation(location);
                return ApiResponse.success(inventoryDao.getLocations());
            }
        });
    }

    /**
     * Saves the whole batch of vendors in one call and returns every vendor as re-read after the
     * save.
     */
    public ApiResponse<List<InventoryVendor>> saveVendors(List<InventoryVendor> vendors) {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<InventoryVendor>>>() {
            @Override
            public ApiResponse<List<InventoryVendor>> execute() {
                inventoryDao.saveVendors(vendors);
                return ApiResponse.success(inventoryDao.getVendors());
            }
        });
    }
}
