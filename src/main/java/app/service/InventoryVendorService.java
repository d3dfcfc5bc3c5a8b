/*
 * Manages inventory vendors through vendorRepo, which is taken from the inherited taskRunner when
 * the service is built. Each public method runs as one ApiTask via runReadOnly, and every method
 * except listVendors makes one change and then returns the full vendor list from findAll, so
 * callers get the list as it stands after their change.
 */
package app.service;

import dao.VendorDao;
import app.dao.TaskRunner;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class InventoryVendorService extends BaseService {

    private final VendorDao vendorRepo = taskRunner.getInventoryVendorRepo();

    public ApiResponse<List<InventoryVendor>> saveVendor(InventoryVendor vendor) {
        return taskRunner.runReadOnly(new TaskRunner.ApiTask<ApiResponse<List<InventoryVendor>>>() {
            @Override
            public ApiResponse<List<InventoryVendor>> execute() {
                vendorRepo.save(vendor);
                return ApiResponse.success(vendorRepo.findAll());
            }
        });
    }

    public ApiResponse<List<InventoryVendor>> deleteVendor(InventoryVendor vendor) {
        return taskRunner.runReadOnly(new TaskRunner.ApiTask<ApiResponse<List<InventoryVendor>>>() {
            @Override
            public ApiResponse<List<InventoryVendor>> execute() {
                // Only the vendor's id is used; a null vendor throws a NullPointerException here
                // before anything is deleted.
                vendorRepo.deleteById(vendor.getId());
                return ApiResponse.success(vendorRepo.findAll());
            }
        });
    }

    public ApiResponse<List<InventoryVendor>> listVendors() {
        return taskRunner.runReadOnly(new TaskRunner.ApiTask<ApiResponse<List<InventoryVendor>>>() {
            @Override
            public ApiResponse<List<InventoryVendor>> execute() {
                return ApiResponse.success(vendorRepo.findAll());
            }
        });
    }

    public ApiResponse<List<InventoryVendor>> updateVendor(InventoryVendor vendor) {
        return taskRunner.runReadOnly(new TaskRunner.ApiTask<ApiResponse<List<InventoryVendor>>>() {
            @Override
            public ApiResponse<List<InventoryVendor>> execute() {
                vendorRepo.update(vendor);
                return ApiResponse.success(vendorRepo.findAll());
            }
        });
    }

}
