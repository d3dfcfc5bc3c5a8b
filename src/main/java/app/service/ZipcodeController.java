/*
 * Maintains customer zipcode records. Each insert, import, delete or update is followed by
 * findAll, so the response carries the full refreshed list. Most methods use taskRunner.run; only
 * clearZipcodes uses runInTransaction, and it returns no list.
 */
package app.service;

import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.dao.CustomerZipcodeDao;
import app.dao.TaskRunner;

public class ZipcodeController extends BaseService {
    private final CustomerZipcodeDao zipcodeService;

    public ZipcodeController() {
        zipcodeService = taskRunner.getCustomerZipcodeDao();
    }

    public ApiResponse<List<CustomerZipcode>> saveZipcode(final CustomerZipcode zipcode) {
        return taskRunner.run(new TaskRunner.ApiTask<ApiResponse<List<CustomerZipcode>>>() {
            @Override
            public ApiResponse<List<CustomerZipcode>> execute() {
                // The insert and the findAll reload share one run task; unlike
                // CurrencyController.saveCurrency, this path does not go through runInTransaction.
                zipcodeService.insert(zipcode);
                return ApiResponse.success(zipcodeService.findAll());
            }
        });
    }

    public ApiResponse<List<CustomerZipcode>> importZipcodes(final List<CustomerZipcode> zipcodes) {
        return taskRunner.run(new TaskRunner.ApiTask<ApiResponse<List<CustomerZipcode>>>() {
            @Override
            public ApiResponse<List<CustomerZipcode>> execute() {
                // The whole list goes to insertAll in one call, and the reload returns every
                // zipcode, not only the imported ones.
                zipcodeService.insertAll(zipcodes);
                return ApiResponse.success(zipcodeService.findAll());
            }
        });
    }

    public ApiResponse<List<CustomerZipcode>> deleteZipcode(final int id) {
        return taskRunner.run(new TaskRunner.ApiTask<ApiResponse<List<CustomerZipcode>>>() {
            @Override
            public ApiResponse<List<CustomerZipcode>> execute() {
                // The response is the list read after the delete, so the caller does not need a
                // separate getZipcodes call.
                zipcodeService.delete(id);
                return ApiResponse.success(zipcodeService.findAll());
            }
        });
    }

    public ApiResponse<Void> clearZipcodes() {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // No reload follows, so the response carries no list.
                zipcodeService.deleteAll();
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<List<CustomerZipcode>> getZipcodes() {
        return taskRunner.run(new TaskRunner.ApiTask<ApiResponse<List<CustomerZipcode>>>() {
            @Override
            public ApiResponse<List<CustomerZipcode>> execute() {
                return ApiResponse.success(zipcodeService.findAll());
            }
        });
    }

    public ApiResponse<List<CustomerZipcode>> updateZipcode(final CustomerZipcode zipcode) {
        return taskRunner.run(new TaskRunner.ApiTask<ApiResponse<List<CustomerZipcode>>>() {
            @Override
            public ApiResponse<List<CustomerZipcode>> execute() {
                // As with the other writes here, the updated record comes back only as part of the
                // full findAll list.
                zipcodeService.update(zipcode);
                return ApiResponse.success(zipcodeService.findAll());
            }
        });
    }
}
