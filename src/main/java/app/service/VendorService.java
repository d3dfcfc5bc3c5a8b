/*
 * Adds, updates, deletes and lists vendors through vendorDao. Each write is followed by
 * vendorDao.getAll in the same runTask call, so the caller gets the vendor list as it stands after
 * the change. It works on InventoryVendor like InventoryService's vendor methods, but through a
 * separate DAO.
 */
package app.service;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class VendorService extends BaseService {
    private final dao.VendorDao vendorDao = taskRunner.getVendorDao();

    public ApiResponse<List<InventoryVendor>> addVendor(InventoryVendor vendor) {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<InventoryVendor>>>() {
            @Override
            public ApiResponse<List<InventoryVendor>> execute() {
                vendorDao.add(vendor);
                return ApiResponse.success(vendorDao.getAll());
            }
        });
    }

    public ApiResponse<List<InventoryVendor>> deleteVendor(InventoryVendor vendor) {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<InventoryVendor>>>() {
            @Override
            public ApiResponse<List<InventoryVendor>> execute() {
                // Only the vendor's id is used for the delete; the rest of the passed object is
                // not read.
                vendorDao.delete(vendor.getId());
                return ApiResponse.success(vendorDao.getAll());
            }
        });
    }

    public ApiResponse<List<InventoryVendor>> getVendors() {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<InventoryVendor>>>() {
            @Override
            public ApiResponse<List<InventoryVendor>> execute() {
                return ApiResponse.success(vendorDao.getAll());
            }
        });
    }

    public ApiResponse<List<InventoryVendor>> updateVendor(InventoryVendor vendor) {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<InventoryVendor>>>() {
            @Override
            public ApiResponse<List<InventoryVendor>> execute() {
                // The whole object passed in goes to update, and the returned list is read after
                // it in the same task.
                vendorDao.update(vendor);
                return ApiResponse.success(vendorDao.getAll());
            }
        });
    }

}
