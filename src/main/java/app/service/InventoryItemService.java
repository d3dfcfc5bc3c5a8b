/*
 * Keeps the inventory item catalogue through InventoryItemDao2. add, addAll, delete and update run
 * through taskRunner.write and then read inventory.list() in the same task, so each returns the
 * complete item list as it stands after the change. list alone uses taskRunner.query. Callers
 * receive that list in a successful ApiResponse.
 */
package app.service;

import dao.DbTransaction;
import app.dao.InventoryItemDao2;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class InventoryItemService extends BaseService {
    /**
     * Shared by every method and taken from the inherited taskRunner when the service is created.
     */
    private final InventoryItemDao2 inventory = taskRunner.inventoryItemDao();

    public ApiResponse<List<InventoryItem>> add(final InventoryItem item) {
        return taskRunner.write(new DbTransaction.Task<ApiResponse<List<InventoryItem>>>() {
            @Override
            public ApiResponse<List<InventoryItem>> execute() {
                inventory.add(item);
                return ApiResponse.success(inventory.list());
            }
        });
    }

    /**
     * Hands the whole list to the DAO in one call inside one write task, rather than calling add
     * once per item; the item list is read only once, at the end.
     */
    public ApiResponse<List<InventoryItem>> addAll(final List<InventoryItem> items) {
        return taskRunner.write(new DbTransaction.Task<ApiResponse<List<InventoryItem>>>() {
            @Override
            public ApiResponse<List<InventoryItem>> execute() {
                inventory.addAll(items);
                return ApiResponse.success(inventory.list());
            }
        });
    }

    /**
     * Takes a numeric id rather than an item object, unlike add and update.
     */
    public ApiResponse<List<InventoryItem>> delete(final long id) {
        return taskRunner.write(new DbTransaction.Task<ApiResponse<List<InventoryItem>>>() {
            @Override
            public ApiResponse<List<InventoryItem>> execute() {
                inventory.delete(id);
                return ApiResponse.success(inventory.list());
            }
        });
    }

    public ApiResponse<List<InventoryItem>> list() {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<InventoryItem>>>() {
            @Override
            public ApiResponse<List<InventoryItem>> execute() {
                return ApiResponse.success(inventory.list());
            }
        });
    }

    public ApiResponse<List<InventoryItem>> update(final InventoryItem item) {
        return taskRunner.write(new DbTransaction.Task<ApiResponse<List<InventoryItem>>>() {
            @Override
            public ApiResponse<List<InventoryItem>> execute() {
                inventory.update(item);
                return ApiResponse.success(inventory.list());
            }
        });
    }
}
