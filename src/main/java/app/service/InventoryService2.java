/*
 * Exposes inventory reads and writes as ApiResponse results, running each public method's DAO work
 * as one anonymous ApiTask through the inherited taskRunner: runInTransaction for listFieldsForId
 * and runReadOnly for the rest. Three DAOs are taken from taskRunner when the object is built and
 * shared across the methods: fieldRepo for fields, operations and vendors, categoryRepo for
 * categories, and itemRepo for item category updates. Most write methods make the change and then
 * re-read the affected list inside the same task, so the caller gets the state after the change.
 */
package app.service;

import app.dao.CategoryDao;
import app.dao.InventoryDao;
import app.dao.ItemDao;
import app.dao.TaskRunner;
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

public class InventoryService2 extends BaseService {

    /**
     * Java runs these initializers after the BaseService constructor, so taskRunner must already
     * be set there; if it is null, building the service throws a NullPointerException.
     */
    private final InventoryDao fieldRepo = taskRunner.getFieldRepo();
    private final CategoryDao categoryRepo = taskRunner.getCategoryDao();
    private final ItemDao itemRepo = taskRunner.getItemDao();

    /**
     * refresh runs with the key before findAll, so the list returned is read after the refresh in
     * the same task; swapping the two calls would return the list as it was before.
     */
    public ApiResponse<List<Field>> refreshFields(String key) {
        return taskRunner.runReadOnly(new TaskRunner.ApiTask<ApiResponse<List<Field>>>() {
            @Override
            public ApiResponse<List<Field>> execute() {
                fieldRepo.refresh(key);
                return ApiResponse.success(fieldRepo.findAll());
            }
        });
    }

    /**
     * Saves the operation and its items first, then reads the operation type to decide whether the
     * response carries the category list.
     */
    public ApiResponse<List<Category>> saveInventoryOperation(InventorySIOP operation, List<InventorySIOperationItem> items) {
        return taskRunner.runReadOnly(new TaskRunner.ApiTask<ApiResponse<List<Category>>>() {
            @Override
            public ApiResponse<List<Category>> execute() {
                fieldRepo.saveOperation(operation, items);
                int type = operation.getOperationType();
                ApiResponse<List<Category>> response = ApiResponse.success();
                // Categories are only returned for operation types 3, 4, 5, 6 and 8
                if (type != 3 && type != 4 && type != 5 && type != 6
                        && type != 8) {
                    // For example, type 7 reaches this return with a success response that carries
                    // no data set here, while type 4 falls through and gets the categories from
                    // findCategories.
                    return response;
                }

                response.setData(categoryRepo.findCategories());
                return response;
            }
        });
    }

    /**
     * Returns the full field list, not one filtered by id, when fieldRepo reports that the id
     * exists; otherwise it returns an error response with code "23".
     */
    public ApiResponse<List<Field>> listFieldsForId(long id) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<Field>>>() {
            @Override
            public ApiResponse<List<Field>> execute() {
                if (fieldRepo.existsById(id)) {
                    return ApiResponse.success(fieldRepo.findAll());
                }
                return ApiResponse.error("23");
            }
        });
    }

    /**
     * Deletes the given operations and returns a bare success with no list to reload.
     */
    public ApiResponse<Void> deleteInventoryOperations(List<InventorySIOP> operations) {
        return taskRunner.runReadOnly(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                fieldRepo.deleteOperations(operations);
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<List<InventoryVendor>> listVendorsByIds(Set<Integer> ids) {
        return taskRunner.runReadOnly(new TaskRunner.ApiTask<ApiResponse<List<InventoryVendor>>>() {
            @Override
            public ApiResponse<List<InventoryVendor>> execute() {
                // The ids go only to loadVendors; the returned list comes from a separate
                // findVendors call afterward, so what it holds is decided by findVendors, not by
                // ids directly.
                fieldRepo.loadVendors(ids);
                return ApiResponse.success(fieldRepo.findVendors());
            }
        });
    }

    public ApiResponse<List<Category>> listCategories() {
        return taskRunner.runReadOnly(new TaskRunner.ApiTask<ApiResponse<List<Category>>>() {
            @Override
            public ApiResponse<List<Category>> execute() {
                return ApiResponse.success(categoryRepo.findCategories());
            }
        });
    }

    /**
     * Builds one snapshot from three reads in a single task; the categories come from
     * findAllCategories, a different call from the findCategories used by the other methods in
     * this class.
     */
    public ApiResponse<InventoryDTO> getInventoryData() {
        return taskRunner.runReadOnly(new TaskRunner.ApiTask<ApiResponse<InventoryDTO>>() {
            @Override
            public ApiResponse<InventoryDTO> execute() {
                InventoryDTO dto = new InventoryDTO();
                dto.setLocations(fieldRepo.findAll());
                dto.setVendors(fieldRepo.findVendors());
                dto.setCategorys(categoryRepo.findAllCategories());
                return ApiResponse.success(dto);
            }
        });
    }

    public ApiResponse<List<Field>> listFields() {
        return taskRunner.runReadOnly(new TaskRunner.ApiTask<ApiResponse<List<Field>>>() {
            @Override
            public ApiResponse<List<Field>> execute() {
                return ApiResponse.success(fieldRepo.findAll());
            }
        });
    }

    /**
     * Passes the four filters straight to searchOperations without checking them, so the date
     * string format and the meaning of type and order are settled by the DAO.
     */
    public ApiResponse<List<InventorySIOP>> searchInventoryOperations(String startDate, String endDate, int type, String order) {
        return taskRunner.runReadOnly(new TaskRunner.ApiTask<ApiResponse<List<InventorySIOP>>>() {
            @Override
            public ApiResponse<List<InventorySIOP>> execute() {
                return ApiResponse.success(fieldRepo.searchOperations(startDate, endDate, type, order));
            }
        });
    }

    public ApiResponse<List<InventorySIOperationItem>> listOperationItems(long operationId) {
        return taskRunner.runReadOnly(new TaskRunner.ApiTask<ApiResponse<List<InventorySIOperationItem>>>() {
            @Override
            public ApiResponse<List<InventorySIOperationItem>> execute() {
                return ApiResponse.success(fieldRepo.findOperationItems(operationId));
            }
        });
    }

    public ApiResponse<List<InventoryVendor>> listVendors() {
        return taskRunner.runReadOnly(new TaskRunner.ApiTask<ApiResponse<List<InventoryVendor>>>() {
            @Override
            public ApiResponse<List<InventoryVendor>> execute() {
                return ApiResponse.success(fieldRepo.findVendors());
            }
        });
    }

    /**
     * Writes through itemRepo but answers with the category list from categoryRepo, read after the
     * update in the same task.
     */
    public ApiResponse<List<Category>> updateItemsCategories(List<Item> items) {
        return taskRunner.runReadOnly(new TaskRunner.ApiTask<ApiResponse<List<Category>>>() {
            @Override
            public ApiResponse<List<Category>> execute() {
                itemRepo.updateCategories(items);
                return ApiResponse.success(categoryRepo.findCategories());
            }
        });
    }

    /**
     * Saves one field, then returns the whole field list rather than the saved field, so callers
     * can replace their list with the result.
     */
    public ApiResponse<List<Field>> saveField(Field field) {
        return taskRunner.runReadOnly(new TaskRunner.ApiTask<ApiResponse<List<Field>>>() {
            @Override
            public ApiResponse<List<Field>> execute() {
                fieldRepo.save(field);
                return ApiResponse.success(fieldRepo.findAll());
            }
        });
    }

    /**
     * Same save-then-reload pattern as saveField, applied to a batch of vendors and answered with
     * the full vendor list.
     */
    public ApiResponse<List<InventoryVendor>> saveVendors(List<InventoryVendor> vendors) {
        return taskRunner.runReadOnly(new TaskRunner.ApiTask<ApiResponse<List<InventoryVendor>>>() {
            @Override
            public ApiResponse<List<InventoryVendor>> execute() {
                fieldRepo.saveVendors(vendors);
                return ApiResponse.success(fieldRepo.findVendors());
            }
        });
    }

}
